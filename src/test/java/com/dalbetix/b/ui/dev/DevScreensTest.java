package com.dalbetix.b.ui.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dalbetix.App;
import com.dalbetix.Constants;
import com.dalbetix.FAppWrapper;
import com.dalbetix.b.HomeTestSupport;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.account.MSSettingsActivity;
import com.dalbetix.data.CloudTestApp;
import com.dalbetix.data.dev.BetaDomainRepository;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.http.Remote;
import com.dalbetix.standin.cloud.CloudStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Job 6: the developer screens; the server host screen points the app at another server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CloudTestApp.class)
public class DevScreensTest {

    private CloudStandIn cloud;
    private CloudStandIn other;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudStandIn().start();
        other = new CloudStandIn().start();
        Application app = RuntimeEnvironment.getApplication();
        App.init(app, "appid", "vendorapp", "com.dalbetix.b", "GooglePlay", "1.2.3", 16, "contact@app.example", "contact@app.example");
        FAppWrapper.getInstance().init(app, false, "vendorapp");
        Constants.setServer(cloud.url(), "127.0.0.1", 1);
        AccountRepository.getInstance().setDomain(null);
        AccountRepository.getInstance().updateRemoteBaseUrl();
        ARouter.init(app);
    }

    @After
    public void tearDown() {
        cloud.stop();
        other.stop();
    }

    @Test
    public void theHostScreenSwitchesTheServerAndResetsIt() throws Exception {
        HomeTestSupport.run(Remote.getInstance().getDigest());
        ConfigHostActivity screen = Robolectric.buildActivity(ConfigHostActivity.class).setup().get();
        ((RadioButton) screen.findViewById(R.id.rb_dev)).setChecked(true);
        ((EditText) screen.findViewById(R.id.et_http)).setText(other.url());
        screen.findViewById(R.id.btn_save).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(other.url(), BetaDomainRepository.getInstance().getCustomDomain());
        HomeTestSupport.run(Remote.getInstance().getDigest());
        assertEquals(1, other.calls.size());
        assertEquals(1, cloud.calls.size());

        screen = Robolectric.buildActivity(ConfigHostActivity.class).setup().get();
        assertEquals(other.url(), ((EditText) screen.findViewById(R.id.et_http)).getText().toString());
        screen.findViewById(R.id.btn_reset).performClick();
        assertTrue(screen.isFinishing());
        assertFalse(BetaDomainRepository.getInstance().hasCustomDomain());
        HomeTestSupport.run(Remote.getInstance().getDigest());
        assertEquals(2, cloud.calls.size());
    }

    /** The beta list opens each developer screen; release builds refuse the log float. */
    @Test
    public void theBetaListOpensTheDeveloperScreens() throws Exception {
        BetaConfigListActivity list = Robolectric.buildActivity(BetaConfigListActivity.class).setup().get();
        for (int row : new int[]{R.id.tv_config_host, R.id.tv_debug_info, R.id.tv_navigator_test, R.id.tv_test}) {
            list.findViewById(row).performClick();
            Intent intent = shadowOf(list).getNextStartedActivity();
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
            if (screen instanceof DebugInfoActivity) {
                RecyclerView rows = screen.findViewById(R.id.recyclerView);
                assertEquals(7, rows.getAdapter().getItemCount());
            }
        }
        SwitchCompat logFloat = list.findViewById(R.id.switch_log_float);
        logFloat.performClick();
        assertFalse(logFloat.isChecked());
        ((SwitchCompat) list.findViewById(R.id.switch_beta_fun)).performClick();
        assertTrue(BetaFunManager.getInstance().isEnabled());
    }

    /** Not a debug build (App.isDebugMode()): taps on the settings' version line open no passcode dialog. */
    @Test
    public void theReleaseBuildHasNoBetaEntry() {
        MSSettingsActivity settings = Robolectric.buildActivity(MSSettingsActivity.class).setup().get();
        for (int i = 0; i < 3; i++) {
            settings.findViewById(R.id.version).performClick();
        }
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(settings).getNextStartedActivity());
    }
}
