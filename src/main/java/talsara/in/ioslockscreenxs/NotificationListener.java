/*
 * Mirrors the system's notifications into NotificationDBImpl and into an in-memory map of live
 * StatusBarNotification objects, keeping both in step on connect, post and removal. Commands
 * arriving on the in-app receiver change the same two stores, then broadcast change events so the
 * lock-screen lists reload from the store. The receiver is registered in onCreate, after the store
 * is created, and unregistered in onDestroy, so no command can reach a null store.
 */
package talsara.in.ioslockscreenxs;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import androidx.core.content.ContextCompat;

import talsara.in.ioslockscreenxs.db.NotificationDBImpl;
import talsara.in.ioslockscreenxs.db.UserNotification;
import talsara.in.ioslockscreenxs.utils.Const;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the posted notifications in the store the lock-screen lists read (NotificationDBImpl), and
 * answers the lists' commands sent to Const.ACTION_NOTIFICATION_LISTENER_SERVICE: list, view_notification
 * ("id"), remove_notification ("key"), remove_notifications ("key" array) and remove_all_notifications.
 * The lists hear back through Const.ACTION_NOTIFICATION_LISTENER.
 * A row's id (hgid) is the hash of the notification's key, so a repost replaces its row.
 */
public class NotificationListener extends NotificationListenerService {

    /**
     * Created in onCreate; every callback and command goes through it.
     */
    private NotificationDBImpl notificationDB;
    /**
     * The notifications shown, by row id, for their content intents.
     */
    private Map<Integer, StatusBarNotification> mNotifications = new HashMap<>();

    /**
     * A missing or unknown command is ignored. "list" changes nothing and only resends the change
     * events, so a list can ask for a fresh read.
     */
    private BroadcastReceiver mCommandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String command = intent.getStringExtra("command");
            if (command == null) {
                return;
            }
            switch (command) {
                case "list":
                    notifyDataChanged();
                    break;
                case "view_notification":
                    // An absent id reads as 0, which finds a row only if some key hashes to 0, so
                    // usually nothing opens.
                    viewNotification(intent.getIntExtra("id", 0));
                    break;
                case "remove_notification":
                    removeNotification(intent.getStringExtra("key"));
                    notifyDataChanged();
                    break;
                case "remove_notifications":
                    for (String key : intent.getStringArrayExtra("key")) {
                        removeNotification(key);
                    }
                    notifyDataChanged();
                    break;
                case "remove_all_notifications":
                    // Cancels on the system side first, then empties both local stores, and sends
                    // a single reload notice at the end.
                    cancelAllNotifications();
                    notificationDB.clearAll();
                    mNotifications.clear();
                    notifyDataChanged();
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        notificationDB = new NotificationDBImpl(this);
        // Not exported, so only broadcasts sent from within the app reach the command receiver.
        ContextCompat.registerReceiver(this, mCommandReceiver,
                new IntentFilter(Const.ACTION_NOTIFICATION_LISTENER_SERVICE), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy() {
        // Unregistered before super so no command arrives while the service is torn down.
        unregisterReceiver(mCommandReceiver);
        super.onDestroy();
    }

    /**
     * Rows left from before the connection are dropped and the store is filled with what is
     * active now.
     */
    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        notificationDB.clearAll();
        mNotifications.clear();
        // When the system gives no list, the store simply stays empty until the next post.
        StatusBarNotification[] active = getActiveNotifications();
        if (active != null) {
            for (StatusBarNotification sbn : active) {
                saveNotification(sbn);
            }
        }
        notifyDataChanged();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // The posted event is sent after the reload events, so a listener of either sees the new
        // row already stored.
        saveNotification(sbn);
        notifyDataChanged();
        sendEvent("onNotificationPosted");
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // Hashing the key again gives the same id saveNotification used, so the matching row and
        // map entry are found.
        notificationDB.clearItem(sbn.getKey().hashCode());
        mNotifications.remove(sbn.getKey().hashCode());
        notifyDataChanged();
    }

    private void saveNotification(StatusBarNotification sbn) {
        Bundle extras = sbn.getNotification().extras;
        // Title and text may be missing; they are then stored as null rather than as empty
        // strings.
        CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence content = extras.getCharSequence(Notification.EXTRA_TEXT);

        UserNotification row = new UserNotification();
        row.setId(sbn.getKey().hashCode());
        // The posting app's own notification id is kept apart from the row id, which comes from
        // the key.
        row.setId_notification(sbn.getId());
        row.setPackage_name(sbn.getPackageName());
        // Resolved now so the lists can show a label without their own package lookup.
        row.setApp_name(getAppName(sbn.getPackageName()));
        row.setTime_post(sbn.getPostTime());
        row.setTitle(title == null ? null : title.toString());
        row.setContent(content == null ? null : content.toString());
        row.setKey(sbn.getKey());
        notificationDB.insertSingleNotification(row);
        // The live object is kept because only it carries the content intent that viewNotification
        // fires.
        mNotifications.put(row.getId(), sbn);
    }

    private String getAppName(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // An app that can't be found falls back to its package name as the label.
            return packageName;
        }
    }

    /**
     * Cancels the notification and drops its row at once, so the lists follow without waiting
     * for onNotificationRemoved.
     */
    private void removeNotification(String key) {
        cancelNotification(key);
        notificationDB.clearItem(key.hashCode());
        mNotifications.remove(key.hashCode());
    }

    /**
     * Does nothing for an unknown id or a notification with no content intent; a cancelled intent
     * is logged and dropped.
     */
    private void viewNotification(int id) {
        StatusBarNotification sbn = mNotifications.get(id);
        if (sbn != null && sbn.getNotification().contentIntent != null) {
            try {
                sbn.getNotification().contentIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Tells both lists to read the store again.
     */
    private void notifyDataChanged() {
        sendEvent("ios12_data_changed");
        sendEvent("ios11_data_changed");
    }

    private void sendEvent(String event) {
        Intent intent = new Intent(Const.ACTION_NOTIFICATION_LISTENER);
        // Limiting the broadcast to this package keeps events inside the app; receivers read the
        // event name under Const.ACTION.NOTIFICATION_EVENT.
        intent.setPackage(getPackageName());
        intent.putExtra(Const.ACTION.NOTIFICATION_EVENT, event);
        sendBroadcast(intent);
    }
}
