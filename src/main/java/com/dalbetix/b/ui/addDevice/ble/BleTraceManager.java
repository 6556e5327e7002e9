/*
 * Process-wide singleton that goes through BLE devices which did not join and reports each one to
 * AnalysisManager, either with its failure trace or as a bare device.
 */
package com.dalbetix.b.ui.addDevice.ble;

import com.dalbetix.b.utils.AnalysisManager;
import com.dalbetix.b.utils.BaseTraceManager;
import com.dalbetix.model.protocol.config.Trace;

import java.util.List;

public class BleTraceManager extends BaseTraceManager {
    private static BleTraceManager instance = null;

    private BleTraceManager() {

    }

    /**
     * Lazy creation with a second null check inside the class lock, so concurrent first calls
     * build only one instance.
     */
    public static BleTraceManager getInstance() {
        if (instance == null) {
            synchronized (BleTraceManager.class) {
                if (instance == null) {
                    instance = new BleTraceManager();
                }
            }
        }
        return instance;
    }

    /**
     * 提交失败信息
     */
    public void reportFailedTraces(List<BleDeviceModel> bleDeviceModelSet) {
        // A null or empty list reports nothing.
        if (bleDeviceModelSet != null && bleDeviceModelSet.size() > 0) {
            for (BleDeviceModel bleDeviceModel : bleDeviceModelSet) {
                reportFailedTraceDirectly(bleDeviceModel);
            }
        }
    }

    /**
     * 如果设备没有加入成功, 而且trace不为空的话, 上报这个trace  包含0
     */
    private void reportFailedTraceDirectly(BleDeviceModel deviceModel) {
        // Devices without a trace or an origin device are skipped, and so are devices that joined.
        // For the rest, code 0 or 10000 is reported through submitDevice and the trace is dropped,
        // while any other code, for example 5, goes to submitFailure together with the trace.
        if (deviceModel != null && deviceModel.getTrace() != null && deviceModel.getOriginDevice() != null) {
            if (!deviceModel.isJoinSuccess()) {
                // 如果没有加入成功
                Trace trace = deviceModel.getTrace();
                // 报错报文中的code
                int code = trace.getCode();
                // 非0和10000的code带上trace提交
                if (code != 0 && code != 10000) {
                    AnalysisManager.getInstance().submitFailure(deviceModel.getOriginDevice(), trace, true);
                } else {
                    AnalysisManager.getInstance().submitDevice(deviceModel.getOriginDevice(), true);
                }
            }
        }
    }
}
