/*
 * Shows the lock-screen notification list through an ExpandableAdapter, turning each GroupItem of
 * groupList into a row whose view holder depends on its groupType: a clock row, a clear-all
 * header, a single notification, a stacked group of one app's notifications whose children expand
 * below it, or a blank row. Clicks and swipe buttons are not handled here but forwarded, by group
 * and child position, to the OnItemIOS12ClickListener set through setEventListener. Every swipe
 * row goes through initEventSwipeLayout, which records opened rows in mOpenedSil so that opening
 * one closes the others. applyListDataChange swaps in a rebuilt list.
 */
package talsara.in.ioslockscreenxs;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import talsara.in.ioslockscreenxs.adapter.ExpandableAdapter;
import talsara.in.ioslockscreenxs.dpreference.DPreference;
import talsara.in.ioslockscreenxs.listener.OnItemIOS12ClickListener;
import talsara.in.ioslockscreenxs.model.GroupItem;
import talsara.in.ioslockscreenxs.model.Notifications;
import talsara.in.ioslockscreenxs.utils.Database;
import talsara.in.ioslockscreenxs.utils.Utils;
import talsara.in.ioslockscreenxs.viewholder.BlankVH;
import talsara.in.ioslockscreenxs.viewholder.ChildVH;
import talsara.in.ioslockscreenxs.viewholder.GroupHeaderVH;
import talsara.in.ioslockscreenxs.viewholder.GroupVH;
import talsara.in.ioslockscreenxs.viewholder.MutilVH;
import talsara.in.ioslockscreenxs.viewholder.OneVH;
import talsara.in.ioslockscreenxs.viewholder.TimeVH;
import talsara.in.ioslockscreenxs.widget.BGASwipeItemLayout;

import java.util.ArrayList;
import java.util.List;

public class iNotifyAdapter extends ExpandableAdapter<GroupVH, ChildVH> {

    /**
     * The owning view keeps this same list object and removes entries from it before notifying;
     * each GroupItem's childs list holds the notifications drawn in that group.
     */
    private List<GroupItem> groupList;
    /**
     * Suffix for the stacked group's count, read once from resources in the constructor.
     */
    private String moreNotification;

    private OnItemIOS12ClickListener mEventListener;
    /**
     * Swipe rows currently open; filled by the delegate in initEventSwipeLayout and emptied by
     * closeOpenedSwipeItemLayoutWithAnim.
     */
    private List<BGASwipeItemLayout> mOpenedSil = new ArrayList<>();

    private DPreference pref;
    /**
     * Rebuilt on every bind of the clock row and read later by its lock icon click handler.
     */
    DevicePolicyManager policyManager;
    ComponentName adminReceiver;

    public iNotifyAdapter(Context context, List<GroupItem> groupList) {
        this.groupList = groupList;
        moreNotification = context.getString(R.string.notification_item_more_notification);
        pref = Utils.getPref(context);
    }

    @Override
    protected int getGroupCount() {
        return groupList.size();
    }

    @Override
    protected int getChildCount(int groupPosition) {
        // A group with an empty childs list has no child rows, but the single and stacked rows
        // still read childs.get(0), so those need at least one notification.
        return groupList.get(groupPosition).childs.size();
    }

    @Override
    public int getGroupItemViewType(int groupPosition) {
        // The group's stored type is also the RecyclerView view type, so onCreateGroupViewHolder
        // and onBindGroupViewHolder switch on the same constants.
        return groupList.get(groupPosition).groupType;
    }

