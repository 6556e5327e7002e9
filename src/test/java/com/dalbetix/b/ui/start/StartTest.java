/*
 * Robolectric tests that launch the real App through AppStart, pointed at a local CloudStandIn,
 * and follow the start chain by hand. AppStart.start runs the activity of an intent, and
 * AppStart.nextStarted waits for the next intent the app starts. setUp starts the cloud and puts
 * its address in the settings map; signed-in tests add an account's token, ids and key before
 * launch(), because freshStart takes the map at that moment. The terms dialog's buttons then lead
 * to the main screen, a second dialog or a process exit.
 */
package com.dalbetix.b.ui.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.App;
import com.dalbetix.b.AppStart;
import com.dalbetix.b.HomeStart;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.account.a2a.LinkPublicRouterActivity;
import com.dalbetix.b.ui.main.MainActivity;
import com.dalbetix.b.ui.main.home.MSHomeFragment;
import com.dalbetix.b.ui.main.user.MSUserFragment;
import com.dalbetix.standin.cloud.CloudStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start as the user meets it: launcher, SplashActivity, FirstCheckActivity, then the main
 * screen, the terms check of a signed-in account, or the deep link.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartTest {
    /**
     * Started fresh in setUp for each test and stopped in tearDown.
     */
    private CloudStandIn cloud;
    /**
     * JUnit creates a new instance for each test, so each test starts with only the two entries
     * that setUp adds.
     */
    private final Map<String, String> settings = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        cloud = new CloudStandIn().start();
        // The app's cloud address is the local server's url, so every request it makes goes there.
        settings.put("domain", cloud.url());
        settings.put("mqttDomain", "127.0.0.1");
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void signedOutStartReachesMainWithItsTabs() throws Exception {
        Application app = launch();
        // The package's launch intent must resolve to SplashActivity.
        Activity splash = AppStart.start(app.getPackageManager().getLaunchIntentForPackage(AppStart.PACKAGE));
        assertTrue(splash instanceof SplashActivity);
        // Waits up to WAIT_MS for the splash to start its next screen.
        Intent first = AppStart.nextStarted(AppStart.WAIT_MS);
        assertEquals(FirstCheckActivity.class.getName(), first.getComponent().getClassName());
        AppStart.start(first);

        Intent main = AppStart.nextStarted(AppStart.WAIT_MS);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        List<Class<?>> tabs = new ArrayList<>();
        // Starts the main screen and collects the class of each attached fragment, so the order of
        // the tabs does not matter.
        for (Fragment fragment : ((FragmentActivity) AppStart.start(main)).getSupportFragmentManager().getFragments()) {
            tabs.add(fragment.getClass());
        }
        assertTrue(tabs.contains(MSHomeFragment.class));
        assertTrue(tabs.contains(MSUserFragment.class));
    }

    @Test
    public void acceptedTermsAreUploadedAndTheMainScreenOpens() throws Exception {
        CloudStandIn.Account account = signedInWithTermsToConfirm();
        AlertDialog dialog = termsDialog();
        ((CheckBox) dialog.findViewById(R.id.cb_agree)).setChecked(true);
        // With the agree box checked, tv_first accepts the terms.
        dialog.findViewById(R.id.tv_first).performClick();

        Intent main = AppStart.nextStarted(AppStart.WAIT_MS);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The account records one entry per accepted term, and there are two (pp and tou). Polling
        // for at least 2 and then asserting exactly 2 also catches a duplicate upload.
        HomeStart.await(() -> account.agreed.size() >= 2);
        assertEquals(2, account.agreed.size());
    }

    @Test
    public void termsRejectedTwiceCloseTheApp() throws Exception {
        signedInWithTermsToConfirm();
        // The FirstCheckActivity that signedInWithTermsToConfirm started, kept to check later that
        // it is finishing.
        Activity firstCheck = lastStarted;
        // The first rejection only brings up a second dialog.
        termsDialog().findViewById(R.id.tv_second).performClick();
        AlertDialog rejectDialog = termsDialog();
        int[] exitStatus = {-1};
        // The second rejection calls System.exit. This manager records the status and throws
        // instead, so the test JVM keeps running.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit " + status);
            }

            // Every other permission is allowed, so only the exit is intercepted.
            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            rejectDialog.findViewById(R.id.tv_second).performClick();
        } finally {
            // Restored in finally, so later tests run with the previous manager even if the click
            // throws.
            System.setSecurityManager(previous);
        }
        assertEquals(0, exitStatus[0]);
        assertTrue(firstCheck.isFinishing());
        // Nothing is started within 1200 ms after the app closes itself.
        assertNull(AppStart.nextStarted(1200));
    }

    @Test
    public void aLaunchWithALinkGoesToThePublicLinkRouter() throws Exception {
        Application app = launch();
        String url = "https://api.vendor.example/link=toLink_type=alexa?code=c1&state=s1";
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolved through the manifest's intent filters; a browsable VIEW of this url must land
        // on FirstCheckActivity.
        ResolveInfo target = app.getPackageManager().resolveActivity(view, 0);
        assertEquals(FirstCheckActivity.class.getName(), target.activityInfo.name);

        // Made explicit with the resolved class, so AppStart.start runs that very activity.
        AppStart.start(view.setClassName(app, target.activityInfo.name));
        Intent router = AppStart.nextStarted(AppStart.WAIT_MS);
        assertEquals(LinkPublicRouterActivity.class.getName(), router.getComponent().getClassName());
        // The whole url, query included, reaches the router unchanged in the "url" extra.
        assertEquals(url, router.getStringExtra("url"));
    }

    /**
     * Set by signedInWithTermsToConfirm to the screen started after the splash.
     */
    private Activity lastStarted;

    private Application launch() throws Exception {
        // Starts the application with the settings as they stand now, so entries must be added
        // before this call.
        Application app = AppStart.freshStart(settings);
        assertTrue(app instanceof App);
        return app;
    }

    /** A signed-in account with updated privacy terms and terms of use, started to FirstCheckActivity. */
    private CloudStandIn.Account signedInWithTermsToConfirm() throws Exception {
        // The account's token, userid, key and guid are copied into the settings below, so the app
        // starts already signed in.
        CloudStandIn.Account account = cloud.addAccount("user@app.example", "secret");
        account.token = "token-of-user";
        // Two terms with newer versions, each needing a confirmation.
        account.terms.add(terms("pp", 2));
        account.terms.add(terms("tou", 3));
        settings.put("token", account.token);
        settings.put("userid", account.userid);
        settings.put("key", account.key);
        settings.put("guid", account.guid);
        settings.put("forumSite", "");
        settings.put("dealSite", "");
        Application app = launch();
        // Starts the splash, then the screen it starts, which is kept in lastStarted.
        AppStart.start(app.getPackageManager().getLaunchIntentForPackage(AppStart.PACKAGE));
        lastStarted = AppStart.start(AppStart.nextStarted(AppStart.WAIT_MS));
        return account;
    }

    private static JSONObject terms(String type, int version) {
        // The content is built from type and version, for example "pp v2".
        return new JSONObject().fluentPut("type", type).fluentPut("version", version)
                .fluentPut("startTime", 1700000000L).fluentPut("status", 2).fluentPut("content", type + " v" + version);
    }

    /** The terms dialog on screen, once the terms have come from the cloud. */
    private static AlertDialog termsDialog() throws InterruptedException {
        // Requiring tv_first excludes any other alert dialog. The reject dialog also has tv_first,
        // so this helper serves both dialogs.
        HomeStart.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_first) != null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
