package com.dalbetix.event;

import com.mivira.framework.base.rx.Event;

/**
 * File Name: HomeWelcomeEvent
 * Description:  首页欢迎事件
 */
public class HomeWelcomeEvent extends Event<Void> {

    /**
     * Void data, so the only possible value is null.
     */
    public HomeWelcomeEvent(Void data) {
        super(data);
    }
}
