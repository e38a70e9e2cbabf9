package com.velmerex.water_io_sdk.storage.database.reminders;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.velmerex.water_io_sdk.reminder_local_push.entities.Reminder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room implementation of ReminderDao over reminder_table. Reminders are found by id or by their
 * time (hour and minutes, or hourAndMinutesAsSecond = hour * 60 + minutes). Every write runs in
 * its own transaction; every read closes its cursor and releases its query.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ReminderDao_Impl implements ReminderDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Reminder> __insertionAdapterOfReminder;

  private final EntityDeletionOrUpdateAdapter<Reminder> __updateAdapterOfReminder;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAllReminder;

  private final SharedSQLiteStatement __preparedStmtOfRemoveReminder;

  public ReminderDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReminder = new EntityInsertionAdapter<Reminder>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) lets SQLite pick the id of a new reminder (id 0); a reminder with a stored
        // id replaces that row.
        return "INSERT OR REPLACE INTO `reminder_table` (`id`,`title`,`body`,`iconRes`,`timeStampCreate`,`hourAndMinutesAsSecond`,`hour`,`minutes`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Reminder value) {
        bindReminder(stmt, value);
      }
    };
    this.__updateAdapterOfReminder = new EntityDeletionOrUpdateAdapter<Reminder>(__db) {
      @Override
      public String createQuery() {
        // Matches on the id only; every column is overwritten.
        return "UPDATE OR ABORT `reminder_table` SET `id` = ?,`title` = ?,`body` = ?,`iconRes` = ?,`timeStampCreate` = ?,`hourAndMinutesAsSecond` = ?,`hour` = ?,`minutes` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Reminder value) {
        bindReminder(stmt, value);
        stmt.bindLong(9, value.getId());
      }
    };
    this.__preparedStmtOfRemoveAllReminder = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM reminder_table";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveReminder = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM reminder_table WHERE hour = ? AND minutes = ?";
        return _query;
      }
    };
  }

  // Binding positions follow the column order of the insert and of the update's SET list.
  private static void bindReminder(SupportSQLiteStatement stmt, Reminder value) {
    stmt.bindLong(1, value.getId());
    if (value.getTitle() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getTitle());
    }
    if (value.getBody() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getBody());
    }
    stmt.bindLong(4, value.getIconRes());
    stmt.bindLong(5, value.getTimeStampCreate());
    stmt.bindLong(6, value.getHourAndMinutesAsSecond());
    stmt.bindLong(7, value.getHour());
    stmt.bindLong(8, value.getMinutes());
  }

  @Override
  public void addReminder(final Reminder reminder) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfReminder.insert(reminder);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateReminder(final Reminder reminder) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfReminder.handle(reminder);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeAllReminder() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAllReminder.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveAllReminder.release(_stmt);
    }
  }

  @Override
  public void removeReminder(final int hour, final int minute) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveReminder.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, hour);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, minute);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveReminder.release(_stmt);
    }
  }

  @Override
  public Reminder getReminderByID(final int id) {
    final String _sql = "SELECT * FROM reminder_table WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return querySingle(_statement);
  }

  @Override
  public Reminder getReminderByHour(final int hour, final int minute) {
    final String _sql = "SELECT * FROM reminder_table WHERE hour = ? AND minutes = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, hour);
    _argIndex = 2;
    _statement.bindLong(_argIndex, minute);
    return querySingle(_statement);
  }

  /**
   * The first reminder strictly later in the day than the given minute of the day, or null.
   */
  @Override
  public Reminder getNextReminder(final int hour) {
    final String _sql = "SELECT * FROM reminder_table WHERE hourAndMinutesAsSecond > ? ORDER BY hourAndMinutesAsSecond ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, hour);
    return querySingle(_statement);
  }

  @Override
  public Reminder getTheFirstReminderOfTomorrow() {
    final String _sql = "SELECT * FROM reminder_table ORDER BY hourAndMinutesAsSecond ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return querySingle(_statement);
  }

  /**
   * An ArrayList (ReminderRepository casts it), earliest time of day first; empty when there are
   * no reminders.
   */
  @Override
  public List<Reminder> getAllReminders() {
    final String _sql = "SELECT * FROM reminder_table ORDER BY hourAndMinutesAsSecond ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Reminder> _result = new ArrayList<Reminder>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_Reminder(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The first row of the query, or null when there is none.
  private Reminder querySingle(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Reminder _result;
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_Reminder(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private Reminder __entityCursorConverter_Reminder(Cursor cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
    final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(cursor, "body");
    final int _cursorIndexOfIconRes = CursorUtil.getColumnIndexOrThrow(cursor, "iconRes");
    final int _cursorIndexOfTimeStampCreate = CursorUtil.getColumnIndexOrThrow(cursor, "timeStampCreate");
    final int _cursorIndexOfHourAndMinutesAsSecond = CursorUtil.getColumnIndexOrThrow(cursor, "hourAndMinutesAsSecond");
    final int _cursorIndexOfHour = CursorUtil.getColumnIndexOrThrow(cursor, "hour");
    final int _cursorIndexOfMinutes = CursorUtil.getColumnIndexOrThrow(cursor, "minutes");
    final Reminder _entity;
    final String _tmpTitle;
    if (cursor.isNull(_cursorIndexOfTitle)) {
      _tmpTitle = null;
    } else {
      _tmpTitle = cursor.getString(_cursorIndexOfTitle);
    }
    final String _tmpBody;
    if (cursor.isNull(_cursorIndexOfBody)) {
      _tmpBody = null;
    } else {
      _tmpBody = cursor.getString(_cursorIndexOfBody);
    }
    final int _tmpIconRes;
    _tmpIconRes = cursor.getInt(_cursorIndexOfIconRes);
    final long _tmpTimeStampCreate;
    _tmpTimeStampCreate = cursor.getLong(_cursorIndexOfTimeStampCreate);
    final int _tmpHour;
    _tmpHour = cursor.getInt(_cursorIndexOfHour);
    final int _tmpMinutes;
    _tmpMinutes = cursor.getInt(_cursorIndexOfMinutes);
    // id and hourAndMinutesAsSecond are not constructor parameters, so they are set afterwards.
    _entity = new Reminder(_tmpTitle,_tmpBody,_tmpIconRes,_tmpTimeStampCreate,_tmpHour,_tmpMinutes);
    final int _tmpId;
    _tmpId = cursor.getInt(_cursorIndexOfId);
    _entity.setId(_tmpId);
    final int _tmpHourAndMinutesAsSecond;
    _tmpHourAndMinutesAsSecond = cursor.getInt(_cursorIndexOfHourAndMinutesAsSecond);
    _entity.setHourAndMinutesAsSecond(_tmpHourAndMinutesAsSecond);
    return _entity;
  }

  // No type converters are needed: every column is a String or a primitive.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
