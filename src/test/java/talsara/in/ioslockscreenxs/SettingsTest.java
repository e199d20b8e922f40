/*
 * Exercises the settings screen, the lock screen overlay, the Quick Settings tile and
 * `RestartService` against one preference store and the Robolectric shadows. `openSettings` goes
 * through the launcher to reach `SettingsActivity`. `switchOn` grants the overlay and clicks the
 * lock screen switch, then `startLockService` builds `ControlCenterService` from the start the app
 * recorded and lists it as running in the `ActivityManager` shadow. `lock()` finds the
 * `LockScreenView` among views added to the window manager. A recorded service start does not run
 * the service, so the test must pass it to `startLockService`. Likewise `stop` must be called
 * after a recorded stop, or the view and the running-services list remain.
 */
package talsara.in.ioslockscreenxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.service.quicksettings.Tile;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import talsara.in.ioslockscreenxs.dpreference.DPreference;
import talsara.in.ioslockscreenxs.utils.Const;
import talsara.in.ioslockscreenxs.utils.Database;
import talsara.in.ioslockscreenxs.utils.Utils;
import talsara.in.ioslockscreenxs.view.IOS11NotificationView;
import talsara.in.ioslockscreenxs.view.LockScreenView;
import talsara.in.ioslockscreenxs.view.TimeView;
import talsara.in.ioslockscreenxs.widget.ControlCenterSettingItem;
import talsara.in.ioslockscreenxs.widget.SwitchButton;

