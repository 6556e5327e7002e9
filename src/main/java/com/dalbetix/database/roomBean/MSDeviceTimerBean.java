/*
 * Room row for one set of device timers, identified by user, device and subId together; data holds
 * the timer map as JSON.
 */
package com.dalbetix.database.roomBean;

import androidx.annotation.NonNull;
import androidx.room.Entity;

@Entity(tableName = "deviceTimerBean",
        primaryKeys = {"userGuid", "deviceUuid", "subId"})
public class MSDeviceTimerBean {
    @NonNull
    public String userGuid;
    @NonNull
    public String deviceUuid;
    @NonNull
    public String subId = "none";
    public String data;
}
