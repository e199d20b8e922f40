/*
 * Drives the app's permission screens under Robolectric, beginning from the launcher activity that
 * the package's launch intent resolves to. Each activity a screen starts is popped from the
 * application shadow's started-activity queue and built in turn. `next()` removes the most recent
 * start, so older starts are read after newer ones. A runtime request is answered by popping the
 * platform's permission-request start and delivering a result intent back to the asking activity.
 * Tests clear the shared queue before any click whose start they read, then check request codes,
 * permission lists, which settings page opens and whether the screen finishes.
 */
package talsara.in.ioslockscreenxs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import talsara.in.ioslockscreenxs.utils.Const;
import talsara.in.ioslockscreenxs.utils.Utils;
import talsara.in.ioslockscreenxs.widget.SwitchButton;

/** The permission screens and the about screen, as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class PermissionScreensTest {
    /**
     * Shared by every helper: its shadow holds the queue of started activities and the permissions
     * counted as granted.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private Activity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // `setup()` runs create, start and resume, so work the launcher does in `onResume` has
        // already happened.
        Activity a = Robolectric.buildActivity(RequestActivityLite.class, launch).setup().get();
        // Runs anything posted to the main looper during startup, so starts it queues are recorded
        // before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Fails here if the start targets another class, instead of building the wrong screen from
        // it.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Pops the latest recorded start, or returns null once the queue is empty.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * App detail pages are addressed by a `package:` URI built from this app's own package name.
     */
    private void assertPage(String action, Intent intent) {
        assertEquals(action, intent.getAction());
        assertEquals("package:" + app.getPackageName(), intent.getData().toString());
    }

    /**
     * Compares the last `requestPermissions` call the shadow recorded, with the permissions in the
     * order given.
     */
    private static void assertRequested(Activity a, int code, String... permissions) {
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        assertEquals(code, r.requestCode);
        assertArrayEquals(permissions, r.requestedPermissions);
    }

    /** Answers the pending request the way the system's permission dialog does. */
    private void answer(Activity a, int grant) {
        // The request is answered as a whole: every permission in it gets the same grant value.
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        int[] results = new int[r.requestedPermissions.length];
        Arrays.fill(results, grant);
        // Here `requestPermissions` is recorded as a start with `ACTION_REQUEST_PERMISSIONS`, so
        // starts made after it are popped first until that one comes up.
        Intent request = next();
        while (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(request.getAction())) {
            request = next();
        }
        // Delivering the result to that start's intent makes the activity receive it as its
        // permission-request answer.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, r.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** Opens SettingsActivity as the launcher does once both of its permissions are held. */
    private SettingsActivity openSettings() {
        // With camera and phone already held, the launcher is expected to finish and forward to
        // the settings screen.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        assertTrue(launch().isFinishing());
        Intent settings = next(); // the latest start
        assertEquals(Const.INTENT_ACTION_MAIN, settings.getAction());
        // started once: the start before it is the storage request
        assertEquals(Const.INTENT_EXTRA_GRANT_WRITE_EXTERNAL_PERMISSION, next().getAction());
        // Drops the remaining starts so clicks on the returned screen are read on their own.
        shadowOf(app).clearNextStartedActivities();
        return open(SettingsActivity.class, settings);
    }

    @Test
    public void launcherAsksForStorageAtOnceAndButtonOpensDetails() {
        Activity a = launch();
        Intent storage = next();
        assertEquals(Const.INTENT_EXTRA_GRANT_WRITE_EXTERNAL_PERMISSION, storage.getAction());
        // The storage screen must be started with `FLAG_ACTIVITY_NEW_TASK`.
        assertTrue((storage.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        RequestPermissionActivity request = open(RequestPermissionActivity.class, storage);
        // Code 2027 covers the read/write storage pair.
        assertRequested(request, 2027, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertFalse(request.isFinishing()); // waits for the answer
        // Even a denial closes the request screen.
        answer(request, PackageManager.PERMISSION_DENIED);
        assertTrue(request.isFinishing());

        // Clears the storage start, so `next()` returns only what the button opens.
        shadowOf(app).clearNextStartedActivities();
        a.findViewById(R.id.hg_request_important_permission).performClick();
        assertPage(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next());
    }

    @Test
    public void launcherSwitchesAskCameraAndPhoneThenOpenSettings() {
        Activity a = launch();
        // Removes the storage start the launcher made on opening, so later pops belong to the
        // switches.
        shadowOf(app).clearNextStartedActivities();
        a.findViewById(R.id.hg_request_camera_permission).performClick();
        // The launcher asks for camera itself, with code 2028, without opening a separate screen.
        assertRequested(a, 2028, Manifest.permission.CAMERA);
        // A denial unchecks the switch and asks again.
        answer(a, PackageManager.PERMISSION_DENIED);
        assertFalse(((SwitchButton) a.findViewById(R.id.hg_request_camera_permission)).isChecked());
        assertRequested(a, 2028, Manifest.permission.CAMERA);
        // The shadow grant is set as well as the answer, so a later check of held permissions sees
        // camera.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        answer(a, PackageManager.PERMISSION_GRANTED);
        assertFalse(a.isFinishing()); // the phone permission is still missing

        a.findViewById(R.id.hg_request_phone_permission).performClick();
        assertRequested(a, 2029, Manifest.permission.READ_PHONE_STATE);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        answer(a, PackageManager.PERMISSION_GRANTED);
        // With both camera and phone held, the launcher finishes, and its latest start is the
        // settings screen.
        assertTrue(a.isFinishing());
        open(SettingsActivity.class, next());
    }

    @Test
    public void miSettingPerOpensDetailsThenSettings() {
        openSettings().findViewById(R.id.settings_permissions).performClick();
        miSettingPer screen = open(miSettingPer.class, next());
        screen.findViewById(R.id.tvEnableSet).performClick();
        assertPage(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next());
        screen.findViewById(R.id.tvNext).performClick();
        // The screen records that Next was pressed, under this preference file and key.
        assertTrue(app.getSharedPreferences("ioslockscreen", 0).getBoolean("wasNextClickeds", false));
        open(SettingsActivity.class, next());
    }

    @Test
    public void aboutShowsNameAndVersion() {
        openSettings().findViewById(R.id.settings_about).performClick();
        Intent intent = next();
        assertEquals(FragmentActivitySample.class.getName(), intent.getComponent().getClassName());
        // shown, and shown again after a rotation recreates the screen
        Activity about = Robolectric.buildActivity(FragmentActivitySample.class, intent).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Lock Screen", ((TextView) about.findViewById(R.id.about_app_name)).getText().toString());
        assertEquals("1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }

    /**
     * Clears the queue, then lets `Utils.requestPermission` start the request screen for the given
     * action.
     */
    private RequestPermissionActivity request(String action) {
        shadowOf(app).clearNextStartedActivities();
        Utils.requestPermission(action, app);
        return open(RequestPermissionActivity.class, next());
    }

    /**
     * Checks that the latest dialog's message matches the string resource, presses OK, and runs
     * what the click posts.
     */
    private void okDialog(int message) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void requestPermissionDialogsAndNotificationPage() {
        // Write-settings access not held yet: OK opens its page.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        RequestPermissionActivity a = request(Const.INTENT_EXTRA_SETTINGS_PERMISSION);
        okDialog(R.string.request_write_permission_detail);
        assertPage(Settings.ACTION_MANAGE_WRITE_SETTINGS, next());
        assertTrue(a.isFinishing());

        a = request(Const.INTENT_EXTRA_ACESSIBILITY_PERMISSION);
        okDialog(R.string.gesture_instructions);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, next().getAction());
        assertTrue(a.isFinishing());

        // Dismissing a dialog without OK also closes the screen.
        a = request(Const.INTENT_EXTRA_ACESSIBILITY_PERMISSION);
        ShadowAlertDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());

        // Notification access shows no dialog: the listener settings page opens at once.
        a = request(Const.INTENT_EXTRA_GRANT_NOTIFICATION_PERMISSION);
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, next().getAction());
        assertTrue(a.isFinishing());
    }

    @Test
    public void requestPermissionAsksEachRuntimePermissionAndFinishes() {
        // Each flow asks once, waits for the answer and closes on it.
        RequestPermissionActivity a = request(Const.INTENT_EXTRA_GRANT_CAMERA_PERMISSION);
        // Camera uses code 2028, the same code the launcher switch uses.
        assertRequested(a, 2028, Manifest.permission.CAMERA);
        assertFalse(a.isFinishing());
        answer(a, PackageManager.PERMISSION_GRANTED);
        assertTrue(a.isFinishing());
        a = request(Const.INTENT_EXTRA_CALL_PHONE_PERMISSION);
        // This flow asks for contacts and call-phone together under code 2029, the code the
        // launcher uses for phone state.
        assertRequested(a, 2029, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
        assertFalse(a.isFinishing());
        answer(a, PackageManager.PERMISSION_DENIED);
        assertTrue(a.isFinishing());
        a = request(Const.INTENT_EXTRA_GRANT_VOICE_PERMISSION);
        // Voice asks storage plus audio permissions, four in all, under code 2030.
        assertRequested(a, 2030, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        assertFalse(a.isFinishing());
        answer(a, PackageManager.PERMISSION_GRANTED);
        assertTrue(a.isFinishing());
    }
}
