/*
 * GroupVH subtype whose only extra view is the clear image looked up from ios12_blank_clear.
 */
package talsara.in.ioslockscreenxs.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import talsara.in.ioslockscreenxs.R;

public class GroupHeaderVH  extends GroupVH{
    public ImageView mClearAll;

    public GroupHeaderVH(@NonNull View itemView) {
        super(itemView);
        // This stays null when the layout has no such id.
        mClearAll = itemView.findViewById(R.id.ios12_blank_clear);
    }
}
