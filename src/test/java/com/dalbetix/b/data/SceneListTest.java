package com.dalbetix.b.data;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.HomeStart;
import com.dalbetix.b.HomeTestSupport;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.model.scene.Scene;
import com.dalbetix.model.scene.SceneAction;
import com.dalbetix.standin.cloud.HomeRoutes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

/**
 * The scenes the cloud gives, as SceneRepository keeps them for the home list (the signed-in app
 * started; nothing in the first commit fetches them on its own, so the test asks the repository).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SceneListTest {

    private HomeStart home;

    @After
    public void tearDown() {
        home.stop();
    }

    private static JSONObject scene(int id, String name, long createTime, String content) {
        return new JSONObject().fluentPut("id", id).fluentPut("name", name).fluentPut("iconId", "scene01")
                .fluentPut("createTime", createTime).fluentPut("content", JSON.parseObject(content));
    }

    /** Scenes come sorted by creation; a channel with no command gets channel 0's action (2 when channel 0 has none). */
    @Test
    public void cloudScenesAreKeptInOrderWithEveryChannel() throws Exception {
        home = new HomeStart();
        home.account.devices.add(JSON.parseObject("{\"uuid\":\"uuid-strip\",\"devName\":\"Strip\",\"deviceType\":\"mss425\","
                + "\"onlineStatus\":1,\"channels\":[{},{},{}]}"));
        home.main();
        // Waits until the started app has listed the strip, whose three channels the scene's
        // channel list is expected to match.
        HomeStart.await(() -> DeviceRepository.getInstance().getDevice("uuid-strip") != null);
        HomeRoutes routes = home.routes;
        String cmd = "{\"namespace\":\"Appliance.Control.ToggleX\",\"payload\":{\"togglex\":{\"channel\":1,\"onoff\":1}}}";
        // Evening is added first but has the later createTime, so the order asserted below comes
        // from sorting, not insertion. Its content maps the strip's uuid to one ToggleX command,
        // stored as a JSON string, that turns channel 1 on.
        routes.scenes.add(scene(2, "Evening", 1700000200L, "{\"uuid-strip\":[" + JSON.toJSONString(cmd) + "]}"));
        routes.scenes.add(scene(1, "Morning", 1700000100L, "{}"));

        HomeTestSupport.run(SceneRepository.INSTANCE.getRemoteSceneList());

        List<Scene> scenes = SceneRepository.INSTANCE.getScenes();
        assertEquals("Morning", scenes.get(0).getName());
        assertEquals("Evening", scenes.get(1).getName());
        List<SceneAction> channels = scenes.get(1).getActions().get(0).getChannels();
        assertEquals(3, channels.size());
        // Channel 0 has no command to copy, so it gets 2. Channel 1 gets the command's onoff of 1,
        // and channel 2 takes channel 0's 2.
        assertEquals(2, (int) channels.get(0).getAction());
        assertEquals(1, (int) channels.get(1).getAction());
        assertEquals(2, (int) channels.get(2).getAction());
        assertEquals(2, SceneRepository.INSTANCE.getCacheScenes().size());
    }
}
