/*
 * Adds divider rows. addDivider inflates the divider layout into the given container under the
 * given tag through the shared BaseOperator step, passing no attributes and the enabled flag
 * false.
 */
package com.dalbetix.b.ui.deviceSettings;

import android.view.View;
import android.widget.LinearLayout;

import com.dalbetix.b.R;

import java.util.LinkedHashMap;

public class DivOperator extends BaseOperator {

    public DivOperator(LinkedHashMap<String, View> container) {
        super(container);
    }

    public void addDivider(LinearLayout container, String tag) {
        addDividerItem(container, tag, null, false);
    }

    public void addDividerItem(LinearLayout container, String tag, String[] arrAttributes, boolean enabled) {
        inflateView(
                container,
                R.layout.list_item_divider,
                arrAttributes,
                enabled,
                tag
        );
    }
}
