/*
 * Stores, deletes and reads SDKLog rows in the sdk_logs_table SQLite table through the Room
 * library, using the one RoomDatabase given to the constructor. Inserts pass through one insertion
 * adapter that maps nine SDKLog fields to columns, and every read copies each cursor row back into
 * a new SDKLog with the same nine columns. Blocking methods run their writes inside a transaction.
 * The three LiveData methods hand their query to the invalidation tracker so it reruns whenever
 * sdk_logs_table changes. Pooled statements are taken per call and given back in finally blocks
 * or, for LiveData, in finalize.
 */
package com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class SDKLogsDao_Impl implements SDKLogsDao {
  /**
   * Database shared by every statement and query here; all transactions and cursors are opened on
   * it.
   */
  private final RoomDatabase __db;

  /**
   * Reused for both insert overloads, so the column order in its SQL and the bind indexes below
   * must stay in step.
   */
  private final EntityInsertionAdapter<SDKLog> __insertionAdapterOfSDKLog;

  /**
   * Shared compiled DELETE with one bound id; acquire and release must be paired so the next
   * caller can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllLogsBellowID;

  /**
   * Shared compiled DELETE with no arguments that empties the whole table.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllLogsSDK;

  /**
   * All statements are built here but compiled lazily by Room on first acquire, so constructing
   * this object does not touch the database.
   */
  public SDKLogsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSDKLog = new EntityInsertionAdapter<SDKLog>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite picks a new row id, while a nonzero id
        // is stored as given; OR ABORT makes any constraint failure throw and undo just this
        // statement.
        return "INSERT OR ABORT INTO `sdk_logs_table` (`mIdLogs`,`timeStamp`,`dateTime`,`eventData`,`eventType`,`extraData1`,`extraData2`,`extraData3`,`json`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SDKLog value) {
        // Parameter indexes 1 to 9 follow the column list in createQuery exactly; changing one
        // without the other writes values into the wrong columns.
        stmt.bindLong(1, value.getIdLogs());
        stmt.bindLong(2, value.getTimeStamp());
        // Null strings are bound with bindNull because Android's bindString rejects null, so a
        // missing field is stored as SQL NULL and read back as null.
        if (value.getDateTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDateTime());
        }
        if (value.getEventData() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEventData());
        }
        if (value.getEventType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEventType());
        }
        if (value.getExtraData1() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getExtraData1());
        }
        if (value.getExtraData2() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getExtraData2());
        }
        if (value.getExtraData3() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getExtraData3());
        }
        if (value.getJson() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getJson());
        }
      }
    };
    this.__preparedStmtOfDeleteAllLogsBellowID = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The bound is inclusive: with id 5, rows 1 through 5 are removed and row 6 stays.
        final String _query = "DELETE FROM sdk_logs_table WHERE mIdLogs <= ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllLogsSDK = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row goes, whatever its id or type.
        final String _query = "DELETE from sdk_logs_table";
        return _query;
      }
    };
  }

  /**
   * Inserts all logs in one transaction and returns their row ids in input order, so for an input
   * of three logs with id 0 the list holds the three ids SQLite assigned.
   */
  @Override
  public List<Long> insert(final ArrayList<SDKLog> sdkLogArrayList) {
    // Room throws here if the calling thread is inside a suspending transaction, where a blocking
    // transaction would not be allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If any row aborts, the exception skips setTransactionSuccessful, and endTransaction then
      // rolls back rows already inserted in this call, so the batch is all or nothing.
      final List<Long> _result = __insertionAdapterOfSDKLog.insertAndReturnIdsList(sdkLogArrayList);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on success and failure alike; it commits only when setTransactionSuccessful was
      // reached, otherwise it rolls back.
      __db.endTransaction();
    }
  }

  /**
   * Inserts one log and returns its row id, which is the generated id when the log's id was 0.
   */
  @Override
  public Long insert(final SDKLog sdkLogArrayList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Long _result = __insertionAdapterOfSDKLog.insertAndReturnId(sdkLogArrayList);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes every row whose id is at or below the given id, using the same inclusive bound as
   * getAllLogsListBellowID, so the same id removes the same set of ids that query returns.
   */
  @Override
  public void deleteAllLogsBellowID(final long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllLogsBellowID.acquire();
    int _argIndex = 1;
    // The argument is bound before the transaction starts; the statement stays acquired until the
    // finally block gives it back.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing after endTransaction lets the pooled statement be reused only once this delete
      // has fully finished.
      __preparedStmtOfDeleteAllLogsBellowID.release(_stmt);
    }
  }

  /**
   * Empties sdk_logs_table inside a transaction and returns nothing, so callers cannot learn how
   * many rows went.
   */
  @Override
  public void deleteAllLogsSDK() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllLogsSDK.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllLogsSDK.release(_stmt);
    }
  }

  /**
   * Reads every row with id at or below the given id, oldest timeStamp first, as a plain list on
   * the calling thread.
   */
  @Override
  public List<SDKLog> getAllLogsListBellowID(final long id) {
    final String _sql = "SELECT * FROM sdk_logs_table WHERE mIdLogs <= ? ORDER BY timeStamp ASC";
    // Takes a pooled query with room for one argument; it must be released in the finally block
    // below or the pool loses it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // false asks for no cursor copy and null passes no cancellation signal, so the cursor reads
    // straight from the database.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once per query; a renamed column makes this throw
      // instead of silently reading the wrong data.
      final int _cursorIndexOfIdLogs = CursorUtil.getColumnIndexOrThrow(_cursor, "mIdLogs");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
      final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTime");
      final int _cursorIndexOfEventData = CursorUtil.getColumnIndexOrThrow(_cursor, "eventData");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
      final int _cursorIndexOfExtraData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "extraData1");
      final int _cursorIndexOfExtraData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "extraData2");
      final int _cursorIndexOfExtraData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "extraData3");
      final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      // The list is sized from the row count, so an empty result gives an empty list, never null.
      final List<SDKLog> _result = new ArrayList<SDKLog>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SDKLog _item;
        _item = new SDKLog();
        _item.setIdLogs(_cursor.getLong(_cursorIndexOfIdLogs));
        _item.setTimeStamp(_cursor.getLong(_cursorIndexOfTimeStamp));
        final String _tmpDateTime;
        // Each text column is checked for NULL first so a stored NULL becomes a Java null rather
        // than a string.
        if (_cursor.isNull(_cursorIndexOfDateTime)) {
          _tmpDateTime = null;
        } else {
          _tmpDateTime = _cursor.getString(_cursorIndexOfDateTime);
        }
        _item.setDateTime(_tmpDateTime);
        final String _tmpEventData;
        if (_cursor.isNull(_cursorIndexOfEventData)) {
          _tmpEventData = null;
        } else {
          _tmpEventData = _cursor.getString(_cursorIndexOfEventData);
        }
        _item.setEventData(_tmpEventData);
        final String _tmpEventType;
        if (_cursor.isNull(_cursorIndexOfEventType)) {
          _tmpEventType = null;
        } else {
          _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
        }
        _item.setEventType(_tmpEventType);
        final String _tmpExtraData1;
        if (_cursor.isNull(_cursorIndexOfExtraData1)) {
          _tmpExtraData1 = null;
        } else {
          _tmpExtraData1 = _cursor.getString(_cursorIndexOfExtraData1);
        }
        _item.setExtraData1(_tmpExtraData1);
        final String _tmpExtraData2;
        if (_cursor.isNull(_cursorIndexOfExtraData2)) {
          _tmpExtraData2 = null;
        } else {
          _tmpExtraData2 = _cursor.getString(_cursorIndexOfExtraData2);
        }
        _item.setExtraData2(_tmpExtraData2);
        final String _tmpExtraData3;
        if (_cursor.isNull(_cursorIndexOfExtraData3)) {
          _tmpExtraData3 = null;
        } else {
          _tmpExtraData3 = _cursor.getString(_cursorIndexOfExtraData3);
        }
        _item.setExtraData3(_tmpExtraData3);
        final String _tmpJson;
        if (_cursor.isNull(_cursorIndexOfJson)) {
          _tmpJson = null;
        } else {
          _tmpJson = _cursor.getString(_cursorIndexOfJson);
        }
        _item.setJson(_tmpJson);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor and pooled query are both freed even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns a LiveData that reloads every row with id above the given id, oldest timeStamp first,
   * each time sdk_logs_table changes while observed.
   */
  @Override
  public LiveData<List<SDKLog>> getAllLogsListAboveID(final long id) {
    final String _sql = "SELECT * FROM sdk_logs_table WHERE mIdLogs > ? ORDER BY timeStamp ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // The table name tells the invalidation tracker which writes should rerun the query; false
    // means the query is not wrapped in its own transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"sdk_logs_table"}, false, new Callable<List<SDKLog>>() {
      @Override
      public List<SDKLog> call() throws Exception {
        // This callable may run many times on Room's background executor, so it reopens a cursor
        // each time but reuses the same bound statement.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfIdLogs = CursorUtil.getColumnIndexOrThrow(_cursor, "mIdLogs");
          final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
          final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTime");
          final int _cursorIndexOfEventData = CursorUtil.getColumnIndexOrThrow(_cursor, "eventData");
          final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
          final int _cursorIndexOfExtraData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "extraData1");
          final int _cursorIndexOfExtraData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "extraData2");
          final int _cursorIndexOfExtraData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "extraData3");
          final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
          final List<SDKLog> _result = new ArrayList<SDKLog>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SDKLog _item;
            _item = new SDKLog();
            _item.setIdLogs(_cursor.getLong(_cursorIndexOfIdLogs));
            _item.setTimeStamp(_cursor.getLong(_cursorIndexOfTimeStamp));
            final String _tmpDateTime;
            if (_cursor.isNull(_cursorIndexOfDateTime)) {
              _tmpDateTime = null;
            } else {
              _tmpDateTime = _cursor.getString(_cursorIndexOfDateTime);
            }
            _item.setDateTime(_tmpDateTime);
            final String _tmpEventData;
            if (_cursor.isNull(_cursorIndexOfEventData)) {
              _tmpEventData = null;
            } else {
              _tmpEventData = _cursor.getString(_cursorIndexOfEventData);
            }
            _item.setEventData(_tmpEventData);
            final String _tmpEventType;
            if (_cursor.isNull(_cursorIndexOfEventType)) {
              _tmpEventType = null;
            } else {
              _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
            }
            _item.setEventType(_tmpEventType);
            final String _tmpExtraData1;
            if (_cursor.isNull(_cursorIndexOfExtraData1)) {
              _tmpExtraData1 = null;
            } else {
              _tmpExtraData1 = _cursor.getString(_cursorIndexOfExtraData1);
            }
            _item.setExtraData1(_tmpExtraData1);
            final String _tmpExtraData2;
            if (_cursor.isNull(_cursorIndexOfExtraData2)) {
              _tmpExtraData2 = null;
            } else {
              _tmpExtraData2 = _cursor.getString(_cursorIndexOfExtraData2);
            }
            _item.setExtraData2(_tmpExtraData2);
            final String _tmpExtraData3;
            if (_cursor.isNull(_cursorIndexOfExtraData3)) {
              _tmpExtraData3 = null;
            } else {
              _tmpExtraData3 = _cursor.getString(_cursorIndexOfExtraData3);
            }
            _item.setExtraData3(_tmpExtraData3);
            final String _tmpJson;
            if (_cursor.isNull(_cursorIndexOfJson)) {
              _tmpJson = null;
            } else {
              _tmpJson = _cursor.getString(_cursorIndexOfJson);
            }
            _item.setJson(_tmpJson);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the statement must outlive each run because later
          // table changes rerun this same query.
          _cursor.close();
        }
      }

      // The pooled statement goes back to the pool only when this callable is garbage collected,
      // since the LiveData may run it again until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns at most maxLogs rows whose timeStamp is at or below the given timeStamp, oldest first,
   * as a plain list on the calling thread.
   */
  @Override
  public List<SDKLog> getAllLogsListAboveTimestampWithLimit(final long timeStamp,
      final int maxLogs) {
    // Sorting before LIMIT means the oldest rows are kept: with ten matches and maxLogs 3, the
    // three smallest timeStamps are returned.
    final String _sql = "SELECT * FROM sdk_logs_table WHERE timeStamp <= ? ORDER BY timeStamp ASC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, timeStamp);
    _argIndex = 2;
    // maxLogs is bound as a number, so 0 gives an empty list and, by SQLite's LIMIT rules, a
    // negative value removes the cap.
    _statement.bindLong(_argIndex, maxLogs);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIdLogs = CursorUtil.getColumnIndexOrThrow(_cursor, "mIdLogs");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
      final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTime");
      final int _cursorIndexOfEventData = CursorUtil.getColumnIndexOrThrow(_cursor, "eventData");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
      final int _cursorIndexOfExtraData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "extraData1");
      final int _cursorIndexOfExtraData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "extraData2");
      final int _cursorIndexOfExtraData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "extraData3");
      final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      final List<SDKLog> _result = new ArrayList<SDKLog>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SDKLog _item;
        _item = new SDKLog();
        _item.setIdLogs(_cursor.getLong(_cursorIndexOfIdLogs));
        _item.setTimeStamp(_cursor.getLong(_cursorIndexOfTimeStamp));
        final String _tmpDateTime;
        if (_cursor.isNull(_cursorIndexOfDateTime)) {
          _tmpDateTime = null;
        } else {
          _tmpDateTime = _cursor.getString(_cursorIndexOfDateTime);
        }
        _item.setDateTime(_tmpDateTime);
        final String _tmpEventData;
        if (_cursor.isNull(_cursorIndexOfEventData)) {
          _tmpEventData = null;
        } else {
          _tmpEventData = _cursor.getString(_cursorIndexOfEventData);
        }
        _item.setEventData(_tmpEventData);
        final String _tmpEventType;
        if (_cursor.isNull(_cursorIndexOfEventType)) {
          _tmpEventType = null;
        } else {
          _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
        }
        _item.setEventType(_tmpEventType);
        final String _tmpExtraData1;
        if (_cursor.isNull(_cursorIndexOfExtraData1)) {
          _tmpExtraData1 = null;
        } else {
          _tmpExtraData1 = _cursor.getString(_cursorIndexOfExtraData1);
        }
        _item.setExtraData1(_tmpExtraData1);
        final String _tmpExtraData2;
        if (_cursor.isNull(_cursorIndexOfExtraData2)) {
          _tmpExtraData2 = null;
        } else {
          _tmpExtraData2 = _cursor.getString(_cursorIndexOfExtraData2);
        }
        _item.setExtraData2(_tmpExtraData2);
        final String _tmpExtraData3;
        if (_cursor.isNull(_cursorIndexOfExtraData3)) {
          _tmpExtraData3 = null;
        } else {
          _tmpExtraData3 = _cursor.getString(_cursorIndexOfExtraData3);
        }
        _item.setExtraData3(_tmpExtraData3);
        final String _tmpJson;
        if (_cursor.isNull(_cursorIndexOfJson)) {
          _tmpJson = null;
        } else {
          _tmpJson = _cursor.getString(_cursorIndexOfJson);
        }
        _item.setJson(_tmpJson);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns a LiveData of rows with id above the given id and an exact eventType match, oldest
   * first, refreshed when the table changes.
   */
  @Override
  public LiveData<List<SDKLog>> getAllLogsListAboveIDByType(final long id,
      final String type) {
    final String _sql = "SELECT * FROM sdk_logs_table WHERE mIdLogs > ? AND eventType= ? ORDER BY timeStamp ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    // A null type is bound as SQL NULL, and eventType = NULL is never true, so the LiveData then
    // always holds an empty list.
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"sdk_logs_table"}, false, new Callable<List<SDKLog>>() {
      @Override
      public List<SDKLog> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfIdLogs = CursorUtil.getColumnIndexOrThrow(_cursor, "mIdLogs");
          final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
          final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTime");
          final int _cursorIndexOfEventData = CursorUtil.getColumnIndexOrThrow(_cursor, "eventData");
          final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
          final int _cursorIndexOfExtraData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "extraData1");
          final int _cursorIndexOfExtraData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "extraData2");
          final int _cursorIndexOfExtraData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "extraData3");
          final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
          final List<SDKLog> _result = new ArrayList<SDKLog>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SDKLog _item;
            _item = new SDKLog();
            _item.setIdLogs(_cursor.getLong(_cursorIndexOfIdLogs));
            _item.setTimeStamp(_cursor.getLong(_cursorIndexOfTimeStamp));
            final String _tmpDateTime;
            if (_cursor.isNull(_cursorIndexOfDateTime)) {
              _tmpDateTime = null;
            } else {
              _tmpDateTime = _cursor.getString(_cursorIndexOfDateTime);
            }
            _item.setDateTime(_tmpDateTime);
            final String _tmpEventData;
            if (_cursor.isNull(_cursorIndexOfEventData)) {
              _tmpEventData = null;
            } else {
              _tmpEventData = _cursor.getString(_cursorIndexOfEventData);
            }
            _item.setEventData(_tmpEventData);
            final String _tmpEventType;
            if (_cursor.isNull(_cursorIndexOfEventType)) {
              _tmpEventType = null;
            } else {
              _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
            }
            _item.setEventType(_tmpEventType);
            final String _tmpExtraData1;
            if (_cursor.isNull(_cursorIndexOfExtraData1)) {
              _tmpExtraData1 = null;
            } else {
              _tmpExtraData1 = _cursor.getString(_cursorIndexOfExtraData1);
            }
            _item.setExtraData1(_tmpExtraData1);
            final String _tmpExtraData2;
            if (_cursor.isNull(_cursorIndexOfExtraData2)) {
              _tmpExtraData2 = null;
            } else {
              _tmpExtraData2 = _cursor.getString(_cursorIndexOfExtraData2);
            }
            _item.setExtraData2(_tmpExtraData2);
            final String _tmpExtraData3;
            if (_cursor.isNull(_cursorIndexOfExtraData3)) {
              _tmpExtraData3 = null;
            } else {
              _tmpExtraData3 = _cursor.getString(_cursorIndexOfExtraData3);
            }
            _item.setExtraData3(_tmpExtraData3);
            final String _tmpJson;
            if (_cursor.isNull(_cursorIndexOfJson)) {
              _tmpJson = null;
            } else {
              _tmpJson = _cursor.getString(_cursorIndexOfJson);
            }
            _item.setJson(_tmpJson);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Keeps the two bound arguments alive for every rerun until the callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns a LiveData of rows above the given id whose eventType is one of five fixed values,
   * oldest timeStamp first.
   */
  @Override
  public LiveData<List<SDKLog>> getAllLogsListAboveIDFilter(final long id) {
    // AND binds tighter than OR, so each id test pairs with one type: with id 10, a BLE_FLOW row
    // with id 12 matches, an id 8 LOGS_DEVICE row does not, and an id 12 row of any other type
    // does not.
    final String _sql = "SELECT * FROM sdk_logs_table WHERE mIdLogs > ? AND eventType='LOGS_DEVICE' OR mIdLogs > ?  AND eventType='BLE_FLOW' OR mIdLogs > ?  AND eventType='CAP_COMMANDS' OR mIdLogs > ?  AND eventType='ERROR_BLE' OR mIdLogs > ?  AND eventType='ADVERT_BLE' ORDER BY timeStamp ASC";
    // Five placeholders, one per id test, all get the same id below; adding a type to the SQL
    // needs one more slot here and one more bind.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, id);
    _argIndex = 3;
    _statement.bindLong(_argIndex, id);
    _argIndex = 4;
    _statement.bindLong(_argIndex, id);
    _argIndex = 5;
    _statement.bindLong(_argIndex, id);
    return __db.getInvalidationTracker().createLiveData(new String[]{"sdk_logs_table"}, false, new Callable<List<SDKLog>>() {
      @Override
      public List<SDKLog> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfIdLogs = CursorUtil.getColumnIndexOrThrow(_cursor, "mIdLogs");
          final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
          final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTime");
          final int _cursorIndexOfEventData = CursorUtil.getColumnIndexOrThrow(_cursor, "eventData");
          final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
          final int _cursorIndexOfExtraData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "extraData1");
          final int _cursorIndexOfExtraData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "extraData2");
          final int _cursorIndexOfExtraData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "extraData3");
          final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
          final List<SDKLog> _result = new ArrayList<SDKLog>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SDKLog _item;
            _item = new SDKLog();
            _item.setIdLogs(_cursor.getLong(_cursorIndexOfIdLogs));
            _item.setTimeStamp(_cursor.getLong(_cursorIndexOfTimeStamp));
            final String _tmpDateTime;
            if (_cursor.isNull(_cursorIndexOfDateTime)) {
              _tmpDateTime = null;
            } else {
              _tmpDateTime = _cursor.getString(_cursorIndexOfDateTime);
            }
            _item.setDateTime(_tmpDateTime);
            final String _tmpEventData;
            if (_cursor.isNull(_cursorIndexOfEventData)) {
              _tmpEventData = null;
            } else {
              _tmpEventData = _cursor.getString(_cursorIndexOfEventData);
            }
            _item.setEventData(_tmpEventData);
            final String _tmpEventType;
            if (_cursor.isNull(_cursorIndexOfEventType)) {
              _tmpEventType = null;
            } else {
              _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
            }
            _item.setEventType(_tmpEventType);
            final String _tmpExtraData1;
            if (_cursor.isNull(_cursorIndexOfExtraData1)) {
              _tmpExtraData1 = null;
            } else {
              _tmpExtraData1 = _cursor.getString(_cursorIndexOfExtraData1);
            }
            _item.setExtraData1(_tmpExtraData1);
            final String _tmpExtraData2;
            if (_cursor.isNull(_cursorIndexOfExtraData2)) {
              _tmpExtraData2 = null;
            } else {
              _tmpExtraData2 = _cursor.getString(_cursorIndexOfExtraData2);
            }
            _item.setExtraData2(_tmpExtraData2);
            final String _tmpExtraData3;
            if (_cursor.isNull(_cursorIndexOfExtraData3)) {
              _tmpExtraData3 = null;
            } else {
              _tmpExtraData3 = _cursor.getString(_cursorIndexOfExtraData3);
            }
            _item.setExtraData3(_tmpExtraData3);
            final String _tmpJson;
            if (_cursor.isNull(_cursorIndexOfJson)) {
              _tmpJson = null;
            } else {
              _tmpJson = _cursor.getString(_cursorIndexOfJson);
            }
            _item.setJson(_tmpJson);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns the largest stored id, or null when the table is empty.
   */
  @Override
  public Long getMaxId() {
    final String _sql = "SELECT MAX(mIdLogs) FROM sdk_logs_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Long _result;
      // MAX over an empty table still yields one row holding NULL, which the isNull check maps to
      // null; the outer else covers a cursor with no rows at all.
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getLong(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * An empty list tells Room this DAO needs no type converters, since every column is read and
   * written as a long or a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
