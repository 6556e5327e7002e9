/*
 * Builds device-add analytics payloads through AnalysisParamsUtils and turns them into JSON with
 * fastjson. A result report (type 1) is sent straight to the server through
 * Remote.fetchDeviceStatus on the job executor. If that request fails, the same JSON goes to
 * TraceManager's queue. A failure-detail report (type 2) is never sent directly and is always
 * queued in TraceManager.
 */
package com.dalbetix.b.utils;

import com.alibaba.fastjson.JSON;
import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.data.AddDeviceRepository;
import com.dalbetix.http.Remote;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.config.Trace;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.socks.library.KLog;

import java.util.Map;

public class AnalysisManager {
    private static AnalysisManager instance = null;

    private AnalysisManager() {}

    /**
     * Creates the single instance lazily on the first call, with no locking.
     */
    public static AnalysisManager getInstance() {
        if (instance == null) {
            instance = new AnalysisManager();
        }
        return instance;
    }

    /**
     * @param flag true:添加设备成功， false:添加设备失败上报
     */
    public void submitDevice(OriginDevice device, boolean flag) {
        final Map<String, Object> params = AnalysisParamsUtils.buildParams(device, 1, flag);
        final String json = JSON.toJSONString(params);
        // buildParams has already read the fail encryption type into params at this point.
        // Clearing it afterwards keeps the value in this report and resets it for the next
        // attempt.
        if (!flag) {
            AddDeviceRepository.getInstance().clearFailEncryptType();
        }
        Remote.getInstance().fetchDeviceStatus(json)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<Void>() {
                    @Override
                    public void onFailure(int i, String s) {
                        KLog.b("提交失败" + s);
                        // The rejected JSON is queued as type 1, so the result report is kept for
                        // a later send.
                        TraceManager.getInstance().enqueue(1, json);
                        this.unsubscribe();
                    }

                    @Override
                    public void onSuccess(Void aVoid) {
                        KLog.b("提交成功");
                        this.unsubscribe();
                    }
                });
    }

    public void submitFailure(OriginDevice device, Trace trace, boolean flag) {
        final Map<String, Object> params = AnalysisParamsUtils.buildParams(device, 2, flag);
        // Trace details go under "failedInfo". A null trace puts an empty map there.
        params.put("failedInfo", AnalysisParamsUtils.buildTraceParams(trace));
        String json = JSON.toJSONString(params);
        TraceManager.getInstance().enqueue(2, json);
    }
}
