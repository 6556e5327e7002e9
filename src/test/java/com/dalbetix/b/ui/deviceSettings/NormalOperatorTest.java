/*
 * Builds settings rows into a bare LinearLayout through NormalOperator and reads them back by
 * title. Rows made from a subtitle item, a switch item and a simple item are found again by that
 * title. Each row's label, subtitle, switch and divider are checked. A title that is added twice
 * must not add a second row.
 */
package com.dalbetix.b.ui.deviceSettings;

import org.robolectric.annotation.Config;
import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbetix.b.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;

/** The settings page's rows, inflated from the layouts that the build's resource pipeline compiled. */
@RunWith(RobolectricTestRunner.class)
// A plain Application: the app's own start is not part of this test and would reach for its server.
@Config(application = Application.class)
public class NormalOperatorTest {

    @Test
    public void rowsComeFromTheirLayouts() {
        LinearLayout page = new LinearLayout(RuntimeEnvironment.getApplication());
        // The operator starts with an empty map and is then filled by the addItem2 calls below.
        NormalOperator operator = new NormalOperator(new LinkedHashMap<>());

        operator.addItem2(page, NormalItem.createWithSubtitle("Name", "Plug", false));
        operator.addItem2(page, NormalItem.createWithSwitch("LED", true, true));

        View nameRow = operator.getView("Name");
        assertEquals("Name", ((TextView) nameRow.findViewById(R.id.lbl_normal_item_name)).getText().toString());
        assertEquals("Plug", operator.findSubtitleView("Name").getText().toString());
        // The Name row was created with false as its last argument, and its divider is expected to
        // be gone.
        assertEquals(View.GONE, nameRow.findViewById(R.id.divider).getVisibility());
        assertTrue(operator.findSwitch("LED").isChecked());
        // A row made without a switch yields null, not an exception.
        assertNull(operator.findSwitch("Name"));
        // Each distinct title adds exactly one child to the page.
        assertEquals(2, page.getChildCount());
    }

    @Test
    public void aTitleAddedTwiceKeepsItsRow() {
        LinearLayout page = new LinearLayout(RuntimeEnvironment.getApplication());
        NormalOperator operator = new NormalOperator(new LinkedHashMap<>());

        operator.addItem2(page, NormalItem.createSimple("Time zone", true));
        View first = operator.getView("Time zone");
        // This is the same title again. The checks below expect the first row object to be kept
        // and the page to stay at one child.
        operator.addItem2(page, NormalItem.createSimple("Time zone", true));

        assertSame(first, operator.getView("Time zone"));
        assertEquals(1, page.getChildCount());
    }
}
