/*
 * Base settings item holding a title. options and enabled have no setters, so they keep their
 * values of null and false.
 */
package com.dalbetix.b.ui.deviceSettings;

public class BaseItem {
    private String[] options;
    private String title;
    private boolean enabled = false;

    protected BaseItem() {

    }

    public String[] getOptions() {
        return options;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
