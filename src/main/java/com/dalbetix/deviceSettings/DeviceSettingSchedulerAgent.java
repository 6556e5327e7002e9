/*
 * Lazily created singleton that holds the device-settings provider. Its private constructor asks
 * ARouter to inject itself, which fills mDeviceSettingScheduler through the generated Autowired
 * class, and callers then read the provider through getDeviceSettingScheduler.
 */
package com.dalbetix.deviceSettings;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 设备设置代理类
 */
public class DeviceSettingSchedulerAgent {



    /**
     * Package-private so the generated injector in this package can assign it directly.
     */
    DeviceSettingSchedulerI mDeviceSettingScheduler;



    public static DeviceSettingSchedulerAgent getInstance(){
        return Holder.instance;
    }

    private static final class Holder {
        private static final DeviceSettingSchedulerAgent instance = new DeviceSettingSchedulerAgent();
    }

    public DeviceSettingSchedulerI getDeviceSettingScheduler() {
        return mDeviceSettingScheduler;
    }

    private DeviceSettingSchedulerAgent(){
        ARouter.getInstance().inject(this);
    }

}
