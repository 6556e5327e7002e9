package com.mivira.rebuild;

/**
 * A lifecycle that only hears whether the connection is up (connected and subscribed) or lost,
 * and its errors; the other callbacks do nothing, as in NormalMqttMessageLifeCycle.
 */
public abstract class NormalConnectListener extends NormalMqttMessageLifeCycle {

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
    public void onMqttMessage(String topic, String message) {
    }
}
