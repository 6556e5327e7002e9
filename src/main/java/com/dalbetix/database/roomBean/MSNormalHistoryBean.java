/*
 * Room entity for one history record, uniquely identified by device uuid, channel, integer
 * timestamp and type together. historyData holds the record's data as a string. The fields are
 * private, so Room reads and writes them through the getters and setters.
 */
package com.dalbetix.database.roomBean;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;

@Entity(tableName = "normalHistory",
        primaryKeys = {"uuid", "channel", "timeStamp", "type"})
public class MSNormalHistoryBean {
    // The non-null key columns default to empty strings, so a bean built with the empty
    // constructor never has a null key part.
    @NonNull
    private String uuid = "";
    private int channel = 0;
    private int timeStamp = 0;

    @NonNull
    private String type = "";

    private String historyData;

    // Room builds rows with this constructor and then fills the fields through the setters.
    public MSNormalHistoryBean() {
    }

    public int getChannel() {
        return channel;
    }

    public String getHistoryData() {
        return historyData;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    @NonNull
    public String getType() {
        return type;
    }

    @NonNull
    public String getUuid() {
        return uuid;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setHistoryData(String historyData) {
        this.historyData = historyData;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setType(@NonNull String type) {
        this.type = type;
    }

    public void setUuid(@NonNull String uuid) {
        this.uuid = uuid;
    }

    // @Ignore stops Room from choosing this constructor; app code can use it to build a complete
    // row at once.
    @Ignore
    public MSNormalHistoryBean(@NonNull String uuid, int channel, int timeStamp, @NonNull String type, String historyData) {
        this.uuid = uuid;
        this.channel = channel;
        this.timeStamp = timeStamp;
        this.type = type;
        this.historyData = historyData;
    }
}
