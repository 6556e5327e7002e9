/*
 * Implements IBglRouter mostly by forwarding to the MSBGLUtils and MSBGLControlUtils singletons,
 * with no logic of its own. init does nothing, and getCount and getMode return fixed values.
 * Several forwarded helpers do not match the interface method names. controlDevice only reads a
 * channel toggle, getLuminanceValue returns a string resource id, getTimerName returns percent
 * text and addTimer returns a value computed from the timer. Read the target helper, not the
 * method name, before relying on a result.
 */
package com.dalbetix.b.ui.msbgl.utils;

import android.content.Context;

import com.selvolia.bgl.IBglRouter;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.bgl.BGLDevice;
import com.dalbetix.model.protocol.bgl.ControlLuminance;
import com.dalbetix.model.protocol.bgl.UnifiedControlConfig;
import com.dalbetix.model.protocol.control.timer.CustomTimer;

import java.util.List;

public class IBglRouterImpl implements IBglRouter {

    @Override
    public void init(Context context) {

    }

    @Override
    public int applyLuminance(int channel, int luminanceValue, List<ControlLuminance> luminances) {
        return MSBGLControlUtils.getInstance().calcChannelPercent(channel, luminanceValue, luminances);
    }

    @Override
    public boolean isDeviceSupported(String deviceId) {
        return MSBGLControlUtils.getInstance().isCustomTimerId(deviceId);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public int getMode() {
        return 1;
    }

    @Override
    public boolean controlDevice(OriginDevice device, int channel) {
        // True only when the device has exactly eleven channels and the given channel's toggle is
        // open. Nothing on the device is changed.
        return MSBGLUtils.getInstance().isChannelOpen(device, channel);
    }

    @Override
    public boolean isDeviceOnline(OriginDevice deviceCache) {
        // True when channel 1 or 2 is open. Any device that is not a BGLDevice gives false.
        return MSBGLUtils.getInstance().isAnyChannelOpen(deviceCache);
    }

    @Override
    public int getStatusByMac(String uuid, int channel) {
        // Growth stage from the cached device's config for this channel, defaulting to 1.
        return MSBGLUtils.getInstance().getGrowthStage2(uuid, channel);
    }

    @Override
    public int getLuminanceValue(int stage) {
        // Stage 1 and unknown stages map to the comfort label resource.
        return MSBGLUtils.getInstance().getStageLabelRes(stage);
    }

    @Override
    public String getTimerName(int stage) {
        // Percent text clamped to 0..100, e.g. 150 gives "100%".
        return MSBGLUtils.getInstance().formatPercent(stage);
    }

    @Override
    public boolean isBglDeviceSupported(BGLDevice bglDevice) {
        // Needs at least one managed plant and exactly four custom timers.
        return MSBGLUtils.getInstance().isDeviceReady(bglDevice);
    }

    @Override
    public int addTimer(CustomTimer customTimer) {
        return MSBGLControlUtils.getInstance().getMaxLuminance(customTimer);
    }

    @Override
    public CustomTimer getTimer(String deviceId, int channel) {
        return MSBGLControlUtils.getInstance().findCustomTimer(deviceId, channel);
    }

    @Override
    public UnifiedControlConfig getUnifiedControlConfig(String uuid) {
        return MSBGLControlUtils.getInstance().getUnifiedControlConfig(uuid);
    }
}
