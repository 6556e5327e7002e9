/*
 * Contract for a route-provided service that opens the feedback screens, either as a list or at a
 * backend-configured tag.
 */
package com.dalbetix.feedback;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface FeedbackSchedulerI extends IProvider {

    /**
     * 打开反馈入口
     * */
    void openFeedbackList(Context ctx);

    /**
     * @param tagId 设备或App在后台配置位于反馈首页Tag位置上的Id
     * */
    void openFeedback(Context ctx, int tagId);
}
