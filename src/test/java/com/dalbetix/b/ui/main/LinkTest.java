/*
 * Checks in-app links end to end on a HomeStart app. One path is a push tap routed through
 * NavigatorActivity into the running MainActivity. The other is a home banner whose scheme opens a
 * device page or is dropped. Each test builds a new HomeStart in setUp and stops it in tearDown.
 * next() is the shared wait for whatever screen a tap starts, since a start may be recorded on the
 * application or on the activity.
 */
package com.dalbetix.b.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.AppStart;
import com.dalbetix.b.HomeStart;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.account.MSSettingsActivity;
import com.dalbetix.b.ui.account.notification.NavigatorActivity;
import com.dalbetix.b.ui.deviceDetail.power.MSPowerConsumptionActivity;
import com.dalbetix.b.ui.main.user.MSUserFragment;
import com.mivira.framework.widget.viewpager.FragmentViewPagerAdapter;
import com.dalbetix.data.device.DeviceRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.Collections;

/** In-app links: a scheme handed to the main screen (from a push's tap) and a home banner's link. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LinkTest {
    private HomeStart home;

    @Before
    public void setUp() throws Exception {
        home = new HomeStart();
    }

    @After
    public void tearDown() {
        home.stop();
    }

    /**
     * Polls until a started intent turns up, first on the application and then on the given
     * activity. The assignment sits inside the condition because getNextStartedActivity removes
     * the intent it returns, and a second call would miss it. The one-element array lets the
     * lambda hand that intent back to the method.
     */
    private static Intent next(android.app.Activity from) throws InterruptedException {
        Intent[] started = {null};
        HomeStart.await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                || (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** A push's tap: NavigatorActivity hands the scheme to the running main screen, which opens /settings, or the user tab for /account. */
    @Test
    public void aSchemeOpensItsPage() throws Exception {
        // The main screen must already be running, since NavigatorActivity hands the scheme to it
        // rather than handling the link itself.
        MainActivity main = home.main();
        String[] schemes = {"/settings", "/account"};
        for (String scheme : schemes) {
            Intent tap = new Intent(main, NavigatorActivity.class).putExtra("type", "scheme")
                    .putExtra("payload", new JSONObject().fluentPut("scheme", scheme).toJSONString());
            // NavigatorActivity answers each tap by starting MainActivity. That intent is checked
            // and then delivered to the running main through its controller's newIntent.
            Intent toMain = next(AppStart.start(tap));
            assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
            home.mainController.newIntent(toMain);
        }
        // Both intents are delivered before anything is checked: /settings started
        // MSSettingsActivity from main, and /account moved the pager to the user tab.
        assertEquals(MSSettingsActivity.class.getName(), next(main).getComponent().getClassName());
        ViewPager pager = main.findViewById(R.id.main_vp);
        // The tab switch is waited for, and found by the adapter's fragment at the pager's current
        // item, since it may land after the settings start.
        HomeStart.await(() -> ((FragmentViewPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()) instanceof MSUserFragment);
    }

    /** A home banner whose scheme is device/detail opens the thermostat's power page. */
    @Test
    public void aBannerLinkOpensTheDevicePage() throws Exception {
        // The device is listed under the uuid the banner's scheme names, so the link has a device
        // to open.
        home.account.devices.add(HomeStart.listed("uuid-thermo", "Thermostat", "bhm110x", 1));
        home.routes.banners.put("home", new ArrayList<>(Collections.singletonList(new JSONObject().fluentPut("id", "b1")
                .fluentPut("name", "Check power").fluentPut("pic", "").fluentPut("type", "scheme").fluentPut("displayType", 1)
                .fluentPut("payload", new JSONObject().fluentPut("scheme", "device/detail?uuid=uuid-thermo")))));
        MainActivity main = home.main();
        // The click waits for two things: the repository to know the device, and the banner view
        // to have a child. Otherwise the click could come before the banner is built or the device
        // is loaded.
        HomeStart.await(() -> DeviceRepository.getInstance().getDevice("uuid-thermo") != null);
        HomeStart.await(() -> main.findViewById(R.id.main_device_banner) != null
                && ((ViewGroup) main.findViewById(R.id.main_device_banner)).getChildCount() > 0);
        ((ViewGroup) main.findViewById(R.id.main_device_banner)).getChildAt(0).performClick();
        // A device/detail link for this thermostat leads to MSPowerConsumptionActivity.
        assertEquals(MSPowerConsumptionActivity.class.getName(), next(main).getComponent().getClassName());
    }

    /** A home banner whose device/history link names a channel that is not a number is ignored: the main screen stays. */
    @Test
    public void aBannerHistoryLinkWithABadChannelIsIgnored() throws Exception {
        home.account.devices.add(HomeStart.listed("uuid-thermo", "Thermostat", "bhm110x", 1));
        home.routes.banners.put("home", new ArrayList<>(Collections.singletonList(new JSONObject().fluentPut("id", "b1")
                .fluentPut("name", "Check history").fluentPut("pic", "").fluentPut("type", "scheme").fluentPut("displayType", 1)
                .fluentPut("payload", new JSONObject().fluentPut("scheme", "device/history?uuid=uuid-thermo&channel=all")))));
        MainActivity main = home.main();
        HomeStart.await(() -> DeviceRepository.getInstance().getDevice("uuid-thermo") != null);
        HomeStart.await(() -> main.findViewById(R.id.main_device_banner) != null
                && ((ViewGroup) main.findViewById(R.id.main_device_banner)).getChildCount() > 0);
        ((ViewGroup) main.findViewById(R.id.main_device_banner)).getChildAt(0).performClick();
        // Queued work runs first, so a start the click posts later would still be seen by the null
        // check below.
        AppStart.idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        // Ignored means the main screen starts nothing and does not close.
        assertFalse(main.isFinishing());
    }
}
