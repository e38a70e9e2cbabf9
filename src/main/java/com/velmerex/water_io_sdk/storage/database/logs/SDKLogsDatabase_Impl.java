/*
 * Builds and opens the SQLite store behind SDKLogsDatabase, with three tables for failed requests,
 * SDK log entries and hydration events. createOpenHelper wires a RoomOpenHelper delegate that
 * creates, drops and validates those tables against the expected column layout, then hands that
 * callback to the configured open-helper factory. When the file opens, the delegate records the
 * connection in mDatabase and starts the invalidation tracker, which watches the same three
 * tables. Each DAO accessor lazily builds one implementation bound to this instance, and
 * clearAllTables empties every table in one transaction before checkpointing and vacuuming.
 */
package com.velmerex.water_io_sdk.storage.database.logs;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.velmerex.water_io_sdk.storage.database.logs.fail_request.FailRequestDao;
import com.velmerex.water_io_sdk.storage.database.logs.fail_request.FailRequestDao_Impl;
import com.velmerex.water_io_sdk.storage.database.logs.hydration.HydrationDao;
import com.velmerex.water_io_sdk.storage.database.logs.hydration.HydrationDao_Impl;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsDao;
import com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.SDKLogsDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete database that every DAO implementation is bound to; the three DAO fields stay null
 * until their accessor is first called.
 */
@SuppressWarnings("unchecked")
public final class SDKLogsDatabase_Impl extends SDKLogsDatabase {
  /**
   * Cached DAO, volatile so the unlocked null check in failRequestDao sees an instance fully
   * published by another thread's synchronized block.
   */
  private volatile FailRequestDao _failRequestDao;

  /**
   * Cached DAO for logsSDKDao, volatile for the same lock-free first read.
   */
  private volatile SDKLogsDao _sDKLogsDao;

  /**
   * Cached DAO for hydrationDao, volatile for the same lock-free first read.
   */
  private volatile HydrationDao _hydrationDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 7 passed to Delegate is the schema version. Of the two strings after the delegate, the
    // first equals the hash that createAllTables writes into room_master_table, and RoomOpenHelper
    // compares the stored value with it when the file is opened.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(7) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // IF NOT EXISTS makes re-running creation harmless; AUTOINCREMENT on mIdRequest means ids
        // of deleted rows are not handed out again.
        db.execSQL("CREATE TABLE IF NOT EXISTS `fail_request_table` (`mIdRequest` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mTypeRequest` TEXT, `mJsonObjectAsString` TEXT, `mTitle` TEXT, `mErrorDescription` TEXT, `mTimeStamp` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `sdk_logs_table` (`mIdLogs` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timeStamp` INTEGER NOT NULL, `dateTime` TEXT, `eventData` TEXT, `eventType` TEXT, `extraData1` TEXT, `extraData2` TEXT, `extraData3` TEXT, `json` TEXT)");
        // hydration_table has no surrogate key: event_time alone is the primary key, so two events
        // with the same event_time cannot both be stored, and how a clash ends depends on the
        // DAO's insert strategy.
        db.execSQL("CREATE TABLE IF NOT EXISTS `hydration_table` (`event_time` INTEGER NOT NULL, `event_source` TEXT, `time_span` INTEGER NOT NULL, `level_end` INTEGER NOT NULL, `level_start` INTEGER NOT NULL, `usage_type` TEXT, `amount` INTEGER NOT NULL, `macAddress` TEXT, `timestampInsert` INTEGER NOT NULL, `logic` TEXT, PRIMARY KEY(`event_time`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row for the fixed id, so re-running creation overwrites
        // the stored hash instead of failing on a duplicate key.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1425a90e1d2ddd3255e1c7a3857eab6e')");
      }

