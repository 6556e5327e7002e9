/*
 * Serializable pair of int settings for offline and online, each with a plain getter and setter;
 * both default to 0.
 */
package com.dalbetix.model.protocol.extrainfo;

import java.io.Serializable;

public class OnlineConfig implements Serializable {

    private int offline;
    private int online;

    public int getOffline() {
        return offline;
    }

    public int getOnline() {
        return online;
    }

    public void setOffline(int offline) {
        this.offline = offline;
    }

    public void setOnline(int online) {
        this.online = online;
    }
}
