/*
 * Every case starts signed in on MainActivity with a new cloud account. The cases cover the link
 * action that opens an external URL, a failed link state that shows the cloud's message, and
 * GoogleAuthorizationActivity refusing a caller whose package name matches but whose signing
 * certificate does not.
 */
package com.dalbetix.b.ui.account.a2a;

import static com.dalbetix.b.ui.account.AccountTestSupport.click;
import static com.dalbetix.b.ui.account.AccountTestSupport.dialogText;
import static com.dalbetix.b.ui.account.AccountTestSupport.next;
import static com.dalbetix.b.ui.account.AccountTestSupport.toast;
import static com.dalbetix.b.HomeStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.widget.TextView;

import com.dalbetix.b.MiscTestSupport;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.main.MainActivity;
import com.dalbetix.standin.cloud.CloudStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.FileInputStream;
import java.security.KeyStore;

/** Linking with Google from the user tab, and the authorization a calling app asks for. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GoogleLinkTest {

    private MiscTestSupport support;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        support = new MiscTestSupport();
        main = support.startSignedIn(support.cloud.addAccount("google@example.com", "pass"));
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void notLinkedOpensTheAuthUrl() throws Exception {
        click(main, R.id.lyt_item_google);
        LinkWithGoogleActivity link = next(LinkWithGoogleActivity.class);
        // The label is read by its resource id; waiting for it on the button means the link state
        // has loaded.
        String linkAction = link.getString(2131820883);
        await(() -> linkAction.equals(((TextView) link.findViewById(R.id.action_button)).getText().toString()));
        click(link, R.id.action_button);
        // The action starts an outside viewer on the routes' fallback URL with "?app=google"
        // added, which the case reads from the next started activity's data.
        assertEquals(support.routes.lwaFallbackUrl + "?app=google", shadowOf(link).getNextStartedActivity().getDataString());
    }

    /** Error 1031 keeps the cloud's message: the error screen shows it. */
    @Test
    public void aFailedLinkStateShowsTheCloudsMessageOnTheErrorScreen() throws Exception {
        // Every getAuthUrl call in this case fails with a CloudError of 1031.
        support.cloud.on("/v1/smartHome/getAuthUrl", call -> {
            throw new CloudStandIn.CloudError(1031, null);
        });
        click(main, R.id.lyt_item_google);
        LinkWithGoogleActivity link = next(LinkWithGoogleActivity.class);
        await(link::isFinishing);
        LinkErrorActivity error = next(LinkErrorActivity.class);
        // The message passed in EXTRA_DATA must be non-empty and must be exactly the text the
        // dialog shows.
        String message = error.getIntent().getStringExtra("EXTRA_DATA");
        assertFalse(message.isEmpty());
        assertEquals(message, dialogText());
    }

    /** The expected package, signed with another certificate: refused, and Continue asks the cloud for no code. */
    @Test
    public void aCallingAppWithoutTheExpectedCertificateIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Loads the JDK's default trust store only to obtain a real X.509 certificate, whose
        // encoding becomes the caller's signature.
        KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
        try (FileInputStream in = new FileInputStream(System.getProperty("java.home") + "/lib/security/cacerts")) {
            trust.load(in, null);
        }
        PackageInfo caller = new PackageInfo();
        caller.packageName = app.getString(R.string.expected_package_name);
        // The first alias's certificate is used; what matters is that it differs from the
        // certificate the app expects.
        caller.signatures = new Signature[]{new Signature(trust.getCertificate(trust.aliases().nextElement()).getEncoded())};
        // Installs a package under the expected name but with that signature, so only the
        // certificate check can reject it.
        shadowOf(app.getPackageManager()).installPackage(caller);

        // The extras a calling app supplies: client id, scopes and a redirect back to the cloud.
        Intent intent = new Intent(app, GoogleAuthorizationActivity.class).putExtra("CLIENT_ID", "c1")
                .putExtra("SCOPE", new String[]{"scope"}).putExtra("REDIRECT_URI", support.cloud.url() + "google/back");
        ActivityController<GoogleAuthorizationActivity> controller = Robolectric.buildActivity(GoogleAuthorizationActivity.class, intent);
        // The calling activity is set before setup, because the check runs during creation and its
        // toast is already present once setup returns.
        shadowOf(controller.get()).setCallingActivity(new ComponentName(caller.packageName, caller.packageName + ".Caller"));
        GoogleAuthorizationActivity screen = controller.setup().get();
        assertEquals("Sender cert or name mismatch!", toast());
        click(screen, R.id.continueButton);

        // Continue makes no getCode call and leaves the screen open.
        assertFalse(support.cloud.calls.contains("/v1/smartHome/getCode"));
        assertFalse(screen.isFinishing());
    }
}
