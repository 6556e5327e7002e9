package com.dalbetix.b.ui.bhm;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.HomeTestSupport;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.Mts960Repository;
import com.dalbetix.data.device.utils.OriginDeviceTransformFunc1;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.mts960.ValveMts960;
import com.dalbetix.standin.cloud.CloudStandIn;
import com.dalbetix.standin.device.DeviceStandIn;

import org.robolectric.RuntimeEnvironment;

/**
 * The thermostat tests' setting: a signed-in account on the cloud stand-in and an MTS960 (type
 * bhm110x) on the device stand-in, known to the app the way it learns a device on the LAN
 * (its System.All answer, whose digest gives the modes), in Celsius, on, in mode 1 at 21.5
 * with 20.0 measured.
 */
final class ThermoTestSupport {

    static final String UUID = "19121300000000000000000000009600";

    final CloudStandIn cloud;
    final DeviceStandIn device;

    ThermoTestSupport() throws Exception {
        cloud = HomeTestSupport.signedIn("thermo@example.com");
        ARouter.init(RuntimeEnvironment.getApplication());
        device = new DeviceStandIn(UUID, "aa:bb:cc:dd:96:00", cloud.account("thermo@example.com").key);
        device.start();
        JSONObject state = device.state;
        state.put("hardware", JSON.parseObject("{\"type\":\"bhm110x\"}"));
        state.put("time", JSON.parseObject("{\"timezone\":\"UTC\",\"timestamp\":0}"));
        state.put("modeB", JSON.parseArray("[{\"channel\":0,\"mode\":1,\"onoff\":1,\"state\":1,\"targetTemp\":2150,"
                + "\"currentTemp\":2000,\"working\":1,\"sensorStatus\":1}]"));
        state.put("tempUnit", JSON.parseArray("[{\"channel\":0,\"tempUnit\":1}]"));
        state.put("ctlRange", JSON.parseArray("[{\"channel\":0,\"ctlMin\":500,\"ctlMax\":3500,\"min\":-3000,\"max\":11000}]"));
        state.put("alarmConfig", JSON.parseArray("[{\"channel\":0,\"highEnable\":2,\"highTemp\":3000,\"lowEnable\":2,\"lowTemp\":1000}]"));
        state.put("timer", JSON.parseArray("[{\"channel\":0,\"type\":1}]"));
        state.put("delay", JSON.parseArray("[{\"channel\":0,\"enable\":1,\"value\":5}]"));
        state.put("deadZone", JSON.parseArray("[{\"channel\":0,\"value\":100}]"));
        state.put("scheduleB", JSON.parseArray("[{\"channel\":0}]"));
        state.put("position", JSON.parseObject("{\"latitude\":52520000,\"longitude\":13405000}"));
        state.put("calibration", JSON.parseArray("[{\"channel\":0,\"value\":0,\"min\":-30,\"max\":30}]"));
        OriginDevice all = JSON.parseObject(device.answer(JSON.parseObject(
                "{\"header\":{\"namespace\":\"Appliance.System.All\",\"method\":\"GET\"}}"))
                .getJSONObject("payload").getString("all"), OriginDevice.class);
        all.uuid = UUID;
        all.devName = "Hall thermostat";
        all.setOnlineStatus(1);
        all.setReqOnlineSucForLan(true);
        OriginDevice valve = OriginDeviceTransformFunc1.transformDevice(all);
        DeviceRepository.getInstance().addUuid(UUID);
        DeviceRepository.getInstance().saveDevice(valve, false);
        Mts960Repository.getInstance().refreshThermostatModeB(UUID);
    }

    ValveMts960 valve() {
        return (ValveMts960) DeviceRepository.getInstance().getDevice(UUID);
    }

    void stop() {
        AccountRepository.getInstance().logout();
        device.stop();
        cloud.stop();
    }
}
