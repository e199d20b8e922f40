/*
 * Robolectric tests that put the app's adapters, widgets, layout manager and file provider into a
 * bare Activity and check what they show, store or report. Each test mounts a part through list()
 * or setContentView. It then moves the main looper with idle() so that posted work and frames run,
 * and it records listener arguments in got. JUnit makes a new instance for each test, so got, app
 * and activity start fresh every time. The animation and scroll tests pause ShadowChoreographer,
 * so frames come only as idle() moves the clock.
 */
package talsara.in.ioslockscreenxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import talsara.in.ioslockscreenxs.adapter.AdapterAllAppAudio;
import talsara.in.ioslockscreenxs.adapter.MusicListAdapter;
import talsara.in.ioslockscreenxs.model.AppModel;
import talsara.in.ioslockscreenxs.model.MusicModel;
import talsara.in.ioslockscreenxs.utils.Const;
import talsara.in.ioslockscreenxs.utils.Database;
import talsara.in.ioslockscreenxs.utils.SpeedyLinearLayoutManager;
import talsara.in.ioslockscreenxs.utils.Utils;
import talsara.in.ioslockscreenxs.widget.ConstraintLayoutFade;
import talsara.in.ioslockscreenxs.widget.ControlCenterSettingItem;
import talsara.in.ioslockscreenxs.widget.IosDialog;
import talsara.in.ioslockscreenxs.widget.IphoneButton;
import talsara.in.ioslockscreenxs.widget.KeypadViewAdapter;

