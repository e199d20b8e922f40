/*
 * Hosts the lock-screen notification list as a RecyclerView backed by iNotifyAdapter and talks to
 * the app's notification listener only through broadcasts. On attach it registers
 * NotificationReceiver and sends a "list" command; when an "ios12_data_changed" event arrives,
 * updateData reads the stored notifications, groups them by package and hands the rebuilt list to
 * the adapter. User actions from the adapter come back through the listener set in
 * initEventRecyclerView, which sends remove commands and, for single deletes, also edits mData at
 * once. After each rebuild mData and the adapter's list are the same object, so edits here are
 * what the adapter draws.
 */
package talsara.in.ioslockscreenxs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import talsara.in.ioslockscreenxs.db.NotificationDBImpl;
import talsara.in.ioslockscreenxs.dpreference.DPreference;
import talsara.in.ioslockscreenxs.listener.ItemNotificationActionEvent;
import talsara.in.ioslockscreenxs.listener.OnItemIOS12ClickListener;
import talsara.in.ioslockscreenxs.model.GroupItem;
import talsara.in.ioslockscreenxs.model.Notifications;
import talsara.in.ioslockscreenxs.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class iNotifyView extends RecyclerView {

    private Context mContext;
    private iNotifyAdapter adapter;
    /**
     * Starts with only the clock row and is replaced by updateData on each refresh.
     */
    private List<GroupItem> mData;
    private LinearLayoutManager mLayoutManager;
    /**
     * When null, view requests are built but dropped and deletes go unreported.
     */
    private ItemNotificationActionEvent mItemNotificationActionEvent;

    private NotificationDBImpl notificationDB;
    private NotificationReceiver nReceiver;

    public DPreference pref;


    public iNotifyView(Context context) {
        super(context);

        initView(context);
    }

    public iNotifyView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public void initView(Context context) {
        mContext = context;
        notificationDB = new NotificationDBImpl(mContext);
        initViewRecyclerView();
    }

    public void setNotificationActionEvent(ItemNotificationActionEvent event) {
        mItemNotificationActionEvent = event;
    }

    private void initViewRecyclerView() {
        mData = new ArrayList<>();

        // Seeding the clock row lets the time show before any notification data arrives.
        GroupItem groupTime = new GroupItem();
        groupTime.groupType = GroupItem.TYPE_DATE_TIME;
        groupTime.id = 0;
        mData.add(groupTime);

        mLayoutManager = new LinearLayoutManager(mContext);
        setLayoutManager(mLayoutManager);

        adapter = new iNotifyAdapter(mContext, mData);
        setAdapter(adapter);

        TransitionManager.beginDelayedTransition(this);

        initEventRecyclerView();
        pref = Utils.getPref(mContext);

    }

    private void initEventRecyclerView() {
        adapter.setEventListener(new OnItemIOS12ClickListener() {
            @Override
            public void onSwipeableButtonViewClicked(int groupPosition, int childPosition) {
                // The intent is not sent here; it is handed to mItemNotificationActionEvent, which
                // decides what to do with it.
                Notifications item = mData.get(groupPosition).childs.get(childPosition);
                Intent intent = new Intent(" talsara.in.ioslockscreenxs.NOTIFICATION_LISTENER_SERVICE");
                intent.setPackage(mContext.getPackageName());
                intent.putExtra("command", "view_notification");
                intent.putExtra("id", item.getId());
                intent.putExtra("notification_id", item.getNotificationId());

                if (mItemNotificationActionEvent != null) {
                    mItemNotificationActionEvent.onViewItemClick(intent);
                }
            }

            @Override
            public void onSwipeableButtonDeleteClicked(int groupPosition, int childPosition) {
                Notifications deleted = mData.get(groupPosition).childs.get(childPosition);
                deleteNotification(deleted.getId(), deleted.getKey());
                if (mItemNotificationActionEvent != null) {
                    mItemNotificationActionEvent.onDeleteItemClick();
                }

                // Deleting child 0 removes the whole group entry, and the rows after it get
                // notifyItemRangeChanged so their click handlers rebind with the shifted
                // positions.
                if (childPosition == 0) {//One group
                    mData.remove(groupPosition);
                    adapter.notifyItemRemoved(groupPosition);
                    adapter.notifyItemRangeChanged(groupPosition, mData.size());
                } else {
                    // A later child is removed on its own, and its remaining siblings are rebound
                    // for the same reason.
                    mData.get(groupPosition).childs.remove(childPosition);

                    adapter.notifyChildItemRemoved(groupPosition, childPosition);
                    adapter.notifyChildItemRangeChanged(groupPosition, childPosition, mData.get(groupPosition).childs.size());
                }
            }

            @Override
            public void onGroupClearClicked(int groupPosition) {
                // Only the broadcast is sent; the rows go away when the listener later reports a
                // change and updateData rebuilds the list.
                int num_noti = mData.get(groupPosition).childs.size();
                String[] keys = new String[num_noti];

                for (int i = 0; i < num_noti; i++) {
                    keys[i] = mData.get(groupPosition).childs.get(i).getKey();
                }

                deleteNotifications(keys);
            }

            @Override
            public void onBlankClearClicked() {
                deleteAllNotifications();
            }
        });
    }

    public void scrollToTop() {
        mLayoutManager.scrollToPositionWithOffset(0, 0);
    }

    /**
     * Failures while sending are printed and swallowed, so the caller's local removal still
     * happens.
     */
    private void deleteNotification(final int id, final String key){
        try {
            Intent mIntent = new Intent(" talsara.in.ioslockscreenxs.NOTIFICATION_LISTENER_SERVICE");
            mIntent.setPackage(mContext.getPackageName());
            mIntent.putExtra("command", "remove_notification");
            mIntent.putExtra("key", key);
            mContext.sendBroadcast(mIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteNotifications(final String[] keys) {
        Intent mIntent = new Intent(" talsara.in.ioslockscreenxs.NOTIFICATION_LISTENER_SERVICE");
        mIntent.setPackage(mContext.getPackageName());
        mIntent.putExtra("command", "remove_notifications");
        // The array goes under the same "key" extra that deleteNotification uses for a single key.
        mIntent.putExtra("key", keys);

        mContext.sendBroadcast(mIntent);
    }

    private void deleteAllNotifications() {
        Intent mIntent = new Intent(" talsara.in.ioslockscreenxs.NOTIFICATION_LISTENER_SERVICE");
        mIntent.setPackage(mContext.getPackageName());
        mIntent.putExtra("command", "remove_all_notifications");

        mContext.sendBroadcast(mIntent);
    }

    /**
     * Asks for the current list; the answer comes back as a broadcast to NotificationReceiver,
     * which therefore has to be registered first.
     */
    private void getData() {
        Intent mIntent = new Intent(" talsara.in.ioslockscreenxs.NOTIFICATION_LISTENER_SERVICE");
        mIntent.setPackage(mContext.getPackageName());
        mIntent.putExtra("command", "list");

        mContext.sendBroadcast(mIntent);
    }

    /**
     * Positions follow a fixed layout: clock at 0, header at 1, one group per run of same-package
     * notifications from 2 on, blank last. Ids follow positions; for grouped input A1, A2, B1 the
     * result is clock 0, header 1, A group 2 (A1, A2, TYPE_MULTIL), B group 3 (B1), blank 4.
     */
    private void updateData() {
        mData = new ArrayList<>();

        List<Notifications> listDB = groupByPackage(Utils.getDB(mContext, notificationDB));

        GroupItem groupTime = new GroupItem();
        groupTime.groupType = GroupItem.TYPE_DATE_TIME;
        groupTime.id = 0;
        this.mData.add(groupTime);

        GroupItem groupHeader = new GroupItem();
        groupHeader.groupType = GroupItem.TYPE_GROUP_HEADER;
        groupHeader.id = 1;
        this.mData.add(groupHeader);

        String packageName = "";
        int id = 2;

        // Only consecutive items merge, which is why the input is grouped first; a new group keeps
        // GroupItem's default type until a second item turns it into TYPE_MULTIL.
        for (Notifications item : listDB) {
            if (item.getPackage_name().equals(packageName)) {
                GroupItem group = this.mData.get(this.mData.size() - 1);
                group.childs.add(item);

                this.mData.get(this.mData.size() - 1).groupType = GroupItem.TYPE_MULTIL; // several notifications of one app
            } else {
                packageName = item.getPackage_name();

                GroupItem group = new GroupItem();
                group.id = id;
                group.childs.add(item);

                this.mData.add(group);
                id++;
            }
        }

        GroupItem groupBlank = new GroupItem();
        groupBlank.groupType = GroupItem.TYPE_BLANK;
        groupBlank.id = id;
        this.mData.add(groupBlank);

        adapter.applyListDataChange(this.mData);
    }

    // Groups the notifications by package, keeping the order in which packages first appear
    private List<Notifications> groupByPackage(List<Notifications> list){
        // Each pass of the outer loop adds every item of packageName in original order, counting
        // them in i, and picks as next package the first one not yet in listSorted. For A1, B1,
        // A2, C1: pass 1 adds nothing and picks A, pass 2 adds A1, A2 and picks B, pass 3 adds B1
        // and picks C, pass 4 adds C1 and i reaches 4.
        List<Notifications> listSorted = new ArrayList<>();
        String packageName = "";

        int i = 0;
        while (i < list.size()){
            boolean check = true;
            String nextPackageName = packageName;

            for (Notifications item : list){
                if (item.getPackage_name().equals(packageName)){
                    i++;
                    listSorted.add(item);
                }else{
                    if (check && checkPackageNext(listSorted, item.getPackage_name())){
                        nextPackageName = item.getPackage_name();
                        check = false;
                    }
                }
            }
            packageName = nextPackageName;
        }

        return listSorted;
    }

    /**
     * True only when packageName has not been added yet, which keeps a finished package from being
     * picked again.
     */
    private boolean checkPackageNext(List<Notifications> list, String packageName){
        for (Notifications item : list){
            if (item.getPackage_name().equals(packageName)){
                return false;
            }
        }

        return true;
    }

    private void registerReceiver() {
        nReceiver = new NotificationReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(" talsara.in.ioslockscreenxs.NOTIFICATION_LISTENER");
        // From API 33 a runtime-registered receiver must say whether it is exported;
        // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts from reaching it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(nReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(nReceiver, filter);
        }
    }

    public void unRegisterReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(" talsara.in.ioslockscreenxs.NOTIFICATION_LISTENER");
        // Unregistering a receiver that is not registered throws, for example after
        // onFinishInflate or a second detach, so the exception is caught and printed.
        try {
            if (nReceiver != null) {
                mContext.unregisterReceiver(nReceiver);

            } else {
                mContext.unregisterReceiver(nReceiver);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class NotificationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null) {
                    switch (action) {
                        case " talsara.in.ioslockscreenxs.NOTIFICATION_LISTENER":
                            String message = intent.getStringExtra("notification_event");
                            switch (message) {
                                // A data change rebuilds the list from storage, while a posted
                                // notification only redraws the current list.
                                case "ios12_data_changed": updateData(); break;

                                case "onNotificationPosted":
                                    adapter.notifyDataSetChanged();
                                    break;

                                case "ACTION_UNREGISTER_ALL_CUSTOM_VIEW":
                                    unRegisterReceiver();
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

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The receiver is registered on attach, so the list is asked for once it can hear the
        // reply.
        registerReceiver();
        getData();
        Log.d("barview", "onAttachedToWindow");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Registration is left to onAttachedToWindow; any error from unregistering here is caught
        // inside unRegisterReceiver.
        unRegisterReceiver();
        Log.d("barview", "onFinishInflate");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in onAttachedToWindow so the context stops delivering
        // broadcasts to a detached view.
        unRegisterReceiver();
        Log.d("barview", "onDetachedFromWindow");
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        Log.d("barview", "onWindowFocusChanged");
    }
}
