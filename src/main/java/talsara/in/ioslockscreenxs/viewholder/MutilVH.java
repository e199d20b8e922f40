/*
 * Caches views for a group row that holds two ConstraintLayout regions, collapse and expandable.
 * The notification fields, the child count and the swipe buttons are searched across the whole
 * itemView. The group name, fold, clear and container views are searched only inside collapse, so
 * those ids must sit under it.
 */
package talsara.in.ioslockscreenxs.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import talsara.in.ioslockscreenxs.R;
import talsara.in.ioslockscreenxs.widget.BGASwipeItemLayout;

public class MutilVH extends GroupVH {

    public ConstraintLayout collapse;
    public ConstraintLayout expandable;

    public ImageView mAppIcon;
    public TextView mAppName;
    public TextView mPostTime;
    public TextView mTitle;
    public TextView mContent;
    public TextView mNumChilds;

    public TextView mGroupName;
    public TextView mGroupFold;
    public ImageView mGroupClear;
    public LinearLayout container;

    public BGASwipeItemLayout mSwipeLayout;
    public TextView mBtnDelete;
    public TextView mBtnView;

    public MutilVH(@NonNull View itemView) {
        super(itemView);
        // This must be found before the lookups below use it; if the layout lacks
        // ic_group_collapse it is null and the collapse.findViewById calls throw
        // NullPointerException.
        collapse = itemView.findViewById(R.id.ic_group_collapse);
        expandable = itemView.findViewById(R.id.ios12_group_expand_item);

        mAppIcon = itemView.findViewById(R.id.swipe_app_icon);
        mAppName = itemView.findViewById(R.id.swipe_app_name);
        mPostTime = itemView.findViewById(R.id.swipe_post_time);
        mTitle = itemView.findViewById(R.id.swipe_notification_title);
        mContent = itemView.findViewById(R.id.swipe_notification_content);
        mNumChilds = itemView.findViewById(R.id.swipe_group_number_notification);

        mGroupName = collapse.findViewById(R.id.ios12_group_header_appname);
        mGroupFold = collapse.findViewById(R.id.ios12_group_header_collapse);
        mGroupClear = collapse.findViewById(R.id.ios12_group_header_clear);

        container = collapse.findViewById(R.id.view_group_container);

        // Uses swipe_notification_group, not the swipe_notification_ios11 id that OneVH and
        // ChildVH look up.
        mSwipeLayout = itemView.findViewById(R.id.swipe_notification_group);
        mBtnDelete = itemView.findViewById(R.id.swipe_btn_delete);
        mBtnView = itemView.findViewById(R.id.swipe_btn_view);
    }
}
