/*
 * Room row for deviceHomeListSort: one user's sort list, stored as JSON text and keyed by
 * userGuid.
 */
package com.dalbetix.sort.deviceHomeListSort;

import androidx.annotation.NonNull;
import androidx.room.Entity;

@Entity(tableName = "deviceHomeListSort",
primaryKeys = "userGuid")
public class MSDeviceHomeListSortBean {

    @NonNull
    public String userGuid;
    public String data;

}
