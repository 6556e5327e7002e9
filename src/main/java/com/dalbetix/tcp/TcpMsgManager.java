/*
 * Sends MQTT messages keyed by a message id and routes each outcome back to the caller's
 * TcpMsgCallBack. sendMessage takes one of three paths. With no network it fails at once with code
 * 6. With no usable connection it asks MqttManager to reconnect and queues the message in
 * pendingMessages. Otherwise it stores the callback in callbacks and publishes. Replies from
 * onMessageArrived, publish results and TcpMsgTimeOutChecker timeouts all look the callback up by
 * that id. A response, an error or a timeout removes the entry after calling it, so a later event
 * for the same id finds nothing to call.
 */
package com.dalbetix.tcp;

import com.alibaba.fastjson.JSON;
import com.dalbetix.Constants;
import com.dalbetix.model.protocol.BaseBean;
import com.dalbetix.mqtt.MqttManager;
import com.dalbetix.mqtt.MqttServer;
import com.dalbetix.throwable.LocalThrowable;
import com.mivira.framework.utils.NetworkUtils;
import com.mivira.rebuild.IMqttLifeCycle;
import com.mivira.rebuild.MqttCenter;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements the lifecycle listener, the timeout checker and the sender interfaces in one object,
 * so the callbacks map and the pending queue are shared by all three sources of events.
 */
class TcpMsgManager implements IMqttLifeCycle, IChecker, ISender {
    /**
     * Registers this object with MqttManager as both the lifecycle and the primary lifecycle
     * listener, so every new instance made through reset() registers itself in the same way.
     */
    private TcpMsgManager() {
        // 监听 MQTT回调
        MqttManager.getInstance().setLifeCycle(this);
        MqttManager.getInstance().setPrimaryLifeCycle(this);
    }

    private static TcpMsgManager instance;
    /**
     * Callbacks waiting for a reply, keyed by message id. Entries are added in sendMessage or
     * flushPendingMessages and removed on response, publish error, timeout or sendText.
     */
    private Map<String, TcpMsgCallBack> callbacks = new ConcurrentHashMap<>();
    // 记录前几条消息ID
    private List<String> recentMessageIds = new ArrayList<>(3);

    /**
     * Lazily creates the single instance; synchronized so that concurrent first calls build only
     * one.
     */
    public synchronized static ISender getInstance() {
        if (instance == null) instance = new TcpMsgManager();
        return instance;
    }

    /**
     * Replaces the instance with a fresh one, so callbacks and queued messages held by the old
     * object are no longer reached through getInstance().
     */
    public static void reset() {
        if (instance != null) instance = null;
        getInstance();
    }

    private void notifyError(String messageId, Throwable error) {
        if (callbacks.containsKey(messageId)) {
            callbacks.get(messageId).onError(error);
            callbacks.remove(messageId);
        }
    }

    private void notifyResponse(String messageId, BaseBean response) {
        if (callbacks.containsKey(messageId)) {
            callbacks.get(messageId).onResponse(response);
            callbacks.remove(messageId);
        }
    }

    /**
     * Unlike the other notifiers this keeps the entry, so the reply or the 15-second timeout can
     * still end it.
     */
    private void notifyAck(String messageId) {
        if (callbacks.containsKey(messageId)) {
            callbacks.get(messageId).onPush();
        }
    }

    @Override
    public void onThrowable(Throwable throwable) {
        KLog.a();
    }

    /**
     * Runs when a queued message's 12-second timer fires. If the message is still in
     * pendingMessages it was never flushed, so its callback gets error code 5 and it leaves the
     * queue. A message already flushed is not found and nothing happens.
     */
    @Override

    public synchronized void onMessageSaved(SaveMessage saveMessage) {
        synchronized (pendingMessages) {
            Iterator<SaveMessage> messageIterator = pendingMessages.iterator();
            while (messageIterator.hasNext()) {
                SaveMessage message = messageIterator.next();
                if (message.messageId.equals(saveMessage.messageId)) {
                    KLog.b(message.messageId + "   队列中超时");
                    message.callback.onError(new LocalThrowable(5, Constants.getErrorMessage(5)));
                    messageIterator.remove();
                    break;
                }
            }
        }
    }

    @Override
    public void onSubscribeError(String topic, Throwable cause) {
    }

    @Override
    public void onAckPathSent(String topic, String message, String msgId) {

    }

    @Override
    public void onPublishError(String subTopic, String topic, String msg, Throwable cause) {
        notifyError(msg, cause);
    }

    @Override
    public void onPublishSuccess(String subTopic, String topic, String msg) {
        notifyAck(msg);
    }

