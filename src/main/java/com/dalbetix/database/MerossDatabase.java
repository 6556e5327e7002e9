/*
 * Builds and hands out one process-wide Room database at schema version 6, holding four entity
 * tables and exposing a DAO for each. The first getInstance call creates it under a class lock,
 * and later calls return the same object. Hand-written migrations create or rebuild the tables
 * added at each schema step. Room chains them to bring an older database file up to version 6, and
 * drops and rebuilds everything when no chain fits.
 */
package com.dalbetix.database;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.dalbetix.database.converter.ApiDataConverter;
import com.dalbetix.database.converter.NormalDataConverter;
import com.dalbetix.database.dao.ApiDataDao;
import com.dalbetix.database.dao.MSDeviceTimerDao;
import com.dalbetix.database.dao.MSNormalDataDao;
import com.dalbetix.database.dao.MSNormalHistoryDao;
import com.dalbetix.database.roomBean.ApiDataBean;
import com.dalbetix.database.roomBean.MSDeviceTimerBean;
import com.dalbetix.database.roomBean.MSNormalDataBean;
import com.dalbetix.database.roomBean.MSNormalHistoryBean;

/**
 * Room applies these converters to entity fields whose types SQLite cannot store directly. Because
 * exportSchema is false, no schema file is written at build time.
 */
@TypeConverters({NormalDataConverter.class, ApiDataConverter.class})
@Database(entities = {MSNormalDataBean.class, ApiDataBean.class, MSNormalHistoryBean.class, MSDeviceTimerBean.class},
        version = 6, exportSchema = false)
public abstract class MerossDatabase extends RoomDatabase {
    // volatile, so a thread passing the first null check sees a fully built database rather than a
    // partly published reference.
    private static volatile MerossDatabase instance = null;
    public abstract MSNormalDataDao msNormalDataDao();
    public abstract ApiDataDao apiDataDao();
    public abstract MSNormalHistoryDao msNormalHistoryDao();
    public abstract MSDeviceTimerDao msDeviceTimerDao();

    public static MerossDatabase getInstance(Context context) {
        // The unlocked check keeps the common case free of locking. The second check inside the
        // lock stops two threads that both saw null from building two databases.
        if (null == instance) {
            synchronized (MerossDatabase.class) {
                if (null == instance) {
                    // The application context keeps the singleton from holding an Activity alive.
                    // allowMainThreadQueries lets DAO calls run on the UI thread, which Room
                    // otherwise rejects. With fallbackToDestructiveMigration, Room drops and
                    // recreates all tables, losing their rows, when no migration path covers the
                    // installed version.
                    instance = Room.databaseBuilder(context.getApplicationContext(), MerossDatabase.class, "Meross.db")
                            .allowMainThreadQueries()
                            .addMigrations(migration1To2)
                            .addMigrations(migration1To3)
                            .addMigrations(migration2To3)
                            .addMigrations(migration1To4)
                            .addMigrations(migration2To4)
                            .addMigrations(migration3To4)
                            .addMigrations(migration4To5)
                            .addMigrations(migration5To6)
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
        return instance;
    }

    static final Migration migration1To2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            createNormalDataTables(database);
        }
    };

    static final Migration migration2To3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            createHistoryTables(database);
        }
    };

    static final Migration migration1To3 = new Migration(1, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            createNormalDataTables(database);
            createHistoryTables(database);
        }
    };

    // Lets Room jump from version 1 to 4 in one step, then reach 6 through 4→5 and 5→6. The body
    // equals running 1→3 and then 3→4.
    static final Migration migration1To4 = new Migration(1, 4) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            createNormalDataTables(database);
            createHistoryTables(database);
            recreateNormalDataTable(database);
        }
    };

    // Equivalent to running 2→3 and then 3→4.
    static final Migration migration2To4 = new Migration(2, 4) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            createHistoryTables(database);
            recreateNormalDataTable(database);
        }
    };

    static final Migration migration3To4 = new Migration(3, 4) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Dropping the table discards any rows saved under version 3. It is then recreated
            // with the same columns and key as in createNormalDataTables.
            recreateNormalDataTable(database);
        }
    };

    static final Migration migration4To5 = new Migration(4, 5) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            createNormalHistoryTable(database);
        }
    };

    static final Migration migration5To6 = new Migration(5, 6) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            createDeviceTimerTable(database);
        }
    };

    // Column names, types, NOT NULL flags and keys must match what Room expects for the entities.
    // Room checks the schema after a migration and throws if they differ.
    private static void createNormalDataTables(@NonNull SupportSQLiteDatabase database) {
        database.execSQL("CREATE TABLE `MSNormalDataBean` (`type` INTEGER NOT NULL," +
                "`normalData` TEXT," +
                "`id` INTEGER NOT NULL, " +
                "PRIMARY KEY(`id`))");
        database.execSQL("CREATE TABLE `apiData` (`key` TEXT NOT NULL, " +
                "`data` TEXT," +
                "`version` TEXT DEFAULT '', " +
                "PRIMARY KEY(`key`))");
    }

    private static void createHistoryTables(@NonNull SupportSQLiteDatabase database) {
        // Both history tables are keyed by day alone, so each holds at most one row per day value,
        // whatever the uuid.
        database.execSQL("CREATE TABLE `ms200history` (`day` INTEGER NOT NULL," +
                "`uuid` TEXT," +
                "`data` TEXT, " +
                "PRIMARY KEY(`day`))");
        database.execSQL("CREATE TABLE `ms300history` (`day` INTEGER NOT NULL," +
                "`uuid` TEXT," +
                "`data` TEXT, " +
                "PRIMARY KEY(`day`))");
    }

    private static void recreateNormalDataTable(@NonNull SupportSQLiteDatabase database) {
        database.execSQL("DROP TABLE IF EXISTS `MSNormalDataBean`");
        database.execSQL("CREATE TABLE `MSNormalDataBean` (`type` INTEGER NOT NULL," +
                "`normalData` TEXT," +
                "`id` INTEGER NOT NULL, " +
                "PRIMARY KEY (`id`) )");
    }

    private static void createNormalHistoryTable(@NonNull SupportSQLiteDatabase database) {
        // Dropping first lets this run where the table already exists, at the cost of its rows.
        database.execSQL("DROP TABLE IF EXISTS `normalHistory`");
        // The four-column key allows one row per uuid, channel, type and timeStamp combination.
        // For example, one device channel can keep many rows that differ only in timeStamp.
        database.execSQL("CREATE TABLE `normalHistory` (" +
                "`uuid` TEXT NOT NULL," +
                "`channel` INTEGER NOT NULL," +
                "`type` TEXT NOT NULL," +
                "`timeStamp` INTEGER NOT NULL," +
                "`historyData` TEXT, " +
                "PRIMARY KEY(`uuid`," +
                "`channel`," +
                "`timeStamp`," +
                "`type`))");
    }

    private static void createDeviceTimerTable(@NonNull SupportSQLiteDatabase database) {
        // Dropping first clears any earlier table. The composite key allows one data row per user,
        // device and subId combination.
        database.execSQL("DROP TABLE IF EXISTS `deviceTimerBean`");
        database.execSQL("CREATE TABLE `deviceTimerBean` (" +
                "`userGuid` TEXT NOT NULL," +
                "`deviceUuid` TEXT NOT NULL," +
                "`subId` TEXT NOT NULL," +
                "`data` TEXT, " +
                "PRIMARY KEY(`userGuid`," +
                "`deviceUuid`," +
                "`subId`))");
    }
}
