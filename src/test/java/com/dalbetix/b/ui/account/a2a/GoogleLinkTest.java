package com.dalbetix.b.ui.account.a2a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.widget.TextView;



import com.alibaba.android.arouter.launcher.ARouter;
import com.dalbetix.b.HomeTestSupport;
import com.dalbetix.b.R;
import com.dalbetix.data.CloudTestApp;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.standin.cloud.CloudStandIn;
import com.dalbetix.standin.cloud.MiscRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.security.KeyStore;

/** Job 4: linking with Google, and the authorization a calling app asks for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CloudTestApp.class)
public class GoogleLinkTest {

    private CloudStandIn cloud;
    private MiscRoutes routes;

    @Before
    public void setUp() throws Exception {
        cloud = HomeTestSupport.signedIn("google@example.com");
        ARouter.init(RuntimeEnvironment.getApplication());
        routes = MiscRoutes.install(cloud);
    }

    @After
    public void tearDown() {
        AccountRepository.getInstance().logout();
        routes.stop();
        cloud.stop();
    }

    @Test
    public void notLinkedOpensTheAuthUrlAndAFailureShowsItsMessage() throws Exception {
        LinkWithGoogleActivity screen = Robolectric.buildActivity(LinkWithGoogleActivity.class,
                LinkWithGoogleActivity.createIntent(RuntimeEnvironment.getApplication(), 1, null)).setup().get();
        LinkWithGoogleActivity linking = screen;
        String linkAction = linking.getString(2131820883);
        HomeTestSupport.waitFor(() -> linkAction.equals(((TextView) linking.findViewById(R.id.action_button)).getText().toString()));
        screen.findViewById(R.id.action_button).performClick();
        assertEquals(routes.lwaFallbackUrl + "?app=google", shadowOf(screen).getNextStartedActivity().getDataString());

        cloud.on("/v1/smartHome/getAuthUrl", call -> {
            throw new CloudStandIn.CloudError(1031, null);
        });
        screen = Robolectric.buildActivity(LinkWithGoogleActivity.class,
                LinkWithGoogleActivity.createIntent(RuntimeEnvironment.getApplication(), 0, "u1")).setup().get();
        LinkWithGoogleActivity failed = screen;
        HomeTestSupport.waitFor(failed::isFinishing);
        Intent error = shadowOf(screen).getNextStartedActivity();
        assertEquals(LinkErrorActivity.class.getName(), error.getComponent().getClassName());
        assertEquals(0, error.getIntExtra("CODE", -1));
        LinkErrorActivity errorScreen = Robolectric.buildActivity(LinkErrorActivity.class, error).setup().get();
        errorScreen.findViewById(R.id.continueButton).performClick();
        HomeTestSupport.waitFor(() -> true);

        Intent again = shadowOf(errorScreen).getNextStartedActivity();
        assertEquals(LinkWithGoogleActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(0, again.getIntExtra("type", -1));
        assertEquals("u1", again.getStringExtra("uuid"));
    }

    @Test
    public void aCallingAppWithoutTheExpectedCertificateIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
        try (FileInputStream in = new FileInputStream(System.getProperty("java.home") + "/lib/security/cacerts")) {
            trust.load(in, null);
        }
        PackageInfo caller = new PackageInfo();
        caller.packageName = app.getString(R.string.expected_package_name);
        caller.signatures = new Signature[]{new Signature(trust.getCertificate(trust.aliases().nextElement()).getEncoded())};
        shadowOf(app.getPackageManager()).installPackage(caller);

        Intent intent = new Intent(app, GoogleAuthorizationActivity.class).putExtra("CLIENT_ID", "c1")
                .putExtra("SCOPE", new String[]{"scope"}).putExtra("REDIRECT_URI", cloud.url() + "google/back");
        ActivityController<GoogleAuthorizationActivity> controller = Robolectric.buildActivity(GoogleAuthorizationActivity.class, intent);
        shadowOf(controller.get()).setCallingActivity(new ComponentName(caller.packageName, caller.packageName + ".Caller"));
        GoogleAuthorizationActivity screen = controller.setup().get();
        screen.findViewById(R.id.continueButton).performClick();
        HomeTestSupport.waitFor(() -> true);


        assertEquals("Sender cert or name mismatch!", ShadowToast.getTextOfLatestToast());
        assertFalse(cloud.calls.contains("/v1/smartHome/getCode"));
        assertFalse(screen.isFinishing());
    }
}
