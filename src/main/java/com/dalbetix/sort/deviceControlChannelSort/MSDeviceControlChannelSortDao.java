/*
 * Declares a Room data-access interface for the channel sort rows.
 */
package com.dalbetix.sort.deviceControlChannelSort;

import androidx.room.Dao;

@Dao
public interface MSDeviceControlChannelSortDao {

}
