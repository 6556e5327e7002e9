/*
 * Room entity for the apiData table, where each row holds a data string and a version string under
 * a unique text key.
 */
package com.dalbetix.database.roomBean;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * Room bean about Api data
 *
 */
@Entity(tableName = "apiData")
public class ApiDataBean {

    @PrimaryKey
    @NonNull
    public String key = null;
    public String data;
    public String version;

    public ApiDataBean() {
    }

    /**
     * Room skips this constructor and uses the empty one; app code can use this one to build a
     * full row.
     */
    @Ignore
    public ApiDataBean(@NonNull String key, String data, String version) {
        this.key = key;
        this.data = data;
        this.version = version;
    }
}
