/*
 * Room entity for deviceFunListSort, keyed by userGuid, deviceUuid, subId and channelId.
 */
package com.dalbetix.sort.deviceFunListSort;

import androidx.room.Entity;

@Entity(tableName = "deviceFunListSort",
primaryKeys = {"userGuid", "deviceUuid", "subId", "channelId"})
public class MSDeviceFunListSortBean {
}
