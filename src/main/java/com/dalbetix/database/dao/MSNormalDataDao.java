/*
 * Declares Room access to the MSNormalDataBean table: insert with replace on conflict, and fetch
 * the row for a given integer type.
 */
package com.dalbetix.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.dalbetix.database.roomBean.MSNormalDataBean;

@Dao
public interface MSNormalDataDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(MSNormalDataBean data);

    @Query("SELECT * FROM msnormaldatabean WHERE type=:type")
    MSNormalDataBean getByType(int type);
}
