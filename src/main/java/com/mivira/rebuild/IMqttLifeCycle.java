package com.mivira.rebuild;

/**
 * Events of one MQTT connection (MqttCenter), handed to the listeners registered on it.
 */
public interface IMqttLifeCycle {

    void onThrowable(Throwable throwable);

    void onSubscribeError(String topic, Throwable cause);

    void onAckPathSent(String topic, String message, String msgId);

    /**
     * subTopic and msgId are those given to MqttCenter.publish, so the result can be matched to
     * its request.
     */
    void onPublishError(String subTopic, String topic, String msgId, Throwable cause);

    void onPublishSuccess(String subTopic, String topic, String msgId);

    void onNetworkChanged(boolean connected);

    /**
     * message is null when the connection drops without a cause.
     */
    void onConnectionLost(String message);

    void onMessageArrived(String topic, String message);

    /**
     * The connection is up and its topics are subscribed: messages held back can go out now.
     */
    void flushPendingMessages(String clientId);
}
