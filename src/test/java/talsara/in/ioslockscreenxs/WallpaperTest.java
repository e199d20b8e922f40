/*
 * Drives the wallpaper flow through Robolectric: each test opens the launcher, passes on to the
 * settings screen and opens the picker from there, which either hands over to the download screen
 * or lists the pack's thumbnails. serve() starts a local HttpServer with a zip built in memory
 * from 87 solid-colour JPEG pairs and stores its URL in the app's preferences, so serve must run
 * before the download button is pressed. Work on background threads is awaited by waitUntil, which
 * alternates short sleeps with running the main looper. Results are read back through ArcProgress
 * fields by reflection, through toasts, started intents and preferences, and by comparing the
 * middle pixel of shown bitmaps with the image files.
 */
package talsara.in.ioslockscreenxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import talsara.in.ioslockscreenxs.utils.Const;
import talsara.in.ioslockscreenxs.utils.Database;
import talsara.in.ioslockscreenxs.utils.Utils;
import talsara.in.ioslockscreenxs.view.LockScreenView;
import talsara.in.ioslockscreenxs.widget.ArcProgress;
import talsara.in.ioslockscreenxs.widget.ControlCenterSettingItem;

/**
 * The wallpaper zip downloaded from a server on 127.0.0.1, the picker and setting
 * the lock screen background, reached from the launcher as the app leads there.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
    /**
     * Application under test, fetched again before each test.
     */
    private Application app;
    /**
     * Null until serve() runs; tearDown stops it only when it was created.
     */
    private HttpServer server;
    /**
     * Port of the last server bound; failedDownloadShowsFailureAndButtonRetries binds to it again
     * so the restarted server answers at the same address.
     */
    private int port;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted up front so the launcher can go on to the settings screen without waiting on
        // permission dialogs.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        if (server != null) {
            // Delay 0 stops at once and frees the port for the next test.
            server.stop(0);
        }
    }

    @Test
    public void pickerWithoutPackDownloadsUnzipsAndOpensPicker() throws Exception {
        serve(0);
        DownloadImage download = openDownload();
        ArcProgress arc = download.findViewById(R.id.arc_progress);
        TextView button = download.findViewById(R.id.btn_down_load);
        button.performClick();
        // Runs what the click posted to the main thread, so the button state and arc visibility
        // below show the download in progress.
        idle();
        assertFalse(button.isEnabled());
        assertEquals(View.VISIBLE, arc.getVisibility());
        // ArcProgress keeps its label in a private field, so the test reads it by reflection until
        // the success text appears.
        waitUntil(() -> app.getString(R.string.background_success).equals(field(arc, "mBottomText")));
        assertEquals(100, field(arc, "mProgress"));
        // Advancing the main looper's clock by 500 ms runs tasks the app posted with a delay;
        // after that the arc must be hidden.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, arc.getVisibility());
        assertTrue(new File(pack(), "a27.jpg").isFile() && new File(pack(), "e27.jpg").isFile());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SelectImageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(download.isFinishing());
        // the unzipped pack passes the picker's count: it stays open
        assertFalse(Robolectric.buildActivity(SelectImageActivity.class, next).setup().get().isFinishing());
    }

    @Test
    public void failedDownloadShowsFailureAndButtonRetries() throws Exception {
        serve(0);
        // The stored URL now points at a port with nothing listening, so the download fails.
        server.stop(0);
        DownloadImage download = openDownload();
        ArcProgress arc = download.findViewById(R.id.arc_progress);
        TextView button = download.findViewById(R.id.btn_down_load);
        button.performClick();
        waitUntil(() -> app.getString(R.string.background_failed).equals(field(arc, "mBottomText")));
        assertTrue(button.isEnabled());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, arc.getVisibility());
        assertNull(shadowOf(app).getNextStartedActivity());
        // server back up: the same button now downloads
        serve(port);
        button.performClick();
        waitUntil(() -> app.getString(R.string.background_success).equals(field(arc, "mBottomText")));
    }

    @Test
    public void offlineDownloadShowsNoConnection() throws Exception {
        serve(0);
        DownloadImage download = openDownload();
        ArcProgress arc = download.findViewById(R.id.arc_progress);
        TextView button = download.findViewById(R.id.btn_down_load);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored for the second click.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the app must refuse to start, shown by the toast and by the
        // button staying enabled.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        button.performClick();
        idle();
        assertEquals(app.getString(R.string.background_internet_connection), ShadowToast.getTextOfLatestToast());
        assertTrue(button.isEnabled());
        assertEquals(View.GONE, arc.getVisibility());
        // network back: the same button now downloads
        shadowOf(connectivity).setActiveNetworkInfo(network);
        button.performClick();
        waitUntil(() -> app.getString(R.string.background_success).equals(field(arc, "mBottomText")));
    }

    @Test
    public void zipFromEarlierRunIsUnzippedAgainWithoutDownload() throws Exception {
        serve(0);
        server.stop(0); // nothing to download from
        DownloadImage download = openDownload();
        // Written beside the pack folder, where the download would leave it; the server is down,
        // so success can only come from this file.
        Files.write(new File(pack().getParentFile(), "wallpaper.zip").toPath(), zip());
        download.findViewById(R.id.btn_down_load).performClick();
        idle();
        assertTrue(new File(pack(), "a27.jpg").isFile());
        assertEquals(SelectImageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void brokenZipFromEarlierRunIsDownloadedAnew() throws Exception {
        // cut short, as an interrupted run leaves it: downloaded again and unzipped
        serve(0);
        DownloadImage download = openDownload();
        byte[] whole = zip();
        File zip = new File(pack().getParentFile(), "wallpaper.zip");
        // Half of the bytes leaves out the zip's central directory, which is written at the end,
        // so the archive cannot be read as it is.
        Files.write(zip.toPath(), Arrays.copyOf(whole, whole.length / 2));
        ArcProgress arc = download.findViewById(R.id.arc_progress);
        download.findViewById(R.id.btn_down_load).performClick();
        waitUntil(() -> app.getString(R.string.background_success).equals(field(arc, "mBottomText")));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(new File(pack(), "a27.jpg").isFile());
        assertEquals(SelectImageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickerWithFolderThatCannotBeListedOpensDownload() throws Exception {
        pack().getParentFile().mkdirs();
        // A zero-byte file at the folder's path is not a directory, so File.listFiles on it
        // returns null and the picker cannot count images.
        Files.write(pack().toPath(), new byte[0]); // a file where the wallpaper folder goes
        assertTrue(openPicker(openSettings()).isFinishing());
        assertEquals(DownloadImage.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chosenThumbnailIsPreviewedAndSetAsLockBackground() throws Exception {
        writePack();
        Database.setInt(Utils.getPref(app), Const.BACKGROUND.TYPE, 2);
        // Lets Settings.canDrawOverlays report true, so turning on the lock screen switch starts
        // the service.
        ShadowSettings.setCanDrawOverlays(true);
        SettingsActivity settings = openSettings();
        ((ControlCenterSettingItem) settings.findViewById(R.id.settings_lock_screen))
                .getSwitchBtn().performClick();
        // The switch queues an intent for ControlCenterService; building the service from it and
        // calling startCommand runs the same start the system would.
        ControlCenterService service = Robolectric.buildService(ControlCenterService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        // The service adds its views through the window manager; the shadow records them, and the
        // LockScreenView among them holds the background to check later.
        View lockView = ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE)))
                .getViews().stream().filter(v -> v instanceof LockScreenView).findFirst().get();
        ImageView lockBackground = lockView.findViewById(R.id.lock_screen_background);
        // Waits for the first background so the later comparison sees the change made by the
        // picker.
        waitUntil(() -> lockBackground.getDrawable() != null);

        SelectImageActivity picker = openPicker(settings);
        LinearLayout thumbs = picker.findViewById(R.id.linner_image_thumb);
        // One thumbnail per pair: 6 + 27 + 27 + 27 = 87.
        assertEquals(87, thumbs.getChildCount());
        // Child 86 is the last thumbnail, e27; once it shows, every thumbnail is loaded.
        waitUntil(() -> shows((ImageView) thumbs.getChildAt(86), new File(pack(), "e27.jpg")));
        // nothing chosen: "set" saves nothing and says nothing
        picker.findViewById(R.id.btn_set_bg).performClick();
        assertEquals("", Database.getData(Utils.getPref(app), Const.BACKGROUND.BG_PATH, ""));
        assertNull(ShadowToast.getLatestToast());

        // Thumbnails run d, c, b, a: indexes 0-5 are d, 6-32 are c, so b1 is index 33 and index 40
        // is b8.
        File chosen = new File(pack(), "b8.jpg"); // index 40: after 6 d and 27 c images
        thumbs.getChildAt(40).performClick();
        waitUntil(() -> shows(picker.findViewById(R.id.imgBackground), chosen));
        picker.findViewById(R.id.btn_set_bg).performClick();
        idle();
        assertEquals(chosen.getPath(), Database.getData(Utils.getPref(app), Const.BACKGROUND.BG_PATH, ""));
        assertEquals(app.getString(R.string.settings_background_set_background), ShadowToast.getTextOfLatestToast());
        // The broadcast tells the running service to reload; the final wait checks that the lock
        // screen shows the chosen file.
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> Const.BACKGROUND.ACTION_UPDATE_BACKGROUND_PATH.equals(i.getAction())));
        Bitmap expected = BitmapFactory.decodeFile(chosen.getPath());
        waitUntil(() -> ((BitmapDrawable) lockBackground.getDrawable()).getBitmap().sameAs(expected));
    }

    @Test
    public void galleryImageIsPreviewedAndSet() throws Exception {
        writePack();
        File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/picked.jpg");
        picked.getParentFile().mkdirs();
        Files.write(picked.toPath(), jpeg(Color.MAGENTA));
        // Static because Robolectric creates the provider itself and the test cannot hand the path
        // to that instance.
        MediaRows.path = picked.getPath();
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        SelectImageActivity picker = openPicker(openSettings());
        picker.findViewById(R.id.btn_pick_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answers the ACTION_PICK request as a gallery would, with a media URI whose last segment
        // is 7, the one row MediaRows serves.
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        waitUntil(() -> shows(picker.findViewById(R.id.imgBackground), picked));
        picker.findViewById(R.id.btn_set_bg).performClick();
        assertEquals(picked.getPath(), Database.getData(Utils.getPref(app), Const.BACKGROUND.BG_PATH, ""));
        assertEquals(app.getString(R.string.settings_background_set_background), ShadowToast.getTextOfLatestToast());
    }

    /** The media store's row for the picked image: its file path in the DATA column. */
    public static class MediaRows extends ContentProvider {
        /**
         * Path returned in the DATA column; set by the test before the provider is registered.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            // Only the picked image's row exists; any other URI gets an empty cursor that still
            // has the DATA column.
            if ("7".equals(uri.getLastPathSegment())) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Launcher as the app's start opens it; with its permissions granted it goes on to the settings. */
    private SettingsActivity openSettings() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(RequestActivityLite.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildActivity(RequestActivityLite.class, launch).setup();
        idle();
        Intent next;
        // Skips activities started before SettingsActivity; each call takes the next started
        // intent off the queue.
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (!SettingsActivity.class.getName().equals(next.getComponent().getClassName()));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        // Cleared so later getNextStartedActivity calls see only what the settings screen starts.
        shadowOf(app).clearNextStartedActivities();
        return settings;
    }

    private SelectImageActivity openPicker(SettingsActivity settings) {
        // The wallpaper entry on the settings screen starts the picker; building it from that
        // intent runs its onCreate.
        settings.findViewById(R.id.settings_wallpaper).performClick();
        return Robolectric.buildActivity(SelectImageActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** The picker finds no pack on storage and hands over to DownloadImage. */
    private DownloadImage openDownload() {
        SelectImageActivity picker = openPicker(openSettings());
        // No pack on storage: the picker finishes and its next started intent is the download
        // screen.
        assertTrue(picker.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(DownloadImage.class, next).setup().get();
    }

    /** Serves the zip on 127.0.0.1 (port 0: any free one) and points the download setting at it. */
    private void serve(int onPort) throws Exception {
        // Built once before the server starts, so every request gets the same bytes and the
        // declared length matches the body.
        byte[] zip = zip();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", onPort), 0);
        server.createContext("/wallpaper.zip", exchange -> {
            exchange.sendResponseHeaders(200, zip.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(zip);
            }
        });
        server.start();
        // With port 0 the system picks a free port, so the real one is read back from the bound
        // address.
        port = server.getAddress().getPort();
        // The app downloads from the URL stored under this preference key, pointing it at this
        // server.
        Database.setData(Utils.getPref(app), Const.WALLPAPER_DOWNLOAD_URL, "http://127.0.0.1:" + port + "/wallpaper.zip");
    }

    private static File pack() {
        // Folder the app unzips into and lists; zips are written in its parent directory.
        return new File(Environment.getExternalStorageDirectory(), "Nimbus wallpaper/wallpaper");
    }

    /** 87 full images (d1-6, c1-27, b1-27, a1-27) each with its thumbnail (h, g, f, e), one colour each. */
    private static Map<String, byte[]> images() {
        // Insertion order is kept, so zip entries and written files come out d, c, b, a.
        Map<String, byte[]> images = new LinkedHashMap<>();
        String[] full = {"d", "c", "b", "a"};
        String[] thumb = {"h", "g", "f", "e"};
        int[] counts = {6, 27, 27, 27};
        int n = 0;
        for (int g = 0; g < 4; g++) {
            for (int i = 1; i <= counts[g]; i++, n++) {
                // Full images are red with green n*2 and thumbnails blue with the same green, so a
                // pair never shares a colour; n runs 0 to 86, so green stays between 0 and 172,
                // inside 0-255.
                images.put(full[g] + i + ".jpg", jpeg(Color.rgb(255, n * 2, 0)));
                images.put(thumb[g] + i + ".jpg", jpeg(Color.rgb(0, n * 2, 255)));
            }
        }
        return images;
    }

    private static byte[] jpeg(int color) {
        // 8x8 so that pixel (4, 4), which shows reads, is the middle.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    private static byte[] zip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // try-with-resources closes the stream, which writes the central directory before
        // toByteArray reads the bytes.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // Entries sit under wallpaper/, so unzipping into the pack's parent recreates the pack
            // folder.
            zip.putNextEntry(new ZipEntry("wallpaper/"));
            for (Map.Entry<String, byte[]> image : images().entrySet()) {
                zip.putNextEntry(new ZipEntry("wallpaper/" + image.getKey()));
                zip.write(image.getValue());
            }
        }
        return bytes.toByteArray();
    }

    private static void writePack() throws Exception {
        // Puts the pack straight on storage, so the picker opens without any download.
        pack().mkdirs();
        for (Map.Entry<String, byte[]> image : images().entrySet()) {
            Files.write(new File(pack(), image.getKey()).toPath(), image.getValue());
        }
    }

    /** True when the view shows the colour of the image file (in its middle, after any crop). */
    private static boolean shows(ImageView view, File image) {
        // False until a bitmap is loaded, which lets waitUntil poll this while images are still
        // loading.
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Each image is one colour, so the middle pixel stands for the whole image after scaling
        // or cropping; comparing against the decoded file rather than the colour passed to jpeg
        // keeps JPEG rounding the same on both sides.
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)
                == BitmapFactory.decodeFile(image.getPath()).getPixel(4, 4);
    }

    private static Object field(Object target, String name) {
        try {
            // getDeclaredField looks only at the runtime class itself, not its superclasses.
            java.lang.reflect.Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            // Unchecked, so field can be called inside BooleanSupplier lambdas, which cannot throw
            // checked exceptions.
            throw new AssertionError(e);
        }
    }

    private static void idle() {
        // Runs every task queued on the main looper, including ones posted by the tasks it runs,
        // without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the download and image threads work, running what they post to the main thread. */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of 10 ms, about 10 seconds; sleeping lets background threads run,
        // and idle runs what they post to the main thread.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        // Checked once more so that a condition still false after the last round fails the test.
        assertTrue(done.getAsBoolean());
    }
}
