/*
 * Package-private sending contract: raw text, or an MQTT message with a topic, package ID and
 * result callback.
 */
package com.dalbetix.tcp;

import androidx.annotation.NonNull;

import com.dalbetix.mqtt.MqttServer;

interface ISender {

    void sendText(String text);

    void sendMessage(@NonNull MqttServer mqttServer,
                        String topic,
                        String originMsg,
                        String packageId,
                        TcpMsgCallBack tcpMsgCallBack);
}
