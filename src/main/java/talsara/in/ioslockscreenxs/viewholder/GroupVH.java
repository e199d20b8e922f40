/*
 * Base type shared by BlankVH, GroupHeaderVH, MutilVH, OneVH and TimeVH; it adds nothing to
 * ViewHolder.
 */
package talsara.in.ioslockscreenxs.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GroupVH extends RecyclerView.ViewHolder {
    public GroupVH(@NonNull View itemView) {
        super(itemView);
    }
}
