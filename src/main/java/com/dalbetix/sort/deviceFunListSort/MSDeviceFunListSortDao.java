/*
 * Declares a Room data-access interface for the function-list sort rows.
 */
package com.dalbetix.sort.deviceFunListSort;

import androidx.room.Dao;

@Dao
public interface MSDeviceFunListSortDao {

}
