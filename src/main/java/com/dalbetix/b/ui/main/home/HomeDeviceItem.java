/*
 * One home-list row: HomeAdapter uses the device first to pick a row type, then non-empty text for
 * a section row, otherwise an empty placeholder row.
 */
package com.dalbetix.b.ui.main.home;

import com.dalbetix.model.protocol.OriginDevice;

public class HomeDeviceItem{
    private OriginDevice device;
    private boolean empty = false;

    private String text;

    public HomeDeviceItem(OriginDevice device) {
        this.device = device;
    }

    public OriginDevice getDevice() {
        return device;
    }

    public String getText() {
        return text;
    }

    public boolean isEmpty() {
        return empty;
    }

    public HomeDeviceItem(boolean empty) {
        this.empty = empty;
    }
}
