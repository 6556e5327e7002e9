/*
 * Gives access to device data from the cloud HTTP API or from the device over TCP. HTTP calls sign
 * their parameters, add app headers and unwrap the server result with ResultFunc1. Device fetches
 * also prepare live updates: each device's MQTT server is ensured or synced, and multi-channel
 * devices have channel ids renumbered to their list positions. In the list fetch, devices without
 * a uuid are then dropped and the result is reported for online tracking. Scene fetches turn each
 * scene's per-device JSON commands into DeviceSceneAction entries and drop scenes without content.
 */
package com.dalbetix.data.device.remote;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dalbetix.data.DeviceOnlineReportRepository;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.utils.OriginDeviceTransformFunc1;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.event.HomeWelcomeEvent;
import com.dalbetix.http.RemoteAgent;
import com.dalbetix.http.RemoteApi;
import com.dalbetix.http.net.HttpUtils;
import com.dalbetix.http.net.ResultFunc1;
import com.dalbetix.model.ChannelName;
import com.dalbetix.model.protocol.Channel;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.extrainfo.DevExtraInfo;
import com.dalbetix.model.scene.DeviceSceneAction;
import com.dalbetix.model.scene.Scene;
import com.dalbetix.model.scene.SceneAction;
import com.dalbetix.model.scene.SceneCmd;
import com.dalbetix.mqtt.MqttManager;
import com.dalbetix.mqtt.MqttServer;
import com.dalbetix.tcp.Tcp;
import com.dalbetix.utils.StringUtil;
import com.mivira.framework.base.rx.RxBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

public class DeviceRemoteDataSource {

    private static DeviceRemoteDataSource instance;

    public static DeviceRemoteDataSource getInstance() {
        if (instance == null) {
            instance = new DeviceRemoteDataSource();
        }
        return instance;
    }

    private DeviceRemoteDataSource() {
    }

    public Observable<DevExtraInfo> getDevExtraInfo() {
        HashMap<String, Object> map = new HashMap<>();
        // Sends an empty, signed parameter map.
        return ((RemoteApi) RemoteAgent.getInstance().getApi()).getDeviceExtraInfo(HttpUtils.getAppHeaders(), HttpUtils.toSignedParams(map)).concatMap(new ResultFunc1<>());
    }

    /**
     * Goes straight to the device over TCP, with no HTTP call.
     */
    public Observable<Void> sendCommand(String uuid, int channel, String method, JSONArray content) {
        return Tcp.getInstance().sendRawConfig(uuid, channel, method, content);
    }

    public Observable<JSONObject> queryDeviceStatus(String uuid) {
        return Tcp.getInstance().getJsonObject(uuid);
    }

    public Observable<OriginDevice> getOriginDevice(String deviceUuid) {
        Map<String, Object> params = new ArrayMap<>();
        params.put("uuid", deviceUuid);
        // connectMqtt runs as a side effect before the device is emitted, so subscribers see the
        // renumbered channels.
        return ((RemoteApi) RemoteAgent.getInstance().getApi()).getDeviceInfo(HttpUtils.getAppHeaders(), HttpUtils.toSignedParams(params)).concatMap(new ResultFunc1<>())
                .map(new OriginDeviceTransformFunc1())
                .doOnNext(new Action1<OriginDevice>() {
                    @Override
                    public void call(OriginDevice originDevice) {
                        connectMqtt(originDevice);
                    }
                });
    }

    public Observable<Void> deleteDevice(String deviceUuid) {
        Map<String, Object> params = new HashMap<>();
        params.put("uuid", deviceUuid);
        return ((RemoteApi) RemoteAgent.getInstance().getApi()).unbindDevice(HttpUtils.getAppHeaders(), HttpUtils.toSignedParams(params)).concatMap(new ResultFunc1<>());
    }

    /**
     * Looks up the MQTT server for the device's domain using the account's MQTT key and hands it
     * to ensureCenter, then renumbers channels.
     */
    private void connectMqtt(OriginDevice od) {
        AccountRepository ar = AccountRepository.getInstance();
        MqttServer server = ar.getMqttServer(od.getDomain(), ar.getMqttKey());
        MqttManager.getInstance().ensureCenter(server);

        renumberChannels(od);
    }

