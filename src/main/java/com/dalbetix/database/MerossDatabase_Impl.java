/*
 * Room database implementation for four tables. A RoomOpenHelper delegate creates, drops and
 * validates the tables, and the delegate is wrapped in the SQLite open helper built from the
 * configuration. The tables are registered with the invalidation tracker, and one DAO per table is
 * created lazily. When the database opens, onValidateSchema compares each live table with its
 * expected columns and stops at the first mismatch. The DAO accessors use double-checked locking
 * over volatile fields, so each DAO is built once.
 */
package com.dalbetix.database;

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

import com.dalbetix.database.dao.ApiDataDao;
import com.dalbetix.database.dao.ApiDataDao_Impl;
import com.dalbetix.database.dao.MSDeviceTimerDao;
import com.dalbetix.database.dao.MSDeviceTimerDao_Impl;
import com.dalbetix.database.dao.MSNormalDataDao;
import com.dalbetix.database.dao.MSNormalDataDao_Impl;
import com.dalbetix.database.dao.MSNormalHistoryDao;
import com.dalbetix.database.dao.MSNormalHistoryDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of MerossDatabase, schema version 6. The tables, hash and validation here
 * must stay in step with the four entity classes and the migrations in MerossDatabase.
 */
@SuppressWarnings("unchecked")
public final class MerossDatabase_Impl extends MerossDatabase {
  /**
   * volatile, so the unlocked null check in the accessor sees a fully built instance.
   */
  private volatile MSNormalDataDao _mSNormalDataDao;

  private volatile ApiDataDao _apiDataDao;

  private volatile MSNormalHistoryDao _mSNormalHistoryDao;

