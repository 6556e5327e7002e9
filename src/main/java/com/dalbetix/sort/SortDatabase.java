/*
 * Room database, at version 1, for the three sort tables: home list, control channel and function
 * list. It is shared as a lazily built singleton through getInstance.
 */
package com.dalbetix.sort;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.dalbetix.sort.deviceControlChannelSort.MSDeviceControlChannelSortBean;
import com.dalbetix.sort.deviceFunListSort.MSDeviceFunListSortBean;
import com.dalbetix.sort.deviceHomeListSort.MSDeviceHomeListSortBean;
import com.dalbetix.sort.deviceHomeListSort.MSDeviceHomeListSortDao;

@Database(entities = {
        MSDeviceHomeListSortBean.class,
        MSDeviceControlChannelSortBean.class,
        MSDeviceFunListSortBean.class
},
        version = 1,
        exportSchema = false)
public abstract class SortDatabase extends RoomDatabase {

    // volatile, so the double-checked lock in getInstance publishes a fully built instance to
    // other threads.
    private static volatile SortDatabase instance;

    // Only the home-list DAO is exposed here, although three entities are registered.
    public abstract MSDeviceHomeListSortDao getDeviceHomeListSortDao();


    public static SortDatabase getInstance(Context mContext) {
        if (instance == null)
            synchronized (SortDatabase.class) {
                // Uses the application context so the singleton holds no Activity. Queries may run
                // on the main thread. A version change with no migration drops and recreates the
                // tables, and the stored sort data is lost.
                if (instance == null)
                    instance = Room.databaseBuilder(mContext.getApplicationContext(), SortDatabase.class, "Sort.db")
                            .allowMainThreadQueries()
                            .fallbackToDestructiveMigration()
                            .build();
            }
        return instance;
    }

}
