/*
 * Room entity for the deviceControlChannelSort table, keyed by userGuid and deviceUuid together.
 */
package com.dalbetix.sort.deviceControlChannelSort;

import androidx.room.Entity;

@Entity(tableName = "deviceControlChannelSort",
primaryKeys = {"userGuid", "deviceUuid"})
public class MSDeviceControlChannelSortBean {

}
