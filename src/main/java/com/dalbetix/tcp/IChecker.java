/*
 * Package-private callbacks for a checked topic and for a saved message.
 */
package com.dalbetix.tcp;

interface IChecker {

    void onTopicChecked(String topic);

    void onMessageSaved(TcpMsgManager.SaveMessage message);
}
