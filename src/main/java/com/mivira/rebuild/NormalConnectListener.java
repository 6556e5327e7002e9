package com.mivira.rebuild;

/**
 * A lifecycle that only hears whether the connection is up (connected and subscribed) or lost,
 * and its errors.
 */
public abstract class NormalConnectListener implements IMqttLifeCycle {

    public abstract void onConnectChanged(boolean isConnect);

    public abstract void onError(Throwable e);

    @Override
    public void flushPendingMessages(String clientId) {
        onConnectChanged(true);
    }

    @Override
    public void onConnectionLost(String message) {
        onConnectChanged(false);
    }

    @Override
    public void onThrowable(Throwable throwable) {
        onError(throwable);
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
    public void onMessageArrived(String topic, String message) {
    }
}
