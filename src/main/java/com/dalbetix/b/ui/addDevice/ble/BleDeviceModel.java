/*
 * Tracks one device through Bluetooth setup: its identity fields and one BleStepModel per setup
 * step, each tagged with a step name. Callers record step results through the success and fail
 * setters, and read progress through the isXxx queries. Connect, get-all and set-key form a
 * pre-step group; set-WifiX, join-Wifi, get-trace and set-time-zone form a Wi-Fi group. The
 * success/fail setters and the reset methods recreate a missing step before using it.
 * isPreStepFail counts a missing step as failed, while the other queries answer false for it.
 */
package com.dalbetix.b.ui.addDevice.ble;

import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.config.Trace;

import java.io.Serializable;
import java.util.Objects;

public class BleDeviceModel implements Serializable {

    /**
     * Field initializers run before this body, so appearanceId already holds
     * DEFAULT_APPEARANCE_ID. All identity fields other than uuid start as null, and every step
     * starts in the state of a freshly built BleStepModel.
     */
    public BleDeviceModel(String uuid) {
        this.uuid = uuid;
        initStep();
    }

    /**
     * This is the literal text "null", not a null reference. isAppearanceIdNull compares against
     * this string, so after setAppearanceId(null) it returns false.
     */
    public static final String DEFAULT_APPEARANCE_ID = "null";//默认值
    private BleStepModel connectStep;//连接步骤
    private BleStepModel getAllStep;//获取all步骤
    private BleStepModel setKeyStep;//设置key步骤
    private BleStepModel getTraceStep;//获取Trace步骤
    private BleStepModel getWifiStep;//获取Wifi列表步骤
    private BleStepModel setTimeZoneStep;//设置时区步骤
    private BleStepModel setWifiXStep;//设置WifiX步骤
    //=== 以下为"设置Wifi"相关的参数 ===//
    private boolean isPreStepLoading;//"连接并获取"步骤的按钮Loading
    private boolean isSetWifi;//是否在进行"设置Wifi"
    /**
     * Its step name is getDevInfoFromCloud, not a configuration namespace. isJoinSuccess,
     * isJoinFail and isJoinNotFinish all read this step.
     */
    private BleStepModel joinWifiStep;//设置加入Wifi步骤
    //=== 以上为"设置Wifi"相关的参数 ===//
    private String uuid;
    private String mac;
    private String deviceType;
    private String subType;
    private String deviceTypeName;
    private OriginDevice originDevice;
    private Trace trace;
    private String appearanceId = DEFAULT_APPEARANCE_ID;

    private void initStep() {
        connectStep = new BleStepModel("connect");
        getAllStep = new BleStepModel("Appliance.System.All");
        setKeyStep = new BleStepModel("Appliance.Config.Key");
        getTraceStep = new BleStepModel("Appliance.Config.Trace");
        getWifiStep = new BleStepModel("Appliance.Config.WifiList");
        setTimeZoneStep = new BleStepModel("Appliance.System.Time");
        setWifiXStep = new BleStepModel("Appliance.Config.WifiX");
        joinWifiStep = new BleStepModel("getDevInfoFromCloud");
    }

    /**
     * Each private reset helper recreates a missing step under the same name initStep gives it;
     * otherwise it returns the existing step to not started. resetGetAll and resetSetKey are
     * called only from resetAllStatus.
     */
    private void resetGetAll() {
        if (getAllStep == null) {
            getAllStep = new BleStepModel("Appliance.System.All");
        } else {
            getAllStep.setStepNotStart();
        }
    }

    private void resetGetTrace() {
        if (getTraceStep == null) {
            getTraceStep = new BleStepModel("Appliance.Config.Trace");
        } else {
            getTraceStep.setStepNotStart();
        }
    }

    private void resetSetKey() {
        if (setKeyStep == null) {
            setKeyStep = new BleStepModel("Appliance.Config.Key");
        } else {
            setKeyStep.setStepNotStart();
        }
    }

    private void resetSetTimeZone() {
        if (setTimeZoneStep == null) {
            setTimeZoneStep = new BleStepModel("Appliance.System.Time");
        } else {
            setTimeZoneStep.setStepNotStart();
        }
    }

    public String getAppearanceId() {
        return appearanceId;
    }

    public BleStepModel getConnectStep() {
        return connectStep;
    }

