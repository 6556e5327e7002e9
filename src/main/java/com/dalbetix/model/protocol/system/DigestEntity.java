/*
 * Describes one digest entry by id, channel and count. The id starts as an empty string and both
 * ints default to zero.
 */
package com.dalbetix.model.protocol.system;

public class DigestEntity {
    public String id = "";

    public int count;

    public int channel;

    public int getChannel() {
        return channel;
    }

    public int getCount() {
        return count;
    }

    public String getId() {
        return id;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setId(String id) {
        this.id = id;
    }
}