/** Each part does its work when a screen uses it. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {
    /**
     * The Robolectric application; the tests use it for preferences, system services, resources
     * and the content resolver.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built through setup(), so the activity is created and resumed and any content view set on it
     * is attached and laid out.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Holds listener arguments in call order; the tests compare the whole list, so an extra or a
     * missing callback fails.
     */
    private final List<Integer> got = new ArrayList<>();

    /** Runs the main looper for ms in 10 ms steps, so frames advance as on a device. */
    private static void idle(long ms) {
        // A do-while, so idle(0) still runs one zero-length idle that drains tasks already due
        // without moving the clock; idle(25) runs steps of 10, 10 and 5 ms.
        do {
            long step = Math.min(ms, 10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            ms -= step;
        } while (ms > 0);
    }

    /**
     * Makes the RecyclerView the activity's whole content, then idles once so the first layout
     * binds the visible rows that row() reads.
     */
    private RecyclerView list(RecyclerView.Adapter<?> adapter, RecyclerView.LayoutManager manager) {
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(manager);
        rv.setAdapter(adapter);
        activity.setContentView(rv);
        idle(0);
        return rv;
    }

    private static View row(RecyclerView rv, int position) {
        // findViewHolderForAdapterPosition returns null for a position that has no bound holder,
        // so a row off screen throws NullPointerException here.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void iosDialogButtonsCallListenersAndClose() {
        // Only the positive button is given text and a listener here, so cancel_btn starts with
        // neither.
        IosDialog.Builder builder = new IosDialog.Builder(activity).setTitle("Rate us").setMessage("Five stars?")
                .setPositiveButton("Yes", (d, which) -> got.add(which));
        IosDialog dialog = builder.show();
        assertEquals("Rate us", text(dialog.getWindow().getDecorView(), R.id.title));
        // A button given no text gets no handler: the dialog stays.
        dialog.findViewById(R.id.cancel_btn).performClick();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.confirm_btn).performClick();
        assertFalse(dialog.isShowing());

        // The same builder is reused, so this dialog keeps the title, message and positive button
        // and adds the negative one.
        dialog = builder.setNegativeButton("Later", (d, which) -> got.add(which)).show();
        dialog.findViewById(R.id.cancel_btn).performClick();
        assertFalse(dialog.isShowing());
        // Each listener records its `which` argument: POSITIVE from the first dialog, then
        // NEGATIVE; the first dialog's cancel click added nothing.
        assertEquals(Arrays.asList(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE), got);
    }

    @Test
    public void keypadReportsTappedDigitAlsoOnLongPress() {
        // A 3-column grid lays out the keys in rows of three; 60 and 4 are passed as they stand,
        // and got::add receives each reported digit.
        RecyclerView rv = list(new KeypadViewAdapter(activity, 60, 4, got::add), new GridLayoutManager(activity, 3));
        View five = row(rv, 4);
        assertEquals("5", text(five, R.id.keypad_item_text_number));
        assertEquals("JKL", text(five, R.id.keypad_item_text_alphabet));
        five.findViewById(R.id.item_key).performClick();
        // A long press reports its key's digit just as a click does, so position 9 adds 0 after
        // the 5.
        row(rv, 9).findViewById(R.id.item_key).performLongClick();
        assertEquals(Arrays.asList(5, 0), got);
    }

    @Test
    public void audioAppTapChoosesOneAppAndSecondTapClears() {
        ArrayList<AppModel> apps = new ArrayList<>(Arrays.asList(
                new AppModel(1, "com.a.PlayerService", "A Music", "com.a", "", null),
                new AppModel(2, "com.b.RadioService", "B Radio", "com.b", "", null)));
        RecyclerView rv = list(new AdapterAllAppAudio(apps, activity, (position, model) -> got.add(position)),
                new LinearLayoutManager(activity));
        // The three preference keys, read in the same order as the values in each expected triple
        // below.
        String[] keys = {Const.MEDIA_APP_NAME_DEFAULT, Const.COMPONENT_ACTIVE_MEDIA_DEFAULT, Const.PACKET_ACTIVE_MEDIA_DEFAULT};
        // First pass: a tap on row 1 stores B Radio's name, component and package. Second pass: a
        // tap on the same row stores empty strings. The "?" default tells a missing key apart from
        // a stored empty string.
        for (String[] saved : new String[][]{{"B Radio", "com.b.RadioService", "com.b"}, {"", "", ""}}) {
            row(rv, 1).findViewById(R.id.container).performClick();
            // Lets any rebind that the tap posted run before the checkboxes are read.
            idle(0);
            for (int k = 0; k < 3; k++) {
                assertEquals(saved[k], Database.getData(Utils.getPref(app), keys[k], "?"));
            }
            assertEquals(!saved[0].isEmpty(), ((CheckBox) row(rv, 1).findViewById(R.id.switchButton)).isChecked());
            // Row 0 stays unchecked on both passes, so choosing one app never marks another.
            assertFalse(((CheckBox) row(rv, 0).findViewById(R.id.switchButton)).isChecked());
        }
        // The callback gets position 1 on both taps, for choosing and for clearing.
        assertEquals(Arrays.asList(1, 1), got);
    }

    @Test
    public void musicListShowsUnknownNameAndGuardsClicks() {
        ArrayList<MusicModel> tracks = new ArrayList<>(Arrays.asList(
                new MusicModel("", "Artist A"), new MusicModel("Song B", "Artist B")));
        RecyclerView rv = list(new MusicListAdapter(tracks, activity, got::add), new LinearLayoutManager(activity));
        // An empty track name is shown as "<unknown>", while the artist passes through unchanged.
        assertEquals("<unknown>", text(row(rv, 0), R.id.track));
        assertEquals("Artist A", text(row(rv, 0), R.id.artist));
        idle(1000); // the device has been up for a while
        row(rv, 0).performClick();
        idle(499);
        row(rv, 1).performClick(); // within 500 ms of the last click: dropped
        // This brings the clock to 500 ms after the click that was taken, and a click at that
        // point goes through, so got ends as [0, 1].
        idle(1);
        row(rv, 1).performClick();
        assertEquals(Arrays.asList(0, 1), got);
    }

    @Test
    public void settingItemShowsOnlyTheDeclaredParts() {
        // The settings layout gives the sound item a switch and no content line, and the carrier
        // item a content line and no switch.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ControlCenterSettingItem sound = settings.findViewById(R.id.settings_sound);
        assertEquals(app.getString(R.string.pref_sound), text(sound, R.id.control_setting_item_title));
        assertEquals(View.VISIBLE, sound.getSwitchBtn().getVisibility());
        // Content text sent to an item without a content part leaves that part hidden.
        sound.updateContentText("ignored");
        assertEquals(View.GONE, sound.findViewById(R.id.control_setting_item_content).getVisibility());

        ControlCenterSettingItem carrier = settings.findViewById(R.id.settings_carrier_name);
        assertEquals(View.GONE, carrier.getSwitchBtn().getVisibility());
        carrier.updateContentText("Acme Mobile");
        assertEquals("Acme Mobile", text(carrier, R.id.control_setting_item_content));
    }

    /** Runs the animation to its end (which fires its end listener) and gives its alpha there. */
    private static float endAlpha(Animation animation) {
        Transformation t = new Transformation();
        // Start time 0 makes the duration the elapsed time, so the transformation is read at the
        // end of the animation.
        animation.setStartTime(0);
        animation.getTransformation(animation.getDuration(), t);
        return t.getAlpha();
    }

    @Test
    public void fadeLayoutFadesInWithVibrationAndDisablesWhenRemoved() {
        ShadowChoreographer.setPaused(true); // frames only as the test's clock moves
        ConstraintLayoutFade fade = new ConstraintLayoutFade(activity);
        activity.setContentView(fade);
        // 100 ms lets the attach-time work run: a 20 ms vibration and the start of the fade-in.
        idle(100);
        assertEquals(20, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
        assertTrue(fade.isEnabled());
        assertEquals(1f, endAlpha(fade.getAnimation()), 0f);
        // The animation is cleared once its end is reached, so this check has to come after
        // endAlpha.
        assertNull(fade.getAnimation());

        // Removed, it takes no more input (the platform drops the fade-out it starts on detach).
        ((ViewGroup) fade.getParent()).removeView(fade);
        assertFalse(fade.isEnabled());
    }

    @Test
    public void speedyLayoutManagerScrollsSlowlyToTarget() {
        // Sixty rows put position 50 well past the first screen.
        ArrayList<MusicModel> tracks = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            tracks.add(new MusicModel("Track " + i, "Artist"));
        }
        SpeedyLinearLayoutManager manager = new SpeedyLinearLayoutManager(activity);
        // A null listener is enough, because no row is clicked here.
        RecyclerView rv = list(new MusicListAdapter(tracks, activity, null), manager);
        // Paused only after list(), so the first layout has already run on the normal clock.
        ShadowChoreographer.setPaused(true); // frames only as the test's clock moves
        rv.smoothScrollToPosition(50);
        idle(1000); // the default speed would be there by now; this one is not halfway
        assertTrue(manager.isSmoothScrolling());
        // Below 25 means less than halfway to 50 after one second of frames.
        assertTrue(manager.findLastVisibleItemPosition() < 25);
        // Twenty more seconds of frames let the scroll reach its target and stop.
        idle(20000);
        assertFalse(manager.isSmoothScrolling());
        assertTrue(manager.findLastVisibleItemPosition() >= 50);
    }

    @Test
    public void iphoneButtonDimsWhilePressedAndStillClicks() {
        // Null attributes, so the button uses only its own defaults.
        IphoneButton button = new IphoneButton(activity, null);
        button.setOnClickListener(v -> got.add(1));
        activity.setContentView(button);
        idle(0);
        // obtain(downTime, eventTime, action, x, y, metaState): the press lands at (5, 5) inside
        // the button, which fills the activity.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // While the button is pressed, its text colour alpha drops to 100 out of 255.
        assertEquals(100, Color.alpha(button.getCurrentTextColor()));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        // On release, the colour goes back to the resource colour num_lockpad_text_color.
        assertEquals(ContextCompat.getColor(app, R.color.num_lockpad_text_color), button.getCurrentTextColor());
        // A View posts its click from ACTION_UP instead of running it at once, so the looper must
        // idle before got holds the 1.
        idle(0);
        assertEquals(Arrays.asList(1), got);
    }

    @Test
    public void fileProviderSharesExternalFilesOnly() throws Exception {
        // The file sits under the sandboxed external storage root at Pictures/shot.txt.
        File file = new File(Environment.getExternalStorageDirectory(), "Pictures/shot.txt");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("hello".getBytes());
        }
        // The authority must match the provider the app declares; the expected uri shows that the
        // external root is published under the name external_files.
        Uri uri = FileProvider.getUriForFile(app, "talsara.in.ioslockscreenxs.provider", file);
        assertEquals("content://talsara.in.ioslockscreenxs.provider/external_files/Pictures/shot.txt", uri.toString());
        // A SIZE query through the provider returns the file's byte count: "hello" is 5.
        try (Cursor c = app.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(5, c.getLong(0));
        }
        try {
            // The app's private files dir lies outside the provider's paths, so getUriForFile
            // throws IllegalArgumentException, and reaching the next line fails the test.
            FileProvider.getUriForFile(app, "talsara.in.ioslockscreenxs.provider", new File(app.getFilesDir(), "private.txt"));
            throw new AssertionError("a file outside the declared paths got a uri");
        } catch (IllegalArgumentException expected) {
        }
    }
}
