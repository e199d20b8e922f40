/*
 * Exercises the lock screen's notification list in a simulated runtime. showLockScreen turns the
 * lock screen on through the settings switch, starts the service and connects the listener by
 * hand. post then acts as the system: it adds a notification to the listener's active set and
 * calls onNotificationPosted. rows turns the list's children into short labels, and tests compare
 * those label lists, and the active titles from active(), after each tap or swipe. The tall window
 * size keeps every row laid out as a child, so child order equals row order.
 */
package talsara.in.ioslockscreenxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationListenerService;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import talsara.in.ioslockscreenxs.utils.Const;
import talsara.in.ioslockscreenxs.utils.Database;
import talsara.in.ioslockscreenxs.utils.Utils;
import talsara.in.ioslockscreenxs.view.LockScreenView;
import talsara.in.ioslockscreenxs.widget.ControlCenterSettingItem;

/**
 * The lock screen's notification lists: the lock screen is turned on from the
 * settings screen, the app's listener is connected and other apps post notifications to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp-mdpi")
public class NotificationsTest {
    /**
     * One day in milliseconds; ages of DAY plus a few seconds land notifications on the previous
     * day.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    /**
     * Taken once per test; each post time is now minus its age, so relative times such as "10 min
     * ago" are stable.
     */
    private long now;
    private Application app;
    private NotificationListener listener;
    private WindowManager wm;
    private SettingsActivity settings;

    @Before
    public void setUp() {
        now = System.currentTimeMillis();
        app = RuntimeEnvironment.getApplication();
        wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        ShadowSettings.setCanDrawOverlays(true);
        // Only this package is installed with a label, so its rows show "Mail", while other
        // packages show their package name.
        PackageInfo mail = new PackageInfo();
        mail.packageName = "com.example.mail";
        mail.applicationInfo = new ApplicationInfo();
        mail.applicationInfo.packageName = mail.packageName;
        mail.applicationInfo.nonLocalizedLabel = "Mail";
        shadowOf(app.getPackageManager()).installPackage(mail);
    }

    // Turns the lock screen on from the settings screen and connects the listener.
    private RecyclerView showLockScreen() {
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((ControlCenterSettingItem) settings.findViewById(R.id.settings_lock_screen)).getSwitchBtn().performClick();
        // Starts the service from the intent the switch recorded, the same way the app would.
        Robolectric.buildService(ControlCenterService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        listener = Robolectric.buildService(NotificationListener.class).create().get();
        // Called directly because nothing binds the listener in the test; the app's list reads
        // from it once connected.
        listener.onListenerConnected();
        idle();
        return lockScreen().findViewById(R.id.ios_notification);
    }

    private View lockScreen() {
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view instanceof LockScreenView) {
                return view;
            }
        }
        return null;
    }

    // A notification posted by another app, as the system hands it to the listener.
    private StatusBarNotification post(String pkg, int id, String title, long age) {
        // Each content intent has the action "open " + title, and its request code is the id, so
        // tests can tell which notification was opened.
        Notification n = new Notification.Builder(app, "c").setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title).setContentText(title + " text")
                .setContentIntent(PendingIntent.getActivity(app, id, new Intent("open " + title), PendingIntent.FLAG_IMMUTABLE))
                .build();
        // Post time is now − age. The key is built from package and id, so a repeat post with the
        // same pair replaces the earlier entry.
        StatusBarNotification sbn = new StatusBarNotification(pkg, pkg, id, null, 0, 0, n, Process.myUserHandle(), null, now - age);
        ((ShadowNotificationListenerService) Shadow.extract(listener)).addActiveNotification(sbn);
        listener.onNotificationPosted(sbn);
        idle();
        return sbn;
    }

    private List<String> active() {
        List<String> titles = new ArrayList<>();
        for (StatusBarNotification sbn : listener.getActiveNotifications()) {
            titles.add(sbn.getNotification().extras.getString(Notification.EXTRA_TITLE));
        }
        return titles;
    }

    private static void idle() {
        // Advances the clock 500 ms, so delayed work and short animations finish before asserts.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    // What each row of the list shows, top to bottom.
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View count = row.findViewById(R.id.swipe_group_number_notification);
            if (row.findViewById(R.id.ic_lock_foru) != null) {
                rows.add("clock");
            } else if (row.findViewById(R.id.ios12_blank_clear) != null) {
                rows.add("header");
            } else if (row.findViewById(R.id.ios11_header_view) != null) {
                rows.add("day " + text(row, R.id.ios11_header_view));
            } else if (count != null && row.findViewById(R.id.ic_group_collapse).getVisibility() == View.VISIBLE) {
                rows.add("group " + text(row, R.id.ios12_group_header_appname));
            } else if (count != null) {
                rows.add("stack " + text(row, R.id.swipe_notification_title) + ", " + ((TextView) count).getText());
            } else if (row.findViewById(R.id.swipe_notification_title) != null) {
                rows.add(text(row, R.id.swipe_notification_title));
            } else {
                rows.add("blank");
            }
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView list, String title) {
        // A label not in the list gives index −1, and getChildAt then returns null.
        return list.getChildAt(rows(list).indexOf(title));
    }

    // Drags the row to the start by a finger through the list, so its buttons show.
    private static void swipeOpen(RecyclerView list, View row) {
        // Starts 20 px in from the list's right edge at the row's vertical middle. Ten moves of 40
        // px each drag it 400 px left over 100 ms, then it lifts.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 20;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 40, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 400, y, 0));
        idle();
        // Fails right here if the drag did not open the row.
        assertTrue(row.findViewById(R.id.swipe_btn_delete).isShown());
    }

    @Test
    public void themeXListsSinglesAndStacksNewestFirstAndAStackExpandsAndFolds() {
        RecyclerView list = showLockScreen();
        post("com.example.mail", 1, "Mail 1", 15 * 60000);
        post("com.example.chat", 1, "Chat 1", 10 * 60000);
        post("com.example.mail", 2, "Mail 2", 5 * 60000);
        post("com.example.news", 1, "News 1", 10000);
        // Newest first: News at 10 s, then the two mail items folded into one stack headed by the
        // newer, then Chat at 10 minutes.
        assertEquals(Arrays.asList("clock", "header", "News 1", "stack Mail 2, 1 more notifications", "Chat 1", "blank"), rows(list));
        // Ten seconds old reads as "now"; ten minutes reads "10 min ago".
        assertEquals("now", text(row(list, "News 1"), R.id.swipe_post_time));
        assertEquals("Mail", text(row(list, "stack Mail 2, 1 more notifications"), R.id.swipe_app_name));
        assertEquals("10 min ago", text(row(list, "Chat 1"), R.id.swipe_post_time));
        assertEquals("com.example.chat", text(row(list, "Chat 1"), R.id.swipe_app_name));

        // Expanding replaces the stack with a group header followed by each item, newest first.
        row(list, "stack Mail 2, 1 more notifications").findViewById(R.id.ios12_group_expand_item).performClick();
        idle();
        assertEquals(Arrays.asList("clock", "header", "News 1", "group Mail", "Mail 2", "Mail 1", "Chat 1", "blank"), rows(list));

        // Collapsing restores the single stack row in the same place.
        row(list, "group Mail").findViewById(R.id.ios12_group_header_collapse).performClick();
        idle();
        assertEquals(Arrays.asList("clock", "header", "News 1", "stack Mail 2, 1 more notifications", "Chat 1", "blank"), rows(list));
    }

    @Test
    public void themeXListShowsAgainAfterTheThemeIsSwitchedOffAndOn() {
        showLockScreen();
        post("com.example.mail", 1, "Mail 1", 30000);
        post("com.example.mail", 2, "Mail 2", 20000);
        post("com.example.mail", 3, "Mail 3", 10000);
        // The home key unlocks, the theme switch goes off and on, and screen off rebuilds the
        // view, so the list below must be rebuilt from the active set.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle();
        View themeX = ((ControlCenterSettingItem) settings.findViewById(R.id.settings_theme_x)).getSwitchBtn();
        themeX.performClick();
        idle();
        themeX.performClick();
        idle();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        RecyclerView list = lockScreen().findViewById(R.id.ios_notification);
        // Three items from one package fold into a stack headed by the newest, with two more
        // behind it.
        assertEquals(Arrays.asList("clock", "header", "stack Mail 3, 2 more notifications", "blank"), rows(list));
    }

    @Test
    public void themeXListLetsGoOfItsReceiverWhenUnlockedAndHearsAgainWhenShown() {
        RecyclerView list = showLockScreen();
        // Two rounds check that unlocking drops the receiver and showing adds exactly one, with no
        // duplicates left after a repeat.
        for (int i = 0; i < 2; i++) {
            app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
            idle();
            assertEquals(0, listReceivers());
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            idle();
            assertEquals(1, listReceivers());
        }
        // The overlay takes focus as it shows; the list still follows.
        lockScreen().dispatchWindowFocusChanged(true);
        post("com.example.mail", 1, "Mail 1", 10000);
        assertEquals(Arrays.asList("clock", "header", "Mail 1", "blank"), rows(list));
    }

    private long listReceivers() {
        // Counts only receivers whose class is nested in iNotifyView, so receivers registered by
        // other parts of the app are ignored.
        return shadowOf(app).getReceiversForIntent(new Intent(" talsara.in.ioslockscreenxs.NOTIFICATION_LISTENER"))
                .stream().filter(r -> r.getClass().getEnclosingClass() == iNotifyView.class).count();
    }

    @Test
    public void theListFollowsTheSystemWhenANotificationIsUpdatedRemovedOrGoneWhileUnbound() {
        RecyclerView list = showLockScreen();
        post("com.example.mail", 1, "Mail 1", 30000);
        StatusBarNotification chat = post("com.example.chat", 1, "Chat 1", 20000);
        StatusBarNotification news = post("com.example.news", 1, "News 1", 10000);
        // Same package and id as the first post, so the title changes in place and the row moves
        // to the top as newest.
        post("com.example.mail", 1, "Mail 1 edited", 5000);
        assertEquals(Arrays.asList("clock", "header", "Mail 1 edited", "News 1", "Chat 1", "blank"), rows(list));

        // The system drops News 1 and tells the listener; Chat 1 goes while the listener is unbound.
        listener.cancelNotification(news.getKey());
        // Removing from the active set and then calling the callback mirrors the system's order.
        listener.onNotificationRemoved(news);
        idle();
        assertEquals(Arrays.asList("clock", "header", "Mail 1 edited", "Chat 1", "blank"), rows(list));
        listener.cancelNotification(chat.getKey());
        // Chat 1 leaves the active set with no removal callback. On reconnect the list is rebuilt
        // from what is still active, so it drops out.
        listener.onListenerConnected();
        idle();
        assertEquals(Arrays.asList("clock", "header", "Mail 1 edited", "blank"), rows(list));
    }

    @Test
    public void themeXSwipeDeleteClearGroupAndClearAllCancelThemAndTheListFollows() {
        RecyclerView list = showLockScreen();
        post("com.example.chat", 1, "Chat 1", 60000);
        post("com.example.mail", 1, "Mail 1", 50000);
        post("com.example.mail", 2, "Mail 2", 40000);
        post("com.example.mail", 3, "Mail 3", 30000);
        post("com.example.news", 1, "News 1", 10000);

        // The mail group is expanded before Chat 1 is deleted; the list after the delete shows it
        // folded back into a stack.
        row(list, "stack Mail 3, 2 more notifications").findViewById(R.id.ios12_group_expand_item).performClick();
        idle();
        swipeOpen(list, row(list, "Chat 1"));
        row(list, "Chat 1").findViewById(R.id.swipe_btn_delete).performClick();
        idle();
        // Deleting a row cancels it with the system, so it leaves the listener's active set as
        // well as the list.
        assertEquals(Arrays.asList("Mail 1", "Mail 2", "Mail 3", "News 1"), active());
        assertEquals(Arrays.asList("clock", "header", "News 1", "stack Mail 3, 2 more notifications", "blank"), rows(list));

        row(list, "stack Mail 3, 2 more notifications").findViewById(R.id.ios12_group_expand_item).performClick();
        idle();
        // Deleting the newest item of a group makes the next newest the stack's head, with one
        // more behind it.
        swipeOpen(list, row(list, "Mail 3"));
        row(list, "Mail 3").findViewById(R.id.swipe_btn_delete).performClick();
        idle();
        assertEquals(Arrays.asList("Mail 1", "Mail 2", "News 1"), active());
        assertEquals(Arrays.asList("clock", "header", "News 1", "stack Mail 2, 1 more notifications", "blank"), rows(list));

        row(list, "stack Mail 2, 1 more notifications").findViewById(R.id.ios12_group_expand_item).performClick();
        idle();
        // The group header's clear button cancels every item in that group.
        row(list, "group Mail").findViewById(R.id.ios12_group_header_clear).performClick();
        idle();
        assertEquals(Arrays.asList("News 1"), active());
        assertEquals(Arrays.asList("clock", "header", "News 1", "blank"), rows(list));

        // The list header's clear button cancels every notification on the lock screen.
        row(list, "header").findViewById(R.id.ios12_blank_clear).performClick();
        idle();
        assertTrue(active().isEmpty());
        assertEquals(Arrays.asList("clock", "header", "blank"), rows(list));
    }

    @Test
    public void themeXTapWithoutPasscodeRemovesTheLockScreenAndOpensTheNotification() {
        RecyclerView list = showLockScreen();
        post("com.example.mail", 1, "Mail 1", 20000);
        post("com.example.chat", 1, "Chat 1", 10000);
        // Drops activities started during setup, so the next read is the notification's own.
        shadowOf(app).clearNextStartedActivities();

        // With no passcode set, a tap removes the lock screen at once and sends the content
        // intent.
        row(list, "Mail 1").findViewById(R.id.single_notification_container).performClick();
        idle();
        assertNull(lockScreen());
        assertEquals("open Mail 1", shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void themeXTapWithPasscodeOpensTheNotificationOnlyAfterTheRightCode() {
        // Both are written before the lock screen is built, so the tap finds the passcode turned
        // on.
        Database.setBoolean(Utils.getPref(app), Const.Passcode.ENABLE_PASS_CODE, true);
        Database.setData(Utils.getPref(app), Const.Passcode.DB_PASSCODE_KEY, "1234");
        RecyclerView list = showLockScreen();
        post("com.example.mail", 1, "Mail 1", 20000);
        post("com.example.chat", 1, "Chat 1", 10000);
        shadowOf(app).clearNextStartedActivities();
        View lock = lockScreen();

        row(list, "Chat 1").findViewById(R.id.single_notification_container).performClick();
        idle();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.pass_code_screen).getVisibility());
        // A wrong code keeps the lock screen and starts nothing.
        enter(lock, "1111");
        assertTrue(lock.isAttachedToWindow());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The right code removes the lock screen and only then sends the held notification's
        // intent.
        enter(lock, "1234");
        assertNull(lockScreen());
        assertEquals("open Chat 1", shadowOf(app).getNextStartedActivity().getAction());
    }

    private static void enter(View lock, String code) {
        // Only digits 0 to 4 map to buttons, and c − '0' indexes this array, so any code passed in
        // must use those digits.
        int[] keys = {R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4};
        for (char c : code.toCharArray()) {
            lock.findViewById(keys[c - '0']).performClick();
        }
        // Advances one second so the check that runs after the last digit has finished.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
    }

    @Test
    public void theme8ListsByDaySwipeDeleteCancelsOneAndAHeaderClearsItsDay() {
        showLockScreen();
        // Ages of a day plus a few seconds land on the previous day; the others fall on today.
        post("com.example.chat", 1, "Chat 0", DAY + 2000);
        post("com.example.mail", 1, "Mail 0", DAY + 1000);
        post("com.example.mail", 2, "Mail 1", 20000);
        post("com.example.news", 1, "News 1", 10000);
        // The home key unlocks, theme 8 is chosen in the settings and the screen goes off.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle();
        assertNull(lockScreen());
        ((ControlCenterSettingItem) settings.findViewById(R.id.settings_theme_x)).getSwitchBtn().performClick();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        RecyclerView list = lockScreen().findViewById(R.id.ios_notification);
        // Each day has its own header, and rows inside a day run newest first.
        assertEquals(Arrays.asList("clock", "day Today", "News 1", "Mail 1", "day Yesterday", "Mail 0", "Chat 0", "blank"), rows(list));

        swipeOpen(list, row(list, "News 1"));
        row(list, "News 1").findViewById(R.id.swipe_btn_delete).performClick();
        idle();
        assertEquals(Arrays.asList("Chat 0", "Mail 0", "Mail 1"), active());
        assertEquals(Arrays.asList("clock", "day Today", "Mail 1", "day Yesterday", "Mail 0", "Chat 0", "blank"), rows(list));

        // A day header's delete button cancels every item under it and removes that header as
        // well.
        row(list, "day Yesterday").findViewById(R.id.ios11_header_delete).performClick();
        idle();
        assertEquals(Arrays.asList("Mail 1"), active());
        assertEquals(Arrays.asList("clock", "day Today", "Mail 1", "blank"), rows(list));
    }

    @Test
    public void theLockIconLocksTheDeviceOnlyWhenTheAppIsADeviceAdmin() {
        RecyclerView list = showLockScreen();
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        View lockIcon = row(list, "clock").findViewById(R.id.ic_lock_foru);

        // Without device admin rights the icon shows a toast and leaves the device unlocked.
        lockIcon.performClick();
        assertEquals("No device management permissions", ShadowToast.getTextOfLatestToast());
        assertFalse(keyguard.isDeviceLocked());

        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Making the app's receiver an active admin lets the same tap lock the device.
        shadowOf(dpm).setActiveAdmin(new ComponentName(app, AdminReceiver.class));
        lockIcon.performClick();
        assertTrue(keyguard.isDeviceLocked());
    }
}
