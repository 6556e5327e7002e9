package com.dalbetix.b.ui.account.a2a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.HomeTestSupport;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.MBaseActivity2;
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

/** Job 3: linking with Alexa, against the cloud stand-in's smart home endpoints. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CloudTestApp.class)
public class AlexaLinkTest {

    /** Stands for the main screen, under the link screen as in the app. */
    public static class Home extends MBaseActivity2 {
        @Override
        protected void initViews2(Bundle savedInstanceState) {
        }
    }

    private CloudStandIn cloud;
    private MiscRoutes routes;

    @Before
    public void setUp() throws Exception {
        cloud = HomeTestSupport.signedIn("alexa@example.com");
        ARouter.init(RuntimeEnvironment.getApplication());
        routes = MiscRoutes.install(cloud);
    }

    @After
    public void tearDown() {
        AccountRepository.getInstance().logout();
        routes.stop();
        cloud.stop();
    }

    /** The Alexa app hands its authorization request over (/linked/alexa with "uri"); the code goes back to its redirect. */
    @Test
    public void theAlexaAppGetsACodeOnItsRedirect() throws Exception {
        String back = cloud.url() + "alexa/back";
        String uri = cloud.url() + "app/link=linked_type=alexa?client_id=c1&response_type=code&state=s9&scope=smart_home&redirect_uri="
                + Uri.encode(back);
        AlexaAuthorizationActivity screen = Robolectric.buildActivity(AlexaAuthorizationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AlexaAuthorizationActivity.class).putExtra("uri", uri)).setup().get();
        screen.findViewById(R.id.continueButton).performClick();
        HomeTestSupport.waitFor(screen::isFinishing);

        Uri redirect = shadowOf(screen).getNextStartedActivity().getData();
        String code = redirect.getQueryParameter("code");
        assertTrue(redirect.toString().startsWith(back + "?"));
        assertEquals("s9", redirect.getQueryParameter("state"));
        JSONObject asked = routes.codes.get(code);
        assertEquals("c1", asked.getString("clientId"));
        assertEquals(back, asked.getString("redirectUri"));
    }

    /** Not linked: the action opens the Login with Amazon page; its redirect links the account. */
    @Test
    public void theLoginPageRedirectLinksTheAccount() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Robolectric.buildActivity(Home.class).setup();
        LinkWithAlexaActivity link = Robolectric.buildActivity(LinkWithAlexaActivity.class,
                LinkWithAlexaActivity.createIntent(RuntimeEnvironment.getApplication(), 1, null)).setup().get();
        String linkAction = link.getString(2131820826);
        HomeTestSupport.waitFor(() -> linkAction.equals(((TextView) link.findViewById(R.id.action_button)).getText().toString()));
        link.findViewById(R.id.action_button).performClick();

        Intent page = shadowOf(link).getNextStartedActivity();
        assertEquals(LoginAlexaWebViewActivity.class.getName(), page.getComponent().getClassName());
        LoginAlexaWebViewActivity login = Robolectric.buildActivity(LoginAlexaWebViewActivity.class, page).setup().get();
        WebView web = login.findViewById(R.id.web_view);
        assertEquals(routes.lwaFallbackUrl, shadowOf(web).getLastLoadedUrl());
        String redirect = cloud.url() + "app/link=toLink_type=alexa?code=" + routes.lwaCode() + "&state=s1";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect));

        Intent routed = shadowOf(login).getNextStartedActivity();
        assertEquals(redirect, routed.getStringExtra("url"));
        Robolectric.buildActivity(LinkPublicRouterActivity.class, routed).setup();
        String linked = link.getString(2131820831);
        HomeTestSupport.waitFor(() -> linked.equals(((TextView) link.findViewById(R.id.status_text)).getText().toString()));
        assertEquals(linked, ((TextView) link.findViewById(R.id.status_text)).getText().toString());
        assertEquals(1, routes.linked.values().iterator().next().size());
        assertEquals(View.VISIBLE, link.findViewById(R.id.unlink_button).getVisibility());

    }

    /** Fetching the link state fails: the error screen opens with the screen's type as its code and goes back with it. */
    @Test
    public void aFailedLinkStateOpensTheErrorScreenWithItsCode() throws Exception {
        cloud.on("/v1/smartHome/getAuthUrl", call -> {
            throw new CloudStandIn.CloudError(1500, null);
        });
        ActivityController<LinkWithAlexaActivity> controller = Robolectric.buildActivity(LinkWithAlexaActivity.class,
                LinkWithAlexaActivity.createIntent(RuntimeEnvironment.getApplication(), 0, "u7")).setup();
        LinkWithAlexaActivity link = controller.get();
        HomeTestSupport.waitFor(link::isFinishing);
        Intent error = shadowOf(link).getNextStartedActivity();
        assertEquals(0, error.getIntExtra("CODE", -1));
        LinkErrorActivity errorScreen = Robolectric.buildActivity(LinkErrorActivity.class, error).setup().get();
        errorScreen.findViewById(R.id.continueButton).performClick();
        HomeTestSupport.waitFor(() -> true);
        Intent again = shadowOf(errorScreen).getNextStartedActivity();
        assertEquals(LinkWithAlexaActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(0, again.getIntExtra("type", -1));
        assertEquals("u7", again.getStringExtra("uuid"));
        controller.destroy();
    }
}
