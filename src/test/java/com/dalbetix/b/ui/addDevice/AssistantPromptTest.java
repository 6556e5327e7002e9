package com.dalbetix.b.ui.addDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.fastInstall.DoneActivity;
import com.dalbetix.b.ui.main.MainActivity;
import com.dalbetix.standin.cloud.CloudStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * After the install the done screen offers linking a voice assistant (ApSetupTest walks that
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
        // The join screen is reached through the device hotspot, and its result leads to the done
        // screen that the test taps.
        DoneActivity done = world.done(AddTestSupport.joinScreen(world.joinTheHotspot()));
        AddTestSupport.tap(done.findViewById(R.id.doneBtn));

        // The next started intent must name MainActivity and not a screen for linking the
        // assistant.
        assertEquals(MainActivity.class.getName(), AddTestSupport.next(done).getComponent().getClassName());
        assertTrue(done.isFinishing());
    }
}
