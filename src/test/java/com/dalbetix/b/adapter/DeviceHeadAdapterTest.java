/*
 * Checks under Robolectric that DeviceHeadAdapter, given a device row and a photo row, shows the
 * right marks on each row. It also checks that a tap on the photo's delete mark reaches the
 * child-click listener with that row's position. The list is measured and laid out by hand inside
 * a bare activity, so view holders for both positions exist before the assertions read them.
 */
package com.dalbetix.b.adapter;

import org.robolectric.annotation.Config;
import android.app.Application;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbetix.b.R;
import com.dalbetix.b.model.DeviceHead;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
// A plain Application: the app's own start is not part of this test and would reach for its server.
@Config(application = Application.class)
public class DeviceHeadAdapterTest {

    /**
     * Builds a row of the given type with the default status icon and the photo path, or null for
     * a row with no photo.
     */
    private static DeviceHead head(int type, String photo) {
        DeviceHead head = new DeviceHead();
        head.setType(type);
        head.setResId(R.drawable.ic_device_status_default);
        head.setResIconStr(photo);
        return head;
    }

    /** A taken photo shows its delete and update marks with the status mark; a tap on delete reaches the child-click listener. */
    @Test
    public void photoRowShowsItsMarksAndReportsDelete() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File photo = File.createTempFile("head", ".png");
        DeviceHeadAdapter adapter = new DeviceHeadAdapter();
        // Position 0 is the device row without a photo, and position 1 is the photo row, backed by
        // an empty temp file.
        adapter.setNewData(Arrays.asList(head(DeviceHead.TYPE_DEVICE, null), head(DeviceHead.TYPE_TAKE_PHOTO, photo.getPath())));
        // Starts at -1 so the last assertion fails if the listener never runs.
        int[] clicked = {-1};
        adapter.setOnItemChildClickListener((a, view, position) -> clicked[0] = position);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // Without measure and layout the RecyclerView binds no rows. The AT_MOST height lets the
        // list grow to fit its rows, up to 1600 pixels.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());

        View device = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.GONE, device.findViewById(R.id.iv_delete).getVisibility());
        View photoRow = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, photoRow.findViewById(R.id.item_device_head_iv_status).getVisibility());
        assertEquals(View.VISIBLE, photoRow.findViewById(R.id.iv_update).getVisibility());
        photoRow.findViewById(R.id.iv_delete).performClick();
        assertEquals(1, clicked[0]);
    }
}
