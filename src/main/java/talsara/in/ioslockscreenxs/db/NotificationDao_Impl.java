/*
 * Implements NotificationDao on top of a RoomDatabase. Inserts bind each UserNotification field
 * into one INSERT OR REPLACE statement, and the two deletes run pooled prepared statements. The
 * two reads map each cursor row, column by column, back into UserNotification objects. Every write
 * runs inside its own transaction, which commits only when setTransactionSuccessful is reached,
 * and every cursor or statement borrowed here is handed back in a finally block, so a failure does
 * not leave one held.
 */
package talsara.in.ioslockscreenxs.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class NotificationDao_Impl implements NotificationDao {
  /**
   * All statements, queries and transactions below go through this one database.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused for every insert; it holds both the SQL text and the
   * field binding.
   */
  private final EntityInsertionAdapter __insertionAdapterOfUserNotification;

  /**
   * SharedSQLiteStatement keeps one compiled statement for reuse; each acquire must be matched by
   * a release, as the methods below do in finally.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  private final SharedSQLiteStatement __preparedStmtOfClearItemFromDB;

  public NotificationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserNotification = new EntityInsertionAdapter<UserNotification>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that clashes with an existing row on a primary or unique key
        // replaces it instead of raising a constraint error.
        return "INSERT OR REPLACE INTO `UserNotification`(`hgid`,`hgidnotification`,`hgpackagename`,`hgappname`,`hgtimepost`,`hgtitle`,`hgcontent`,`hgkey`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserNotification value) {
        // Placeholder numbers 1 to 8 follow the column list in createQuery, so adding or
        // reordering a column means changing both places; int fields are widened to long for
        // binding.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getId_notification());
        // String fields are bound as SQL NULL when null, because bindString does not accept a null
        // value.
        if (value.getPackage_name() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPackage_name());
        }
        if (value.getApp_name() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getApp_name());
        }
        stmt.bindLong(5, value.getTime_post());
        if (value.getTitle() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTitle());
        }
        if (value.getContent() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getContent());
        }
        if (value.getKey() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getKey());
        }
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM UserNotification";
        return _query;
      }
    };
    this.__preparedStmtOfClearItemFromDB = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes match on hgid, the same column that bind fills from getId.
        final String _query = "DELETE FROM UserNotification WHERE hgid = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(UserNotification users) {
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the insert
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserNotification.insert(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearAll() {
    // The statement is acquired before the transaction begins and released in finally after it
    // ends, so it goes back to the pool whether or not the delete succeeds.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  @Override
  public void clearItemFromDB(int id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearItemFromDB.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // An id with no matching row deletes nothing and raises no error.
      _stmt.bindLong(_argIndex, id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearItemFromDB.release(_stmt);
    }
  }

  @Override
  public List<UserNotification> getAllNotifications() {
    // Rows come back newest first by posting time; SQLite table names ignore case, so
    // usernotification reaches the same table as UserNotification.
    final String _sql = "SELECT * FROM usernotification ORDER BY hgtimepost DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow throws IllegalArgumentException if the result lacks a column, so
      // renaming a column in the table breaks these reads.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("hgid");
      final int _cursorIndexOfIdNotification = _cursor.getColumnIndexOrThrow("hgidnotification");
      final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("hgpackagename");
      final int _cursorIndexOfAppName = _cursor.getColumnIndexOrThrow("hgappname");
      final int _cursorIndexOfTimePost = _cursor.getColumnIndexOrThrow("hgtimepost");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("hgtitle");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("hgcontent");
      final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("hgkey");
      // The list is sized from the row count; an empty table gives an empty list, never null.
      final List<UserNotification> _result = new ArrayList<UserNotification>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserNotification _item;
        _item = new UserNotification();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpId_notification;
        _tmpId_notification = _cursor.getInt(_cursorIndexOfIdNotification);
        _item.setId_notification(_tmpId_notification);
        final String _tmpPackage_name;
        _tmpPackage_name = _cursor.getString(_cursorIndexOfPackageName);
        _item.setPackage_name(_tmpPackage_name);
        final String _tmpApp_name;
        _tmpApp_name = _cursor.getString(_cursorIndexOfAppName);
        _item.setApp_name(_tmpApp_name);
        final long _tmpTime_post;
        _tmpTime_post = _cursor.getLong(_cursorIndexOfTimePost);
        _item.setTime_post(_tmpTime_post);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _item.setContent(_tmpContent);
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        _item.setKey(_tmpKey);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally returns them even when reading a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public UserNotification getNotificationById(int id) {
    final String _sql = "SELECT * FROM UserNotification Where hgid =?";
    // The 1 reserves one bind slot for the hgid argument bound below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("hgid");
      final int _cursorIndexOfIdNotification = _cursor.getColumnIndexOrThrow("hgidnotification");
      final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("hgpackagename");
      final int _cursorIndexOfAppName = _cursor.getColumnIndexOrThrow("hgappname");
      final int _cursorIndexOfTimePost = _cursor.getColumnIndexOrThrow("hgtimepost");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("hgtitle");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("hgcontent");
      final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("hgkey");
      final UserNotification _result;
      // Only the first matching row is read; with no match the method returns null, as the
      // interface documents.
      if(_cursor.moveToFirst()) {
        _result = new UserNotification();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpId_notification;
        _tmpId_notification = _cursor.getInt(_cursorIndexOfIdNotification);
        _result.setId_notification(_tmpId_notification);
        final String _tmpPackage_name;
        _tmpPackage_name = _cursor.getString(_cursorIndexOfPackageName);
        _result.setPackage_name(_tmpPackage_name);
        final String _tmpApp_name;
        _tmpApp_name = _cursor.getString(_cursorIndexOfAppName);
        _result.setApp_name(_tmpApp_name);
        final long _tmpTime_post;
        _tmpTime_post = _cursor.getLong(_cursorIndexOfTimePost);
        _result.setTime_post(_tmpTime_post);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.setTitle(_tmpTitle);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _result.setContent(_tmpContent);
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        _result.setKey(_tmpKey);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
