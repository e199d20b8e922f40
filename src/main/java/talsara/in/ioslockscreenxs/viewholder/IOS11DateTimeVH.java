/*
 * Bare ViewHolder with no cached views, extending RecyclerView.ViewHolder rather than GroupVH.
 */
package talsara.in.ioslockscreenxs.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class IOS11DateTimeVH extends RecyclerView.ViewHolder {
    public IOS11DateTimeVH(@NonNull View itemView) {
        super(itemView);
    }
}
