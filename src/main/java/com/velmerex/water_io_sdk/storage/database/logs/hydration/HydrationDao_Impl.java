/*
 * Implements the hydration DAO over a RoomDatabase. An insertion adapter binds the ten
 * HydrationModel fields to an INSERT OR REPLACE statement, and a shared DELETE statement empties
 * the table. Each read runs a pooled query, maps the cursor rows back to models, and closes the
 * cursor and query in finally. Both writes run inside a database transaction, so a failure leaves
 * the table unchanged. Reads rebuild each model through its nine-argument constructor and then set
 * time_span with the setter, because the constructor takes no time span.
 */
package com.velmerex.water_io_sdk.storage.database.logs.hydration;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HydrationDao_Impl implements HydrationDao {
  // Database that every statement and query here runs against; it also owns the transaction state
  // used by insert and removeAllLogs.
  private final RoomDatabase __db;

  // Holds one INSERT OR REPLACE statement that is reused across insert calls; insert only uses it
  // inside a transaction.
  private final EntityInsertionAdapter<HydrationModel> __insertionAdapterOfHydrationModel;

  // Single reusable DELETE for removeAllLogs; it must be acquired and released in pairs so the
  // next call can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfRemoveAllLogs;

  // Only prepares the two statement holders; their SQL is compiled when a statement is first
  // acquired.
  public HydrationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHydrationModel = new EntityInsertionAdapter<HydrationModel>(__db) {
      @Override
      public String createQuery() {
        // The order of this column list fixes the bind positions used in bind, with event_time at
        // 1 and logic at 10. Adding or reordering a column means changing both places together.
        return "INSERT OR REPLACE INTO `hydration_table` (`event_time`,`event_source`,`time_span`,`level_end`,`level_start`,`usage_type`,`amount`,`macAddress`,`timestampInsert`,`logic`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HydrationModel value) {
        // Numeric fields are bound directly, since a primitive long or int cannot be null.
        stmt.bindLong(1, value.getEvent_time());
        // A null string field goes through bindNull because bindString rejects null. The same
        // check repeats for positions 6, 8 and 10.
        if (value.getEvent_source() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEvent_source());
        }
        stmt.bindLong(3, value.getTime_span());
        stmt.bindLong(4, value.getLevel_end());
        stmt.bindLong(5, value.getLevel_start());
        if (value.getUsage_type() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUsage_type());
        }
        stmt.bindLong(7, value.getAmount());
        if (value.getMacAddress() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMacAddress());
        }
        // timestampInsert is the column that getAllHydrationFromIndex later filters on.
        stmt.bindLong(9, value.getTimestampInsert());
        if (value.getLogic() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getLogic());
        }
      }
    };
    // Same SQL as the removeAllLogs query, held as a reusable statement rather than a one-off
    // query.
    this.__preparedStmtOfRemoveAllLogs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from hydration_table";
        return _query;
      }
    };
  }

  @Override
  public void insert(final HydrationModel message) {
    // Fails fast when called where Room forbids a blocking call during a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A stored row with the same event_time is deleted and replaced, so two events with one
      // event time leave only the later insert.
      __insertionAdapterOfHydrationModel.insert(message);
      // This line is reached only if the insert returns. An exception from binding or SQLite makes
      // endTransaction roll back, so no partial row is kept.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on success and on failure; without it the transaction would stay open on this
      // connection.
      __db.endTransaction();
    }
  }

  @Override
  public void removeAllLogs() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released in finally after it
    // ends, so even a failed delete returns it for reuse.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAllLogs.acquire();
    __db.beginTransaction();
    try {
      // Deletes every row, since there is no WHERE clause; the affected-row count is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveAllLogs.release(_stmt);
    }
  }

  @Override
  public HydrationModel getTheLastMeasurement() {
    final String _sql = "SELECT * FROM hydration_table ORDER BY event_time DESC LIMIT 1";
    // Pooled query with zero bind arguments. It goes back to the pool through release in finally
    // and must not be used after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first, so it stays tied to the database
    // until closed; null means there is no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once per query rather than once per row. A missing
      // column throws instead of reading the wrong field.
      final int _cursorIndexOfEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "event_time");
      final int _cursorIndexOfEventSource = CursorUtil.getColumnIndexOrThrow(_cursor, "event_source");
      final int _cursorIndexOfTimeSpan = CursorUtil.getColumnIndexOrThrow(_cursor, "time_span");
      final int _cursorIndexOfLevelEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "level_end");
      final int _cursorIndexOfLevelStart = CursorUtil.getColumnIndexOrThrow(_cursor, "level_start");
      final int _cursorIndexOfUsageType = CursorUtil.getColumnIndexOrThrow(_cursor, "usage_type");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
      final int _cursorIndexOfTimestampInsert = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampInsert");
      final int _cursorIndexOfLogic = CursorUtil.getColumnIndexOrThrow(_cursor, "logic");
      final HydrationModel _result;
      // Only the first row is read; with ORDER BY event_time DESC LIMIT 1 it is the row with the
      // largest event_time.
      if(_cursor.moveToFirst()) {
        final long _tmpEvent_time;
        _tmpEvent_time = _cursor.getLong(_cursorIndexOfEventTime);
        final String _tmpEvent_source;
        if (_cursor.isNull(_cursorIndexOfEventSource)) {
          _tmpEvent_source = null;
        } else {
          _tmpEvent_source = _cursor.getString(_cursorIndexOfEventSource);
        }
        final int _tmpLevel_end;
        _tmpLevel_end = _cursor.getInt(_cursorIndexOfLevelEnd);
        final int _tmpLevel_start;
        _tmpLevel_start = _cursor.getInt(_cursorIndexOfLevelStart);
        final String _tmpUsage_type;
        if (_cursor.isNull(_cursorIndexOfUsageType)) {
          _tmpUsage_type = null;
        } else {
          _tmpUsage_type = _cursor.getString(_cursorIndexOfUsageType);
        }
        final int _tmpAmount;
        _tmpAmount = _cursor.getInt(_cursorIndexOfAmount);
        final String _tmpMacAddress;
        if (_cursor.isNull(_cursorIndexOfMacAddress)) {
          _tmpMacAddress = null;
        } else {
          _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        }
        final long _tmpTimestampInsert;
        _tmpTimestampInsert = _cursor.getLong(_cursorIndexOfTimestampInsert);
        final String _tmpLogic;
        if (_cursor.isNull(_cursorIndexOfLogic)) {
          _tmpLogic = null;
        } else {
          _tmpLogic = _cursor.getString(_cursorIndexOfLogic);
        }
        // The argument order is event_time, timestampInsert, event_source, macAddress, usage_type,
        // amount, level_start, level_end, logic, which differs from the column order. Swapping
        // level_start and level_end here would still compile but would swap the two values on
        // every read.
        _result = new HydrationModel(_tmpEvent_time,_tmpTimestampInsert,_tmpEvent_source,_tmpMacAddress,_tmpUsage_type,_tmpAmount,_tmpLevel_start,_tmpLevel_end,_tmpLogic);
        // time_span is not a constructor argument, so it is read after construction and applied
        // through the setter. Skipping this step would leave it at the model's default of 0.
        final int _tmpTime_span;
        _tmpTime_span = _cursor.getInt(_cursorIndexOfTimeSpan);
        _result.setTime_span(_tmpTime_span);
      } else {
        // On an empty table the method returns null rather than throwing, so callers must check
        // for it.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor closes before the query object is released, on every path, including exceptions
      // thrown while mapping.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<HydrationModel> getAllHydration() {
    // Reads the full table, newest event first; no row count applies, so the whole table is loaded
    // into memory.
    final String _sql = "SELECT * FROM hydration_table ORDER BY event_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "event_time");
      final int _cursorIndexOfEventSource = CursorUtil.getColumnIndexOrThrow(_cursor, "event_source");
      final int _cursorIndexOfTimeSpan = CursorUtil.getColumnIndexOrThrow(_cursor, "time_span");
      final int _cursorIndexOfLevelEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "level_end");
      final int _cursorIndexOfLevelStart = CursorUtil.getColumnIndexOrThrow(_cursor, "level_start");
      final int _cursorIndexOfUsageType = CursorUtil.getColumnIndexOrThrow(_cursor, "usage_type");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
      final int _cursorIndexOfTimestampInsert = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampInsert");
      final int _cursorIndexOfLogic = CursorUtil.getColumnIndexOrThrow(_cursor, "logic");
      // Presized to the cursor's row count so the list does not grow while rows are appended. An
      // empty table gives an empty list, never null.
      final List<HydrationModel> _result = new ArrayList<HydrationModel>(_cursor.getCount());
      // moveToNext starts before the first row, so the loop visits each row once in cursor order,
      // and the list keeps that order.
      while(_cursor.moveToNext()) {
        final HydrationModel _item;
        final long _tmpEvent_time;
        _tmpEvent_time = _cursor.getLong(_cursorIndexOfEventTime);
        final String _tmpEvent_source;
        if (_cursor.isNull(_cursorIndexOfEventSource)) {
          _tmpEvent_source = null;
        } else {
          _tmpEvent_source = _cursor.getString(_cursorIndexOfEventSource);
        }
        final int _tmpLevel_end;
        _tmpLevel_end = _cursor.getInt(_cursorIndexOfLevelEnd);
        final int _tmpLevel_start;
        _tmpLevel_start = _cursor.getInt(_cursorIndexOfLevelStart);
        final String _tmpUsage_type;
        if (_cursor.isNull(_cursorIndexOfUsageType)) {
          _tmpUsage_type = null;
        } else {
          _tmpUsage_type = _cursor.getString(_cursorIndexOfUsageType);
        }
        final int _tmpAmount;
        _tmpAmount = _cursor.getInt(_cursorIndexOfAmount);
        final String _tmpMacAddress;
        if (_cursor.isNull(_cursorIndexOfMacAddress)) {
          _tmpMacAddress = null;
        } else {
          _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        }
        final long _tmpTimestampInsert;
        _tmpTimestampInsert = _cursor.getLong(_cursorIndexOfTimestampInsert);
        final String _tmpLogic;
        if (_cursor.isNull(_cursorIndexOfLogic)) {
          _tmpLogic = null;
        } else {
          _tmpLogic = _cursor.getString(_cursorIndexOfLogic);
        }
        _item = new HydrationModel(_tmpEvent_time,_tmpTimestampInsert,_tmpEvent_source,_tmpMacAddress,_tmpUsage_type,_tmpAmount,_tmpLevel_start,_tmpLevel_end,_tmpLogic);
        final int _tmpTime_span;
        _tmpTime_span = _cursor.getInt(_cursorIndexOfTimeSpan);
        // As in getTheLastMeasurement, time_span comes from the cursor after construction, not
        // from the constructor.
        _item.setTime_span(_tmpTime_span);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<HydrationModel> getAllHydrationFromDate(final long timestampFrom) {
    // The comparison is strictly greater than. With timestampFrom 1000, a row at event_time 1000
    // is left out and one at 1001 is included.
    final String _sql = "SELECT * FROM hydration_table WHERE event_time>? ORDER BY event_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The single placeholder is bound at index 1, because SQLite bind positions start at 1, not 0.
    _statement.bindLong(_argIndex, timestampFrom);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "event_time");
      final int _cursorIndexOfEventSource = CursorUtil.getColumnIndexOrThrow(_cursor, "event_source");
      final int _cursorIndexOfTimeSpan = CursorUtil.getColumnIndexOrThrow(_cursor, "time_span");
      final int _cursorIndexOfLevelEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "level_end");
      final int _cursorIndexOfLevelStart = CursorUtil.getColumnIndexOrThrow(_cursor, "level_start");
      final int _cursorIndexOfUsageType = CursorUtil.getColumnIndexOrThrow(_cursor, "usage_type");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
      final int _cursorIndexOfTimestampInsert = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampInsert");
      final int _cursorIndexOfLogic = CursorUtil.getColumnIndexOrThrow(_cursor, "logic");
      // When no event_time lies past the bound, an empty list comes back, not null.
      final List<HydrationModel> _result = new ArrayList<HydrationModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HydrationModel _item;
        final long _tmpEvent_time;
        _tmpEvent_time = _cursor.getLong(_cursorIndexOfEventTime);
        final String _tmpEvent_source;
        if (_cursor.isNull(_cursorIndexOfEventSource)) {
          _tmpEvent_source = null;
        } else {
          _tmpEvent_source = _cursor.getString(_cursorIndexOfEventSource);
        }
        final int _tmpLevel_end;
        _tmpLevel_end = _cursor.getInt(_cursorIndexOfLevelEnd);
        final int _tmpLevel_start;
        _tmpLevel_start = _cursor.getInt(_cursorIndexOfLevelStart);
        final String _tmpUsage_type;
        if (_cursor.isNull(_cursorIndexOfUsageType)) {
          _tmpUsage_type = null;
        } else {
          _tmpUsage_type = _cursor.getString(_cursorIndexOfUsageType);
        }
        final int _tmpAmount;
        _tmpAmount = _cursor.getInt(_cursorIndexOfAmount);
        final String _tmpMacAddress;
        if (_cursor.isNull(_cursorIndexOfMacAddress)) {
          _tmpMacAddress = null;
        } else {
          _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        }
        final long _tmpTimestampInsert;
        _tmpTimestampInsert = _cursor.getLong(_cursorIndexOfTimestampInsert);
        final String _tmpLogic;
        if (_cursor.isNull(_cursorIndexOfLogic)) {
          _tmpLogic = null;
        } else {
          _tmpLogic = _cursor.getString(_cursorIndexOfLogic);
        }
        _item = new HydrationModel(_tmpEvent_time,_tmpTimestampInsert,_tmpEvent_source,_tmpMacAddress,_tmpUsage_type,_tmpAmount,_tmpLevel_start,_tmpLevel_end,_tmpLogic);
        final int _tmpTime_span;
        _tmpTime_span = _cursor.getInt(_cursorIndexOfTimeSpan);
        _item.setTime_span(_tmpTime_span);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<HydrationModel> getAllHydrationFromIndex(final long timestampInsertFrom) {
    // Selects on timestampInsert but orders by event_time ascending, so rows come back oldest
    // event first. With timestampInsertFrom 500, a row inserted at 500 is excluded and one at 501
    // is included.
    final String _sql = "SELECT * FROM hydration_table WHERE timestampInsert>? ORDER BY event_time ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binding 0 returns every row whose timestampInsert is positive.
    _statement.bindLong(_argIndex, timestampInsertFrom);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "event_time");
      final int _cursorIndexOfEventSource = CursorUtil.getColumnIndexOrThrow(_cursor, "event_source");
      final int _cursorIndexOfTimeSpan = CursorUtil.getColumnIndexOrThrow(_cursor, "time_span");
      final int _cursorIndexOfLevelEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "level_end");
      final int _cursorIndexOfLevelStart = CursorUtil.getColumnIndexOrThrow(_cursor, "level_start");
      final int _cursorIndexOfUsageType = CursorUtil.getColumnIndexOrThrow(_cursor, "usage_type");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
      final int _cursorIndexOfTimestampInsert = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampInsert");
      final int _cursorIndexOfLogic = CursorUtil.getColumnIndexOrThrow(_cursor, "logic");
      final List<HydrationModel> _result = new ArrayList<HydrationModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HydrationModel _item;
        final long _tmpEvent_time;
        _tmpEvent_time = _cursor.getLong(_cursorIndexOfEventTime);
        final String _tmpEvent_source;
        if (_cursor.isNull(_cursorIndexOfEventSource)) {
          _tmpEvent_source = null;
        } else {
          _tmpEvent_source = _cursor.getString(_cursorIndexOfEventSource);
        }
        final int _tmpLevel_end;
        _tmpLevel_end = _cursor.getInt(_cursorIndexOfLevelEnd);
        final int _tmpLevel_start;
        _tmpLevel_start = _cursor.getInt(_cursorIndexOfLevelStart);
        final String _tmpUsage_type;
        if (_cursor.isNull(_cursorIndexOfUsageType)) {
          _tmpUsage_type = null;
        } else {
          _tmpUsage_type = _cursor.getString(_cursorIndexOfUsageType);
        }
        final int _tmpAmount;
        _tmpAmount = _cursor.getInt(_cursorIndexOfAmount);
        final String _tmpMacAddress;
        if (_cursor.isNull(_cursorIndexOfMacAddress)) {
          _tmpMacAddress = null;
        } else {
          _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        }
        final long _tmpTimestampInsert;
        _tmpTimestampInsert = _cursor.getLong(_cursorIndexOfTimestampInsert);
        final String _tmpLogic;
        if (_cursor.isNull(_cursorIndexOfLogic)) {
          _tmpLogic = null;
        } else {
          _tmpLogic = _cursor.getString(_cursorIndexOfLogic);
        }
        _item = new HydrationModel(_tmpEvent_time,_tmpTimestampInsert,_tmpEvent_source,_tmpMacAddress,_tmpUsage_type,_tmpAmount,_tmpLevel_start,_tmpLevel_end,_tmpLogic);
        final int _tmpTime_span;
        _tmpTime_span = _cursor.getInt(_cursorIndexOfTimeSpan);
        _item.setTime_span(_tmpTime_span);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<HydrationModel> getAllHydration(final int limit) {
    // The LIMIT value comes from the bound argument. SQLite treats a negative limit as no limit,
    // and 0 yields an empty list.
    final String _sql = "SELECT * FROM hydration_table ORDER BY event_time DESC limit?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int limit widens to long for binding. With limit 5, the five newest rows by event_time
    // come back, or fewer if the table holds fewer.
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "event_time");
      final int _cursorIndexOfEventSource = CursorUtil.getColumnIndexOrThrow(_cursor, "event_source");
      final int _cursorIndexOfTimeSpan = CursorUtil.getColumnIndexOrThrow(_cursor, "time_span");
      final int _cursorIndexOfLevelEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "level_end");
      final int _cursorIndexOfLevelStart = CursorUtil.getColumnIndexOrThrow(_cursor, "level_start");
      final int _cursorIndexOfUsageType = CursorUtil.getColumnIndexOrThrow(_cursor, "usage_type");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
      final int _cursorIndexOfTimestampInsert = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampInsert");
      final int _cursorIndexOfLogic = CursorUtil.getColumnIndexOrThrow(_cursor, "logic");
      // Presizing uses the count after LIMIT is applied, so it is never larger than the limit.
      final List<HydrationModel> _result = new ArrayList<HydrationModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HydrationModel _item;
        final long _tmpEvent_time;
        _tmpEvent_time = _cursor.getLong(_cursorIndexOfEventTime);
        final String _tmpEvent_source;
        if (_cursor.isNull(_cursorIndexOfEventSource)) {
          _tmpEvent_source = null;
        } else {
          _tmpEvent_source = _cursor.getString(_cursorIndexOfEventSource);
        }
        final int _tmpLevel_end;
        _tmpLevel_end = _cursor.getInt(_cursorIndexOfLevelEnd);
        final int _tmpLevel_start;
        _tmpLevel_start = _cursor.getInt(_cursorIndexOfLevelStart);
        final String _tmpUsage_type;
        if (_cursor.isNull(_cursorIndexOfUsageType)) {
          _tmpUsage_type = null;
        } else {
          _tmpUsage_type = _cursor.getString(_cursorIndexOfUsageType);
        }
        final int _tmpAmount;
        _tmpAmount = _cursor.getInt(_cursorIndexOfAmount);
        final String _tmpMacAddress;
        if (_cursor.isNull(_cursorIndexOfMacAddress)) {
          _tmpMacAddress = null;
        } else {
          _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        }
        final long _tmpTimestampInsert;
        _tmpTimestampInsert = _cursor.getLong(_cursorIndexOfTimestampInsert);
        final String _tmpLogic;
        if (_cursor.isNull(_cursorIndexOfLogic)) {
          _tmpLogic = null;
        } else {
          _tmpLogic = _cursor.getString(_cursorIndexOfLogic);
        }
        _item = new HydrationModel(_tmpEvent_time,_tmpTimestampInsert,_tmpEvent_source,_tmpMacAddress,_tmpUsage_type,_tmpAmount,_tmpLevel_start,_tmpLevel_end,_tmpLogic);
        final int _tmpTime_span;
        _tmpTime_span = _cursor.getInt(_cursorIndexOfTimeSpan);
        _item.setTime_span(_tmpTime_span);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because every column maps to a long, int or String that SQLite stores
  // directly, so no type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