    @Override
    public void onNetworkChanged(boolean connected) {

    }

    @Override
    public void onConnectionLost(String message) {
        KLog.a();
    }

    /**
     * Matches the reply's header.messageId to a waiting callback; an id with no waiting callback
     * is still recorded, and notifyResponse then does nothing.
     */
    @Override
    public void onMessageArrived(String topic, String message) {
        BaseBean response = JSON.parseObject(message, BaseBean.class);
        String msgId = response.header.messageId;
        if (recentMessageIds.contains(msgId)) {
            return;
        } else {
            // 添加并移除超出范围的元素
            if (recentMessageIds.size() == 2) recentMessageIds.remove(0);
            recentMessageIds.add(msgId);
            notifyResponse(msgId, response);
        }
    }

    /**
     * Drops the waiting callback without calling it, so no later reply, error or timeout reaches
     * it.
     */
    @Override
    public void sendText(String messageId) {
        callbacks.remove(messageId);
    }

    /**
     * Called 15 seconds after a publish. If the callback is still waiting, no reply came, so it
     * gets error code 5 and is removed. The null check covers the entry vanishing between
     * containsKey and get.
     */
    @Override
    public void onTopicChecked(String messageId) {
        if (callbacks.containsKey(messageId)) {
            KLog.b(messageId + "     超时");
            TcpMsgCallBack callBack = callbacks.get(messageId);
            if (callBack == null) return;
            callbacks.get(messageId).onError(new LocalThrowable(5, Constants.getErrorMessage(5)));
            callbacks.remove(messageId);
        }
    }

    /**
     * Sends every queued message in queue order through the same steps as a connected send:
     * register the callback, start a 15-second timeout, then publish on ackPath. Afterwards the
     * queue is emptied, so each message's earlier 12-second timer finds nothing. Holding the
     * pendingMessages lock stops sendMessage from adding while the loop runs.
     */
    @Override
    public synchronized void flushPendingMessages(String clientId) {
        KLog.a();
        synchronized (pendingMessages) {
            for (SaveMessage message: pendingMessages) {
                callbacks.put(message.messageId, message.callback);
                new TcpMsgTimeOutChecker(this).scheduleTimeout(message.messageId);
                MqttManager.getInstance().publish(message.server, "ackPath", message.topic, message.payload, message.messageId);
            }
            pendingMessages.clear();
        }
    }

    // 将待发送队列缓存
    private final List<SaveMessage> pendingMessages = new ArrayList<>();

    /**
     * 使用 messageId 来保证消息和服务端回复信息的唯一性
     */
    @Override
    public void sendMessage(MqttServer server, String topic, String message, String msgId, TcpMsgCallBack callBack) {
        // With no network it fails at once with error code 6 and stores nothing, so no timeout or
        // reply will reach this callback.
        if (!NetworkUtils.isNetworkAvailable()) {
            callBack.onError(new LocalThrowable(6, Constants.getErrorMessage(6)));
        } else {
            MqttCenter tunnel = MqttManager.getInstance().getOrCreateCenter(server);
            // Without a usable connection the message waits in pendingMessages under a 12-second
            // limit, instead of the 15-second reply limit used below.
            if (tunnel == null || !tunnel.isConnected() || !tunnel.isAvailable()) {
                // 未连接时发起重连，并将消息投入 "待发送队列中"
                MqttManager.getInstance().reconnect(server);
                SaveMessage saveMessage = new SaveMessage(server, System.currentTimeMillis(), topic, message, msgId, callBack);
                synchronized (pendingMessages) {
                    pendingMessages.add(saveMessage);
                }
                new TcpMsgTimeOutChecker(this).scheduleQueuedTimeout(saveMessage);
            } else {
                // A second send with the same msgId replaces the earlier callback, so only the
                // latest one is notified.
                callbacks.put(msgId, callBack);
                new TcpMsgTimeOutChecker(this).scheduleTimeout(msgId);
                MqttManager.getInstance().publish(server, "ackPath", topic, message, msgId);
            }
        }
    }

    /**
     * Everything needed to publish a queued message later and to fail it on timeout; timestamp
     * records when it was queued.
     */
    public static class SaveMessage {
        public SaveMessage(MqttServer server, long date, String topic, String payload, String messageId, TcpMsgCallBack callback) {
            this.timestamp = date;
            this.topic = topic;
            this.payload = payload;
            this.messageId = messageId;
            this.callback = callback;
            this.server = server;
        }

        public MqttServer server;
        public long timestamp;
        public String topic;
        public String payload;
        public String messageId;
        public TcpMsgCallBack callback;
    }
}