      // Drops only the three entity tables and leaves room_master_table, then tells each
      // registered callback that a destructive migration happened.
      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `fail_request_table`");
        db.execSQL("DROP TABLE IF EXISTS `sdk_logs_table`");
        db.execSQL("DROP TABLE IF EXISTS `hydration_table`");
        // The null check covers a database built with no callbacks; the loop reads the list size
        // once before iterating.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      // Runs after the tables are created for a new file and only forwards the event to registered
      // callbacks.
      @Override
      protected void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The connection is stored and change tracking is set up on it before the onOpen callbacks
        // run, so those callbacks see a database whose tracker is ready.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Drops any full-text-search sync triggers before a migration runs; onPostMigrate has
        // nothing to restore because no FTS tables are declared.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      // Checks the tables in the order fail_request, sdk_logs, hydration and stops at the first
      // mismatch, returning false with a message; only a full match returns true.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsFailRequestTable = new HashMap<String, TableInfo.Column>(6);
        // Column arguments are name, type, notNull, primary-key position (1 for the single key
        // column, 0 otherwise), default value (none) and origin. For example, a TEXT column
        // expected nullable here but NOT NULL on disk makes the two TableInfo objects unequal.
        _columnsFailRequestTable.put("mIdRequest", new TableInfo.Column("mIdRequest", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailRequestTable.put("mTypeRequest", new TableInfo.Column("mTypeRequest", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailRequestTable.put("mJsonObjectAsString", new TableInfo.Column("mJsonObjectAsString", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailRequestTable.put("mTitle", new TableInfo.Column("mTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailRequestTable.put("mErrorDescription", new TableInfo.Column("mErrorDescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFailRequestTable.put("mTimeStamp", new TableInfo.Column("mTimeStamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFailRequestTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFailRequestTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFailRequestTable = new TableInfo("fail_request_table", _columnsFailRequestTable, _foreignKeysFailRequestTable, _indicesFailRequestTable);
        final TableInfo _existingFailRequestTable = TableInfo.read(db, "fail_request_table");
        // TableInfo equality covers columns, foreign keys and indices, so an extra, missing or
        // retyped column in the file fails validation.
        if (!_infoFailRequestTable.equals(_existingFailRequestTable)) {
          // The message names the table and its entity class and prints the expected and found
          // layouts side by side.
          return new RoomOpenHelper.ValidationResult(false, "fail_request_table(com.velmerex.water_io_sdk.storage.database.logs.fail_request.FailRequest).\n"
                  + " Expected:\n" + _infoFailRequestTable + "\n"
                  + " Found:\n" + _existingFailRequestTable);
        }
        final HashMap<String, TableInfo.Column> _columnsSdkLogsTable = new HashMap<String, TableInfo.Column>(9);
        _columnsSdkLogsTable.put("mIdLogs", new TableInfo.Column("mIdLogs", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // timeStamp is NOT NULL while every TEXT column in this table is nullable, matching the
        // CREATE statement.
        _columnsSdkLogsTable.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSdkLogsTable.put("dateTime", new TableInfo.Column("dateTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSdkLogsTable.put("eventData", new TableInfo.Column("eventData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSdkLogsTable.put("eventType", new TableInfo.Column("eventType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSdkLogsTable.put("extraData1", new TableInfo.Column("extraData1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSdkLogsTable.put("extraData2", new TableInfo.Column("extraData2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSdkLogsTable.put("extraData3", new TableInfo.Column("extraData3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSdkLogsTable.put("json", new TableInfo.Column("json", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSdkLogsTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSdkLogsTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSdkLogsTable = new TableInfo("sdk_logs_table", _columnsSdkLogsTable, _foreignKeysSdkLogsTable, _indicesSdkLogsTable);
        final TableInfo _existingSdkLogsTable = TableInfo.read(db, "sdk_logs_table");
        if (!_infoSdkLogsTable.equals(_existingSdkLogsTable)) {
          return new RoomOpenHelper.ValidationResult(false, "sdk_logs_table(com.velmerex.water_io_sdk.storage.database.logs.sdk_messaging.entities.SDKLog).\n"
                  + " Expected:\n" + _infoSdkLogsTable + "\n"
                  + " Found:\n" + _existingSdkLogsTable);
        }
        final HashMap<String, TableInfo.Column> _columnsHydrationTable = new HashMap<String, TableInfo.Column>(10);
        // event_time is the key column (position 1), matching PRIMARY KEY(`event_time`) in
        // createAllTables rather than an autoincrement id.
        _columnsHydrationTable.put("event_time", new TableInfo.Column("event_time", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHydrationTable.put("event_source", new TableInfo.Column("event_source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHydrationTable.put("time_span", new TableInfo.Column("time_span", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHydrationTable.put("level_end", new TableInfo.Column("level_end", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHydrationTable.put("level_start", new TableInfo.Column("level_start", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHydrationTable.put("usage_type", new TableInfo.Column("usage_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHydrationTable.put("amount", new TableInfo.Column("amount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHydrationTable.put("macAddress", new TableInfo.Column("macAddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHydrationTable.put("timestampInsert", new TableInfo.Column("timestampInsert", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHydrationTable.put("logic", new TableInfo.Column("logic", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHydrationTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHydrationTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHydrationTable = new TableInfo("hydration_table", _columnsHydrationTable, _foreignKeysHydrationTable, _indicesHydrationTable);
        final TableInfo _existingHydrationTable = TableInfo.read(db, "hydration_table");
        if (!_infoHydrationTable.equals(_existingHydrationTable)) {
          return new RoomOpenHelper.ValidationResult(false, "hydration_table(com.velmerex.water_io_sdk.storage.database.logs.hydration.HydrationModel).\n"
                  + " Expected:\n" + _infoHydrationTable + "\n"
                  + " Found:\n" + _existingHydrationTable);
        }
        // Reached only when all three tables matched their expected layout.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "1425a90e1d2ddd3255e1c7a3857eab6e", "85dd951bd7acf05cc270f74aa4474267");
    // The file name comes from the builder configuration, and the factory from that configuration
    // decides which concrete helper is created around this callback.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // With no FTS shadow tables and no views, both maps are empty and the tracker observes just
    // the three entity tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "fail_request_table","sdk_logs_table","hydration_table");
  }

  /**
   * Deletes every row but keeps the schema; assertNotMainThread rejects calls on the main thread.
   */
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three deletes share one transaction, so a failure leaves every table as it was.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `fail_request_table`");
      _db.execSQL("DELETE FROM `sdk_logs_table`");
      _db.execSQL("DELETE FROM `hydration_table`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction rolls back when setTransactionSuccessful was not reached; if the second
      // DELETE throws, the first one is undone too.
      super.endTransaction();
      // A full WAL checkpoint writes the deletions into the main file; the cursor is closed at
      // once because its result is not used.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open on this connection; otherwise it rebuilds the file without the freed pages.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Maps each DAO interface to the converter classes its implementation reports, for the base
   * database to match against converters supplied at build time.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(FailRequestDao.class, FailRequestDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SDKLogsDao.class, SDKLogsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(HydrationDao.class, HydrationDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  /**
   * Double-checked lazy creation: the first read skips locking once the DAO exists, and the second
   * check inside the lock ensures only one FailRequestDao_Impl is built when two threads race.
   */
  @Override
  public FailRequestDao failRequestDao() {
    if (_failRequestDao != null) {
      return _failRequestDao;
    } else {
      synchronized(this) {
        if(_failRequestDao == null) {
          _failRequestDao = new FailRequestDao_Impl(this);
        }
        return _failRequestDao;
      }
    }
  }

  /**
   * Same double-checked lazy creation as failRequestDao, yielding one SDKLogsDao_Impl per database
   * instance.
   */
  @Override
  public SDKLogsDao logsSDKDao() {
    if (_sDKLogsDao != null) {
      return _sDKLogsDao;
    } else {
      synchronized(this) {
        if(_sDKLogsDao == null) {
          _sDKLogsDao = new SDKLogsDao_Impl(this);
        }
        return _sDKLogsDao;
      }
    }
  }

  /**
   * Same double-checked lazy creation, yielding one HydrationDao_Impl per database instance.
   */
  @Override
  public HydrationDao hydrationDao() {
    if (_hydrationDao != null) {
      return _hydrationDao;
    } else {
      synchronized(this) {
        if(_hydrationDao == null) {
          _hydrationDao = new HydrationDao_Impl(this);
        }
        return _hydrationDao;
      }
    }
  }
}
