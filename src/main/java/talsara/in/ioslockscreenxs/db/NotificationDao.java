package talsara.in.ioslockscreenxs.db;

import java.util.List;

public interface NotificationDao {

    /**
     * Returns rows with the newest hgtimepost first; with no rows stored, the list is empty rather
     * than null.
     */
    List<UserNotification> getAllNotifications();

    /**
     * Takes the id as parameter and return the UserNotification object that matches the ID
     * @param id ID for the notification data that's being queried
     * @return object containing the data queried, or null if none matches
     */
    UserNotification getNotificationById(int id);

    /**
     * Any existing row with the same hgid is replaced.
     */
    void insert(UserNotification users);

    void clearAll();

    void clearItemFromDB(int id);
}
