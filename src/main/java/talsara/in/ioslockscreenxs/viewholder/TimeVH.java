/*
 * GroupVH subtype caching a lock icon and a TimeView, both looked up once by id from the inflated
 * item view.
 */
package talsara.in.ioslockscreenxs.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import talsara.in.ioslockscreenxs.R;
import talsara.in.ioslockscreenxs.view.TimeView;

public class TimeVH extends GroupVH {
    public AppCompatImageView mLockIcon;
    public TimeView mlocktime;

    /**
     * Either field stays null if its id is missing from itemView.
     */
    public TimeVH(@NonNull View itemView) {
        super(itemView);

        mLockIcon = itemView.findViewById(R.id.ic_lock_foru);
        mlocktime = itemView.findViewById(R.id.timeclock_view);
    }
}
