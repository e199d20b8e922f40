/*
 * Holds one stored notification: row id, the posting app's notification id, package and app name,
 * post time, title, text and the system key. Only getters and setters; nothing is checked, so any
 * string field may be null.
 */
package talsara.in.ioslockscreenxs.db;

/**
 * A row of the UserNotification table (see NotificationDatabase_Impl): hgid, hgidnotification,
 * hgpackagename, hgappname, hgtimepost, hgtitle, hgcontent, hgkey.
 */
public class UserNotification {

    /**
     * Set from the key's hash by NotificationListener; as the primary key, no two stored rows
     * share it.
     */
    private int id;
    private int id_notification;
    private String package_name;
    private String app_name;
    private long time_post;
    private String title;
    private String content;
    private String key;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId_notification() {
        return id_notification;
    }

    public void setId_notification(int id_notification) {
        this.id_notification = id_notification;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public long getTime_post() {
        return time_post;
    }

    public void setTime_post(long time_post) {
        this.time_post = time_post;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
