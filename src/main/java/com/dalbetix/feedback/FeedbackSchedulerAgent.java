/*
 * Lazily created singleton: the holder class builds the instance on the first getInstance call,
 * and the constructor has ARouter fill in the feedback scheduler field.
 */
package com.dalbetix.feedback;

import com.alibaba.android.arouter.launcher.ARouter;

public class FeedbackSchedulerAgent {

    private FeedbackSchedulerAgent() {
        ARouter.getInstance().inject(this);
    }

    private static final class Holder {
        private static final FeedbackSchedulerAgent INSTANCE = new FeedbackSchedulerAgent();
    }

    public static FeedbackSchedulerAgent getInstance() {
        return Holder.INSTANCE;
    }

    // Injected via ARouter from the "/pub/feedback" route
    FeedbackSchedulerI mDeviceSettingScheduler;

    public FeedbackSchedulerI getDeviceSettingScheduler() {
        return mDeviceSettingScheduler;
    }
}
