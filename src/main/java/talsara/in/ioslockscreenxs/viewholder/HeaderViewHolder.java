/*
 * Holds a header's text and delete image, each found once by id in the constructor; it extends
 * ViewHolder directly rather than GroupVH.
 */
package talsara.in.ioslockscreenxs.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import talsara.in.ioslockscreenxs.R;

public class HeaderViewHolder extends RecyclerView.ViewHolder {

    public TextView mTxtHeader;
    public ImageView mImgDelete;

    public HeaderViewHolder(View itemView) {
        super(itemView);
        mTxtHeader = itemView.findViewById(R.id.ios11_header_view);
        mImgDelete = itemView.findViewById(R.id.ios11_header_delete);
    }
}
