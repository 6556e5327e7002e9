package com.dalbetix.b.ui.addDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbetix.MBaseAlertDialog;
import com.dalbetix.b.HomeStart;
import com.dalbetix.b.R;
import com.dalbetix.b.adapter.addDevice.SelectDeviceTypeAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;

/**
 * While the user picks a type, the screen looks for devices on the LAN (NSD, with the UDP
 * discovery released when it stops); a device found there is added in place, unless its type is
 * not one the app adds.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LanDiscoveryTest {

    private AddTestSupport world;

    @After
    public void tearDown() {
        world.stop();
    }

    @Test
    public void theTypeScreenLooksForLanDevicesAndAddsOneInPlace() throws Exception {
        world = new AddTestSupport("bhm110x");
        // The type screen starts NSD discovery itself, so announce() can only run after the screen
        // is up.
        MSSelectDeviceTypeActivity types = world.plus();

        NsdManager nsd = announce();
        SelectDeviceTypeAdapter adapter = (SelectDeviceTypeAdapter) ((RecyclerView) types.findViewById(R.id.recycleListView)).getAdapter();
        // The header and its add button appear only after the resolution is handled, so the test
        // polls for them and does not read them at once.
        HomeStart.await(() -> adapter.getHeaderLayout() != null && adapter.getHeaderLayout().findViewById(R.id.add_button) != null);
        View addButton = adapter.getHeaderLayout().findViewById(R.id.add_button);
        AddTestSupport.tap(addButton);

        // The add button is hidden once adding has finished.
        HomeStart.await(() -> addButton.getVisibility() == View.GONE);
        assertEquals(View.GONE, addButton.getVisibility());
        assertEquals(world.account.userid,
                world.device.state.getJSONObject("key").getString("userId"));

        // Pausing and stopping the screen must unregister its discovery listener. Afterwards the
        // shadow may give null or an empty list, so both count as released.
        AddTestSupport.controller(types).pause().stop();
        assertTrue(shadowOf(nsd).getDiscoveryListeners("_hap._tcp") == null
                || shadowOf(nsd).getDiscoveryListeners("_hap._tcp").isEmpty());
    }

    @Test
    public void aDeviceOfATypeTheAppDoesNotAddIsRefused() throws Exception {
        // Built for mss310, a model this screen must refuse, while announce() still announces the
        // same service name.
        world = new AddTestSupport("mss310");
        MSSelectDeviceTypeActivity types = world.plus();
        announce();
        SelectDeviceTypeAdapter adapter = (SelectDeviceTypeAdapter) ((RecyclerView) types.findViewById(R.id.recycleListView)).getAdapter();
        HomeStart.await(() -> adapter.getHeaderLayout() != null && adapter.getHeaderLayout().findViewById(R.id.add_button) != null);
        AddTestSupport.tap(adapter.getHeaderLayout().findViewById(R.id.add_button));

        // the app asks for an update that knows the model, and gives the device nothing
        HomeStart.await(() -> ShadowDialog.getLatestDialog() instanceof MBaseAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof MBaseAlertDialog);
        assertNull(world.device.state.get("key"));
    }

    /** The device stand-in is found on the LAN (NSD) by the type screen's search and resolves to its address. */
    private NsdManager announce() throws InterruptedException, java.net.UnknownHostException {
        // This is the application's NSD service, the same instance the screen uses, so its shadow
        // holds the screen's listeners.
        NsdManager nsd = (NsdManager) RuntimeEnvironment.getApplication().getSystemService(Context.NSD_SERVICE);
        // Discovery starts asynchronously, so this waits until a listener exists. get(0) below
        // takes the first listener as the screen's own.
        HomeStart.await(() -> !shadowOf(nsd).getDiscoveryListeners("_hap._tcp").isEmpty());
        NsdManager.DiscoveryListener discovery = shadowOf(nsd).getDiscoveryListeners("_hap._tcp").get(0);
        NsdServiceInfo found = new NsdServiceInfo();
        found.setServiceName("bhm110x-a001");
        found.setServiceType("._hap._tcp");
        // Delivering onServiceFound makes the screen call resolveService, which registers the
        // resolve listener used below.
        discovery.onServiceFound(found);
        // the service resolves to the device stand-in's address and port, and its row comes up
        NsdServiceInfo resolved = new NsdServiceInfo();
        resolved.setServiceName("bhm110x-a001");
        resolved.setServiceType("._hap._tcp");
        resolved.setHost(InetAddress.getByName("127.0.0.1"));
        resolved.setPort(Integer.parseInt(world.device.host().substring("127.0.0.1:".length())));
        shadowOf(nsd).getResolveListeners(found).get(0).onServiceResolved(resolved);
        return nsd;
    }
}
