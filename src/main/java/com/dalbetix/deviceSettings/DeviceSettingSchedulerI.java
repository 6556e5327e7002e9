/*
 * ARouter provider contract for opening the settings of the device with the given uuid; the agent
 * gets its implementation from the "/device/setting" route.
 */
package com.dalbetix.deviceSettings;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface DeviceSettingSchedulerI extends IProvider {

    /**
     * 打开设备数据的路由
     * @param uuid 设备uuid
     */
    void openDeviceSetting(Context context, String uuid);

}
