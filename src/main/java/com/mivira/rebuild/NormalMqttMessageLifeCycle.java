/*
 * Turns the lifecycle interface into one where a subclass supplies only onMqttMessage.
 * onMessageArrived passes each topic and message straight through, and every other callback has an
 * empty body, so errors, publish results and connection events are dropped unless a subclass
 * overrides them.
 */
package com.mivira.rebuild;

/**
 * A lifecycle that only takes the messages of its topic, through onMqttMessage.
 */
public abstract class NormalMqttMessageLifeCycle implements IMqttLifeCycle {

    public abstract void onMqttMessage(String topic, String message);

    @Override
    public void onMessageArrived(String topic, String message) {
        onMqttMessage(topic, message);
    }

    @Override
    public void onThrowable(Throwable throwable) {
    }

    @Override
    public void onSubscribeError(String topic, Throwable cause) {
    }

    @Override
    public void onAckPathSent(String topic, String message, String msgId) {
    }

    @Override
    public void onPublishError(String subTopic, String topic, String msgId, Throwable cause) {
    }

    @Override
    public void onPublishSuccess(String subTopic, String topic, String msgId) {
    }

    @Override
    public void onNetworkChanged(boolean connected) {
    }

    @Override
    public void onConnectionLost(String message) {
    }

    /**
     * NormalConnectListener overrides this empty body to report that the connection is up.
     */
    @Override
    public void flushPendingMessages(String clientId) {
    }
}