    @Override
    protected GroupVH onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        switch (viewType) {
            case GroupItem.TYPE_ONE:
                return new OneVH(LayoutInflater.from(context).inflate(R.layout.item_notification_content_view, parent, false));
            case GroupItem.TYPE_MULTIL: // several notifications of one app
                return new MutilVH(LayoutInflater.from(context).inflate(R.layout.item_notification_group_view, parent, false));
            case GroupItem.TYPE_DATE_TIME:
                return new TimeVH(LayoutInflater.from(context).inflate(R.layout.item_notification_time_view, parent, false));
            case GroupItem.TYPE_BLANK:
                return new BlankVH(LayoutInflater.from(context).inflate(R.layout.item_notification_blank, parent, false));
            // Covers the header (TYPE_GROUP_HEADER) and any unlisted type. onBindGroupViewHolder
            // casts these to GroupHeaderVH.
            default:
                return new GroupHeaderVH(LayoutInflater.from(context).inflate(R.layout.item_notification_header_view, parent, false));
        }
    }

    @Override
    protected void onBindGroupViewHolder(GroupVH holder, int groupPosition) {
        // Each case casts holder to the class onCreateGroupViewHolder built for the same type, so
        // a new type has to be added to both switches.
        int type = getGroupItemViewType(groupPosition);

        switch (type) {
            case GroupItem.TYPE_ONE: {
                OneVH viewHolder = (OneVH) holder;
                Notifications notify = groupList.get(groupPosition).childs.get(0);

                viewHolder.mAppName.setText(notify.getApp_name());
                viewHolder.mPostTime.setText(notify.getDateTimeShow());

                viewHolder.mContent.setVisibility(View.VISIBLE);
                viewHolder.mTitle.setText(notify.getTitle());
                viewHolder.mContent.setText(notify.getContent());

                viewHolder.mAppIcon.setImageDrawable(notify.getIcon());

                // groupPosition is captured at bind time, so once rows shift the caller must
                // rebind them, as the owning view does with notifyItemRangeChanged, or this
                // reports a stale position.
                viewHolder.mBtnDelete.setOnClickListener(v -> {
                    if (mEventListener != null) {
                        mEventListener.onSwipeableButtonDeleteClicked(groupPosition, 0);
                    }
                });

                viewHolder.mBtnView.setOnClickListener(v -> {
                    viewHolder.mSwipeLayout.closeWithAnim();
                    if (mEventListener != null) {
                        mEventListener.onSwipeableButtonViewClicked(groupPosition, 0);
                    }
                });

                // A tap on an open row only closes the swipe; a tap on a closed row opens the
                // notification.
                viewHolder.mContainer.setOnClickListener(view -> {
                    if (viewHolder.mSwipeLayout.isOpened()) {
                        viewHolder.mSwipeLayout.closeWithAnim();
                    } else {
                        if (mEventListener != null) {
                            mEventListener.onSwipeableButtonViewClicked(groupPosition, 0);
                        }
                    }
                });
                initEventSwipeLayout(viewHolder.mSwipeLayout);
                break;
            }

            case GroupItem.TYPE_MULTIL: {
                MutilVH viewHolder = (MutilVH) holder;
                // Collapsed shows the stacked summary (expandable) and hides the fold controls;
                // expanded is the reverse. The click handlers below flip the same pair directly so
                // the row changes without waiting for a rebind.
                if (!isExpanded(groupPosition)) {
                    viewHolder.collapse.setVisibility(View.GONE);
                    viewHolder.expandable.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.collapse.setVisibility(View.VISIBLE);
                    viewHolder.expandable.setVisibility(View.GONE);
                }

                viewHolder.mGroupFold.setOnClickListener(v -> {
                    collapseGroup(groupPosition);
                    viewHolder.collapse.setVisibility(View.GONE);
                    viewHolder.expandable.setVisibility(View.VISIBLE);
                });

                viewHolder.expandable.setOnClickListener(view -> {
                    if (viewHolder.mSwipeLayout.isOpened()) {
                        viewHolder.mSwipeLayout.closeWithAnim();
                    } else {
                        expandGroup(groupPosition);
                        viewHolder.collapse.setVisibility(View.VISIBLE);
                        viewHolder.expandable.setVisibility(View.GONE);
                    }
                });

                Notifications notify = groupList.get(groupPosition).childs.get(0);

                viewHolder.mAppName.setText(notify.getApp_name());
                viewHolder.mPostTime.setText(notify.getDateTimeShow());

                viewHolder.mContent.setVisibility(View.VISIBLE);
                viewHolder.mTitle.setText(notify.getTitle());
                viewHolder.mContent.setText(notify.getContent());

                viewHolder.mAppIcon.setImageDrawable(notify.getIcon());
                // The first child is already shown in full, so the count leaves it out: a group of
                // 3 notifications reads "2 " followed by moreNotification.
                viewHolder.mNumChilds.setText((groupList.get(groupPosition).childs.size() - 1) + " " + moreNotification);
                viewHolder.mGroupName.setText(notify.getApp_name());

                viewHolder.mGroupClear.setOnClickListener(v -> {
                    if (mEventListener != null) {
                        mEventListener.onGroupClearClicked(groupPosition);
                    }
                });

                initEventSwipeLayout(viewHolder.mSwipeLayout);

                // On the stacked row the swipe delete clears the whole group, not just the first
                // notification shown, while the view button below only closes the swipe.
                viewHolder.mBtnDelete.setOnClickListener(v -> {
                    if (mEventListener != null) {
                        mEventListener.onGroupClearClicked(groupPosition);
                    }
                });

                viewHolder.mBtnView.setOnClickListener(v -> {
                    viewHolder.mSwipeLayout.closeWithAnim();
                });

                break;
            }
            case GroupItem.TYPE_DATE_TIME: {
                TimeVH viewHolder = (TimeVH) holder;
                adminReceiver = new ComponentName(viewHolder.itemView.getContext(), AdminReceiver.class);
                policyManager = (DevicePolicyManager) viewHolder.itemView.getContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
                viewHolder.mLockIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // lockNow works only while this app's AdminReceiver is an active device
                        // admin; otherwise the user just gets a toast.
                        boolean isAdmin = policyManager.isAdminActive(adminReceiver);
                        if (isAdmin) {
                            policyManager.lockNow();
                        } else {
                            Toast.makeText(viewHolder.itemView.getContext(), "No device management permissions", Toast.LENGTH_LONG).show();


                        }

                    }
                });
                // With the double-tap preference on, the lock time view is hidden, but being
                // INVISIBLE rather than GONE it keeps its space in the layout.
                if (Database.getBoolean(pref, "hg_doubletap_unlock", false)) {
                    viewHolder.mlocktime.setVisibility(View.INVISIBLE);
                }else if (!Database.getBoolean(pref, "hg_doubletap_unlock", false)){
                    viewHolder.mlocktime.setVisibility(View.VISIBLE);
                }
                break;
            }
            case GroupItem.TYPE_BLANK: {
                break;
            }
            default: {
                // Reached for TYPE_GROUP_HEADER and any other type, matching the default case of
                // onCreateGroupViewHolder.
                GroupHeaderVH viewHolder = (GroupHeaderVH) holder;
                viewHolder.mClearAll.setOnClickListener(v -> {
                    if (mEventListener != null) {
                        mEventListener.onBlankClearClicked();
                    }
                });
                break;
            }
        }
    }

    @Override
    protected ChildVH onCreateChildViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // Children reuse the single-notification layout, so expanded items look like standalone
        // rows.
        return new ChildVH(LayoutInflater.from(context).inflate(R.layout.item_notification_content_view, parent, false));
    }

    @Override
    protected void onBindChildViewHolder(ChildVH holder, int groupPosition, int childPosition) {
        // Unlike the OneVH binding, mContent's visibility is never set here, so it keeps the
        // layout's setting.
        Notifications notify = groupList.get(groupPosition).childs.get(childPosition);

        holder.mAppName.setText(notify.getApp_name());
        holder.mPostTime.setText(notify.getDateTimeShow());

        holder.mTitle.setText(notify.getTitle());
        holder.mContent.setText(notify.getContent());

        holder.mAppIcon.setImageDrawable(notify.getIcon());

        holder.mBtnDelete.setOnClickListener(v -> {
            if (mEventListener != null) {
                mEventListener.onSwipeableButtonDeleteClicked(groupPosition, childPosition);
            }
        });

        // The listener is told first and the swipe closed after, the reverse of the OneVH view
        // button.
        holder.mBtnView.setOnClickListener(v -> {
            if (mEventListener != null) {
                mEventListener.onSwipeableButtonViewClicked(groupPosition, childPosition);
            }
            holder.mSwipeLayout.closeWithAnim();
        });

        holder.mContainer.setOnClickListener(view -> {
            if (holder.mSwipeLayout.isOpened()) {
                holder.mSwipeLayout.closeWithAnim();
            } else if (mEventListener != null) {
                mEventListener.onSwipeableButtonViewClicked(groupPosition, childPosition);
            }
        });

        initEventSwipeLayout(holder.mSwipeLayout);
    }

    /**
     * Each bound swipe row gets a new delegate. Starting to open any row closes the recorded ones,
     * and a fully opened row is then recorded alone, so only one row stays open.
     */
    private void initEventSwipeLayout(BGASwipeItemLayout mSwipeLayout) {
        mSwipeLayout.setDelegate(new BGASwipeItemLayout.BGASwipeItemLayoutDelegate() {
            @Override
            public void onBGASwipeItemLayoutOpened(BGASwipeItemLayout swipeItemLayout) {
                closeOpenedSwipeItemLayoutWithAnim();
                mOpenedSil.add(swipeItemLayout);
            }

            @Override
            public void onBGASwipeItemLayoutClosed(BGASwipeItemLayout swipeItemLayout) {
                // Removing a row that closeOpenedSwipeItemLayoutWithAnim already dropped simply
                // changes nothing.
                mOpenedSil.remove(swipeItemLayout);
            }

            @Override
            public void onBGASwipeItemLayoutStartOpen(BGASwipeItemLayout bgaSwipeItemLayout) {
                closeOpenedSwipeItemLayoutWithAnim();
            }
        });
    }

    public void setEventListener(OnItemIOS12ClickListener mEventListener) {
        this.mEventListener = mEventListener;
    }

    private void closeOpenedSwipeItemLayoutWithAnim() {
        for (BGASwipeItemLayout sil : mOpenedSil) {
            sil.closeWithAnim();
        }
        // Cleared after the loop instead of waiting for each close callback, so the list is empty
        // even while the close animations are still running.
        mOpenedSil.clear();
    }

    public void applyListDataChange(List<GroupItem> data) {
        // Collapsing first keeps an expanded group's state from landing on whichever group takes
        // its position in the new list.
        collapseAllGroup();
        groupList = data;
        // A full refresh, since the new list can differ in size and order from the old one.
        this.notifyDataSetChanged();
    }
}
