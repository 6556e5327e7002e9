/*
 * Concrete Room database behind SortDatabase. It builds the SQLite open helper whose callback
 * creates, drops, opens and validates the three sort tables, registers those tables with the
 * invalidation tracker, and lazily creates the home-list DAO. On first open createAllTables runs
 * and writes the identity hash into room_master_table. On later opens Room compares the stored
 * hash with the one given to RoomOpenHelper, and onValidateSchema checks each table against its
 * expected columns. The CREATE statements and the expected TableInfo must describe the same
 * columns, or opening a freshly created database fails validation.
 */
package com.dalbetix.sort;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.dalbetix.sort.deviceControlChannelSort.MSDeviceControlChannelSortDao;
import com.dalbetix.sort.deviceControlChannelSort.MSDeviceControlChannelSortDao_Impl;
import com.dalbetix.sort.deviceFunListSort.MSDeviceFunListSortDao;
import com.dalbetix.sort.deviceFunListSort.MSDeviceFunListSortDao_Impl;
import com.dalbetix.sort.deviceHomeListSort.MSDeviceHomeListSortDao;
import com.dalbetix.sort.deviceHomeListSort.MSDeviceHomeListSortDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class SortDatabase_Impl extends SortDatabase {
  /**
   * Cached DAO, volatile so that the unlocked first read in getDeviceHomeListSortDao sees a fully
   * constructed instance.
   */
  private volatile MSDeviceHomeListSortDao _deviceHomeListSortDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) carries the schema version and matches version = 1 on SortDatabase. The two
    // strings after the delegate are the identity hash and the legacy hash that RoomOpenHelper
    // checks against room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // One row per userGuid. In every table here, data is the only nullable column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `deviceHomeListSort` (`userGuid` TEXT NOT NULL, `data` TEXT, PRIMARY KEY(`userGuid`))");
        // Composite key, so there is at most one row per user and device.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `deviceControlChannelSort` (`userGuid` TEXT NOT NULL, `deviceUuid` TEXT NOT NULL, `data` TEXT, PRIMARY KEY(`userGuid`, `deviceUuid`))");
        // Four-part key, so a function-list row is unique per user, device, subId and channelId.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `deviceFunListSort` (`userGuid` TEXT NOT NULL, `deviceUuid` TEXT NOT NULL, `subId` TEXT NOT NULL, `channelId` INTEGER NOT NULL, `data` TEXT, PRIMARY KEY(`userGuid`, `deviceUuid`, `subId`, `channelId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The stored identity hash must equal the one passed to RoomOpenHelper below, or later
        // opens treat the schema as changed.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f7872990f07eaf786c8715468a69326f')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `deviceHomeListSort`");
        _db.execSQL("DROP TABLE IF EXISTS `deviceControlChannelSort`");
        _db.execSQL("DROP TABLE IF EXISTS `deviceFunListSort`");
        // After the drops, registered callbacks are told of a destructive migration. With
        // fallbackToDestructiveMigration, this path runs when no migration covers a version
        // change.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Only notifies registered callbacks; the tables themselves are built in createAllTables.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set first, so the invalidation tracker setup and the user onOpen callbacks
        // both run against the now-open database.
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
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsDeviceHomeListSort = new HashMap<String, TableInfo.Column>(2);
        // The fourth argument is the column's 1-based position in the primary key, with 0 meaning
        // it is not part of the key. Here userGuid is key column 1 and data is not in the key.
        _columnsDeviceHomeListSort.put("userGuid", new TableInfo.Column("userGuid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceHomeListSort.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeviceHomeListSort = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeviceHomeListSort = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDeviceHomeListSort = new TableInfo("deviceHomeListSort", _columnsDeviceHomeListSort, _foreignKeysDeviceHomeListSort, _indicesDeviceHomeListSort);
        final TableInfo _existingDeviceHomeListSort = TableInfo.read(_db, "deviceHomeListSort");
        // TableInfo equality compares columns, foreign keys and indices. Both sets are empty here,
        // so the columns alone decide, and the first table that differs ends validation with a
        // message giving both descriptions.
        if (!_infoDeviceHomeListSort.equals(_existingDeviceHomeListSort)) {
          return new RoomOpenHelper.ValidationResult(false, "deviceHomeListSort(com.dalbetix.sort.deviceHomeListSort.MSDeviceHomeListSortBean).\n"
                  + " Expected:\n" + _infoDeviceHomeListSort + "\n"
                  + " Found:\n" + _existingDeviceHomeListSort);
        }
        final HashMap<String, TableInfo.Column> _columnsDeviceControlChannelSort = new HashMap<String, TableInfo.Column>(3);
        _columnsDeviceControlChannelSort.put("userGuid", new TableInfo.Column("userGuid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceControlChannelSort.put("deviceUuid", new TableInfo.Column("deviceUuid", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceControlChannelSort.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeviceControlChannelSort = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeviceControlChannelSort = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDeviceControlChannelSort = new TableInfo("deviceControlChannelSort", _columnsDeviceControlChannelSort, _foreignKeysDeviceControlChannelSort, _indicesDeviceControlChannelSort);
        final TableInfo _existingDeviceControlChannelSort = TableInfo.read(_db, "deviceControlChannelSort");
        if (!_infoDeviceControlChannelSort.equals(_existingDeviceControlChannelSort)) {
          return new RoomOpenHelper.ValidationResult(false, "deviceControlChannelSort(com.dalbetix.sort.deviceControlChannelSort.MSDeviceControlChannelSortBean).\n"
                  + " Expected:\n" + _infoDeviceControlChannelSort + "\n"
                  + " Found:\n" + _existingDeviceControlChannelSort);
        }
        final HashMap<String, TableInfo.Column> _columnsDeviceFunListSort = new HashMap<String, TableInfo.Column>(5);
        _columnsDeviceFunListSort.put("userGuid", new TableInfo.Column("userGuid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceFunListSort.put("deviceUuid", new TableInfo.Column("deviceUuid", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceFunListSort.put("subId", new TableInfo.Column("subId", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        // channelId is the only INTEGER column and the fourth key column; a type or key-position
        // mismatch in the live table fails validation.
        _columnsDeviceFunListSort.put("channelId", new TableInfo.Column("channelId", "INTEGER", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceFunListSort.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeviceFunListSort = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeviceFunListSort = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDeviceFunListSort = new TableInfo("deviceFunListSort", _columnsDeviceFunListSort, _foreignKeysDeviceFunListSort, _indicesDeviceFunListSort);
        final TableInfo _existingDeviceFunListSort = TableInfo.read(_db, "deviceFunListSort");
        if (!_infoDeviceFunListSort.equals(_existingDeviceFunListSort)) {
          return new RoomOpenHelper.ValidationResult(false, "deviceFunListSort(com.dalbetix.sort.deviceFunListSort.MSDeviceFunListSortBean).\n"
                  + " Expected:\n" + _infoDeviceFunListSort + "\n"
                  + " Found:\n" + _existingDeviceFunListSort);
        }
        // Reached only when all three tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "f7872990f07eaf786c8715468a69326f", "e379ad2541afef98c02dff0842094531");
    // The helper takes the database name and context from Room's configuration; the name is
    // "Sort.db", as set in SortDatabase.getInstance.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // Room's configured factory builds the helper, which calls the callback above when the
    // database is created, opened or migrated.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations or specs are declared, and the builder in SortDatabase adds no manual
    // migrations, so a version change relies on the destructive fallback.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Lists the tables whose writes notify observers; there are no shadow tables or views to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "deviceHomeListSort","deviceControlChannelSort","deviceFunListSort");
  }

  @Override
  public void clearAllTables() {
    // Clearing refuses to run on the main thread, even though the builder allows main-thread
    // queries for other calls.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three deletes share one transaction, so they commit together or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `deviceHomeListSort`");
      _db.execSQL("DELETE FROM `deviceControlChannelSort`");
      _db.execSQL("DELETE FROM `deviceFunListSort`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint is forced. VACUUM then reclaims file
      // space, but only when no outer transaction is still open, because VACUUM cannot run inside
      // one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps each DAO to the type converters its implementation reports needing, so Room can match
    // them against converters supplied when the database is built.
    _typeConvertersMap.put(MSDeviceHomeListSortDao.class, MSDeviceHomeListSortDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MSDeviceControlChannelSortDao.class, MSDeviceControlChannelSortDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MSDeviceFunListSortDao.class, MSDeviceFunListSortDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public MSDeviceHomeListSortDao getDeviceHomeListSortDao() {
    // Double-checked locking on this: the fast path skips the lock once the DAO exists, and the
    // check inside the lock stops two threads from each creating one.
    if (_deviceHomeListSortDao != null) {
      return _deviceHomeListSortDao;
    } else {
      synchronized(this) {
        if(_deviceHomeListSortDao == null) {
          _deviceHomeListSortDao = new MSDeviceHomeListSortDao_Impl(this);
        }
        return _deviceHomeListSortDao;
      }
    }
  }
}
