/*
 * Holds the views of one swipeable notification row, caching each child view once at construction
 * so bind code can read the public fields without repeated lookups.
 */
package talsara.in.ioslockscreenxs.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import talsara.in.ioslockscreenxs.R;
import talsara.in.ioslockscreenxs.widget.BGASwipeItemLayout;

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

    /**
     * All lookups run once per holder; because RecyclerView reuses holders, later binds read these
     * cached fields instead of searching the view tree again.
     */
    public ChildVH(View itemView) {
        super(itemView);
        mAppIcon = itemView.findViewById(R.id.swipe_app_icon);
        mAppName = itemView.findViewById(R.id.swipe_app_name);
        mPostTime = itemView.findViewById(R.id.swipe_post_time);
        mTitle = itemView.findViewById(R.id.swipe_notification_title);
        mContent = itemView.findViewById(R.id.swipe_notification_content);
        mBtnView = itemView.findViewById(R.id.swipe_btn_view);
        mBtnDelete = itemView.findViewById(R.id.swipe_btn_delete);
       // Same swipe_notification_ios11 id that EventViewHolder and OneVH look up, so one layout
       // can back any of the three holders.
       mSwipeLayout = itemView.findViewById(R.id.swipe_notification_ios11);
       // Null if the inflated layout lacks this id.
       mContainer = itemView.findViewById(R.id.single_notification_container);
    }
}
