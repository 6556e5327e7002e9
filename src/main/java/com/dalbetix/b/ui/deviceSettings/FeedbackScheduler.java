/*
 * Opens the feedback issue screen for both entry points. openFeedback passes the caller's type
 * through, and openFeedbackList opens the same screen at its stepOne value.
 */
package com.dalbetix.b.ui.deviceSettings;

import android.content.Context;

import com.dalbetix.b.ui.main.person.feedback.MSFeedBackIssueActivity;
import com.dalbetix.feedback.FeedbackSchedulerI;

public class FeedbackScheduler implements FeedbackSchedulerI {
    @Override
    public void openFeedback(Context context, int type) {
        context.startActivity(MSFeedBackIssueActivity.createIntent(context, type));
    }

    @Override
    public void openFeedbackList(Context context) {
        context.startActivity(MSFeedBackIssueActivity.createIntent(context, MSFeedBackIssueActivity.stepOne));
    }

    /**
     * Nothing is set up when ARouter makes this provider.
     */
    @Override
    public void init(Context context) {

    }
}
