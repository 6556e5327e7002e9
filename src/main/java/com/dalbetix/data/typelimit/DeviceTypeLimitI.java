/*
 * Provider contract that decides whether a device type string is limited.
 */
package com.dalbetix.data.typelimit;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface DeviceTypeLimitI extends IProvider {

    boolean isTypeLimited(String type);
}
