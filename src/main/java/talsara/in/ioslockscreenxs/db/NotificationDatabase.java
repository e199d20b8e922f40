/*
 * Holds one lazily created Room database named iosnotification_db, built with main-thread queries
 * allowed, and hands out its NotificationDao.
 */
package talsara.in.ioslockscreenxs.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class NotificationDatabase extends RoomDatabase {
    abstract public NotificationDao notificationDao();

    private static NotificationDatabase notificationDatabase;

    public static NotificationDatabase getInstance(Context context) {

        if (notificationDatabase == null) {

            // Using the application context keeps the stored instance from holding on to an
            // Activity.
            notificationDatabase = Room.databaseBuilder(context.getApplicationContext(),
                    NotificationDatabase.class, "iosnotification_db").allowMainThreadQueries().build();
        }


        return notificationDatabase;
    }
}
