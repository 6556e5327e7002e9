/*
 * Reads a user's home-list sort rows and writes one row, replacing any row that has the same
 * userGuid.
 */
package com.dalbetix.sort.deviceHomeListSort;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface MSDeviceHomeListSortDao {

    @Query("SELECT * FROM deviceHomeListSort WHERE userGuid=:userGuid")
    List<MSDeviceHomeListSortBean> queryByUserGuid(String userGuid);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(MSDeviceHomeListSortBean item);
}
