/*
 * Checks that devices the cloud lists reach the deviceCache SharedPreferences file, keyed by uuid
 * with a value that includes the device name. The one plug is listed before the app starts. The
 * test waits for its row on the home tab, then polls the file for up to 10000 ms.
 */
package com.dalbetix.b.ui.main.home;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalbetix.b.HomeStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The home tab's devices kept on disk for the next start. One test in its own class: the device
 * cache is process-wide, and its 20 s write pause starts with the process's first write.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DeviceCacheTest {
    private HomeStart home;

    @Before
    public void setUp() throws Exception {
        home = new HomeStart();
    }

    @After
    public void tearDown() {
        home.stop();
    }

    /** The devices the cloud lists are written to the device cache on disk at once. */
    @Test
    public void theListedDevicesReachTheDiskCache() throws Exception {
        home.account.devices.add(HomeStart.listed("uuid-plug", "Plug", "mss310", 1));
        MSHomeFragment tab = HomeListTest.homeTab(home.main());
        // The row is proof the list fetch has returned, so a missing cache entry after this is
        // down to the write, not the fetch.
        HomeStart.await(() -> HomeListTest.row(tab, "Plug") != null);
        // The same private preferences file the app writes, read through the test's application.
        SharedPreferences disk = RuntimeEnvironment.getApplication().getSharedPreferences("deviceCache", Context.MODE_PRIVATE);
        // well inside the write pause, so a later write can't stand in for this one
        assertTrue(HomeStart.await(10000, () -> disk.getString("uuid-plug", null) != null));
        // The entry holds the device's data as text, so its name shows up in it.
        assertTrue(disk.getString("uuid-plug", null).contains("Plug"));
    }
}
