package talsara.in.ioslockscreenxs.db;

import android.content.Context;

import java.util.List;

/**
 * This implementation is to insulate the interaction between db and other classes throughout the app
 * Mainly performs CRUD
 */
public class NotificationDBImpl {

    /**
     * Every call below runs straight on the shared database, which allows main-thread queries, so
     * callers choose the thread.
     */
    private NotificationDao notificationDao;

    public NotificationDBImpl(Context context) {
        NotificationDatabase notificationDatabase = NotificationDatabase.getInstance(context);
        this.notificationDao = notificationDatabase.notificationDao();
    }

    public List<UserNotification> getAll() {
        return notificationDao.getAllNotifications();
    }

    /**
     * Because the insert is INSERT OR REPLACE, a row with an existing hgid is overwritten rather
     * than added again.
     */
    public void insertSingleNotification(UserNotification userNotification) {
        notificationDao.insert(userNotification);
    }

    public void clearAll() {
        notificationDao.clearAll();
    }

    /**
     * Removes the row whose hgid equals id; an id with no match deletes nothing and raises no
     * error.
     */
    public void clearItem(int id){ notificationDao.clearItemFromDB(id);}
}