    /**
     * Falls back to an empty string, so callers never see null. An unset deviceType returns "".
     */
    public String getDeviceType() {
        return Objects.toString(deviceType, "");
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public BleStepModel getGetAllStep() {
        return getAllStep;
    }

    public BleStepModel getGetTraceStep() {
        return getTraceStep;
    }

    public BleStepModel getGetWifiStep() {
        return getWifiStep;
    }

    public BleStepModel getJoinWifiStep() {
        return joinWifiStep;
    }

    public String getMac() {
        return mac;
    }

    public OriginDevice getOriginDevice() {
        return originDevice;
    }

    public BleStepModel getSetKeyStep() {
        return setKeyStep;
    }

    public BleStepModel getSetTimeZoneStep() {
        return setTimeZoneStep;
    }

    public BleStepModel getSetWifiXStep() {
        return setWifiXStep;
    }

    /**
     * Uses the same empty-string fallback as getDeviceType.
     */
    public String getSubType() {
        return Objects.toString(subType, "");
    }

    public Trace getTrace() {
        return trace;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isAppearanceIdNull() {
        return DEFAULT_APPEARANCE_ID.equals(appearanceId);
    }

    /**
     * Returns false both while connecting is unfinished and when it failed. Only a recorded
     * success returns true.
     */
    public boolean isConnected() {
        return connectStep != null && connectStep.isStepSuccess();
    }

    /**
     * A missing trace step returns false, so it never reports get-trace as pending.
     */
    public boolean isGetTraceNotFinish() {
        return getTraceStep != null && getTraceStep.isStepNotFinish();
    }

    public boolean isJoinFail() {
        return joinWifiStep != null && joinWifiStep.isSteFail();
    }

    public boolean isJoinNotFinish() {
        return joinWifiStep != null && joinWifiStep.isStepNotFinish();
    }

    public boolean isJoinSuccess() {
        return joinWifiStep != null && joinWifiStep.isStepSuccess();
    }

    /**
     * True if any of the three pre steps failed or is missing. For example, connect succeeded and
     * get-all failed gives true, even if set-key never started.
     */
    public boolean isPreStepFail() {
        boolean isConnectFail = connectStep == null || connectStep.isSteFail();
        boolean isGetAllFail = getAllStep == null || getAllStep.isSteFail();
        boolean isSetKeyFail = setKeyStep == null || setKeyStep.isSteFail();
        return isConnectFail || isGetAllFail || isSetKeyFail;
    }

    public boolean isPreStepLoading() {
        return isPreStepLoading;
    }

    /**
     * Reports true when the first pre step that has not succeeded is still unfinished. Connect
     * success, get-all success and set-key unfinished gives true through the third clause. Connect
     * success with get-all failed gives false, because the third clause also needs get-all
     * success. A missing step leaves both of its flags false, so a missing get-all after a
     * successful connect gives false.
     */
    public boolean isPreStepNotFinish() {
        boolean isConnectNotStart = false;
        boolean isConnectSuccess = false;
        if (connectStep != null) {
            isConnectNotStart = connectStep.isStepNotFinish();
            isConnectSuccess = connectStep.isStepSuccess();
        }
        boolean isGetAllNotStart = false;
        boolean isGetAllSuccess = false;
        if (getAllStep != null) {
            isGetAllNotStart = getAllStep.isStepNotFinish();
            isGetAllSuccess = getAllStep.isStepSuccess();
        }
        boolean isSetKeyNotStart = false;
        if (setKeyStep != null) {
            isSetKeyNotStart = setKeyStep.isStepNotFinish();
        }
        return isConnectNotStart
                || (isConnectSuccess && isGetAllNotStart)
                || (isConnectSuccess && isGetAllSuccess && isSetKeyNotStart);
    }

    /**
     * Reads only the set-key step, so the group counts as done once set-key succeeds, whatever
     * connect and get-all record. setPreStepSuccess likewise marks only set-key.
     */
    public boolean isPreStepSuccess() {
        return setKeyStep != null && setKeyStep.isStepSuccess();
    }

    public boolean isSetWifi() {
        return isSetWifi;
    }

    public boolean isSetWifiStepFail() {
        return setWifiXStep != null && setWifiXStep.isSteFail();
    }

    public boolean isSetWifiStepSuccess() {
        return setWifiXStep != null && setWifiXStep.isStepSuccess();
    }

    /**
     * Resets seven of the eight steps; getWifiStep is left unchanged. isPreStepLoading, isSetWifi
     * and the identity fields are also left as they are.
     */
    public void resetAllStatus() {
        resetConnectStep();
        resetGetAll();
        resetSetKey();
        resetGetTrace();
        resetSetWifiX();
        resetJoinWifi();
        resetSetTimeZone();
    }

    /**
     * Unlike the other reset methods, this calls setStepNotStart even on a step it has just
     * created.
     */
    public void resetConnectStep() {
        if (connectStep == null) {
            connectStep = new BleStepModel("connect");
        }
        connectStep.setStepNotStart();
    }

    public void resetJoinWifi() {
        if (joinWifiStep == null) {
            joinWifiStep = new BleStepModel("getDevInfoFromCloud");
        } else {
            joinWifiStep.setStepNotStart();
        }
    }

    public void resetSetWifiX() {
        if (setWifiXStep == null) {
            setWifiXStep = new BleStepModel("Appliance.Config.WifiX");
        } else {
            setWifiXStep.setStepNotStart();
        }
    }

    /**
     * Connect, get-all and set-key results are kept, so isPreStepSuccess still holds after this
     * call, and another Wi-Fi attempt can start from the Wi-Fi group.
     */
    public void resetWhenSetWifi() {
        //重置如下状态：
        //1.'设置WifiX'状态
        //2.'加入Wifi'状态
        //3.'getTrace'状态
        //4.'设置时区'状态
        resetSetWifiX();
        resetJoinWifi();
        resetGetTrace();
        resetSetTimeZone();
    }

    public void setAppearanceId(String appearanceId) {
        this.appearanceId = appearanceId;
    }

    /**
     * Passing false records a failure rather than not started, which makes isPreStepFail true.
     * resetConnectStep returns the step to not started.
     */
    public void setConnected(boolean isConnected) {
        if (connectStep == null) {
            connectStep = new BleStepModel("connect");
        }
        if (isConnected) {
            connectStep.setStepSuccess();
        } else {
            connectStep.setStepFail();
        }
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public void setGetAllFail() {
        if (getAllStep == null) {
            getAllStep = new BleStepModel("Appliance.System.All");
        }
        getAllStep.setStepFail();
    }

    public void setGetAllSuccess() {
        if (getAllStep == null) {
            getAllStep = new BleStepModel("Appliance.System.All");
        }
        getAllStep.setStepSuccess();
    }

    public void setGetTraceSuccess() {
        if (getTraceStep == null) {
            getTraceStep = new BleStepModel("Appliance.Config.Trace");
        }
        getTraceStep.setStepSuccess();
    }

    public void setJoinWifiFail() {
        if (joinWifiStep == null) {
            joinWifiStep = new BleStepModel("getDevInfoFromCloud");
        }
        joinWifiStep.setStepFail();
    }

    public void setJoinWifiSuccess() {
        if (joinWifiStep == null) {
            joinWifiStep = new BleStepModel("getDevInfoFromCloud");
        }
        joinWifiStep.setStepSuccess();
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setOriginDevice(OriginDevice originDevice) {
        this.originDevice = originDevice;
    }

    public void setPreStepLoading(boolean isPreStepLoading) {
        this.isPreStepLoading = isPreStepLoading;
    }

    /**
     * Delegates to setSetKeySuccess only; connect and get-all states are not touched.
     */
    public void setPreStepSuccess() {
        setSetKeySuccess();
    }

    public void setSetKeyFail() {
        if (setKeyStep == null) {
            setKeyStep = new BleStepModel("Appliance.Config.Key");
        }
        setKeyStep.setStepFail();
    }

    public void setSetKeySuccess() {
        if (setKeyStep == null) {
            setKeyStep = new BleStepModel("Appliance.Config.Key");
        }
        setKeyStep.setStepSuccess();
    }

    /**
     * Unlike the other step mutators, this stores the given object as it is, including null.
     * resetSetTimeZone later recreates a missing step.
     */
    public void setSetTimeZoneStep(BleStepModel setTimeZoneStep) {
        this.setTimeZoneStep = setTimeZoneStep;
    }

    /**
     * No reset method changes this flag, so the caller must clear it when a Wi-Fi attempt ends.
     */
    public void setSetWifi(boolean setWifi) {
        isSetWifi = setWifi;
    }

    public void setSetWifiXFail() {
        if (setWifiXStep == null) {
            setWifiXStep = new BleStepModel("Appliance.Config.WifiX");
        }
        setWifiXStep.setStepFail();
    }

    public void setSetWifiXSuccess() {
        if (setWifiXStep == null) {
            setWifiXStep = new BleStepModel("Appliance.Config.WifiX");
        }
        setWifiXStep.setStepSuccess();
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setTrace(Trace trace) {
        this.trace = trace;
    }

    /**
     * Changing the UUID leaves every step state and the other identity fields as they were.
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
