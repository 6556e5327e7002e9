/*
 * Delete-row operator. It inflates the row through inflateView, keyed by the item's title, and
 * writes the item's text into it when the inflated view is a TextView.
 */
package com.dalbetix.b.ui.deviceSettings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbetix.b.R;
import java.util.LinkedHashMap;

/**
 * Adds the delete row to a settings layout.
 */
public class DeleteOperator extends BaseOperator {
    public DeleteOperator(LinkedHashMap<String, View> views) {
        super(views);
    }

    public void addDeleteItem(LinearLayout parent, DeleteItem item) {
        String text = item.getText();
        String[] options = item.getOptions();
        String title = item.getTitle();
        boolean enabled = item.isEnabled();

        // A repeated title returns the existing row, so a second call only resets its text. A null
        // parent yields null and nothing is set.
        View v = inflateView(parent, R.layout.list_item_delete, options, enabled, title);
        if (v instanceof TextView) {
            ((TextView) v).setText(text);
        }
    }
}
