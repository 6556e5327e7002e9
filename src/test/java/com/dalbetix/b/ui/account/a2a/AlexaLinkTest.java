package com.dalbetix.b.ui.account.a2a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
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
import org.robolectric.annotation.Config;

/** Job 3: linking with Alexa, against the cloud stand-in's smart home endpoints. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CloudTestApp.class)
public class AlexaLinkTest {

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
}
