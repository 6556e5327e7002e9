/*
 * Shows a SelectorDialogFragment in a bare host activity with three choices, the first of them
 * marked as current. It lays out the dialog's list by hand so its rows exist, and checks the
 * marks. It then taps the third row and checks that the listener got that item and index and that
 * the dialog is gone.
 */
package com.dalbetix.b.ui.dialog;

import org.robolectric.annotation.Config;
import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbetix.b.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
// A plain Application: the app's own start is not part of this test and would reach for its server.
@Config(application = Application.class)
public class SelectorDialogFragmentTest {
    /**
     * Gives the dialog a fragment manager without starting the app's own screens.
     */
    public static class Host extends AppCompatActivity {
    }

    private static SelectorDialogFragment.PublicSelectItem item(String title, boolean select) {
        SelectorDialogFragment.PublicSelectItem item = new SelectorDialogFragment.PublicSelectItem();
        item.title = title;
        item.select = select;
        return item;
    }

    /** A tap on a row reports that choice and closes the dialog; the current choice shows its mark. */
    @Test
    public void tappedRowIsReturned() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ArrayList<SelectorDialogFragment.PublicSelectItem> items = new ArrayList<>();
        items.add(item("Heat", true));
        items.add(item("Cool", false));
        items.add(item("Auto", false));
        // The null second argument goes with the content text view being GONE, which is asserted
        // below.
        SelectorDialogFragment dialog = SelectorDialogFragment.newInstance("Mode", null, items);
        // These are one-slot arrays, so the listener lambda can write results that the test reads
        // afterwards.
        String[] chosen = {null};
        int[] position = {-1};
        dialog.setOnSelectedListener((item, p) -> {
            chosen[0] = item.title;
            position[0] = p;
        });
        dialog.show(host.getSupportFragmentManager(), "selector");
        // Runs the posted fragment transaction so the dialog's view exists before requireView.
        shadowOf(Looper.getMainLooper()).idle();

        View root = dialog.requireView();
        assertEquals(View.GONE, root.findViewById(R.id.tv_content_dsl).getVisibility());
        RecyclerView list = root.findViewById(R.id.rv_ssd);
        // Without a measure and layout pass the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would return null. A height of at most 800 leaves room
        // for all three rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_name_dsl).getVisibility());
        // An unselected row keeps its mark INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_name_dsl).getVisibility());

        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Lets the listener call and the dismissal run on the main looper before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Auto", chosen[0]);
        assertEquals(2, position[0]);
        // The tag no longer resolves once the dialog has been dismissed.
        assertNull(host.getSupportFragmentManager().findFragmentByTag("selector"));
    }
}
