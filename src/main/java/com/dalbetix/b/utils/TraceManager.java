/*
 * Keeps the current Trace and OriginDevice in memory in one lazily created, process-wide instance,
 * and separately persists a single OriginDevice as JSON in shared preferences under the key
 * "INSTALLATION_MSG_100". setTraceAndDevice fills the in-memory pair and clear drops it.
 * saveDevice and getSavedDevice round-trip the stored device without touching the in-memory
 * fields.
 */
package com.dalbetix.b.utils;

import com.alibaba.fastjson.JSON;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.config.Trace;
import com.mivira.framework.utils.SharedPreferencesUtils;
import com.mivira.framework.utils.StringUtils;

public class TraceManager extends BaseTraceManager {

    private static TraceManager sInstance;

    private Trace mTrace;
    /**
     * 设备
     */
    private OriginDevice mOriginDevice;

    private TraceManager() {
    }

    /**
     * The lock is taken only while sInstance is still null; the second check inside it stops two
     * threads that both saw null from each creating an instance.
     */
    public static TraceManager getInstance() {
        if (sInstance == null) {
            synchronized (TraceManager.class) {
                if (sInstance == null) {
                    sInstance = new TraceManager();
                }
            }
        }
        return sInstance;
    }


    /**
     * Only the in-memory pair is reset; any device saved in preferences stays.
     */
    public void clear() {
        mTrace = null;
        mOriginDevice = null;

    }

    
    public OriginDevice getSavedDevice(){
        String deviceInfo = SharedPreferencesUtils.getInstance().getString("INSTALLATION_MSG_100", "");
        // Returns null both when nothing was ever saved and when the stored string is empty.
        if(StringUtils.isNullOrEmpty(deviceInfo)){
            return null;
        }
        OriginDevice originDevice = JSON.parseObject(deviceInfo, OriginDevice.class);
        return originDevice;
    }

    /**
     * 保存收到的上一个安装包的message
     */
    public void saveDevice(OriginDevice originDevice) {
        // A null device is ignored, so the previously saved device is kept rather than erased.
        if(originDevice != null) {
           SharedPreferencesUtils.getInstance().putString("INSTALLATION_MSG_100", JSON.toJSONString(originDevice));
        }
    }


    public Trace getTrace() {
        return mTrace;
    }

    public void setTraceAndDevice(Trace trace, OriginDevice originDevice) {
        mTrace = trace;
        mOriginDevice = originDevice;
    }
}
