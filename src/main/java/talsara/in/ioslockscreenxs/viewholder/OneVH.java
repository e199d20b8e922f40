/*
 * Caches the views of a single swipeable notification row for GroupVH-based lists; its fields and
 * ids match ChildVH one for one and differ only in the parent class.
 */
package talsara.in.ioslockscreenxs.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import talsara.in.ioslockscreenxs.R;
import talsara.in.ioslockscreenxs.widget.BGASwipeItemLayout;

public class OneVH extends GroupVH {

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
     * Each lookup searches the whole itemView once; any field whose id the layout lacks stays
     * null, mContainer included, so bind code must check before use.
     */
    public OneVH(@NonNull View itemView) {
        super(itemView);
        mAppIcon = itemView.findViewById(R.id.swipe_app_icon);
        mAppName = itemView.findViewById(R.id.swipe_app_name);
        mPostTime = itemView.findViewById(R.id.swipe_post_time);
        mTitle = itemView.findViewById(R.id.swipe_notification_title);
        mContent = itemView.findViewById(R.id.swipe_notification_content);
        mBtnView = itemView.findViewById(R.id.swipe_btn_view);
        mBtnDelete = itemView.findViewById(R.id.swipe_btn_delete);
        // Same id as EventViewHolder's mLayoutIOS11 and ChildVH's mSwipeLayout.
        mSwipeLayout = itemView.findViewById(R.id.swipe_notification_ios11);
        mContainer = itemView.findViewById(R.id.single_notification_container);
    }
}
