/*
 * Opens the reminder database at schema version 2, with one table, reminder_table, and connects it
 * to Room. createOpenHelper builds the callback that SQLite invokes. That callback creates the
 * tables in a new file, checks the live schema against the expected columns on open, and drops the
 * tables on a destructive migration, passing each event on to the registered callbacks. onOpen
 * also keeps the database handle and starts the invalidation tracker, which watches
 * reminder_table. reminderDao lazily creates one ReminderDao_Impl that all callers share, and
 * clearAllTables empties the table and then compacts the file.
 */
package com.velmerex.water_io_sdk.storage.database.reminders;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "CastOfZeroToPrimitive"})
public final class ReminderDatabase_Impl extends ReminderDatabase {
  // Volatile so that a DAO published inside the locked block of reminderDao is seen fully built by
  // threads that take the unlocked fast path.
  private volatile ReminderDao _reminderDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Room compares version 2 with the version stored in the file to decide whether migrations
    // must run.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `reminder_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `body` TEXT, `iconRes` INTEGER NOT NULL, `timeStampCreate` INTEGER NOT NULL, `hourAndMinutesAsSecond` INTEGER NOT NULL, `hour` INTEGER NOT NULL, `minutes` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // On later opens Room compares the identity hash written here with the one passed to
        // RoomOpenHelper, so a file created from a different schema is detected.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'bb795e75c852db6cae004362f2dc7bf7')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `reminder_table`");
        // mCallbacks may be null, hence the check before each loop over it.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle and the tracker are set before the user callbacks run, so an onOpen callback
        // can already query and observe tables.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes the triggers Room keeps for full-text-search tables before migrations run.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsReminderModel = new HashMap<String, TableInfo.Column>(8);
        // Each Column takes a name, a type, a not-null flag and a primary-key position. id has
        // position 1 and every other column has 0; title and body are the only nullable columns,
        // which matches the CREATE statement above.
        _columnsReminderModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminderModel.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminderModel.put("body", new TableInfo.Column("body", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminderModel.put("iconRes", new TableInfo.Column("iconRes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminderModel.put("timeStampCreate", new TableInfo.Column("timeStampCreate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminderModel.put("hourAndMinutesAsSecond", new TableInfo.Column("hourAndMinutesAsSecond", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminderModel.put("hour", new TableInfo.Column("hour", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminderModel.put("minutes", new TableInfo.Column("minutes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReminderModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReminderModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReminderModel = new TableInfo("reminder_table", _columnsReminderModel, _foreignKeysReminderModel, _indicesReminderModel);
        // Reads the columns, foreign keys and indices the file actually has. equals requires all
        // of them to match, so an extra index or a changed nullability fails the check.
        final TableInfo _existingReminderModel = TableInfo.read(_db, "reminder_table");
        if (! _infoReminderModel.equals(_existingReminderModel)) {
          // A false result makes Room refuse to open the database, and the message shows the
          // expected schema next to the one found.
          return new RoomOpenHelper.ValidationResult(false, "reminder_table(com.velmerex.water_io_sdk.reminder_local_push.entities.Reminder).\n"
                  + " Expected:\n" + _infoReminderModel + "\n"
                  + " Found:\n" + _existingReminderModel);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "bb795e75c852db6cae004362f2dc7bf7", "ebcc684b8c28e48a4c92363efe6c5fe7");
    // The name comes from the builder configuration and the factory chooses the concrete SQLite
    // helper; the callback above links Room's create, open and migrate steps to that helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so the tracker watches only reminder_table itself.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "reminder_table");
  }

  @Override
  public void clearAllTables() {
    // The deletion and the VACUUM block, so a call from the main thread throws.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `reminder_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after endTransaction. A full WAL checkpoint writes the deleted pages back into the
      // main file. SQLite rejects VACUUM inside a transaction, so it is skipped while an outer
      // transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Lists the type converters the DAO needs so Room can check that they were supplied to the
    // builder.
    _typeConvertersMap.put(ReminderDao.class, ReminderDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public ReminderDao reminderDao() {
    // Double-checked locking: the unsynchronized read serves later calls, and the second null
    // check inside the lock stops two threads from each creating a DAO.
    if (_reminderDao != null) {
      return _reminderDao;
    } else {
      synchronized(this) {
        if(_reminderDao == null) {
          _reminderDao = new ReminderDao_Impl(this);
        }
        return _reminderDao;
      }
    }
  }
}
