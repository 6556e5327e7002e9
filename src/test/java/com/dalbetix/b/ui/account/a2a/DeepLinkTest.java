/*
 * Public links are opened as VIEW intents on FirstCheckActivity, and every case first checks that
 * LinkPublicRouterActivity received the URL unchanged. When signed in, the router goes through
 * MainActivity to the screen the link names; when signed out, the next screen is sign-in.
 */
package com.dalbetix.b.ui.account.a2a;

import static com.dalbetix.b.ui.account.AccountTestSupport.next;
import static com.dalbetix.b.HomeStart.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.dalbetix.b.AppStart;
import com.dalbetix.b.MiscTestSupport;
import com.dalbetix.b.ui.account.SignInOrUpActivity;
import com.dalbetix.b.ui.main.MainActivity;
import com.dalbetix.b.ui.start.FirstCheckActivity;
import com.dalbetix.standin.cloud.CloudStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** A public link opens the screen it names, through the main screen; signed out, sign in first. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DeepLinkTest {

    private MiscTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new MiscTestSupport();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /**
     * Also asserts that the router got the exact URL as its "url" extra, so later steps can rely
     * on it.
     */
    private static void open(String url) throws Exception {
        AppStart.start(new Intent(Intent.ACTION_VIEW, Uri.parse(url), RuntimeEnvironment.getApplication(), FirstCheckActivity.class));
        assertEquals(url, next(LinkPublicRouterActivity.class).getIntent().getStringExtra("url"));
    }

    /** A Login with Amazon redirect with no link screen open: the link screen opens with it and links the account. */
    @Test
    public void aToLinkUrlOpensTheAlexaLinkScreenWhichLinks() throws Exception {
        CloudStandIn.Account account = support.cloud.addAccount("link@example.com", "pass");
        support.startSignedIn(account);
        // No link screen is open when this redirect arrives; its code and state s2 are what the
        // login page would return.
        String url = support.cloud.url() + "app/link=toLink_type=alexa?code=" + support.routes.lwaCode() + "&state=s2";
        open(url);
        next(MainActivity.class);
        LinkWithAlexaActivity link = next(LinkWithAlexaActivity.class);
        // The link screen receives the same URL, this time under the "uri" extra.
        assertEquals(url, link.getIntent().getStringExtra("uri"));
        // Linking runs asynchronously; the case waits until the routes have an entry for this
        // account.
        await(() -> support.routes.linked.containsKey(account));
        // String.valueOf of the recorded list gives "[alexa]", meaning exactly one link, to alexa.
        assertEquals("[alexa]", String.valueOf(support.routes.linked.get(account)));
    }

    @Test
    public void signedOutALinkGoesToSignIn() throws Exception {
        // No account is signed in, so the link cannot be handled yet.
        support.startSignedOut();
        open(support.cloud.url() + "app/link=linked_type=alexa?client_id=c1&state=s2");
        next(SignInOrUpActivity.class);
    }
}
