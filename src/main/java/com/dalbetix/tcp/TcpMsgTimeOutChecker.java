/*
 * Schedules one-shot delayed calls back into an IChecker. After 12 seconds it calls onMessageSaved
 * for a queued SaveMessage, and after 15 seconds it calls onTopicChecked for a published message
 * id. The timers always fire, and the checker decides whether the message is still waiting.
 */
package com.dalbetix.tcp;

import com.mivira.framework.base.rx.SchedulersCompat;

import java.util.concurrent.TimeUnit;

import rx.Observable;

class TcpMsgTimeOutChecker {

    private IChecker checker;

    /**
     * A new checker is built for every scheduled timeout, so timers share nothing except the
     * listener passed in.
     */
    TcpMsgTimeOutChecker(IChecker listener) {
        checker = listener;
    }

    private void onIdTimeout(String msgId, Long aLong) {
        checker.onTopicChecked(msgId);
    }

    private void onQueuedTimeout(TcpMsgManager.SaveMessage message, Long aLong) {
        checker.onMessageSaved(message);
    }

    public void scheduleQueuedTimeout(final TcpMsgManager.SaveMessage message) {
        Observable
                .timer(12000L, TimeUnit.MILLISECONDS)
                .compose(SchedulersCompat.ioTransformerOf())
                .subscribe(aLong -> {
                    onQueuedTimeout(message, aLong);
                });
    }

    public void scheduleTimeout(final String msgId) {
        Observable
                .timer(15000L, TimeUnit.MILLISECONDS)
                .compose(SchedulersCompat.ioTransformerOf())
                .subscribe(aLong -> {
                    onIdTimeout(msgId, aLong);
                });
    }
}
