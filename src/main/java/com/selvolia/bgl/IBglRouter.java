/*
 * Contract for the provider that BglRouterAgent gets from ARouter at "/device/setting2", giving
 * other code one entry point for the calls declared here. They cover timers, luminance,
 * controlDevice, per-device configuration and status, the mode, a count, and support and online
 * checks. As an IProvider, it is created and handed out by ARouter.
 */
package com.selvolia.bgl;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.bgl.BGLDevice;
import com.dalbetix.model.protocol.bgl.ControlLuminance;
import com.dalbetix.model.protocol.bgl.UnifiedControlConfig;
import com.dalbetix.model.protocol.control.timer.CustomTimer;

import java.util.List;

public interface IBglRouter extends IProvider {
    int addTimer(CustomTimer timer);
    int applyLuminance(int mode, int delay, List<ControlLuminance> customValues);
    boolean controlDevice(OriginDevice device,int on);
    int getCount();
    UnifiedControlConfig getUnifiedControlConfig(String mac);
    String getTimerName(int type);
    int getLuminanceValue(int type);
    CustomTimer getTimer(String deviceId, int type);
    int getStatusByMac(String deviceId,int type);
    int getMode();
    boolean isDeviceSupported(String deviceId);
    boolean isBglDeviceSupported(BGLDevice deviceId);
    //设备是否在线
    boolean isDeviceOnline(OriginDevice device);
}