    public Observable<List<OriginDevice>> fetchDevices() {
        // The list request is resubscribed up to 3 times on error before unwrapping. The side
        // effects then run in order: transform, MQTT sync with uuid cleanup, then the online
        // report.
        return ((RemoteApi) RemoteAgent.getInstance().getApi()).getDeviceList(HttpUtils.getAppHeaders(), HttpUtils.signParams(null))
                .retry(3L)
                .concatMap(new ResultFunc1<>())
                .concatMap(list -> transformDevices(list))
                .doOnNext(list -> processDevices(list))
                .doOnNext(list -> reportOnlineDevices(list));
    }

    public Observable<List<Scene>> fetchScenes() {
        // Conversion looks devices up in DeviceRepository, so commands for devices not loaded
        // there produce no actions.
        return ((RemoteApi) RemoteAgent.getInstance().getApi()).getSceneList(HttpUtils.getAppHeaders(), HttpUtils.signParams(null))
                .concatMap(new ResultFunc1<>())
                .concatMap(scenes -> convertScenes(scenes));
    }

    public Observable<Void> updateDeviceInfo(String uuid, String name, String extra) {
        Map<String, Object> params = new ArrayMap<>();
        params.put("uuid", uuid);
        params.put("name", name);
        // The extra argument is sent under the key devIconId.
        params.put("devIconId", extra);

        return ((RemoteApi) RemoteAgent.getInstance().getApi()).alterDeviceInfo(HttpUtils.getAppHeaders(), HttpUtils.toSignedParams(params))
                .concatMap(new ResultFunc1<>());
    }

    public Observable<Void> updateChannels(String uuid, List<ChannelName> channels) {
        Map<String, Object> params = new ArrayMap<>();
        params.put("uuid", uuid);
        params.put("channels", channels);
        return ((RemoteApi) RemoteAgent.getInstance().getApi()).alterDeviceChannel(HttpUtils.getAppHeaders(), HttpUtils.toSignedParams(params))
                .concatMap(new ResultFunc1<>());
    }

    private static Observable<List<OriginDevice>> transformDevices(List<OriginDevice> list) {
        // Applies OriginDeviceTransformFunc1 to each device and gathers the results back into one
        // list; an empty list gives an empty list.
        return Observable.from(list).map(new OriginDeviceTransformFunc1()).toList();
    }

    private void processDevices(List<OriginDevice> list) {

        // An empty list posts a HomeWelcomeEvent with null instead of syncing MQTT servers.
        if (list != null && list.size() != 0) {
            AccountRepository ar = AccountRepository.getInstance();
            // enqueue servers that need be online
            List<MqttServer> servers = new ArrayList<>();
            List<String> region = new ArrayList<>();
            for (OriginDevice item : list) {
                MqttServer server = ar.getMqttServer(item.getDomain(), ar.getMqttKey());
                servers.add(server);
                region.add(item.getRegion());

                renumberChannels(item);
            }
            // One server entry per device, duplicates included, is passed to syncServers.
            MqttManager.getInstance().syncServers(servers);
        } else {
            RxBus.getInstance().post(new HomeWelcomeEvent(null));
        }

        // Devices with an empty uuid are removed from the emitted list itself, after renumbering
        // and server sync have already seen them.
        for (Iterator<OriginDevice> iterator = list.iterator(); iterator.hasNext(); ) {
            OriginDevice device = iterator.next();
            if (device == null || device.uuid == null || TextUtils.isEmpty(device.uuid)) {
                iterator.remove();
            }
        }
    }

    private void renumberChannels(OriginDevice od) {
        // Single-channel devices keep their ids. Otherwise ids become 0..n-1 in list order; for
        // example, ids 1, 2, 3 become 0, 1, 2.
        if (od == null || od.getChannels() == null || od.getChannels().size() <= 1) {
            return;
        }
        for (int i = 0; i < od.getChannels().size(); i++) {
            ((Channel) od.getChannels().get(i)).setId(i);
        }
    }

