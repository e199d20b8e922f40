/*
 * Caches the same row views as ChildVH but extends RecyclerView.ViewHolder directly, so it is not
 * a GroupVH and names its swipe layout mLayoutIOS11.
 */
package talsara.in.ioslockscreenxs.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import talsara.in.ioslockscreenxs.R;
import talsara.in.ioslockscreenxs.widget.BGASwipeItemLayout;

public class EventViewHolder extends RecyclerView.ViewHolder {


    public ImageView mAppIcon;
    public TextView mAppName;
    public TextView mPostTime;
    public TextView mTitle;
    public TextView mContent;
    public TextView mBtnView;
    public TextView mBtnDelete;
    public BGASwipeItemLayout mLayoutIOS11;

    /**
     * Searches itemView once for each id; an id absent from the inflated layout leaves that field
     * null instead of throwing.
     */
    public EventViewHolder(View itemView) {
        super(itemView);

        mAppIcon = itemView.findViewById(R.id.swipe_app_icon);
        mAppName = itemView.findViewById(R.id.swipe_app_name);
        mPostTime = itemView.findViewById(R.id.swipe_post_time);
        mTitle = itemView.findViewById(R.id.swipe_notification_title);
        mContent = itemView.findViewById(R.id.swipe_notification_content);
        mBtnView = itemView.findViewById(R.id.swipe_btn_view);
        mBtnDelete = itemView.findViewById(R.id.swipe_btn_delete);
        // The field name differs from mSwipeLayout in ChildVH and OneVH, though the id is the
        // same.
        mLayoutIOS11 = itemView.findViewById(R.id.swipe_notification_ios11);
    }
}
