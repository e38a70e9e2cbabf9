/*
 * Implements FailRequestDao on a RoomDatabase. Each write runs inside its own transaction, and
 * each read maps cursor rows back to FailRequest objects. Insert and entity delete go through
 * adapters that bind an entity's fields to a prepared statement. deleteById and
 * deleteAllFailRequests reuse shared statements that are acquired, bound and released around each
 * call. The count is offered both as a blocking call and as LiveData that Room re-queries whenever
 * fail_request_table changes.
 */
package com.velmerex.water_io_sdk.storage.database.logs.fail_request;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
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
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FailRequestDao_Impl implements FailRequestDao {
  // The database that owns every statement below and the transactions each write opens.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FailRequest> __insertionAdapterOfFailRequest;

  private final EntityDeletionOrUpdateAdapter<FailRequest> __deletionAdapterOfFailRequest;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllFailRequests;

  public FailRequestDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapters and shared statements are built once per DAO, and their SQL is compiled lazily
    // and reused across calls.
    this.__insertionAdapterOfFailRequest = new EntityInsertionAdapter<FailRequest>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an unset id of 0 into NULL, so SQLite assigns a fresh id. A nonzero
        // id is inserted as given, and under OR ABORT an id that already exists fails the insert.
        return "INSERT OR ABORT INTO `fail_request_table` (`mIdRequest`,`mTypeRequest`,`mJsonObjectAsString`,`mTitle`,`mErrorDescription`,`mTimeStamp`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FailRequest value) {
        // Parameter positions follow the column list in the SQL: 1 id, 2 type, 3 object string, 4
        // title, 5 error description, 6 timestamp. Reordering either side would store values in
        // the wrong columns.
        stmt.bindLong(1, value.getIdRequest());
        // bindString does not take null, so each nullable string is bound as SQL NULL instead.
        if (value.getTypeRequest() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTypeRequest());
        }
        if (value.getJsonObjectAsString() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getJsonObjectAsString());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getErrorDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getErrorDescription());
        }
        stmt.bindLong(6, value.getTimeStamp());
      }
    };
    this.__deletionAdapterOfFailRequest = new EntityDeletionOrUpdateAdapter<FailRequest>(__db) {
      @Override
      public String createQuery() {
        // Matches on id alone, so an entity whose id is still 0 deletes no row.
        return "DELETE FROM `fail_request_table` WHERE `mIdRequest` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FailRequest value) {
        stmt.bindLong(1, value.getIdRequest());
      }
    };
    // A SharedSQLiteStatement hands out one compiled statement when it is free. acquire and
    // release must be paired on every call.
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM fail_request_table WHERE mIdRequest = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllFailRequests = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from fail_request_table";
        return _query;
      }
    };
  }

  @Override
  public void insert(final FailRequest failRequest) {
    // Room rejects this blocking call if a suspending transaction is active on this thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFailRequest.insert(failRequest);
      // If the insert throws, this is skipped and endTransaction in the finally block rolls the
      // insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final FailRequest failRequest) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfFailRequest.handle(failRequest);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(final long value) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction starts. It is released only after
    // endTransaction, so it is never returned for reuse while still running.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // The single placeholder is index 1. An id with no row deletes nothing and raises no error.
    _stmt.bindLong(_argIndex, value);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public void deleteAllFailRequests() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllFailRequests.acquire();
    __db.beginTransaction();
    try {
      // No arguments are bound; this empties the whole table in one statement.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllFailRequests.release(_stmt);
    }
  }

  @Override
  public List<FailRequest> getAllFailRequestList() {
    final String _sql = "SELECT * FROM fail_request_table ORDER BY mTimeStamp ASC";
    // 0 is the number of bind arguments this query takes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name once, before the loop. A missing column throws instead of
      // reading the wrong index.
      final int _cursorIndexOfIdRequest = CursorUtil.getColumnIndexOrThrow(_cursor, "mIdRequest");
      final int _cursorIndexOfTypeRequest = CursorUtil.getColumnIndexOrThrow(_cursor, "mTypeRequest");
      final int _cursorIndexOfJsonObjectAsString = CursorUtil.getColumnIndexOrThrow(_cursor, "mJsonObjectAsString");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "mTitle");
      final int _cursorIndexOfErrorDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "mErrorDescription");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "mTimeStamp");
      // Sized to the row count, so an empty table returns an empty list, not null.
      final List<FailRequest> _result = new ArrayList<FailRequest>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpMTypeRequest;
        if (_cursor.isNull(_cursorIndexOfTypeRequest)) {
          _tmpMTypeRequest = null;
        } else {
          _tmpMTypeRequest = _cursor.getString(_cursorIndexOfTypeRequest);
        }
        final String _tmpMJsonObjectAsString;
        if (_cursor.isNull(_cursorIndexOfJsonObjectAsString)) {
          _tmpMJsonObjectAsString = null;
        } else {
          _tmpMJsonObjectAsString = _cursor.getString(_cursorIndexOfJsonObjectAsString);
        }
        final String _tmpMTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpMTitle = null;
        } else {
          _tmpMTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpMErrorDescription;
        if (_cursor.isNull(_cursorIndexOfErrorDescription)) {
          _tmpMErrorDescription = null;
        } else {
          _tmpMErrorDescription = _cursor.getString(_cursorIndexOfErrorDescription);
        }
        final long _tmpMTimeStamp;
        _tmpMTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        final FailRequest _item;
        // The id is not a constructor parameter, so it is set right after. For example, a row (7,
        // "type", "{}", "t", "err", 1000) becomes FailRequest("type", "{}", 1000, "t", "err") with
        // id 7.
        _item = new FailRequest(_tmpMTypeRequest,_tmpMJsonObjectAsString,_tmpMTimeStamp,_tmpMTitle,_tmpMErrorDescription);
        final int _tmpMIdRequest;
        _tmpMIdRequest = _cursor.getInt(_cursorIndexOfIdRequest);
        _item.setIdRequest(_tmpMIdRequest);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Long getSizeFailRequest() {
    final String _sql = "SELECT COUNT(mIdRequest) FROM fail_request_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Long _result;
      // COUNT yields exactly one row. A table with 3 rows returns 3, and an empty table returns 0.
      if(_cursor.moveToFirst()) {
        final Long _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(0);
        }
        _result = _tmp;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<Long> getSizeFailRequestObserve() {
    final String _sql = "SELECT COUNT(mIdRequest) FROM fail_request_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room runs the Callable on a background thread when the LiveData becomes active, and again
    // each time fail_request_table is invalidated. The query object is therefore kept for the
    // LiveData's lifetime instead of being released per run.
    return __db.getInvalidationTracker().createLiveData(new String[]{"fail_request_table"}, false, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          if(_cursor.moveToFirst()) {
            final Long _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed here, because _statement is reused on every re-run.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is returned only when this Callable is finalized, after the LiveData no
        // longer uses it.
        _statement.release();
      }
    });
  }

  // No type converters are used, because every field is a String, int or long.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
