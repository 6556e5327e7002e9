/*
 * Every case starts signed in on MainActivity with a new cloud account. The first links through
 * the Login with Amazon page in a web view and follows its redirect through
 * LinkPublicRouterActivity back to the open link screen. The second enters as the Alexa app would,
 * with a VIEW intent, and checks the code that the authorization screen returns on the redirect.
 * The third makes the link-state call fail and follows the error screen back.
 */
package com.dalbetix.b.ui.account.a2a;

import static com.dalbetix.b.ui.account.AccountTestSupport.click;
import static com.dalbetix.b.ui.account.AccountTestSupport.next;
import static com.dalbetix.b.HomeStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.AppStart;
import com.dalbetix.b.R;
import com.dalbetix.b.MiscTestSupport;
import com.dalbetix.b.ui.main.MainActivity;
import com.dalbetix.b.ui.start.FirstCheckActivity;
import com.dalbetix.standin.cloud.CloudStandIn;
import com.dalbetix.standin.cloud.MiscRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** Linking with Alexa from the user tab, and the Alexa app's return, against the cloud stand-in's smart home endpoints. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AlexaLinkTest {

    private MiscTestSupport support;
    private MiscRoutes routes;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        support = new MiscTestSupport();
        routes = support.routes;
        main = support.startSignedIn(support.cloud.addAccount("alexa@example.com", "pass"));
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /**
     * Taps the Alexa item on the user tab and returns the link screen started next.
     */
    private LinkWithAlexaActivity openLink() throws Exception {
        click(main, R.id.lyt_item_alexa);
        return next(LinkWithAlexaActivity.class);
    }

    /** Not linked: the action opens the Login with Amazon page; its redirect comes back through the public router and links the account. */
    @Test
    public void theLoginPageRedirectLinksTheAccount() throws Exception {
        // no Amazon app on the phone: the universal link finds no activity
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        LinkWithAlexaActivity link = openLink();
        // The action label is read by its resource id. The button shows that label only once the
        // link state has loaded, so waiting for it also waits for the state.
        String linkAction = link.getString(2131820826);
        await(() -> linkAction.equals(((TextView) link.findViewById(R.id.action_button)).getText().toString()));
        click(link, R.id.action_button);

        LoginAlexaWebViewActivity login = next(LoginAlexaWebViewActivity.class);
        WebView web = login.findViewById(R.id.web_view);
        // The web view starts on the fallback URL held by the routes.
        assertEquals(routes.lwaFallbackUrl, shadowOf(web).getLastLoadedUrl());
        // Built the way the login page redirects: the cloud's app/link=toLink_type=alexa path with
        // the routes' code and state s1.
        String redirect = support.cloud.url() + "app/link=toLink_type=alexa?code=" + routes.lwaCode() + "&state=s1";
        // True means the web view hands the URL on instead of loading it; the router opened next
        // receives the URL as its "url" extra.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect));

        LinkPublicRouterActivity router = next(LinkPublicRouterActivity.class);
        assertEquals(redirect, router.getIntent().getStringExtra("url"));
        String linked = link.getString(2131820831);
        // The status shown on the original link screen changes once linking completes.
        await(() -> linked.equals(((TextView) link.findViewById(R.id.status_text)).getText().toString()));
        assertEquals(linked, ((TextView) link.findViewById(R.id.status_text)).getText().toString());
        // The routes record one linked entry for this case's account, and that entry holds exactly
        // one item.
        assertEquals(1, routes.linked.values().iterator().next().size());
        assertEquals(View.VISIBLE, link.findViewById(R.id.unlink_button).getVisibility());
    }

    /** The Alexa app opens a /linked/alexa link; the screen it routes to hands a code back to the Alexa app's redirect. */
    @Test
    public void theAlexaAppGetsACodeOnItsRedirect() throws Exception {
        String back = support.cloud.url() + "alexa/back";
        // redirect_uri is encoded with Uri.encode so its own ':' and '/' stay inside the one query
        // parameter.
        String url = support.cloud.url() + "app/link=linked_type=alexa?client_id=c1&response_type=code&state=s9&scope=smart_home&redirect_uri="
                + Uri.encode(back);
        // Entered through FirstCheckActivity with a VIEW intent, as another app would open the
        // link.
        AppStart.start(new Intent(Intent.ACTION_VIEW, Uri.parse(url), RuntimeEnvironment.getApplication(), FirstCheckActivity.class));
        // The link goes through the router and then MainActivity before it reaches the
        // authorization screen, in that order.
        next(LinkPublicRouterActivity.class);
        next(MainActivity.class);
        AlexaAuthorizationActivity screen = next(AlexaAuthorizationActivity.class);
        click(screen, R.id.continueButton);
        // Continue finishes the screen once the code has been obtained.
        await(screen::isFinishing);

        // The next activity that the screen started carries the redirect as its data.
        Uri redirect = shadowOf(screen).getNextStartedActivity().getData();
        assertTrue(redirect.toString().startsWith(back + "?"));
        assertEquals("s9", redirect.getQueryParameter("state"));
        // routes.codes maps each issued code to the request that asked for it, so looking up the
        // returned code ties the redirect to the clientId and redirectUri the app sent.
        JSONObject asked = routes.codes.get(redirect.getQueryParameter("code"));
        assertEquals("c1", asked.getString("clientId"));
        assertEquals(back, asked.getString("redirectUri"));
    }

    /** Fetching the link state fails: the error screen opens with the screen's type as its code, and Continue goes back with it. */
    @Test
    public void aFailedLinkStateOpensTheErrorScreenWithItsCode() throws Exception {
        // Every getAuthUrl call in this case fails with a CloudError of 1500.
        support.cloud.on("/v1/smartHome/getAuthUrl", call -> {
            throw new CloudStandIn.CloudError(1500, null);
        });
        LinkWithAlexaActivity link = openLink();
        await(link::isFinishing);
        LinkErrorActivity error = next(LinkErrorActivity.class);
        // -1 is the default, so a missing CODE extra would fail rather than match.
        assertEquals(1, error.getIntent().getIntExtra("CODE", -1));
        click(error, R.id.continueButton);
        // Continue starts the link screen again with the same type, 1.
        LinkWithAlexaActivity again = next(LinkWithAlexaActivity.class);
        assertEquals(1, again.getIntent().getIntExtra("type", -1));
    }
}
