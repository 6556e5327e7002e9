package com.dalbetix.b.ui.account.a2a;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$linked;
import com.dalbetix.b.HomeTestSupport;
import com.dalbetix.b.ui.account.SignInOrUpActivity;
import com.dalbetix.b.ui.main.MainActivity;
import com.dalbetix.b.ui.start.FirstCheckActivity;
import com.dalbetix.b.utils.RouterPathUtils;
import com.dalbetix.data.CloudTestApp;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.standin.cloud.CloudStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 5: a public link opens the screen it names, through the main screen; signed out, sign in first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CloudTestApp.class)
public class DeepLinkTest {

    private CloudStandIn cloud;

    @Before
    public void setUp() throws Exception {
        cloud = HomeTestSupport.signedIn("link@example.com");
        // ARouter keeps the application of its first init; start it again on this test's one.
        ARouter.openDebug();
        ARouter.init(RuntimeEnvironment.getApplication());
        ARouter.getInstance().destroy();
        ARouter.init(RuntimeEnvironment.getApplication());
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$linked());

    }

    @After
    public void tearDown() {
        AccountRepository.getInstance().logout();
        cloud.stop();
    }

    private LinkPublicRouterActivity open(String url) {
        Application app = RuntimeEnvironment.getApplication();
        FirstCheckActivity first = Robolectric.buildActivity(FirstCheckActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(url), app, FirstCheckActivity.class)).setup().get();
        Intent routed = shadowOf(first).getNextStartedActivity();
        assertEquals(url, routed.getStringExtra("url"));
        return Robolectric.buildActivity(LinkPublicRouterActivity.class, routed).setup().get();
    }

    @Test
    public void aLinkedUrlOpensTheAlexaAuthorizationAndSignedOutGoesToSignIn() throws Exception {
        String url = cloud.url() + "app/link=linked_type=alexa?client_id=c1&state=s2";
        LinkPublicRouterActivity router = open(url);
        assertEquals(MainActivity.class.getName(), shadowOf(router).getNextStartedActivity().getComponent().getClassName());
        RouterPathUtils.routePendingUri();
        Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlexaAuthorizationActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(url, screen.getStringExtra("uri"));

        AccountRepository.getInstance().logout();
        router = open(url);
        assertEquals(SignInOrUpActivity.class.getName(), shadowOf(router).getNextStartedActivity().getComponent().getClassName());
    }
}
