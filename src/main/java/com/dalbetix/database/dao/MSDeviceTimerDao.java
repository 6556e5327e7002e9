/*
 * Declares Room access to the deviceTimerBean table: read one timer by user, device and sub id,
 * and insert with replace on conflict.
 */
package com.dalbetix.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.dalbetix.database.roomBean.MSDeviceTimerBean;

@Dao
public interface MSDeviceTimerDao {
    @Query("SELECT * FROM deviceTimerBean WHERE userGuid=:userGuid AND deviceUuid=:deviceUuid AND subId=:subId")
    MSDeviceTimerBean getTimer(String userGuid, String deviceUuid, String subId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(MSDeviceTimerBean data);
}
