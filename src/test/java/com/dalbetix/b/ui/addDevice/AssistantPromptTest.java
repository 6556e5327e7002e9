package com.dalbetix.b.ui.addDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.HomeTestSupport;
import com.dalbetix.b.R;
import com.dalbetix.b.model.DeviceType;
import com.dalbetix.b.ui.fastInstall.DoneActivity;
import com.dalbetix.b.ui.main.MainActivity;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.standin.cloud.CloudStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.TimeZone;

/**
 * Job 7: after the install the done screen offers linking a voice assistant (ApSetupTest walks that
 * path), unless the account has one linked.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AssistantPromptTest {

    private AddTestSupport world;

    @Before
    public void setUp() throws Exception {
        world = new AddTestSupport("bhm110x");
    }

    @After
    public void tearDown() {
        world.stop();
    }

    @Test
    public void anAccountWithALinkedAssistantGoesStraightHome() throws Exception {
        // the cloud knows the account's Alexa link
        CloudStandIn.Route baseInfo = world.cloud.route("/user/v1/baseInfo");
        world.cloud.on("/user/v1/baseInfo", call -> ((JSONObject) baseInfo.answer(call)).fluentPut("isBindAlexa", 1));
        world.app();
        HomeTestSupport.run(AccountRepository.getInstance().fetchUserInfo(TimeZone.getDefault().getID()));
        DoneActivity done = openDone();
        done.findViewById(R.id.doneBtn).performClick();

        Intent home = shadowOf(done).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(done.isFinishing());
    }

    private static DoneActivity openDone() {
        Intent intent = DoneActivity.createIntent(RuntimeEnvironment.getApplication(), DeviceType.bhm110x,
                AddTestSupport.UUID, 1);
        return Robolectric.buildActivity(DoneActivity.class, intent).setup().get();
    }
}
