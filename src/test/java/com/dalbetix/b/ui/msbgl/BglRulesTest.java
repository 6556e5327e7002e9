/*
 * Unit tests of the grow light rules in the MSBGLControlUtils and MSBGLUtils singletons, under
 * Robolectric with a plain Application. setUp hands the application to Utils and refills the
 * shared plant repository with exactly two custom plants, basil and mint. The averaging test
 * depends on those plants' brightness and duration. The other tests build timers, brightness
 * lists, environment configs or a device directly and compare exact numbers, strings and lists.
 */
package com.dalbetix.b.ui.msbgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSONArray;
import com.dalbetix.b.ui.msbgl.utils.MSBGLControlUtils;
import com.dalbetix.b.ui.msbgl.utils.MSBGLUtils;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.MSBGLPlantRepository;
import com.dalbetix.model.protocol.Channel;
import com.dalbetix.model.protocol.bgl.BGL120AConfig;
import com.dalbetix.model.protocol.bgl.BGLDevice;
import com.dalbetix.model.protocol.bgl.BasePlant;
import com.dalbetix.model.protocol.bgl.ControlLuminance;
import com.dalbetix.model.protocol.bgl.CustomPlant;
import com.dalbetix.model.protocol.bgl.ManagePlant;
import com.dalbetix.model.protocol.control.Toggle;
import com.dalbetix.model.protocol.control.timer.CustomTimer;
import com.dalbetix.model.protocol.control.timer.TimerExecuteEvent;
import com.mivira.framework.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The grow light rules the screens rest on: time ranges of the timers, the plants of a channel and
 * the brightness sent to the light's channels.
 */
@RunWith(RobolectricTestRunner.class)
// A plain Application: the rules need the app's settings store, not its start.
@Config(application = Application.class)
public class BglRulesTest {

    /**
     * Obtained once per test instance; the tests call its builders and readers directly, without
     * any screen.
     */
    private final MSBGLControlUtils control = MSBGLControlUtils.getInstance();

    @Before
    public void setUp() {
        Utils.init(RuntimeEnvironment.getApplication());
        // The repository is a singleton that outlives a single test. Clearing it first leaves
        // exactly basil (brightness 60, duration 100) and mint (80, 110) in the list.
        MSBGLPlantRepository.getInstance().clearPlants();
        MSBGLPlantRepository.getInstance().getPlantList().addAll(Arrays.asList(
                plant("basil", 60, 100), plant("mint", 80, 110)));
    }

    @Test
    public void timerTimesReadBackAsMinuteRanges() {
        // On at 8 * 3600 = 28800 seconds. Off at normalizeSeconds(-3600), which wraps into the day
        // as -60 does below (-60 gives 86340), giving 82800, that is 23:00.
        CustomTimer timer = control.buildCustomTimer(1, 2, 80,
                control.buildTimeAtOffset(8 * 3600), control.buildTimeAtOffset(control.normalizeSeconds(-3600)), true);

        List<Integer> minutes = control.getSwitchTimeMinutes("no-device", timer);

        // Read back in minutes: 28800 / 60 = 480 and 82800 / 60 = 1380.
        assertEquals(Arrays.asList(480, 1380), minutes);
        assertEquals("08:00-23:00", control.formatTimeRanges(minutes));
        // Values are taken in pairs and each minute is wrapped into the day: 1470 - 1440 = 30
        // gives 00:30, and -120 + 1440 = 1320 gives 22:00. The ranges are then joined with ", ".
        assertEquals("00:30-01:30, 22:00-23:00", control.formatTimeRanges(Arrays.asList(1470, 90, -120, 1380)));
        // A single minute has no partner to form a range, so the result is an empty string.
        assertEquals("", control.formatTimeRanges(Collections.singletonList(60)));
        assertEquals(86340, control.normalizeSeconds(-60));
    }

    @Test
    public void brightnessIsScaledPerChannelAndReadBack() {
        // The first two arguments pick channels 3 to 6 here, while (2, 1, 10) below picks 7 to 10.
        // The expected values pin down the per-channel scaling of 50.
        List<ControlLuminance> sent = control.buildControlLuminance(1, 2, 50);

        assertEquals(Arrays.asList(3, 4, 5, 6), channels(sent));
        assertEquals(Arrays.asList(50, 0, 41, 0), values(sent));
        // calcChannelPercent recovers the 50 that was asked for from the scaled list.
        assertEquals(50, control.calcChannelPercent(1, 2, sent));
        assertEquals(Arrays.asList(7, 8, 9, 10), channels(control.buildControlLuminance(2, 1, 10)));
    }