/**
 * Settings screen reached from the launcher, the lock screen switch, each setting as the lock screen
 * shows it, the Quick Settings tile and RestartService.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Application app;
    /**
     * The store the app's settings are saved to, read back here through the `Database` helpers to
     * check what a screen wrote.
     */
    private DPreference pref;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        pref = Utils.getPref(app);
        // The lock screen's image loads run at once, their results still go through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void switchTurnsLockScreenOnAndOff() {
        SettingsActivity settings = openSettings();
        ServiceController<ControlCenterService> service = switchOn(settings);
        // The switch saves the enabled flag as 1.
        assertEquals(1, Database.getInt(pref, Const.SAVE_ENABLE_SERVICE, 0));
        assertTrue(lock().isAttachedToWindow());

        // A home-key close removes the overlay, and the next screen-off adds it back.
        homeKey();
        assertNull(lock());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertTrue(lock().isAttachedToWindow());

        // The second click turns the lock screen off: it records a stop request and saves 0.
        switchOf(settings, R.id.settings_lock_screen).performClick();
        assertEquals(ControlCenterService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(0, Database.getInt(pref, Const.SAVE_ENABLE_SERVICE, 1));
        // The stop is only recorded, so the service is destroyed here for the view to go away.
        stop(service);
        assertNull(lock());
    }

    @Test
    public void switchWithoutOverlayOpensPermissionPage() {
        SettingsActivity settings = openSettings();
        // Without overlay permission, the click opens the overlay permission page instead of
        // starting the service, and leaves the switch off.
        ShadowSettings.setCanDrawOverlays(false);
        switchOf(settings, R.id.settings_lock_screen).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, page.getAction());
        assertEquals("package:" + app.getPackageName(), page.getDataString());
        assertNull(startedLockService());
        assertFalse(switchOf(settings, R.id.settings_lock_screen).isChecked());
        assertEquals(0, Database.getInt(pref, Const.SAVE_ENABLE_SERVICE, 0));
    }

    @Test
    public void lockScreenShowsCarrierSlideClockAndThemeChanges() {
        SettingsActivity settings = openSettings();
        switchOn(settings);
        LockScreenView shown = lock();
        TextView carrier = shown.findViewById(R.id.notification_bar).findViewById(R.id.carrier);
        assertEquals(app.getString(R.string.setting_edit_carrier_edt), carrier.getText().toString());
        // The clock starts in the 12-hour pattern; toggling the time-format switch below changes
        // it to `HH:mm`.
        assertEquals("hh:mm", ((TimeView) shown.findViewById(R.id.time_view)).simpleDateFormat.toPattern());

        ((EditText) dialogView(settings, R.id.settings_carrier_name)).setText("Test Carrier");
        okDialog();
        ((EditText) dialogView(settings, R.id.settings_slide_text)).setText("Slide it");
        okDialog();
        switchOf(settings, R.id.settings_time_format).performClick();
        idle();
        assertEquals("Test Carrier", Database.getData(pref, Const.Setting.HG_EDIT_CARRIER_NAME, ""));
        // The carrier text updates in place on the view already shown, not on a new one.
        assertEquals("Test Carrier", carrier.getText().toString());
        assertEquals("Slide it", ((TextView) shown.findViewById(R.id.swipe_to_open)).getText().toString());
        assertEquals("HH:mm", ((TimeView) shown.findViewById(R.id.time_view)).simpleDateFormat.toPattern());

        // Theme 8 replaces the view, so it shows from the next screen off on.
        homeKey();
        switchOf(settings, R.id.settings_theme_x).performClick();
        idle();
        // The theme switch reads true by default, so one click stores false.
        assertFalse(Database.getBoolean(pref, Const.Setting.HG_THEME_X, true));
        // After the home key, changing the theme does not bring the overlay back by itself.
        assertNull(lock());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertNotSame(shown, lock());
        assertTrue(lock().findViewById(R.id.ios_notification) instanceof IOS11NotificationView);
        assertEquals("Slide it", ((TextView) lock().findViewById(R.id.swipe_to_open)).getText().toString());
    }

    @Test
    public void switchRowsShowReadersDefaultsSaveTheirKeyAndSendTheirAction() {
        SettingsActivity settings = openSettings();
        // Columns: row id, preference key, the state the switch shows before any save, and the
        // broadcast action a click sends.
        Object[][] rows = {
                {R.id.settings_theme_x, Const.Setting.HG_THEME_X, true, Const.ACTION.UPDATE_NOTIFICATION_THEME},
                {R.id.settings_time_format, Const.Setting.HG_TIME_FORMAT, false, Const.ACTION.UPDATE_DATE_TIME_FORMAT},
                {R.id.settings_notch, Const.Setting.HG_NOTCH_SUPPORT_FORX, false, Const.ACTION.UPDATE_NOTCH_SUPPORT},
                {R.id.settings_battery_percentage, Const.Setting.HG_BATTERY_PERCENTAGE, true, Const.ACTION.UPDATE_SHOW_HIDE_BATERY_PERCENT},
                {R.id.settings_vibration, Const.Setting.HG_VIBRATION, false, Const.ACTION.UPDATE_VIBRATION_ENABLE},
                {R.id.settings_sound, Const.Setting.HG_SOUND, false, Const.ACTION.UPDATE_SOUND_ENABLE},
                {R.id.settings_double_tap, Const.Setting.HG_DOUBLETAP_UNLOCK, false, Const.ACTION.UPDATE_DOUBLETAP_UNLOCK}};
        for (Object[] row : rows) {
            // Each row must first show its default, then one click must store the opposite and
            // send exactly one more broadcast of its action. Passing `shownDefault` as the
            // fallback makes a key that was never saved read as unchanged, which fails the check.
            boolean shownDefault = (Boolean) row[2];
            assertEquals(row[1].toString(), shownDefault, switchOf(settings, (Integer) row[0]).isChecked());
            int sent = broadcasts((String) row[3]);
            switchOf(settings, (Integer) row[0]).performClick();
            assertEquals(row[1].toString(), !shownDefault, Database.getBoolean(pref, (String) row[1], shownDefault));
            assertEquals(row[1].toString(), sent + 1, broadcasts((String) row[3]));
        }
        assertEquals(app.getString(R.string.setting_edit_carrier_edt), content(settings, R.id.settings_carrier_name));
        assertEquals(app.getString(R.string.setting_edit_side), content(settings, R.id.settings_slide_text));
        assertEquals(app.getResources().getStringArray(R.array.pref_background_types)[0], content(settings, R.id.settings_background_type));
        // The blur row shows 20 before any save, the same fallback the blur check below uses.
        assertEquals("20", content(settings, R.id.settings_background_blur));
    }

    @Test
    public void lockScreenShowsBackgroundTypeAndBlur() throws Exception {
        // An image the wallpaper picker saved.
        File picked = new File(app.getFilesDir(), "picked.png");
        // A 90×160 solid red PNG, small enough to tell apart by width from the 360 px image shown
        // before.
        Bitmap image = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The path is saved before the screen opens, so the gallery type has an image to load.
        Database.setData(pref, Const.BACKGROUND.BG_PATH, picked.getPath());
        SettingsActivity settings = openSettings();
        switchOn(settings);
        assertEquals(360, bitmap(lock().findViewById(R.id.lock_screen_background)).getWidth());

        settings.findViewById(R.id.settings_background_type).performClick();
        AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 3 in the type list is the gallery entry, as the row text checked below shows.
        types.getListView().performItemClick(null, 3, 3);
        idle();
        assertEquals(3, Database.getInt(pref, Const.BACKGROUND.TYPE, 0));
        assertEquals(1, broadcasts(Const.BACKGROUND.ACTION_UPDATE_BG_TYPE));
        assertEquals("Gallery image", content(settings, R.id.settings_background_type));
        Bitmap background = bitmap(lock().findViewById(R.id.lock_screen_background));
        // The background now has the picked file's width, and its centre (45, 80) is red.
        assertEquals(90, background.getWidth());
        assertEquals(Color.RED, background.getPixel(45, 80));
        // Blurred behind the pad, drawn from a copy 200 px wide.
        assertEquals(200, bitmap(lock().findViewById(R.id.pass_code_background)).getWidth());

        ((SeekBar) dialogView(settings, R.id.settings_background_blur)).setProgress(0);
        okDialog();
        assertEquals(0, Database.getInt(pref, Const.BACKGROUND.BLUR, 20));
        assertEquals(1, broadcasts(Const.BACKGROUND.ACTION_UPDATE_BG_BLUR));
        assertEquals("0", content(settings, R.id.settings_background_blur));
        // Blur 0: the pad shows the image itself.
        assertSame(bitmap(lock().findViewById(R.id.lock_screen_background)), bitmap(lock().findViewById(R.id.pass_code_background)));
    }

    @Test
    public void rowsOpenTheirScreens() {
        SettingsActivity settings = openSettings();
        // With no passcode stored, the row opens setup; once one is stored, it opens entry with
        // action 0.
        assertEquals(FingerprintAndPassCodeActivity.class.getName(), clickRow(settings, R.id.settings_passcode).getComponent().getClassName());
        Database.setData(pref, Const.Passcode.DB_PASSCODE_KEY, "1234");
        Intent enter = clickRow(settings, R.id.settings_passcode);
        assertEquals(EnterPassCodeActivity.class.getName(), enter.getComponent().getClassName());
        assertEquals(0, enter.getIntExtra("action", -1));
        assertEquals(SelectImageActivity.class.getName(), clickRow(settings, R.id.settings_wallpaper).getComponent().getClassName());
        Intent access = clickRow(settings, R.id.settings_notification_access);
        assertEquals(Const.INTENT_EXTRA_GRANT_NOTIFICATION_PERMISSION, access.getAction());
        // Building the request screen from that start is what opens the notification listener
        // page.
        Robolectric.buildActivity(RequestPermissionActivity.class, access).setup();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(miSettingPer.class.getName(), clickRow(settings, R.id.settings_permissions).getComponent().getClassName());
        assertEquals(FragmentActivitySample.class.getName(), clickRow(settings, R.id.settings_about).getComponent().getClassName());
    }

    @Test
    public void tileTurnsLockScreenOnAndOff() {
        ShadowSettings.setCanDrawOverlays(true);
        igesTile tileService = newTile();
        // The click alone starts nothing; the service start appears only after 250 ms of
        // main-looper time have passed.
        tileService.onClick();
        Tile tile = tileService.getQsTile();
        assertNull(startedLockService());
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        ServiceController<ControlCenterService> service = startLockService(startedLockService());
        assertEquals(Tile.STATE_ACTIVE, tile.getState());
        // The tile is labelled with the app name and saves the same enabled flag as the settings
        // switch.
        assertEquals(app.getString(R.string.app_name), tile.getLabel());
        assertEquals(1, Database.getInt(pref, Const.SAVE_ENABLE_SERVICE, 0));
        assertTrue(lock().isAttachedToWindow());

        // A second click records a stop and marks the tile inactive at once.
        tileService.onClick();
        assertEquals(ControlCenterService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(Tile.STATE_INACTIVE, tile.getState());
        stop(service);
        assertNull(lock());
        // The settings switch reads the saved flag, so it shows off after the tile turned the lock
        // screen off.
        assertFalse(switchOf(openSettings(), R.id.settings_lock_screen).isChecked());
    }

    @Test
    public void tileWithoutOverlayToastsAndWithRunningServiceStartsNothing() {
        ShadowSettings.setCanDrawOverlays(false);
        igesTile denied = newTile();
        denied.onClick();
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        // Without overlay permission, the tile only toasts, stays inactive and saves nothing.
        assertEquals(app.getString(R.string.draw_permission), ShadowToast.getTextOfLatestToast());
        assertEquals(Tile.STATE_INACTIVE, denied.getQsTile().getState());
        assertNull(startedLockService());
        assertEquals(0, Database.getInt(pref, Const.SAVE_ENABLE_SERVICE, 0));

        // Lock screen already on from the settings: the tile only turns active.
        switchOn(openSettings());
        igesTile tileService = newTile();
        tileService.onClick();
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        assertNull(startedLockService());
        assertEquals(Tile.STATE_ACTIVE, tileService.getQsTile().getState());
    }

    @Test
    public void restartServiceStopsAndStartsLockScreen() {
        ServiceController<ControlCenterService> running = switchOn(openSettings());
        ServiceController<RestartService> restart = Robolectric.buildService(RestartService.class,
                new Intent(app, RestartService.class).setAction(Const.SERVICE.ACTION_RESTART_SERVICE)).create().startCommand(0, 1);
        assertEquals(ControlCenterService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        stop(running);
        assertNull(lock());
        // The new start is delayed: nothing is started until 100 ms of main-looper time pass.
        assertNull(startedLockService());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        startLockService(startedLockService());
        assertTrue(lock().isAttachedToWindow());
        assertTrue(shadowOf(restart.get()).isStoppedBySelf());

        // An intent without the restart action makes it neither stop nor start anything.
        Robolectric.buildService(RestartService.class, new Intent(app, RestartService.class)).create().startCommand(0, 2);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(app).getNextStoppedService());
        assertNull(startedLockService());
    }

    /** The launcher, with camera and phone granted, forwards to the settings in its onResume. */
    private SettingsActivity openSettings() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The package's launch intent must resolve to the launcher activity.
        assertEquals(RequestActivityLite.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildActivity(RequestActivityLite.class, launch).setup();
        idle();
        Intent next;
        // Starts are popped newest first, skipping any others, such as the storage request, until
        // the settings start comes up.
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (!SettingsActivity.class.getName().equals(next.getComponent().getClassName()));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        // Clears what is left so row clicks in the tests read only their own starts.
        shadowOf(app).clearNextStartedActivities();
        return settings;
    }

    private ServiceController<ControlCenterService> switchOn(SettingsActivity settings) {
        // Overlay permission is set first, so the switch starts the service instead of opening the
        // permission page.
        ShadowSettings.setCanDrawOverlays(true);
        switchOf(settings, R.id.settings_lock_screen).performClick();
        return startLockService(startedLockService());
    }

    /** Runs the service the app asked for, listed as running as the system would. */
    private ServiceController<ControlCenterService> startLockService(Intent intent) {
        assertEquals(ControlCenterService.class.getName(), intent.getComponent().getClassName());
        ServiceController<ControlCenterService> service = Robolectric.buildService(ControlCenterService.class, intent).create().startCommand(0, 1);
        // Lists the service as running, so a lookup through `ActivityManager` finds it; the tile
        // test relies on this to start nothing.
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, ControlCenterService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
        // Lets the service's posted work run, which is when the lock view gets added.
        idle();
        return service;
    }

    private void stop(ServiceController<ControlCenterService> service) {
        service.destroy();
        // Empties the running list as well, so later checks do not see the destroyed service as
        // running.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(new ArrayList<>());
        idle();
    }

    private igesTile newTile() {
        // The tile service is only created, not bound; the tests drive it through `onClick` and
        // `getQsTile`.
        return Robolectric.buildService(igesTile.class).create().get();
    }

    private void homeKey() {
        // A close-system-dialogs broadcast with reason `homekey`, the form the home key produces.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle();
    }

    private LockScreenView lock() {
        // Scans every view added through the window manager and returns the first lock screen, or
        // null if none is shown.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        for (View view : views) {
            if (view instanceof LockScreenView) {
                return (LockScreenView) view;
            }
        }
        return null;
    }

    private static SwitchButton switchOf(SettingsActivity settings, int row) {
        // Each switch row is a `ControlCenterSettingItem` wrapping its own switch button.
        return ((ControlCenterSettingItem) settings.findViewById(row)).getSwitchBtn();
    }

    private static String content(SettingsActivity settings, int row) {
        // The row's summary text, which shows the value currently saved.
        return ((TextView) settings.findViewById(row).findViewById(R.id.control_setting_item_content)).getText().toString();
    }

    private Intent clickRow(SettingsActivity settings, int row) {
        settings.findViewById(row).performClick();
        // Returns the latest start the click made, or null if it started nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Clicks the row and returns the view of the dialog it opens. */
    private static View dialogView(SettingsActivity settings, int row) {
        settings.findViewById(row).performClick();
        // `androidx.appcompat.R.id.custom` holds the dialog's custom view; its first child is the
        // editor or seek bar.
        return ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
    }

    private static void okDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private int broadcasts(String action) {
        // Counts every matching broadcast since the test began, so callers compare counts taken
        // before and after a click.
        int count = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                count++;
            }
        }
        return count;
    }

    private static Bitmap bitmap(ImageView view) {
        // Assumes the image view holds a `BitmapDrawable`; other drawables fail the cast.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** The next service the app started, passing over the billing library's binds (no component). */
    private Intent startedLockService() {
        Intent intent;
        // Pops service starts until one names a component, or returns null when none are left.
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    private static void idle() {
        // Runs every task currently due on the main looper; delayed ones wait for the
        // `idleMainLooper` calls with a time.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
