/*
 * Declares the routed service contract for unbinding a device, named by thingName, from its home,
 * given an activity lifecycle provider.
 */
package com.dalbetix.unbind;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.trello.rxlifecycle.LifecycleProvider;
import com.trello.rxlifecycle.android.ActivityEvent;

public interface UnBindToHomeScheduleI extends IProvider {

    void unBindToHome(LifecycleProvider<ActivityEvent> lifecycleProvider, String thingName);
}