  private volatile MSDeviceTimerDao _mSDeviceTimerDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 6 passed here is the version the helper compares with the file's version to choose
    // between create, migrate or a destructive rebuild.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // AUTOINCREMENT on id stops SQLite from reusing ids of deleted rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MSNormalDataBean` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `normalData` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `apiData` (`key` TEXT NOT NULL, `data` TEXT, `version` TEXT, PRIMARY KEY(`key`))");
        // Composite key: there is one row per uuid, channel, timestamp and type, and inserting the
        // same four values again collides.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `normalHistory` (`uuid` TEXT NOT NULL, `channel` INTEGER NOT NULL, `timeStamp` INTEGER NOT NULL, `type` TEXT NOT NULL, `historyData` TEXT, PRIMARY KEY(`uuid`, `channel`, `timeStamp`, `type`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `deviceTimerBean` (`userGuid` TEXT NOT NULL, `deviceUuid` TEXT NOT NULL, `subId` TEXT NOT NULL, `data` TEXT, PRIMARY KEY(`userGuid`, `deviceUuid`, `subId`))");
        // room_master_table stores the identity string that Room checks on open to notice a schema
        // changed without a version change.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 is the fixed row Room reads back, and the string must equal the identity hash
        // passed to RoomOpenHelper below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '888d3bb75fff338d6d03e6ab021fbe5f')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `MSNormalDataBean`");
        _db.execSQL("DROP TABLE IF EXISTS `apiData`");
        _db.execSQL("DROP TABLE IF EXISTS `normalHistory`");
        _db.execSQL("DROP TABLE IF EXISTS `deviceTimerBean`");
        // Callbacks are told about the destructive migration after the drop; mCallbacks is null
        // when none were registered.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before invalidation tracking starts, because the tracker and the DAOs
        // work through it.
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
        // Removes full-text-search sync triggers before the migrations run.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column gives the name, the SQL type, a not-null flag and a primary-key position,
        // where 0 means the column is not in the key.
        final HashMap<String, TableInfo.Column> _columnsMSNormalDataBean = new HashMap<String, TableInfo.Column>(3);
        _columnsMSNormalDataBean.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMSNormalDataBean.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMSNormalDataBean.put("normalData", new TableInfo.Column("normalData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoMSNormalDataBean = new TableInfo("MSNormalDataBean", _columnsMSNormalDataBean, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingMSNormalDataBean = TableInfo.read(_db, "MSNormalDataBean");
        // A mismatch returns at once with both layouts in the message, and Room refuses to open
        // the database.
        if (!_infoMSNormalDataBean.equals(_existingMSNormalDataBean)) {
          return new RoomOpenHelper.ValidationResult(false, "MSNormalDataBean(com.dalbetix.database.roomBean.MSNormalDataBean).\n"
                  + " Expected:\n" + _infoMSNormalDataBean + "\n"
                  + " Found:\n" + _existingMSNormalDataBean);
        }
        final HashMap<String, TableInfo.Column> _columnsApiData = new HashMap<String, TableInfo.Column>(3);
        _columnsApiData.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApiData.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApiData.put("version", new TableInfo.Column("version", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoApiData = new TableInfo("apiData", _columnsApiData, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingApiData = TableInfo.read(_db, "apiData");
        if (!_infoApiData.equals(_existingApiData)) {
          return new RoomOpenHelper.ValidationResult(false, "apiData(com.dalbetix.database.roomBean.ApiDataBean).\n"
                  + " Expected:\n" + _infoApiData + "\n"
                  + " Found:\n" + _existingApiData);
        }
        final HashMap<String, TableInfo.Column> _columnsNormalHistory = new HashMap<String, TableInfo.Column>(5);
        _columnsNormalHistory.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // Positions 1 to 4 fix the order of the composite key, matching PRIMARY KEY(uuid, channel,
        // timeStamp, type).
        _columnsNormalHistory.put("channel", new TableInfo.Column("channel", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNormalHistory.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNormalHistory.put("type", new TableInfo.Column("type", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNormalHistory.put("historyData", new TableInfo.Column("historyData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoNormalHistory = new TableInfo("normalHistory", _columnsNormalHistory, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingNormalHistory = TableInfo.read(_db, "normalHistory");
        if (!_infoNormalHistory.equals(_existingNormalHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "normalHistory(com.dalbetix.database.roomBean.MSNormalHistoryBean).\n"
                  + " Expected:\n" + _infoNormalHistory + "\n"
                  + " Found:\n" + _existingNormalHistory);
        }
        final HashMap<String, TableInfo.Column> _columnsDeviceTimerBean = new HashMap<String, TableInfo.Column>(4);
        _columnsDeviceTimerBean.put("userGuid", new TableInfo.Column("userGuid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // Positions 1 to 3 match PRIMARY KEY(userGuid, deviceUuid, subId); data is the only
        // nullable column.
        _columnsDeviceTimerBean.put("deviceUuid", new TableInfo.Column("deviceUuid", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceTimerBean.put("subId", new TableInfo.Column("subId", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceTimerBean.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoDeviceTimerBean = new TableInfo("deviceTimerBean", _columnsDeviceTimerBean, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingDeviceTimerBean = TableInfo.read(_db, "deviceTimerBean");
        if (!_infoDeviceTimerBean.equals(_existingDeviceTimerBean)) {
          return new RoomOpenHelper.ValidationResult(false, "deviceTimerBean(com.dalbetix.database.roomBean.MSDeviceTimerBean).\n"
                  + " Expected:\n" + _infoDeviceTimerBean + "\n"
                  + " Found:\n" + _existingDeviceTimerBean);
        }
        // Reached only when all four tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "888d3bb75fff338d6d03e6ab021fbe5f", "60cb6d073cabe90e0ce9f0cedbfb4099");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory in the configuration decides which SQLite implementation backs the helper.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations are declared, so any version change relies on migrations supplied to the
    // builder.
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
    // Observers and observable queries can watch only the tables listed here for changes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "MSNormalDataBean","apiData","normalHistory","deviceTimerBean");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Deletes the rows but keeps the tables; doing all four inside one transaction means a
      // failure rolls back every delete.
      _db.execSQL("DELETE FROM `MSNormalDataBean`");
      _db.execSQL("DELETE FROM `apiData`");
      _db.execSQL("DELETE FROM `normalHistory`");
      _db.execSQL("DELETE FROM `deviceTimerBean`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint writes the deletes into the main file before VACUUM shrinks it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when an outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps each DAO to the type converters it needs, so Room can check that they were supplied.
    _typeConvertersMap.put(MSNormalDataDao.class, MSNormalDataDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ApiDataDao.class, ApiDataDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MSNormalHistoryDao.class, MSNormalHistoryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MSDeviceTimerDao.class, MSDeviceTimerDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public MSNormalDataDao msNormalDataDao() {
    // Fast path without locking once the DAO exists; the second check inside the lock stops two
    // threads from each creating one.
    if (_mSNormalDataDao != null) {
      return _mSNormalDataDao;
    } else {
      synchronized(this) {
        if(_mSNormalDataDao == null) {
          _mSNormalDataDao = new MSNormalDataDao_Impl(this);
        }
        return _mSNormalDataDao;
      }
    }
  }

  @Override
  public ApiDataDao apiDataDao() {
    // Same double-checked creation as msNormalDataDao.
    if (_apiDataDao != null) {
      return _apiDataDao;
    } else {
      synchronized(this) {
        if(_apiDataDao == null) {
          _apiDataDao = new ApiDataDao_Impl(this);
        }
        return _apiDataDao;
      }
    }
  }

  @Override
  public MSNormalHistoryDao msNormalHistoryDao() {
    // Same double-checked creation as msNormalDataDao.
    if (_mSNormalHistoryDao != null) {
      return _mSNormalHistoryDao;
    } else {
      synchronized(this) {
        if(_mSNormalHistoryDao == null) {
          _mSNormalHistoryDao = new MSNormalHistoryDao_Impl(this);
        }
        return _mSNormalHistoryDao;
      }
    }
  }

  @Override
  public MSDeviceTimerDao msDeviceTimerDao() {
    // Same double-checked creation as msNormalDataDao.
    if (_mSDeviceTimerDao != null) {
      return _mSDeviceTimerDao;
    } else {
      synchronized(this) {
        if(_mSDeviceTimerDao == null) {
          _mSDeviceTimerDao = new MSDeviceTimerDao_Impl(this);
        }
        return _mSDeviceTimerDao;
      }
    }
  }
}
