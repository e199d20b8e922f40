/*
 * Immutable snapshot of one notification row, filled in a single constructor call by Utils.getDB
 * and read through getters only. Nothing changes it after construction.
 */
package talsara.in.ioslockscreenxs.model;

import android.graphics.drawable.Drawable;

/**
 * One stored notification as the lists show it: the row's data plus the app icon and the time
 * text, both worked out when the row is read (see Utils.getDB).
 */
public class Notifications {

    /**
     * Database row id, taken from the row's id; notificationId comes from a separate column, so
     * the two can differ.
     */
    private int id;
    private int notificationId;
    private String key;
    private String package_name;
    private String app_name;
    private String title;
    private String content;
    /**
     * Post time in epoch milliseconds; getTimeShow subtracts it from System.currentTimeMillis().
     */
    private long time_post;
    /**
     * Worked out once when the object is built, so text like "now" or a minute count stays as it
     * was until the list is read again.
     */
    private String dateTimeShow;
    /**
     * The posting app's icon, or the platform's default activity icon when that package cannot be
     * found.
     */
    private Drawable icon;

    public Notifications(int id, int notificationId, String key, String package_name, String app_name,
                         String title, String content, long time_post, String dateTimeShow, Drawable icon) {
        this.id = id;
        this.notificationId = notificationId;
        this.key = key;
        this.package_name = package_name;
        this.app_name = app_name;
        this.title = title;
        this.content = content;
        this.time_post = time_post;
        this.dateTimeShow = dateTimeShow;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public String getKey() {
        return key;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getTime_post() {
        return time_post;
    }

    public String getDateTimeShow() {
        return dateTimeShow;
    }

    public Drawable getIcon() {
        return icon;
    }
}
