package talsara.in.ioslockscreenxs.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import talsara.in.ioslockscreenxs.R;
import talsara.in.ioslockscreenxs.widget.BGASwipeItemLayout;

/**
 * Caches the views of one notification row that sits inside a group; every lookup runs once, here,
 * not on each bind.
 */
public class ChildVH extends RecyclerView.ViewHolder{
    public ImageView mAppIcon;
    public TextView mAppName;
    public TextView mPostTime;
    public TextView mTitle;
    public TextView mContent;
    public TextView mBtnView;
    public TextView mBtnDelete;
    public BGASwipeItemLayout mSwipeLayout;
    public ConstraintLayout mContainer;

    public ChildVH(View itemView) {
        super(itemView);
        mAppIcon = (ImageView) itemView.findViewById(R.id.swipe_app_icon);
        mAppName = (TextView) itemView.findViewById(R.id.swipe_app_name);
        mPostTime = (TextView) itemView.findViewById(R.id.swipe_post_time);
        mTitle = (TextView) itemView.findViewById(R.id.swipe_notification_title);
        mContent = (TextView) itemView.findViewById(R.id.swipe_notification_content);
        mBtnView = (TextView) itemView.findViewById(R.id.swipe_btn_view);
        mBtnDelete = (TextView) itemView.findViewById(R.id.swipe_btn_delete);
       // The swipe layout id is shared with OneVH and EventViewHolder, so all three expect the
       // same row layout.
       mSwipeLayout = (BGASwipeItemLayout) itemView.findViewById(R.id.swipe_notification_ios11);
       // Uses the generic findViewById, so no cast is needed; it is null if the inflated layout
       // lacks this id.
       mContainer = itemView.findViewById(R.id.single_notification_container);
    }
}
