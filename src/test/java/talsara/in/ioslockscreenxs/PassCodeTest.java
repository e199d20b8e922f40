/*
 * Robolectric tests that follow the passcode from SettingsActivity into the activities it starts,
 * and to the lock screen window that ControlCenterService adds. After each click, startNext takes
 * the intent Robolectric recorded, checks its target class and "action" extra, and builds that
 * activity from it, so the steps must follow the order in which the app starts them. The saved
 * code and its on flag are preset and read back through the app's DPreference, and sent() checks
 * the broadcasts. makePaid swaps MyApplication's billing processor so that pro-only controls
 * respond.
 */
package talsara.in.ioslockscreenxs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import talsara.in.ioslockscreenxs.dpreference.DPreference;
import talsara.in.ioslockscreenxs.utils.Utils;
import talsara.in.ioslockscreenxs.view.LockScreenView;
import talsara.in.ioslockscreenxs.view.PassCodeScreen;
import talsara.in.ioslockscreenxs.widget.ControlCenterSettingItem;

/**
 * The passcode from the settings screen: set (action 2), check (0) and change (1) it in
 * EnterPassCodeActivity, the pro-only FingerprintAndPassCodeActivity, and the pad on the lock screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PassCodeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same preference store the app reads; tests preset the code and flag here and read back
     * what the activities saved.
     */
    private final DPreference pref = Utils.getPref(app);
    /**
     * Set only by startLockScreen, so a later step can flip that activity's vibration switch; it
     * is null in the other tests.
     */
    private SettingsActivity settings;

    @Test
    public void paidUserSetsFourDigitCodeFromSettings() throws Exception {
        // Without this, the passcode controls ignore clicks, as unpaidPasscodeSettingsStayInert
        // shows.
        makePaid();
        Activity passcodeSettings = openPasscodeSettings();
        // The switch sets ENABLE_PASS_CODE and broadcasts update_pass_code_enable.
        passcodeSettings.findViewById(R.id.switch_btn_passcode).performClick();
        assertTrue(pref.getPrefBoolean("ENABLE_PASS_CODE", false));
        assertTrue(sent("update_pass_code_enable"));

        passcodeSettings.findViewById(R.id.setting_change_passcode).performClick();
        // With no code saved, the change row starts EnterPassCodeActivity with action 2, which
        // sets a new code.
        Activity enter = startNext(EnterPassCodeActivity.class, 2);
        // The first four-digit entry moves to the verify prompt; a matching second entry saves the
        // code, broadcasts and finishes.
        type(enter, "1357");
        assertEquals("Verify your new passcode", text(enter, R.id.setting_passcode_tv_enter_password));
        type(enter, "1357");
        assertEquals("1357", pref.getPrefString("db_ioslockscreen_passcode_key", ""));
        assertTrue(sent("update_pass_code"));
        assertTrue(enter.isFinishing());
    }

    @Test
    public void optionSheetSetsLengthAndMismatchAsksToVerifyAgain() throws Exception {
        makePaid();
        Activity passcodeSettings = openPasscodeSettings();
        passcodeSettings.findViewById(R.id.switch_btn_passcode).performClick();
        passcodeSettings.findViewById(R.id.setting_change_passcode).performClick();
        Activity enter = startNext(EnterPassCodeActivity.class, 2);
        ViewGroup dots = enter.findViewById(R.id.settin_container_passcode);
        // The default code length shows four dots.
        assertEquals(4, dots.getChildCount());
        // A first entry and digits typed before a change of length are dropped with it.
        type(enter, "1234");
        type(enter, "12");
        // Picking a length goes back to the first prompt and rebuilds the dot row to the new
        // count.
        pickOption(enter, "5-Digit Numeric Code");
        assertEquals("Enter your new passcode", text(enter, R.id.setting_passcode_tv_enter_password));
        assertEquals(5, dots.getChildCount());
        pickOption(enter, "6-Digit Numeric Code");
        assertEquals(6, dots.getChildCount());

        type(enter, "123456");
        // A mismatch shows the not-match notice and saves nothing. The first entry is kept, so the
        // next 123456 counts as its verification and is saved.
        type(enter, "654321");
        assertEquals(View.VISIBLE, enter.findViewById(R.id.setting_passcode_not_match).getVisibility());
        assertEquals("", pref.getPrefString("db_ioslockscreen_passcode_key", ""));
        type(enter, "123456");
        assertEquals("123456", pref.getPrefString("db_ioslockscreen_passcode_key", ""));
    }

    @Test
    public void rightCodeOpensPasscodeSettingsAndChangeAsksForNewCode() throws Exception {
        Activity change = openChangePasscode();
        // Action 1 first asks for the old code.
        assertEquals("Enter your old passcode", text(change, R.id.setting_passcode_tv_enter_password));
        type(change, "1234");
        assertEquals("Enter your new passcode", text(change, R.id.setting_passcode_tv_enter_password));
        // Once the old code is accepted, the length option button appears for the new code.
        assertEquals(View.VISIBLE, change.findViewById(R.id.setting_passcode_option).getVisibility());
    }

    @Test
    public void wrongOldCodeShakesCountsUpAndFifthTryCloses() throws Exception {
        Activity change = openChangePasscode();
        float[] shift = watchShift(change.findViewById(R.id.settin_container_passcode));
        for (int attempt = 1; attempt <= 5; attempt++) {
            assertFalse(change.isFinishing());
            // Reset before each attempt, so every wrong entry must shake the dots on its own.
            shift[0] = 0;
            type(change, "4321");
            // A sideways shift of more than 50 pixels counts as a shake.
            assertTrue(shift[0] > 50);
            // The warning shows the running count of failures: "1 failed passcode attempts", then
            // 2, and so on.
            assertEquals(attempt + " failed passcode attempts", text(change, R.id.setting_passcode_warning));
        }
        // The fifth wrong entry closes the activity, and the saved code is left as it was.
        assertTrue(change.isFinishing());
        assertEquals("1234", pref.getPrefString("db_ioslockscreen_passcode_key", ""));
    }

    @Test
    public void unpaidPasscodeSettingsStayInert() {
        // makePaid is not called here, so the switch and the change row change nothing, send
        // nothing and start nothing.
        Activity passcodeSettings = openPasscodeSettings();
        passcodeSettings.findViewById(R.id.switch_btn_passcode).performClick();
        passcodeSettings.findViewById(R.id.setting_change_passcode).performClick();
        assertFalse(pref.getPrefBoolean("ENABLE_PASS_CODE", false));
        assertFalse(sent("update_pass_code_enable"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void lockScreenRightCodeUnlocks() {
        View lock = startLockScreen();
        PassCodeScreen pad = lock.findViewById(R.id.pass_code_screen);
        // The swipe up shows the pad over the lock screen.
        swipe(lock);
        assertEquals(View.VISIBLE, pad.getVisibility());
        press(pad, R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4);
        // 200 ms lets the unlock run after 1234 matches the saved code: the window is removed and
        // the blur is faded to 0.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertFalse(lock.isAttachedToWindow());
        assertEquals(0f, lock.findViewById(R.id.pass_code_background).getAlpha(), 0f);
    }

    @Test
    public void lockScreenCancelDeleteAndWrongCode() {
        View lock = startLockScreen();
        PassCodeScreen pad = lock.findViewById(R.id.pass_code_screen);
        TextView deleteCancel = pad.findViewById(R.id.delete_cancel);
        ImageView blur = lock.findViewById(R.id.pass_code_background);

        swipe(lock);
        // The blurred background fades in whole behind the pad.
        assertEquals(1f, blur.getAlpha(), 0f);
        assertEquals(255, blur.getImageAlpha());
        press(pad, R.id.button_1);
        // With one digit entered, the button reads Delete; deleting that only digit turns it back
        // to Cancel.
        assertEquals("Delete", deleteCancel.getText().toString());
        press(pad, R.id.delete_cancel);
        assertEquals("Cancel", deleteCancel.getText().toString());
        press(pad, R.id.delete_cancel);
        // Cancel hides the pad and fades the blur out, which is done within 600 ms.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, pad.getVisibility());
        assertEquals(0f, blur.getAlpha(), 0f);

        swipe(lock);
        // Vibration on from the settings screen, so the service's onPassWordIncorrect shows.
        ((ControlCenterSettingItem) settings.findViewById(R.id.settings_vibration)).getSwitchBtn().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Vibrator vibrator = app.getSystemService(Vibrator.class);
        // No pattern yet, so the pattern checked below can only come from the wrong code.
        assertNull(shadowOf(vibrator).getPattern());
        float[] shift = watchShift(pad.findViewById(R.id.num_lockpad_container_passcode));
        press(pad, R.id.button_9, R.id.button_9, R.id.button_9, R.id.button_9);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // A wrong code vibrates with the pattern {0, 20, 30, 20} and shakes the dot row.
        assertArrayEquals(new long[] {0, 20, 30, 20}, shadowOf(vibrator).getPattern());
        assertTrue(shift[0] > 50);
        // The wrong entry cleared the dots, so the button reads Cancel again and the lock stays
        // up.
        assertEquals("Cancel", deleteCancel.getText().toString());
        assertTrue(lock.isAttachedToWindow());

        // The dots were cleared: after a wrong digit deleted, the right code unlocks.
        press(pad, R.id.button_1, R.id.button_2, R.id.button_5, R.id.delete_cancel, R.id.button_3, R.id.button_4);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertFalse(lock.isAttachedToWindow());
    }

    /** Replaces the billing processor with one answering paid, for this test only. */
    private void makePaid() throws Exception {
        // The private field is reached by reflection, so a renamed field throws
        // NoSuchFieldException here.
        Field field = MyApplication.class.getDeclaredField("billingProcessor");
        field.setAccessible(true);
        // The anonymous subclass answers true for every product id; a null handler is passed for
        // its callbacks.
        field.set(MyApplication.getInstance(), new BillingProcessor(app, MyApplication.GOOGLE_PLAY_LICENSE_KEY, null) {
            @Override
            public boolean isPurchased(String productId) {
                return true;
            }
        });
    }

    /** With no code saved, the settings row opens FingerprintAndPassCodeActivity. */
    private Activity openPasscodeSettings() {
        // This local variable hides the settings field, which stays unset.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.settings_passcode).performClick();
        // -1 is also getIntExtra's default, so this accepts an intent with no action extra.
        return startNext(FingerprintAndPassCodeActivity.class, -1);
    }

    /** Saved code 1234: the settings row asks for it (action 0), then the button changes it (action 1). */
    private Activity openChangePasscode() throws Exception {
        // Preset before SettingsActivity is built, so the row finds a saved and enabled code.
        pref.setPrefString("db_ioslockscreen_passcode_key", "1234");
        pref.setPrefBoolean("ENABLE_PASS_CODE", true);
        makePaid();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.settings_passcode).performClick();
        Activity check = startNext(EnterPassCodeActivity.class, 0);
        type(check, "1234");
        // The right code finishes the check and starts the passcode settings, whose row then reads
        // Change Passcode.
        assertTrue(check.isFinishing());
        Activity passcodeSettings = startNext(FingerprintAndPassCodeActivity.class, -1);
        assertEquals("Change Passcode", text(passcodeSettings, R.id.setting_change_passcode));
        passcodeSettings.findViewById(R.id.setting_change_passcode).performClick();
        return startNext(EnterPassCodeActivity.class, 1);
    }

    private <T extends Activity> T startNext(Class<T> type, int action) {
        // Each call takes one recorded intent off the queue, so a skipped or an extra start shifts
        // every later call; with none left, the next line throws NullPointerException.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertEquals(action, intent.getIntExtra("action", -1));
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs work posted during setup before the caller clicks anything.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Taps the digits on EnterPassCodeActivity's keypad and lets the 250 ms check run. */
    private static void type(Activity activity, String digits) {
        ViewGroup keypad = activity.findViewById(R.id.setting_passcode_keypad_view);
        for (char digit : digits.toCharArray()) {
            // Scans every keypad cell for the one labelled with the digit; cells without a number
            // view are skipped, and a digit with no key is silently not typed.
            for (int i = 0; i < keypad.getChildCount(); i++) {
                TextView number = keypad.getChildAt(i).findViewById(R.id.setting_keypad_number);
                if (number != null && number.getText().toString().equals(String.valueOf(digit))) {
                    keypad.getChildAt(i).findViewById(R.id.setting_keypad_item).performClick();
                }
            }
        }
        // 300 ms covers the 250 ms check that runs after the last digit.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    private static void pickOption(Activity activity, String item) {
        activity.findViewById(R.id.setting_passcode_option).performClick();
        ArrayList<View> rows = new ArrayList<>();
        // findViewsWithText matches text that contains the item, ignoring case, in the newest
        // dialog; the first match is clicked, and no match throws IndexOutOfBoundsException.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(rows, item, View.FIND_VIEWS_WITH_TEXT);
        rows.get(0).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean sent(String action) {
        // Looks through every broadcast the app has sent so far in this test.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    /** Records the largest sideways shift the view is drawn with from now on. */
    private static float[] watchShift(View view) {
        // A one-element array, so the lambda can update the value the caller reads.
        float[] max = {0};
        // The pre-draw listener runs before each frame is drawn, so the shift is sampled once per
        // frame; returning true lets the draw go ahead.
        view.getViewTreeObserver().addOnPreDrawListener(() -> {
            max[0] = Math.max(max[0], Math.abs(view.getTranslationX()));
            return true;
        });
        return max;
    }

    /** A code 1234 is saved and on; SettingsActivity's lock switch starts the service, which shows its window. */
    private View startLockScreen() {
        pref.setPrefString("db_ioslockscreen_passcode_key", "1234");
        pref.setPrefBoolean("ENABLE_PASS_CODE", true);
        // Grants overlay permission, so the service is allowed to add its window.
        ShadowSettings.setCanDrawOverlays(true);
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((ControlCenterSettingItem) settings.findViewById(R.id.settings_lock_screen)).getSwitchBtn().performClick();
        Intent intent = shadowOf(app).getNextStartedService();
        // Runs the service that the switch requested, with flags 0 and start id 1, then idles so
        // the window is added.
        Robolectric.buildService(ControlCenterService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The window manager's shadow lists every view added as a window; the LockScreenView among
        // them is returned.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view instanceof LockScreenView) {
                return view;
            }
        }
        throw new AssertionError("no lock screen window");
    }

    private static void swipe(View lock) {
        View button = lock.findViewById(R.id.swipe_button);
        // Drags the swipe button from y=600 to y=-5000 in 10 ms, then gives the pad 400 ms to
        // appear.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 600, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, -5000, 0));
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    private static void press(View pad, int... ids) {
        for (int id : ids) {
            // Clicks the keys in the given order; each id must exist inside the pad, or
            // findViewById returns null and the click throws.
            pad.findViewById(id).performClick();
        }
    }
}
