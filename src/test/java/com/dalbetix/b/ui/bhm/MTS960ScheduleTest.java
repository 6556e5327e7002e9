/*
 * Exercises the MTS960 week schedule against the device state's scheduleB. Each weekday in it is a
 * list of [minutes, hundredths of a degree] pairs whose minutes add up to 1440, so each point
 * starts where the one before it ends. The tests open the schedule from the device settings, find
 * today's list with rows(), and compare todaysPoints() with the expected pairs after each add,
 * edit and delete. The second test makes the device throw on the schedule write, then checks that
 * neither the device state nor the app's valve model changed.
 */
package com.dalbetix.b.ui.bhm;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.dalbetix.b.AppStart;
import com.dalbetix.b.HomeStart;
import com.dalbetix.b.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The week schedule, opened from the device settings; today's points are listed, one is
 * added, edited and deleted, and the device stand-in's schedule follows.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MTS960ScheduleTest {

    private ThermoTestSupport thermo;
    /**
     * Sunday-first index from 0 to 6, matching the key order in todaysPoints.
     */
    private int today;

    @Before
    public void setUp() throws Exception {
        thermo = new ThermoTestSupport();
        // Each day runs 360 minutes at 18.00 (00:00 to 06:00), then 1080 minutes at 21.00 (06:00
        // to 24:00): 360 + 1080 = 1440.
        String day = "[[360,1800],[1080,2100]]";
        thermo.device.state.put("scheduleB", JSON.parseArray("[{\"channel\":0,\"sun\":" + day + ",\"mon\":" + day + ",\"tue\":" + day
                + ",\"wed\":" + day + ",\"thu\":" + day + ",\"fri\":" + day + ",\"sat\":" + day + "}]"));
        // the device runs on UTC: its weekday, 0 for Sunday
        today = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.DAY_OF_WEEK) - 1;
    }

    @After
    public void tearDown() {
        thermo.stop();
    }

    private String todaysPoints() {
        String key = new String[]{"sun", "mon", "tue", "wed", "thu", "fri", "sat"}[today];
        // Reads today's pairs for channel 0 as JSON text, so they can be compared with the
        // expected strings.
        return thermo.device.state.getJSONArray("scheduleB").getJSONObject(0).getJSONArray(key).toJSONString();
    }

    /** Today's list in the schedule screen, laid out. */
    private RecyclerView rows(MSMTS960ScheduleMainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Each weekday has its own list fragment, told apart by its EXTRA_DATA argument; only
            // today's is taken.
            if (fragment instanceof MSMTS960ScheduleListFragment && fragment.getArguments().getInt("EXTRA_DATA") == today) {
                RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
                // Measuring and laying out at 480 by at most 2000 pixels makes the RecyclerView
                // bind its rows, so getChildCount and getChildAt see them. This runs on every
                // call, because the adapter may have changed since the last one.
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
                list.layout(0, 0, 480, 2000);
                return list;
            }
        }
        throw new AssertionError("no list for today");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsAddsEditsAndDeletesPoints() throws Exception {
        MSMTS960ScheduleMainActivity main = thermo.fromSettings(MSMTS960ScheduleMainActivity.class, R.string.ms_schedule);
        // The second row is the 06:00 point: the 360 minutes of the first point end there.
        HomeStart.await(() -> rows(main).getChildCount() == 2);
        // the row's "week" view holds the start time, its "time" view the temperature
        assertEquals("06:00", text(rows(main).getChildAt(1), R.id.week));
        assertEquals("21.0℃", text(rows(main).getChildAt(1), R.id.time));

        Thread.sleep(310);
        main.findViewById(R.id.addBtn).performClick();
        MSMTS960ScheduleAddActivity add = ThermoTestSupport.next(MSMTS960ScheduleAddActivity.class);
        // The add screen proposes 06:15 for the new point; the 23.0 picked next goes with it.
        HomeStart.await(() -> ((TextView) add.findViewById(R.id.tv_time)).getText().toString().equals("06:15"));
        Thread.sleep(310);
        add.findViewById(R.id.layout_temperature).performClick();
        ThermoTestSupport.pickTemperature(add, 23f);
        Thread.sleep(310);
        add.findViewById(R.id.btn_save).performClick();
        HomeStart.await(add::isFinishing);
        // Adding 23.0 at 06:15 splits the 06:00 point. 15 minutes stay at 21.00 (06:00 to 06:15),
        // and the remaining 1080 - 15 = 1065 minutes run at 23.00, so the day still adds up to
        // 1440.
        assertEquals("[[360,1800],[15,2100],[1065,2300]]", todaysPoints());

        HomeStart.await(() -> rows(main).getChildCount() == 3);
        Thread.sleep(310);
        // Row 2 is the new 06:15 point.
        rows(main).getChildAt(2).findViewById(R.id.content).performClick();
        MSMTS960ScheduleEditActivity edit = ThermoTestSupport.next(MSMTS960ScheduleEditActivity.class);
        HomeStart.await(() -> ((TextView) edit.findViewById(R.id.tv_time)).getText().toString().equals("06:15"));
        Thread.sleep(310);
        edit.findViewById(R.id.layout_temperature).performClick();
        ThermoTestSupport.pickTemperature(edit, 24f);
        // The edit screen saves through the title bar's right button.
        edit.getTitleBar().findViewById(R.id.tv_right).performClick();
        HomeStart.await(edit::isFinishing);
        // Only the temperature changed, 2300 to 2400; every duration stays as it was.
        assertEquals("[[360,1800],[15,2100],[1065,2400]]", todaysPoints());

        Thread.sleep(310);
        // Row 1 is the 15-minute 06:00 point.
        rows(main).getChildAt(1).findViewById(R.id.content).performClick();
        MSMTS960ScheduleEditActivity delete = ThermoTestSupport.next(MSMTS960ScheduleEditActivity.class);
        Thread.sleep(310);
        delete.findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting the 15-minute point adds its minutes to the first one: 360 + 15 = 375, and 375
        // + 1065 = 1440.
        HomeStart.await(delete::isFinishing);
        // the deleted point's time goes to the point before it
        assertEquals("[[375,1800],[1065,2400]]", todaysPoints());
    }

    @Test
    public void aDeleteTheDeviceRefusesLeavesTheDayAsTheDeviceHasIt() throws Exception {
        // The schedule screen is built by hand from the next started intent, so this test holds
        // its ActivityController and can take it down in finally.
        Activity settings = thermo.world.settings();
        ThermoTestSupport.clickRow(settings.getWindow().getDecorView(), settings.getString(R.string.ms_schedule));
        ActivityController<MSMTS960ScheduleMainActivity> screen = Robolectric.buildActivity(MSMTS960ScheduleMainActivity.class,
                AppStart.nextStarted(AppStart.WAIT_MS)).setup();
        try {
            HomeStart.await(() -> rows(screen.get()).getChildCount() == 2);
            // Registered only after the two rows have loaded, so the first read succeeds; from
            // here every ScheduleB request the device gets throws.
            thermo.device.register("Appliance.Control.Thermostat.ScheduleB", (method, payload, reply) -> {
                throw new IllegalStateException("refused");
            });

            // the row's swipe action deletes the point, merging its time into the point before it
            rows(screen.get()).getChildAt(1).findViewById(R.id.action_delete).performClick();
            // A toast is the only sign the app gives that the write failed.
            HomeStart.await(() -> ShadowToast.getLatestToast() != null);

            // The device state keeps its original two pairs.
            assertEquals("[[360,1800],[1080,2100]]", todaysPoints());
            // The app's valve model shows the same pairs for the day; getDayData is called with
            // today + 1, not the Sunday-first index.
            assertEquals(todaysPoints(), JSON.toJSONString(thermo.valve().getSchedule().getDayData(today + 1)));
        } finally {
            // its list no longer watches the device once the next test's app starts
            screen.pause().stop().destroy();
        }
    }
}
