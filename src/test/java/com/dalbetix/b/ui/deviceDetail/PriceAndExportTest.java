/*
 * Tests the energy-use page reached from a thermostat's power consumption screen: saving an
 * electricity price, a failed fetch of the price settings, and exporting a date range.
 * fromEnergyUse chains the screens: the settings row opens the power screen, its title bar's right
 * button starts the energy-use page, and a row there starts the target screen. Each hop waits for
 * the next started activity. Results are read from what world.cloud and world.routes recorded:
 * plantRoutes.configs for the price, calls for the fetch count, and routes.exports for the export.
 */
package com.dalbetix.b.ui.deviceDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.aigestudio.wheelpicker.widgets.WheelDatePicker;
import com.dalbetix.b.AppStart;
import com.dalbetix.b.HomeStart;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.deviceDetail.power.MSElectricityActivity;
import com.dalbetix.b.ui.deviceDetail.power.MSEnergyUseActivity;
import com.dalbetix.b.ui.deviceDetail.power.MSPowerConsumptionActivity;
import com.dalbetix.b.ui.deviceDetail.power.MSExportHistoryActivity;
import com.dalbetix.standin.cloud.CloudStandIn;
import com.dalbetix.standin.cloud.PlantRoutes;
import com.dalbetix.widget.LoadingSwitch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** The electricity price of a thermostat and the export of its consumption, from the energy-use page, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PriceAndExportTest {

    private DeviceTestSupport world;

    @Before
    public void setUp() throws Exception {
        world = new DeviceTestSupport("bhm110x");
    }

    @After
    public void tearDown() {
        world.stop();
    }

    /** The energy-use page (the right button of the page that a thermostat's power row opens) and the screen that its row opens. */
    private Activity fromEnergyUse(int row) throws Exception {
        MSPowerConsumptionActivity power = (MSPowerConsumptionActivity) world.fromSettings(R.string.device_settings_title_power_consumption);
        power.getTitleBar().findViewById(R.id.iv_right).performClick();
        // nextStarted waits up to the given milliseconds for the next started activity and yields
        // null if none starts, as the failed-fetch test relies on.
        Activity energyUse = AppStart.start(AppStart.nextStarted(AppStart.WAIT_MS));
        assertTrue(energyUse instanceof MSEnergyUseActivity);
        energyUse.findViewById(row).performClick();
        return AppStart.start(AppStart.nextStarted(AppStart.WAIT_MS));
    }

    @Test
    public void aPriceIsSavedOnlyWithAValueAndACurrency() throws Exception {
        // plantRoutes.configs, keyed by uuid, is where the saved price settings land.
        PlantRoutes configs = world.cloud.plantRoutes;
        // the reset row fetches the device's price settings, then opens the price page
        MSElectricityActivity screen = (MSElectricityActivity) fromEnergyUse(R.id.reset_layout);
        View save = screen.findViewById(R.id.save_btn);
        ((LoadingSwitch) screen.findViewById(R.id.enable_switch)).setChecked(true);
        ((Spinner) screen.findViewById(R.id.currency_spinner)).setSelection(4);
        EditText price = screen.findViewById(R.id.price_input);
        // A zero price counts as no value, so Save stays off even with the switch on and a
        // currency chosen.
        price.setText("0");
        assertFalse(save.isEnabled());

        price.setText("0.25");
        // Save turns on only once the text change has been handled, so the test waits for it
        // rather than checking at once.
        HomeStart.await(save::isEnabled);
        save.performClick();
        HomeStart.await(screen::isFinishing);

        // The saved config nests as configs[uuid][0].priceRateCfg.electricRateCfg[0]; the
        // spinner's entry at index 4 is expected to be stored as the euro sign.
        JSONObject rate = configs.configs.get(world.uuid).getJSONObject(0)
                .getJSONObject("priceRateCfg").getJSONArray("electricRateCfg").getJSONObject(0);
        assertEquals(0.25, rate.getDoubleValue("price"), 1e-9);
        assertEquals("€", rate.getString("currency"));
        assertEquals(1, rate.getIntValue("enable"));
    }

    @Test
    public void aFailedFetchOfThePriceSettingsOpensNoPricePage() throws Exception {
        MSPowerConsumptionActivity power = (MSPowerConsumptionActivity) world.fromSettings(R.string.device_settings_title_power_consumption);
        power.getTitleBar().findViewById(R.id.iv_right).performClick();
        Activity energyUse = AppStart.start(AppStart.nextStarted(AppStart.WAIT_MS));
        // The failing handler goes in only after the energy-use page is open, so the earlier hops
        // still succeed; every later bindingStates call throws a CloudError.
        world.cloud.on("/device/v1/bindingStates", call -> {
            throw new CloudStandIn.CloudError(1500, null);
        });
        // Counting before the click lets the wait below tell the new fetch apart from earlier
        // ones.
        int before = fetches();

        energyUse.findViewById(R.id.reset_layout).performClick();
        HomeStart.await(() -> fetches() > before);
        // No activity starts within three seconds, so a failed fetch leaves the user on the
        // energy-use page.
        assertNull(AppStart.nextStarted(3000));
    }

    /** How often the app has asked the cloud for its devices' settings. */
    private int fetches() {
        // The count holds the list's monitor, so it stays consistent with writers that synchronize
        // on the same list.
        synchronized (world.cloud.calls) {
            return java.util.Collections.frequency(world.cloud.calls, "/device/v1/bindingStates");
        }
    }

    @Test
    public void anEndBeforeTheStartIsRefusedAndTheRangeIsExported() throws Exception {
        MSExportHistoryActivity screen = (MSExportHistoryActivity) fromEnergyUse(R.id.export_layout);
        ((EditText) screen.findViewById(R.id.file_name_edit)).setText("me@example.com");
        // The start is three days ago and the end five days ago, so the end comes before the start
        // and is refused: the end text stays empty and Export stays off.
        pick(screen, R.id.start_date_button, -3);
        pick(screen, R.id.end_date_button, -5);
        assertEquals("", ((TextView) screen.findViewById(R.id.end_date_text)).getText().toString());
        assertFalse(screen.findViewById(R.id.export_button).isEnabled());
        // The refusal leaves a dialog showing; dismissing it lets the next pick find its own date
        // dialog as the latest one.
        ShadowDialog.getLatestDialog().dismiss();

        // An end one day ago comes after the start, which enables Export.
        pick(screen, R.id.end_date_button, -1);
        assertTrue(screen.findViewById(R.id.export_button).isEnabled());
        screen.findViewById(R.id.export_button).performClick();
        HomeStart.await(() -> !world.routes.exports.isEmpty());

        JSONObject export = world.routes.exports.get(0);
        assertEquals("me@example.com", export.getString("email"));
        // startTime is sent as the same text the start date field shows.
        assertEquals(((TextView) screen.findViewById(R.id.start_date_text)).getText().toString(), export.getString("startTime"));
        assertEquals(world.uuid, export.getString("uuid"));
    }

    /** Opens a date dialog, turns its picker to today plus days, and confirms. */
    private static void pick(Activity screen, int button, int days) {
        // The click must open a new dialog first, because the picker is looked up in the latest
        // dialog. A negative days value goes back in time, with Calendar rolling over month and
        // year ends.
        screen.findViewById(button).performClick();
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.single_date_picker).getRootView();
        WheelDatePicker picker = dialog.findViewById(R.id.single_date_picker);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        picker.setSelectedYear(day.get(Calendar.YEAR));
        picker.setSelectedMonth(day.get(Calendar.MONTH));
        picker.setSelectedDay(day.get(Calendar.DAY_OF_MONTH));
        dialog.findViewById(R.id.select_date_button).performClick();
    }
}
