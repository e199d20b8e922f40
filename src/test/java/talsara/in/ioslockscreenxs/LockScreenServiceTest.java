/*
 * Drives the lock-screen overlay end to end in a simulated runtime. Each test turns the lock
 * screen on through the settings switch, then starts the service from the intent that the switch
 * recorded. The test then acts through broadcasts, update actions and touches, and inspects the
 * window the service added through the shadow window manager. Most steps idle the paused main
 * looper afterwards, because receivers, image loading and torch results all arrive as posted
 * messages. Preferences are written through Database before the matching update action is sent, so
 * the service re-reads the new value.
 */
package talsara.in.ioslockscreenxs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraManager;
import android.media.SoundPool;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.SignalStrengthBuilder;
import org.robolectric.util.ReflectionHelpers;

import talsara.in.ioslockscreenxs.dpreference.DPreference;
import talsara.in.ioslockscreenxs.utils.Const;
import talsara.in.ioslockscreenxs.utils.Database;
import talsara.in.ioslockscreenxs.utils.Utils;
import talsara.in.ioslockscreenxs.view.IOS11NotificationView;
import talsara.in.ioslockscreenxs.view.LockScreenView;
import talsara.in.ioslockscreenxs.widget.ControlCenterSettingItem;

/**
 * The lock screen as the app runs it: SettingsActivity's lock-screen switch starts
 * ControlCenterService (overlay permission granted), which shows LockScreenView as a window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LockScreenServiceTest {
    /**
     * Set fresh in setUp for each test and shared by the helpers below.
     */
    private Application app;
    /**
     * The same preference store the app reads, so values written here reach the service when it
     * next reads them.
     */
    private DPreference pref;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        pref = Utils.getPref(app);
        // Grants the overlay permission up front; the test at the end of this class turns it off
        // to check that no window is added.
        ShadowSettings.setCanDrawOverlays(true);
        // The image loaders and torch tasks run at once; their results are posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Returns the controller so tests can read the service and later send it more start commands
     * or destroy it.
     */
    private ServiceController<ControlCenterService> startFromSettings() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // This must come before the click: otherwise getNextStartedService would return that
        // earlier entry instead of the switch's intent.
        shadowOf(app).clearStartedServices(); // the billing library's bind
        ((ControlCenterSettingItem) settings.findViewById(R.id.settings_lock_screen)).getSwitchBtn().performClick();
        Intent intent = shadowOf(app).getNextStartedService();
        // Start id 1 is used here; the stop test sends a second command with id 2.
        ServiceController<ControlCenterService> service = Robolectric.buildService(ControlCenterService.class, intent).create().startCommand(0, 1);
        // Idles so the window add and image loads posted during start have run before the caller
        // looks for the view.
        idle();
        return service;
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Scans the windows the shadow window manager holds. It returns null when no LockScreenView is
     * among them, which tests read as "unlocked" or "never added".
     */
    private LockScreenView shown() {
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews()) {
            if (v instanceof LockScreenView) return (LockScreenView) v;
        }
        return null;
    }

    private void broadcast(Intent intent) {
        // The receivers run on the main looper, so the caller's asserts see their effect only
        // after the idle that follows.
        app.sendBroadcast(intent);
        idle();
    }

    private void send(String action) {
        Utils.sendAction(action, app);
        // Idles for the same reason as broadcast: the action's handler runs as a posted message.
        idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Bitmap bitmap(View root, int id) {
        Drawable d = ((ImageView) root.findViewById(id)).getDrawable();
        // A missing drawable gives null; any other drawable type than BitmapDrawable would throw
        // ClassCastException here.
        return d == null ? null : ((BitmapDrawable) d).getBitmap();
    }

    private boolean shows(Drawable d, int resId) {
        // Compares pixels rather than object identity, because the view may hold a different
        // Drawable instance for the same resource.
        return ((BitmapDrawable) d).getBitmap().sameAs(((BitmapDrawable) app.getDrawable(resId)).getBitmap());
    }

    private static void swipeUp(LockScreenView lock) {
        // Touches go straight to the swipe button, bypassing the window's touch routing.
        View button = lock.findViewById(R.id.swipe_button);
        long t = SystemClock.uptimeMillis();
        // A down event at y 1200 and a move 20 ms later to y 0 make an upward drag of 1200 px. No
        // up event follows.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 1200, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 0, 0));
        // Advances the clock 300 ms so delayed work posted by the swipe runs before the asserts.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    @Test
    public void startPostsNotificationAndShowsWindowStopActionRemovesIt() throws Exception {
        ServiceController<ControlCenterService> service = startFromSettings();
        // The service's foreground notification, recorded by the shadow when it went to the
        // foreground.
        Notification n = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(app.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
        LockScreenView lock = shown();
        assertTrue(lock.isAttachedToWindow());

        assertEquals(app.getString(R.string.service_stop), n.actions[0].title.toString());
        // Sending the stop action's PendingIntent only records a started service. The next line
        // delivers that intent as a second start command.
        n.actions[0].actionIntent.send();
        Intent stop = shadowOf(app).getNextStartedService();
        service.withIntent(stop).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // The default of 1 makes a read of 0 prove the service wrote the value.
        assertEquals(0, Database.getInt(pref, Const.SAVE_ENABLE_SERVICE, 1)); // the settings switch shows off
        // Only destroy removes the window, so the view is still attached until this line runs.
        service.destroy();
        assertNull(shown());
        assertFalse(lock.isAttachedToWindow());
    }

    @Test
    public void statusBarShowsCarrierSignalAndBattery() {
        // Written before the service starts, so the view reads it when it is first built.
        Database.setData(pref, "hg_edit_carrier_name", "Acme Mobile");
        startFromSettings();
        View bar = shown().findViewById(R.id.notification_bar);
        assertEquals("Acme Mobile", text(bar, R.id.carrier));

        // GSM strengths on the edges of the levels: 15 shows 3 bars, 10 shows 2, 3 shows 1.
        TelephonyManager telephony = shown().getContext().getSystemService(TelephonyManager.class);
        // Each pair is an ASU value and the icon it should produce; the values sit on level edges.
        for (int[] level : new int[][] {{15, R.drawable.ic_signal_3}, {10, R.drawable.ic_signal_2}, {3, R.drawable.ic_signal_1}}) {
            signal(telephony, level[0]);
            // Both bar variants are checked, including the one hidden at the time, since each
            // keeps its own signal listener.
            for (int id : new int[] {R.id.notification_bar, R.id.notification_bars}) {
                TextView carrier = shown().findViewById(id).findViewById(R.id.carrier);
                assertTrue(level[0] + " asu", shows(carrier.getCompoundDrawables()[0], level[1]));
            }
        }
        // Unlocked, both bars stop listening to the signal; shown again, they listen again.
        LockScreenView lock = shown();
        // After the home key unlocks, a 15 ASU signal leaves the icons at the last level, one bar.
        // That proves neither bar still listens.
        broadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        signal(telephony, 15);
        for (int id : new int[] {R.id.notification_bar, R.id.notification_bars}) {
            TextView carrier = lock.findViewById(id).findViewById(R.id.carrier);
            assertTrue(id + "", shows(carrier.getCompoundDrawables()[0], R.drawable.ic_signal_1));
        }
        // Screen off shows the lock screen again and the bars re-register, so a 10 ASU signal
        // turns into two bars.
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        signal(telephony, 10);
        for (int id : new int[] {R.id.notification_bar, R.id.notification_bars}) {
            TextView carrier = lock.findViewById(id).findViewById(R.id.carrier);
            assertTrue(shows(carrier.getCompoundDrawables()[0], R.drawable.ic_signal_2));
        }

        // The overlay window takes focus as it shows; both bars still follow the battery.
        shown().dispatchWindowFocusChanged(true);
        TextView battery = bar.findViewById(R.id.battery);
        // Level 57 while charging should give "57%" and the 60 charging icon.
        broadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        assertEquals("57%", battery.getText().toString());
        assertEquals("57%", text(shown().findViewById(R.id.notification_bars), R.id.battery));
        assertTrue(shows(battery.getCompoundDrawables()[2], R.drawable.ic_battery_charging_60));

        // With the percentage switched off, the text is empty. Level 3 while discharging picks the
        // empty battery icon.
        Database.setBoolean(pref, "hg_battery_percentage", false);
        broadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 3)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertEquals("", battery.getText().toString());
        assertTrue(shows(battery.getCompoundDrawables()[2], R.drawable.ic_battery_0));
    }

    private static void signal(TelephonyManager telephony, int asu) {
        // GSM ASU converts to RSSI as 2 × ASU − 113 dBm, so 15 gives −83, 10 gives −93 and 3 gives
        // −107.
        shadowOf(telephony).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
                List.of(CellSignalStrengthGsmBuilder.newBuilder().setRssi(2 * asu - 113).build())).build());
        // The telephony callback is posted, so the icon changes only after the idle.
        idle();
    }

    /** Draws the clock and returns the texts it drew: time, then date. */
    private static List<String> drawClock(View clock) {
        // Records every drawText(String, float, float, Paint) call in order; text drawn through
        // other overloads is not captured.
        final List<String> texts = new ArrayList<>();
        // The bitmap only gives the canvas a size matching the view.
        clock.draw(new Canvas(Bitmap.createBitmap(clock.getWidth(), clock.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    private static void assertClock(List<String> drawn, String pattern, Date before) {
        // Accepts the time at either moment, so a minute that ticks over between drawing and
        // formatting does not fail the test.
        String at = new SimpleDateFormat(pattern).format(before), now = new SimpleDateFormat(pattern).format(new Date());
        assertTrue(drawn.get(0), drawn.get(0).equals(at) || drawn.get(0).equals(now));
        // The date line is formatted in the current default zone, so after the zone shift it must
        // show the shifted date.
        assertEquals(new SimpleDateFormat("EEEE, MMMM d").format(new Date()), drawn.get(1));
    }

    @Test
    public void clockDrawsTimeInChosenFormatAndDate() {
        // True selects the 24-hour pattern checked next; false selects the 12-hour one.
        Database.setBoolean(pref, "hg_time_format", true);
        startFromSettings();
        View clock = shown().findViewById(R.id.time_view);
        Date before = new Date();
        assertClock(drawClock(clock), "HH:mm", before);

        Database.setBoolean(pref, "hg_time_format", false);
        // The clock keeps its format until this action makes it re-read the preference.
        send("update_date_time_format");
        before = new Date();
        assertClock(drawClock(clock), "hh:mm", before);

        // After a zone change the clock draws the new zone's time and date.
        TimeZone zone = TimeZone.getDefault();
        try {
            // Shifts the zone five hours ahead of the current offset. SimpleTimeZone has no
            // daylight saving, so the offset stays fixed.
            TimeZone.setDefault(new SimpleTimeZone(zone.getOffset(System.currentTimeMillis()) + 5 * 3600000, "shifted"));
            broadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
            before = new Date();
            assertClock(drawClock(clock), "hh:mm", before);
        } finally {
            // Restored in finally so a failed assert does not leave the shifted zone for other
            // tests.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void swipeUnlocksWithSoundAndVibrationOnlyWhenOn() {
        ServiceController<ControlCenterService> service = startFromSettings();
        LockScreenView lock = shown();
        ShadowVibrator vibrator = shadowOf(app.getSystemService(android.os.Vibrator.class));
        swipeUp(lock);
        assertFalse(lock.isAttachedToWindow());
        // With sound off by default, the service never creates its SoundPool.
        assertNull(ReflectionHelpers.getField(service.get(), "mSoundPool"));
        assertNull(vibrator.getPattern());

        Database.setBoolean(pref, "hg_sound", true);
        Database.setBoolean(pref, "hg_vibration", true);
        send("update_sound_enable");
        send("update_vibrate_enable");
        // The first swipe unlocked the screen, so screen off attaches the view again for the
        // second swipe.
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        swipeUp(lock);
        assertFalse(lock.isAttachedToWindow());
        // The vibration pattern alternates wait and buzz times in milliseconds.
        assertArrayEquals(new long[]{0, 20, 30, 20}, vibrator.getPattern());
        SoundPool pool = ReflectionHelpers.getField(service.get(), "mSoundPool");
        // SoundPool loads asynchronously; the shadow must be told the load finished before the
        // play call is recorded.
        shadowOf(pool).notifyResourceLoaded(R.raw.unlock_sound, true);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.unlock_sound));
    }

    @Test
    public void screenOffAndCallEndRelockHomeAndRecentsUnlock() {
        startFromSettings();
        LockScreenView lock = shown();
        // The "homekey" and "recentapps" reasons unlock; screen off locks again.
        broadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        assertFalse(lock.isAttachedToWindow());
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue(lock.isAttachedToWindow());
        broadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        assertFalse(lock.isAttachedToWindow());

        // The system's phone-state broadcast reaches PhoneStateReceiver, which forwards it.
        broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        // Ringing removes the lock screen; the idle state afterwards brings it back.
        assertFalse(lock.isAttachedToWindow());
        broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        assertTrue(lock.isAttachedToWindow());
    }

    @Test
    public void backgroundFollowsTypeWithBlurredCopyBehindPad() throws Exception {
        ServiceController<ControlCenterService> service = startFromSettings();
        LockScreenView lock = shown();
        // With no background chosen, the lock screen shows the app's default bitmap.
        assertTrue(bitmap(lock, R.id.lock_screen_background).sameAs(Utils.getDefaultBitmap(app)));
        // The pad's background is a separate 200 px wide bitmap, not the full-size one.
        assertEquals(200, bitmap(lock, R.id.pass_code_background).getWidth());

        // An image with a sharp edge down its middle: blurred, the edge turns grey.
        Bitmap image = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLACK);
        // The right half is white, so the edge runs down x = 200 of the 400 px image.
        new Canvas(image).drawRect(200, 0, 400, 400, paint(Color.WHITE));
        File file = new File(app.getCacheDir(), "bg.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Database.setData(pref, "control_background_path", file.getPath());
        // Type 2 with control_background_path set makes the lock screen load that file, as the
        // next assert shows.
        Database.setInt(pref, "BACKGROUND_TYPE", 2);
        send("ACTION_UPDATE_BG_TYPE");
        assertTrue(bitmap(lock, R.id.lock_screen_background).sameAs(image));
        int edge = bitmap(lock, R.id.pass_code_background).getPixel(100, 100);
        // In the 200 px copy, x = 100 lands on the 400 px image's edge at x = 200. Black would
        // have red 0 and white 255, so a red value strictly between 40 and 215 shows the edge was
        // blurred.
        assertTrue(Integer.toHexString(edge), Color.red(edge) > 40 && Color.red(edge) < 215);

        // With blur 0, the pad's copy equals the image pixel for pixel.
        Database.setInt(pref, "BACKGROUND_BLUR_VALUE", 0);
        send("ACTION_UPDATE_BG_BLUR");
        assertTrue(bitmap(lock, R.id.pass_code_background).sameAs(image));

        Bitmap wallpaper = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        wallpaper.eraseColor(Color.BLUE);
        WallpaperManager.getInstance(app).setBitmap(wallpaper);
        // Type 1 shows the system wallpaper set just above.
        Database.setInt(pref, "BACKGROUND_TYPE", 1);
        send("ACTION_UPDATE_BACKGROUND_PATH");
        assertTrue(bitmap(lock, R.id.lock_screen_background).sameAs(wallpaper));
    }

    private static Paint paint(int color) {
        Paint p = new Paint();
        p.setColor(color);
        return p;
    }

    @Test
    public void updateActionsChangeShownViewAndThemeShowsFromNextScreenOff() {
        startFromSettings();
        LockScreenView lock = shown();
        Database.setData(pref, "hg_edit_carrier_name", "Nimbus Tel");
        Database.setData(pref, "hg_edit_slide_theme_x", "Slide me");
        // Each preference change shows only after its update action.
        send("update_carrier_name");
        send("update_slide_unlock");
        assertEquals("Nimbus Tel", text(lock, R.id.carrier));
        assertEquals("Slide me", text(lock, R.id.swipe_to_open));

        Database.setBoolean(pref, "hg_notch_support_forx", true);
        // The notch flag swaps which of the two status bars is visible.
        send("update_notch_support");
        assertEquals(View.VISIBLE, lock.findViewById(R.id.notification_bars).getVisibility());
        assertEquals(View.GONE, lock.findViewById(R.id.notification_bar).getVisibility());
        Database.setBoolean(pref, "hg_notch_support_forx", false);
        send("update_notch_support");
        assertEquals(View.GONE, lock.findViewById(R.id.notification_bars).getVisibility());
        assertEquals(View.VISIBLE, lock.findViewById(R.id.notification_bar).getVisibility());

        // The changes below happen while unlocked, so no window may appear until the next screen
        // off.
        broadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        Database.setBoolean(pref, "hg_theme_x", false);
        Database.setBoolean(pref, "hg_notch_support_forx", true);
        send("update_notch_support");
        send("update_hg_battery_percentageotification_theme");
        assertNull(shown());
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The theme change built a new view, so the reference from before no longer points at the
        // shown window.
        LockScreenView theme8 = shown();
        assertNotSame(lock, theme8);
        assertTrue(theme8.findViewById(R.id.ios_notification) instanceof IOS11NotificationView);
        assertEquals(View.VISIBLE, theme8.findViewById(R.id.notification_bars).getVisibility());
        assertEquals(View.GONE, theme8.findViewById(R.id.notification_bar).getVisibility());

        // A theme change while shown puts the new view in the shown one's place.
        Database.setBoolean(pref, "hg_theme_x", true);
        send("update_hg_battery_percentageotification_theme");
        assertFalse(theme8.isAttachedToWindow());
        assertNotSame(theme8, shown());
        broadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        assertNull(shown());
    }

    @Test
    public void withoutOverlayPermissionTheServiceAddsNoWindowUntilItIsGranted() {
        // Overrides the grant from setUp; the service is started directly rather than through
        // settings.
        ShadowSettings.setCanDrawOverlays(false);
        Robolectric.buildService(ControlCenterService.class).create().startCommand(0, 1);
        idle();
        assertNull(shown());
        // Screen off alone does not add a window while the permission is denied.
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertNull(shown());
        ShadowSettings.setCanDrawOverlays(true);
        // Once the permission is granted, the next screen off adds the window.
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertNotNull(shown());
    }

    @Test
    public void flashButtonTogglesTorchOrAsksForCameraPermission() {
        startFromSettings();
        View flash = shown().findViewById(R.id.lock_flash_action);
        // Without the CAMERA permission, the click starts the permission activity with that action
        // instead of switching the torch.
        flash.performClick();
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, RequestPermissionActivity.class), ask.getComponent());
        assertEquals("INTENT_EXTRA_GRANT_CAMERA_PERMISSION", ask.getAction());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The torch needs the permission, the camera feature and a camera with id "0"; all three
        // are set before the next tap.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        CameraManager cameras = app.getSystemService(CameraManager.class);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        flash.performClick();
        // The torch switch runs in a task whose result is posted to the main looper, so the idle
        // must come before the assert.
        idle();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        flash.performClick();
        idle();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        // Once the permission is granted, neither tap asks for it again.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void cameraButtonStartsInstalledCameraAppAndUnlocks() {
        ComponentName camera = new ComponentName("com.android.camera2", "com.android.camera.CameraLauncher");
        // Registers the component together with a launcher filter, so it can be found as that
        // package's launch activity.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, launcher);
        startFromSettings();
        LockScreenView lock = shown();
        lock.findViewById(R.id.lock_camera_action).performClick();
        // Advances one second so the delayed launch and the unlock both run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(camera, shadowOf(app).getNextStartedActivity().getComponent());
        assertFalse(lock.isAttachedToWindow());
    }

    @Test
    public void cameraButtonWithoutThatCameraPackageOpensTheStillCameraAndWithoutItsLauncherNothing() {
        startFromSettings();
        LockScreenView lock = shown();
        // Drops activities started during setup, so the next read is the camera tap's.
        shadowOf(app).clearNextStartedActivities();
        lock.findViewById(R.id.lock_camera_action).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // With that package absent, the tap falls back to the still-image camera intent.
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(app).getNextStartedActivity().getAction());

        PackageInfo camera = new PackageInfo();
        camera.packageName = "com.android.camera2";
        camera.applicationInfo = new ApplicationInfo();
        camera.applicationInfo.packageName = camera.packageName;
        camera.applicationInfo.nonLocalizedLabel = "Camera";
        // Installs the package with no activities, so it has no launcher entry.
        shadowOf(app.getPackageManager()).installPackage(camera);
        // Shows the lock screen again before the second tap.
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        lock.findViewById(R.id.lock_camera_action).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // With the package installed but no launch activity, the tap starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
