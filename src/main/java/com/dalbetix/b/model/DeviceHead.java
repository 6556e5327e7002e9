/*
 * Holds one entry of an icon chooser: either a device icon, given as a resource id or a string, or
 * a take-photo entry, plus a flag for whether it is chosen.
 */
package com.dalbetix.b.model;

public class DeviceHead {
    public static final int TYPE_TAKE_PHOTO = 1;
    public static final int TYPE_DEVICE = 0;
    /**
     * Defaults to 0, so an entry whose type is never set counts as TYPE_DEVICE.
     */
    private int type;
    private String resIconStr;
    private int resId;
    private boolean choice;

    public String getResIconStr() {
        return resIconStr;
    }

    public int getResId() {
        return resId;
    }

    public int getType() {
        return type;
    }

    public boolean isChoice() {
        return choice;
    }

    public void setChoice(boolean choice) {
        this.choice = choice;
    }

    public void setResIconStr(String resIconStr) {
        this.resIconStr = resIconStr;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
