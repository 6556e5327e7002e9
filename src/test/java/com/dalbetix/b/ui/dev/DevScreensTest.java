package com.dalbetix.b.ui.dev;

import static com.dalbetix.b.ui.account.AccountTestSupport.click;
import static com.dalbetix.b.ui.account.AccountTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbetix.b.AppStart;
import com.dalbetix.b.HomeTestSupport;
import com.dalbetix.b.MiscTestSupport;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.TestActivity;
import com.dalbetix.b.ui.account.MSSettingsActivity;
import com.dalbetix.b.ui.main.MainActivity;
import com.dalbetix.data.dev.BetaDomainRepository;
import com.dalbetix.http.Remote;
import com.dalbetix.standin.cloud.CloudStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * The developer screens. App.isDebugMode() is false in this build, so the settings screen
 * wires no beta entry; the beta list is started as that entry's openActivity would.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DevScreensTest {

    private MiscTestSupport support;
    /**
     * A second cloud, started empty, whose URL is typed into the host screen.
     */
    private CloudStandIn other;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        support = new MiscTestSupport();
        other = new CloudStandIn().start();
        main = support.startSignedOut();
    }

    @After
    public void tearDown() {
        support.stop();
        other.stop();
    }

    /**
     * Starts the beta list directly with an intent, since no screen in this build opens it.
     */
    private static BetaConfigListActivity betaList() throws Exception {
        return (BetaConfigListActivity) AppStart.start(new Intent(RuntimeEnvironment.getApplication(), BetaConfigListActivity.class));
    }

    private static int digestCalls(CloudStandIn cloud) {
        return (int) cloud.calls.stream().filter("/user/v1/init/digestInfo"::equals).count();
    }

    @Test
    public void theHostScreenSwitchesTheServerAndResetsIt() throws Exception {
        BetaConfigListActivity list = betaList();
        click(list, R.id.tv_config_host);
        ConfigHostActivity screen = next(ConfigHostActivity.class);
        ((RadioButton) screen.findViewById(R.id.rb_dev)).setChecked(true);
        ((EditText) screen.findViewById(R.id.et_http)).setText(other.url());
        click(screen, R.id.btn_save);

        assertTrue(screen.isFinishing());
        assertEquals(other.url(), BetaDomainRepository.getInstance().getCustomDomain());
        // Measured before the request, so the comparison below shows the default cloud got no new
        // digest call.
        int before = digestCalls(support.cloud);
        HomeTestSupport.run(Remote.getInstance().getDigest());
        // After the switch, the digest request reaches `other` exactly once.
        assertEquals(1, digestCalls(other));
        assertEquals(before, digestCalls(support.cloud));

        click(list, R.id.tv_config_host);
        screen = next(ConfigHostActivity.class);
        // Reopening the host screen shows the stored custom URL.
        assertEquals(other.url(), ((EditText) screen.findViewById(R.id.et_http)).getText().toString());
        click(screen, R.id.btn_reset);
        // Reset finishes the screen and clears the stored custom domain.
        assertTrue(screen.isFinishing());
        // (the live base goes back to the code's own server, Constants.BASE_URL, which no test calls)
        assertFalse(BetaDomainRepository.getInstance().hasCustomDomain());
    }

    /** The beta list opens each developer screen; this (release) build refuses the log float. */
    @Test
    public void theBetaListOpensTheDeveloperScreens() throws Exception {
        BetaConfigListActivity list = betaList();
        click(list, R.id.tv_debug_info);
        RecyclerView rows = next(DebugInfoActivity.class).findViewById(R.id.recyclerView);
        // The debug info screen lists 7 rows.
        assertEquals(7, rows.getAdapter().getItemCount());
        click(list, R.id.tv_navigator_test);
        next(NavigatorTestActivity.class);
        click(list, R.id.tv_test);
        next(TestActivity.class);

        SwitchCompat logFloat = list.findViewById(R.id.switch_log_float);
        logFloat.performClick();
        // In this build a tap does not turn the log float on: the switch stays unchecked.
        assertFalse(logFloat.isChecked());
        list.findViewById(R.id.switch_beta_fun).performClick();
        // The beta functions switch does take effect on the shared `BetaFunManager` instance.
        assertTrue(BetaFunManager.getInstance().isEnabled());
    }

    /** User tab, settings: taps on the version line open no passcode dialog. */
    @Test
    public void theReleaseBuildHasNoBetaEntry() throws Exception {
        click(main, R.id.lyt_item_settings);
        MSSettingsActivity settings = next(MSSettingsActivity.class);
        // Three taps on the version line.
        for (int i = 0; i < 3; i++) {
            settings.findViewById(R.id.version).performClick();
        }
        assertNull(ShadowDialog.getLatestDialog());
        // No dialog and no started screen, so there is no hidden way into the beta list.
        assertNull(shadowOf(settings).getNextStartedActivity());
    }
}
