/*
 * Shows notification rows of three kinds (header, event and date-time) in one RecyclerView,
 * choosing the layout and holder from each item's getType value. Event rows show app name, time,
 * title, content and icon, and report view and delete button taps by position to the event
 * listener. Header rows report delete taps to the header listener. Swipeable event rows share
 * mOpenedSil, so opening one closes the others. Callers swap the whole list with
 * applyListDataChange.
 */
package talsara.in.ioslockscreenxs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import talsara.in.ioslockscreenxs.R;
import talsara.in.ioslockscreenxs.listener.OnItemNotificationClickListener;
import talsara.in.ioslockscreenxs.listener.OnNotificationHeaderClickListener;
import talsara.in.ioslockscreenxs.model.EventItem;
import talsara.in.ioslockscreenxs.model.HeaderItem;
import talsara.in.ioslockscreenxs.model.ListItem;
import talsara.in.ioslockscreenxs.model.Notifications;
import talsara.in.ioslockscreenxs.viewholder.EventViewHolder;
import talsara.in.ioslockscreenxs.viewholder.HeaderViewHolder;
import talsara.in.ioslockscreenxs.viewholder.IOS11DateTimeVH;
import talsara.in.ioslockscreenxs.widget.BGASwipeItemLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IOS11NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts as an empty list, but the constructor replaces it. The data passed in must not be
     * null, because getItemCount and getItemViewType call into it directly.
     */
    private List<ListItem> mData = Collections.emptyList();
    private List<BGASwipeItemLayout> mOpenedSil = new ArrayList<>();
    private OnItemNotificationClickListener mEventListener;
    private OnNotificationHeaderClickListener mHeaderListener;

    public IOS11NotificationAdapter(List<ListItem> data) {
        mData = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        switch (viewType) {
            case ListItem.TYPE_HEADER:
                view = inflater.inflate(R.layout.item_header_ios11, parent, false);
                return new HeaderViewHolder(view);
            case ListItem.TYPE_EVENT:
                view = inflater.inflate(R.layout.item_notification_content_view, parent, false);
                return new EventViewHolder(view);
            case ListItem.TYPE_DATE_TIME:
                view = inflater.inflate(R.layout.item_notification_time_view, parent, false);
                return new IOS11DateTimeVH(view);
            // An unknown type still gets a holder, using the blank layout with an EventViewHolder.
            // onBindViewHolder binds nothing for it.
            default:
                view = inflater.inflate(R.layout.item_notification_blank, parent, false);
                return new EventViewHolder(view);

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Date-time rows fall into the default branch and get no data bound here.
        switch (getItemViewType(position)) {
            case ListItem.TYPE_EVENT:
                // TYPE_EVENT must belong to an EventItem and TYPE_HEADER to a HeaderItem, otherwise
                // these casts throw ClassCastException.
                final EventItem eventItem = (EventItem) mData.get(position);
                final EventViewHolder viewHolder = (EventViewHolder) holder;

                Notifications event = eventItem.getEvent();
                viewHolder.mAppName.setText(event.getApp_name());
                viewHolder.mPostTime.setText(event.getDateTimeShow());
                viewHolder.mContent.setVisibility(View.VISIBLE);
                viewHolder.mTitle.setText(event.getTitle());
                viewHolder.mContent.setText(event.getContent());
                viewHolder.mAppIcon.setImageDrawable(event.getIcon());

                // Both button listeners capture the position from bind time, so they report the
                // position the row had when it was last bound.
                viewHolder.mBtnView.setOnClickListener((v) -> {
                    if (mEventListener != null) {
                        mEventListener.onSwipeableButtonViewClicked(position);
                    }
                });
                viewHolder.mBtnDelete.setOnClickListener((v) -> {
                    if (mEventListener != null) {
                        mEventListener.onSwipeableButtonDeleteClicked(position);
                    }
                });
                // The delegate keeps mOpenedSil in step with the swipe layouts: starting or
                // finishing an open first closes every layout tracked as open.
                viewHolder.mLayoutIOS11.setDelegate(new BGASwipeItemLayout.BGASwipeItemLayoutDelegate() {
                    @Override
                    public void onBGASwipeItemLayoutOpened(BGASwipeItemLayout swipeItemLayout) {
                        // Closing before adding matters. Otherwise the loop would animate shut,
                        // and the clear would drop, the layout that has just opened.
                        closeOpenedSwipeItemLayoutWithAnim();
                        mOpenedSil.add(swipeItemLayout);
                    }

                    @Override
                    public void onBGASwipeItemLayoutClosed(BGASwipeItemLayout swipeItemLayout) {
                        // Drops a layout that closed on its own, so a later close pass does not
                        // animate it again.
                        mOpenedSil.remove(swipeItemLayout);
                    }

                    @Override
                    public void onBGASwipeItemLayoutStartOpen(BGASwipeItemLayout swipeItemLayout) {
                        closeOpenedSwipeItemLayoutWithAnim();
                    }
                });
                break;
            case ListItem.TYPE_HEADER:
                final HeaderItem headerItem = (HeaderItem) mData.get(position);
                final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                // The header label is whatever HeaderItem.toString returns.
                headerViewHolder.mTxtHeader.setText(headerItem.toString());
                headerViewHolder.mImgDelete.setOnClickListener((v) -> {
                    if (mHeaderListener != null) {
                        mHeaderListener.OnHeaderDeleteClicked(position);
                    }
                });
                break;
            default:
                break;
        }
    }

    public void setEventListener(OnItemNotificationClickListener mEventListener) {
        this.mEventListener = mEventListener;
    }

    public void setHeaderListener(OnNotificationHeaderClickListener mHeaderListener) {
        this.mHeaderListener = mHeaderListener;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getType();
    }

    /**
     * Animates every tracked layout shut and then empties the list, so nothing is tracked as open
     * until the next opened callback.
     */
    private void closeOpenedSwipeItemLayoutWithAnim() {
        for (BGASwipeItemLayout sil : mOpenedSil) {
            sil.closeWithAnim();
        }
        mOpenedSil.clear();
    }

    /**
     * Replaces the list reference rather than copying it, then rebinds every row. Layouts in
     * mOpenedSil stay tracked until they close or another opens.
     */
    public void applyListDataChange(List<ListItem> data) {
        mData = data;
        notifyDataSetChanged();
}
}
