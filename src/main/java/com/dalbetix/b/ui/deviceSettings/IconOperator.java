/*
 * BaseOperator subclass over the shared view map that adds no behaviour of its own.
 */
package com.dalbetix.b.ui.deviceSettings;

import android.view.View;

import java.util.LinkedHashMap;

public class IconOperator extends BaseOperator {

    public IconOperator(LinkedHashMap<String, View> container) {
        super(container);
    }

}
