/*
 * Declares Room access to the apiData table: fetch all rows with a given key, insert with replace
 * on conflict, and delete every row.
 */
package com.dalbetix.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.dalbetix.database.roomBean.ApiDataBean;

import java.util.List;

@Dao
public interface ApiDataDao {

    @Query("SELECT * FROM apiData WHERE `key`=:key")
    List<ApiDataBean> getByKey(String key);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ApiDataBean data);

    @Query("DELETE FROM apiData")
    void deleteAll();
}
