/*
 * Sets the activity's @Inject headAdapter field to the adapter it is given.
 */
package com.dalbetix.b.ui.fastInstall;

import com.dalbetix.b.adapter.DeviceHeadAdapter;

public final class HeadDeviceActivity_MembersInjector {
    public static void injectHeadAdapter(HeadDeviceActivity deviceActivity, DeviceHeadAdapter head) {
        deviceActivity.headAdapter = head;
    }
}