    /**
     * 上报设备在线状态
     */
    private static void reportOnlineDevices(List<OriginDevice> originDevices) {
        // Receives the list after devices without a uuid were removed.
        DeviceOnlineReportRepository.getInstance().onDeviceListRefreshed(originDevices);
    }

    private Observable<List<Scene>> convertScenes(List<Scene> scenes) {
        // A null or empty list is passed through as is.
        if (scenes != null && scenes.size() > 0) {
            for (Iterator<Scene> sceneIt = scenes.iterator();
                 sceneIt.hasNext(); ) {
                Scene scene = sceneIt.next();
                JSONObject content = scene.getContent();
                // The actions list is created first so parseSceneActions can append to it.
                if (scene.getActions() == null) {
                    scene.setActions(new ArrayList<>());
                }
                if (content == null) {
                    sceneIt.remove();
                } else {
                    boolean isDeleted = parseSceneActions(scene, content);
                    if (isDeleted) {
                        sceneIt.remove();
                    }
                }
            }
        }
        return Observable.just(scenes);
    }

    /**
     * @return 返回true，说明该场景已经失效
     */
    private boolean parseSceneActions(Scene scene, JSONObject content) {
        // Each key of content is a device uuid mapped to an array whose items are parsed as
        // SceneCmd.
        for (String uuid : content.keySet()) {
            JSONArray cs = content.getJSONArray(uuid);
            OriginDevice od = DeviceRepository.getInstance().getDevice(uuid);
            // Devices unknown to DeviceRepository are skipped and add no action.
            if (od == null) {
                continue;
            }
            DeviceSceneAction action = new DeviceSceneAction(od);
            // A null command array also adds nothing, because the action is only added at the end
            // of the loop body.
            if (cs == null) {
                continue;
            }

            for (int i = 0; i < cs.size(); i++) {
                SceneCmd command = JSON.parseObject(cs.getString(i), SceneCmd.class);
                // Commands are told apart by namespace. Each continue moves to the next command,
                // and only ToggleX and Toggle add channel actions.
                switch (command.namespace) {
                    case "Appliance.Control.ToggleX": {
                        JSONObject togglex = command.payload.getJSONObject("togglex");
                        if (togglex == null) {
                            continue;
                        }
                        Integer channel = togglex.getInteger("channel");
                        if (channel == null) {
                            // A missing channel defaults to 0.
                            channel = 0;
                        }
                        Integer onoff = togglex.getInteger("onoff");
                        if (onoff == null) {
                            continue;
                        }

                        action.getChannels().add(new SceneAction(uuid, od.devName, channel, onoff));
                        break;
                    }
                    case "Appliance.Control.Toggle": {
                        JSONObject toggle = command.payload.getJSONObject("toggle");
                        if (toggle == null) {
                            continue;
                        }
                        Integer onoff = toggle.getInteger("onoff");
                        if (onoff == null) {
                            continue;
                        }

                        // Plain Toggle carries no channel, so channel 0 is used.
                        action.getChannels().add(new SceneAction(uuid, od.devName, 0, onoff));
                        break;
                    }
                    case "Appliance.System.DNDMode": {
                        String dndMode = command.payload.getString("DNDMode");
                        if (StringUtil.isEmptyOrNull(dndMode)) {
                            continue;
                        }

                        // DND commands add no action; a DNDMode string that is not valid JSON is
                        // ignored.
                        try {
                            JSONObject dnd = JSON.parseObject(dndMode);
                            dnd.getIntValue("mode");
                        } catch (JSONException e) {
                            // ignore parse errors
                        }

                        break;
                    }
                    default:
                        continue;
                }
            }

            // The device's action is added even when none of its commands matched, leaving an
            // empty channel list.
            scene.getActions().add(action);
        }
        // Always false here, so convertScenes removes only scenes with null content.
        return false;
    }
}
