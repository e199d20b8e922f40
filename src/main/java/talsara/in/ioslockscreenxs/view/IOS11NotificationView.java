/*
 * Lists notifications in a vertical RecyclerView grouped under day headers, and talks to the app's
 * notification listener service only through broadcasts limited to this package. initView
 * registers a receiver, sets up the list and adapter, and sends a list command. When the service
 * later broadcasts ios11_data_changed, updateData reloads notifications from the database and
 * rebuilds the rows. Taps on a row's view or delete button, and taps on a header, become view,
 * remove or bulk-remove commands to the service. The receiver stays registered until
 * unRegisterReceiver runs.
 */
package talsara.in.ioslockscreenxs.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import talsara.in.ioslockscreenxs.adapter.IOS11NotificationAdapter;
import talsara.in.ioslockscreenxs.db.NotificationDBImpl;
import talsara.in.ioslockscreenxs.listener.OnItemNotificationClickListener;
import talsara.in.ioslockscreenxs.model.BlankItem;
import talsara.in.ioslockscreenxs.model.EventItem;
import talsara.in.ioslockscreenxs.model.HeaderItem;
import talsara.in.ioslockscreenxs.model.IOS11DateTimeItem;
import talsara.in.ioslockscreenxs.model.ListItem;
import talsara.in.ioslockscreenxs.model.Notifications;
import talsara.in.ioslockscreenxs.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class IOS11NotificationView extends RecyclerView {

    private Context mContext;
    private IOS11NotificationAdapter mNotificationAdapter;
    private List<ListItem> mData;

    private NotificationDBImpl notificationDB;

    private NotificationReceiver nReceiver;

    public IOS11NotificationView(Context context) {
        super(context);

        initView(context);
    }

    public IOS11NotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public void initView(Context context) {
        mContext = context;
        notificationDB = new NotificationDBImpl(context);
        // The receiver is registered before getData sends the list command, so the reply broadcast
        // can be caught.
        registerReceiver();
        initViewRecyclerView();
        getData();
    }

    private void getData() {
        // Asks the service for its data; the answer comes back through NotificationReceiver, not
        // as a return value.
        Intent i = new Intent(" talsara.in.ioslockscreenxs.NOTIFICATION_LISTENER_SERVICE");
        i.setPackage(mContext.getPackageName());
        i.putExtra("command", "list");
        mContext.sendBroadcast(i);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void initViewRecyclerView() {
        mData = new ArrayList<>();
        setLayoutManager(new LinearLayoutManager(mContext));
        mNotificationAdapter = new IOS11NotificationAdapter(mData);
        setAdapter(mNotificationAdapter);

        // Makes the next layout change of this view animate instead of jumping.
        TransitionManager.beginDelayedTransition(this);

        initEventRecyclerView();
    }

    private void initEventRecyclerView() {
        mNotificationAdapter.setEventListener(new OnItemNotificationClickListener() {
            @Override
            public void onSwipeableButtonViewClicked(int itemViewPosition) {
                // The cast assumes the clicked position holds an event row.
                EventItem eventItem = (EventItem) mData.get(itemViewPosition);
                Notifications notifications = eventItem.getEvent();
                viewNotification(notifications.getId());
            }

            @Override
            public void onSwipeableButtonDeleteClicked(int itemViewPosition) {
                Toast.makeText(mContext, "Delete : " + itemViewPosition, Toast.LENGTH_LONG).show();
                EventItem eventItem = (EventItem) mData.get(itemViewPosition);
                Notifications notifications = eventItem.getEvent();
                deleteNotification(notifications.getKey());
            }

            @Override
            public void onItemViewClicked(int itemViewPosition) {

            }
        });

        // Collects the keys of the items following the clicked header and removes them
        mNotificationAdapter.setHeaderListener(i -> {
            Toast.makeText(mContext, "Header : " + i, Toast.LENGTH_LONG).show();
            int count = 0;
            String[] arr = new String[mData.size()];
            for (int j = i + 1; j < mData.size(); j++) {
                // Stops at the first row that is not an event: the next header or the blank row
                // that ends the list.
                if (mData.get(j).getType() != ListItem.TYPE_EVENT) {
                    break;
                }
                EventItem eventItem = (EventItem) mData.get(j);
                arr[count] = eventItem.getEvent().getKey();
                count++;
            }
            // The array was sized to the whole row count as an upper bound and is cut to count
            // here. For rows DateTime, Header, Event, Event, Header, Event, Blank, a click on the
            // header at 1 collects rows 2 and 3, stops at 4, and sends two keys.
            String[] arrDelete = new String[count];
            System.arraycopy(arr, 0, arrDelete, 0, count);
            deleteNotifications(arrDelete);
        });
    }

    private void viewNotification(int id) {
        Intent intent = new Intent(" talsara.in.ioslockscreenxs.NOTIFICATION_LISTENER_SERVICE");
        intent.setPackage(mContext.getPackageName());
        intent.putExtra("command", "view_notification");
        intent.putExtra("id", id);
        mContext.sendBroadcast(intent);
    }

    private void deleteNotification(String keyNotification) {
        Intent intent = new Intent(" talsara.in.ioslockscreenxs.NOTIFICATION_LISTENER_SERVICE");
        intent.setPackage(mContext.getPackageName());
        intent.putExtra("command", "remove_notification");
        intent.putExtra("key", keyNotification);
        mContext.sendBroadcast(intent);
    }

    private void deleteNotifications(String[] keyNotifications) {
        Intent intent = new Intent(" talsara.in.ioslockscreenxs.NOTIFICATION_LISTENER_SERVICE");
        intent.setPackage(mContext.getPackageName());
        intent.putExtra("command", "remove_notifications");
        intent.putExtra("key", keyNotifications);
        mContext.sendBroadcast(intent);
    }

    /**
     * Rebuilds mData with a date-time row first, a header each time the day label differs from the
     * previous notification's, one event row per notification, and a blank row last. Labels Today,
     * Today, Yesterday give DateTime, Header Today, Event, Event, Header Yesterday, Event, Blank.
     * Headers group only consecutive equal labels, so the order returned by Utils.getDB decides
     * the grouping. An empty database leaves just the date-time and blank rows.
     */
    private void updateData() {
        List<Notifications> data = Utils.getDB(mContext, notificationDB);
        String date = "";
        mData.clear();
        mData.add(new IOS11DateTimeItem());
        for (Notifications not : data) {
            String dayLabel = Utils.getTypeDateForTile(not.getTime_post(), mContext);
            if (!date.equals(dayLabel)) {
                date = dayLabel;
                mData.add(new HeaderItem(date));
            }
            mData.add(new EventItem(not));
        }
        mData.add(new BlankItem());
        mNotificationAdapter.applyListDataChange(mData);
    }

    private void registerReceiver(){
        nReceiver = new NotificationReceiver();
        IntentFilter notReceiverFilter = new IntentFilter();
        notReceiverFilter.addAction(" talsara.in.ioslockscreenxs.NOTIFICATION_LISTENER");
        // From Android 13 the receiver is registered as not exported, so only broadcasts from this
        // app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(nReceiver, notReceiverFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(nReceiver, notReceiverFilter);
        }
    }

    /**
     * The owner must call this to release the receiver. Errors, such as the
     * IllegalArgumentException from unregistering twice, are logged instead of thrown.
     */
    public void unRegisterReceiver(){
        try {
            if (nReceiver != null) {
                mContext.unregisterReceiver(nReceiver);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private class NotificationReceiver extends BroadcastReceiver {

        NotificationReceiver() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null) {
                    switch (action) {
                        case " talsara.in.ioslockscreenxs.NOTIFICATION_LISTENER":
                            String event = intent.getStringExtra("notification_event");
                            if (event == null) {
                                break;
                            }
                            switch (event) {
                                case "ios11_data_changed":
                                    updateData();
                                    break;
                                case "onNotificationPosted":
                                    // Only redraws the current rows; the database is not read
                                    // again until ios11_data_changed arrives.
                                    mNotificationAdapter.notifyDataSetChanged();
                                    break;
                            }
                            break;
                        case "ACTION_UNREGISTER_ALL_CUSTOM_VIEW":
                            unRegisterReceiver();
                            break;
                    }
                }
            }
        }
    }
}
