/*
 * Mutable holder pairing a view with selected, enabled and visible flags. The two-argument
 * constructor sets view and visible.
 */
package com.dalbetix.b.ui.deviceSettings;

import android.view.View;

public class BackgroundItem {
    public boolean selected;
    public boolean enabled;
    public boolean visible;
    public View view;

    public BackgroundItem(View background, boolean selected) {
        this.view = background;
        this.visible = selected;
    }

    public BackgroundItem() {
    }
}