    @Test
    public void dimmedEnvironmentLowersTheTimerLevelWithoutRoundingUpAStep() {
        BGL120AConfig.EnvironmentConfig dim = new BGL120AConfig.EnvironmentConfig();
        // The answer map with "2" mapped to 1 is the dimmed environment the test name refers to.
        dim.setAnswer(new HashMap<>(Collections.singletonMap("2", 1)));

        List<TimerExecuteEvent> events = control.buildLuminanceEvents(control.getChannelSet(1, 1), dim, 90);

        JSONArray sent = events.get(0).getPayload().getJSONArray("control");
        // With level 90, the first three channels of the timer event's payload carry 60, 48 and
        // 36.
        assertEquals(60, sent.getJSONObject(0).getIntValue("value"));
        assertEquals(48, sent.getJSONObject(1).getIntValue("value"));
        assertEquals(36, sent.getJSONObject(2).getIntValue("value"));
    }

    @Test
    public void plantAveragesDriveBrightnessAndHalfHourDurations() {
        // The ids match the plants put into the repository in setUp, so the averages use their
        // brightness and duration.
        List<BasePlant> plants = Arrays.asList(new BasePlant("basil", 2), new BasePlant("mint", 2));

        // (60 + 80) / 2 = 70.
        assertEquals(70f, control.getAverageBrightness(plants), 0.001f);
        // An id that is not in the repository gives 100.
        assertEquals(100f, control.getAverageBrightness(Collections.singletonList(new BasePlant("none", 2))), 0.001f);
        // 105 minutes on average round to 120 minutes
        assertEquals(7200, control.getAverageDuration(plants));
        // Names are joined with "/" in list order.
        assertEquals("basil/mint", MSBGLUtils.getInstance().getPlantNames(plants));
    }

    @Test
    public void channelPlantsAndSwitchesComeFromTheDevice() {
        // A device with plants only on channel 2, and 11 channels of which only index 2 is open.
        BGLDevice device = new BGLDevice();
        device.uuid = "bgl-rules";
        ManagePlant second = new ManagePlant();
        second.setChannel(2);
        second.setPlant(new ArrayList<>(Collections.singletonList(new BasePlant("mint", 2))));
        device.setManagePlant(Collections.singletonList(second));
        List<Channel> channels = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            Channel channel = new Channel();
            channel.setToggle(new Toggle(i == 2 ? Toggle.OPEN : Toggle.CLOSE));
            channels.add(channel);
        }
        device.setChannels(channels);
        // The device is registered and saved so that lookups by the uuid "bgl-rules" find it.
        DeviceRepository.getInstance().addUuid(device.uuid);
        DeviceRepository.getInstance().saveDevice(device, false);

        assertEquals("mint", MSBGLUtils.getInstance().getDevicePlants("bgl-rules", 2).get(0).getId());
        // Channel 1 has no ManagePlant entry, so its plant list comes back empty rather than null.
        assertTrue(MSBGLUtils.getInstance().getDevicePlants("bgl-rules", 1).isEmpty());
        assertTrue(MSBGLUtils.getInstance().isAnyChannelOpen(device));
        MSBGLUtils.getInstance().syncChannelToggle(device);
        // While another channel is open, syncChannelToggle leaves channel 0 reading open.
        assertTrue(channels.get(0).open());
        channels.remove(10);
        // After the eleventh channel is dropped from the list, channel 2 reads as not open even
        // though its toggle is still OPEN.
        assertFalse(MSBGLUtils.getInstance().isChannelOpen(device, 2));
        // Values above 100 are shown as "100%".
        assertEquals("100%", MSBGLUtils.getInstance().formatPercent(150));
    }

    /**
     * Builds a custom plant whose name is its id; brightness and duration are the values the
     * averages use.
     */
    private static CustomPlant plant(String id, int brightness, int duration) {
        CustomPlant plant = new CustomPlant();
        plant.setId(id);
        plant.setType(3);
        plant.setName(id);
        plant.setBrightness(brightness);
        plant.setDuration(duration);
        return plant;
    }

    /**
     * Channel numbers of the list, in order.
     */
    private static List<Integer> channels(List<ControlLuminance> list) {
        List<Integer> out = new ArrayList<>();
        for (ControlLuminance c : list) {
            out.add(c.getChannel());
        }
        return out;
    }

    /**
     * Brightness values of the list, in the same order as channels().
     */
    private static List<Integer> values(List<ControlLuminance> list) {
        List<Integer> out = new ArrayList<>();
        for (ControlLuminance c : list) {
            out.add(c.getValue());
        }
        return out;
    }
}
