package talsara.in.ioslockscreenxs.utils;

import android.Manifest;
import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.format.DateUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import talsara.in.ioslockscreenxs.MyApplication;
import talsara.in.ioslockscreenxs.R;
import talsara.in.ioslockscreenxs.RequestPermissionActivity;
import talsara.in.ioslockscreenxs.db.NotificationDBImpl;
import talsara.in.ioslockscreenxs.db.UserNotification;
import talsara.in.ioslockscreenxs.dpreference.DPreference;
import talsara.in.ioslockscreenxs.model.Notifications;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Utils {

    /**
     * The same name MyApplication gives its store, leading space included.
     */
    private static final String PREF_NAME = " talsara.in.ioslockscreenxs.pref";

    /**
     * Returns the store MyApplication created; if it is not there yet, opens the same store and
     * keeps it there.
     */
    public static DPreference getPref(Context context) {
        if (MyApplication.pref == null) {
            MyApplication.pref = new DPreference(context.getApplicationContext(), PREF_NAME);
        }
        return MyApplication.pref;
    }

    /**
     * Broadcasts the action to this app only, so the not-exported receivers of the service and the
     * views get it.
     */
    public static void sendAction(String action, Context context) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static boolean isOppo() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens RequestPermissionActivity on the flow named by action (one of Const.INTENT_EXTRA_*).
     */
    public static void requestPermission(String action, Context context) {
        Intent intent = new Intent(context, RequestPermissionActivity.class);
        intent.setAction(action);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * True when both storage permissions are granted.
     */
    public static boolean checkPermissionWriteExternal(Context context) {
        return isGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                && isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean isGrantCameraPermission(Context context) {
        return isGranted(context, Manifest.permission.CAMERA);
    }

    /**
     * READ_PHONE_STATE, the permission RequestActivityLite asks for with its phone switch.
     */
    public static boolean isGrantPhoneStatePermission(Context context) {
        return isGranted(context, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * True while one of the permissions of the voice flow is still missing, so true means "must
     * request".
     */
    public static boolean checkPermissionVoiceRecord(Context context) {
        return !isGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                || !isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || !isGranted(context, Manifest.permission.RECORD_AUDIO)
                || !isGranted(context, Manifest.permission.MODIFY_AUDIO_SETTINGS);
    }

    private static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static Bitmap getBitmapFromPath(Context context, String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * The background that ships with the app.
     */
    public static Bitmap getDefaultBitmap(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.default_background);
    }

    /**
     * The system wallpaper as a bitmap: its image file when there is one (API 24 on), otherwise
     * the wallpaper drawable drawn out; null when there is neither.
     */
    public static Bitmap getWallpaperBitmap(Context context) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ParcelFileDescriptor file = wallpaperManager.getWallpaperFile(WallpaperManager.FLAG_SYSTEM);
            if (file != null) {
                Bitmap bitmap = BitmapFactory.decodeFileDescriptor(file.getFileDescriptor());
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return bitmap;
            }
        }
        Drawable drawable = wallpaperManager.getDrawable();
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Box blur of the given radius, one pass along the rows and one along the columns (edges
     * repeat the border pixel). Returns a new bitmap; the one passed in is left as it was.
     */
    public static Bitmap fastblur(Bitmap sentBitmap, int radius) {
        Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        boxBlur(pix, tmp, w, h, radius, true);
        boxBlur(tmp, pix, w, h, radius, false);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each pixel with the radius pixels on either side of it along one direction, with a
     * running sum per channel.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        int div = radius * 2 + 1;
        for (int l = 0; l < lines; l++) {
            int start = horizontal ? l * w : l;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[start + clamp(i, len) * step];
                sa += p >>> 24;
                sr += (p >> 16) & 0xff;
                sg += (p >> 8) & 0xff;
                sb += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                out[start + i * step] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
                int pOut = in[start + clamp(i - radius, len) * step];
                int pIn = in[start + clamp(i + radius + 1, len) * step];
                sa += (pIn >>> 24) - (pOut >>> 24);
                sr += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                sg += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                sb += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }

    /**
     * The loaders hand over null when they have no image; the view is then cleared.
     */
    public static void setImageBitmap(ImageView imageView, Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageDrawable(null);
        }
    }

    /**
     * The stored notifications, newest first (the query's order), each with its app's icon and
     * its time text.
     */
    public static List<Notifications> getDB(Context context, NotificationDBImpl notificationDB) {
        PackageManager pm = context.getPackageManager();
        List<Notifications> list = new ArrayList<>();
        for (UserNotification row : notificationDB.getAll()) {
            Drawable icon;
            try {
                icon = pm.getApplicationIcon(row.getPackage_name());
            } catch (PackageManager.NameNotFoundException e) {
                icon = pm.getDefaultActivityIcon();
            }
            list.add(new Notifications(row.getId(), row.getId_notification(), row.getKey(),
                    row.getPackage_name(), row.getApp_name(), row.getTitle(), row.getContent(),
                    row.getTime_post(), getTimeShow(row.getTime_post(), context), icon));
        }
        return list;
    }

    /**
     * "now" under a minute, minutes under an hour, otherwise the time of day in the clock's
     * format (hg_time_format).
     */
    private static String getTimeShow(long time, Context context) {
        long minutes = (System.currentTimeMillis() - time) / DateUtils.MINUTE_IN_MILLIS;
        if (minutes < 1) {
            return context.getString(R.string.notification_time_now);
        }
        if (minutes < 60) {
            return context.getString(R.string.notification_time_minutes_ago, (int) minutes);
        }
        boolean format24 = Database.getBoolean(getPref(context), Const.Setting.HG_TIME_FORMAT, false);
        return new SimpleDateFormat(format24 ? "HH:mm" : "h:mm a").format(new Date(time));
    }

    /**
     * The day label the theme 8 list groups by: today, yesterday, or the date.
     */
    public static String getTypeDateForTile(long time, Context context) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        Calendar today = Calendar.getInstance();
        if (isSameDay(day, today)) {
            return context.getString(R.string.notification_today);
        }
        today.add(Calendar.DAY_OF_YEAR, -1);
        if (isSameDay(day, today)) {
            return context.getString(R.string.notification_yesterday);
        }
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(time));
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
