/*
 * Drives one Paho MqttAsyncClient through connect, subscribe and publish, and reports each outcome
 * to its listeners. connect creates the client once and starts an asynchronous connect. Paho then
 * calls connectComplete, which subscribes every registered topic; when the last subscription
 * succeeds, the center is marked subscribed and each listener is asked to flush its held-back
 * messages. Listeners come from three places (the single lifeCycle, the lifeCycles list and the
 * per-topic map), and all() merges them without duplicates. state and subscribed are volatile
 * because Paho callbacks set them from its own threads.
 */
package com.mivira.rebuild;

import com.socks.library.KLog;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One MQTT connection (Eclipse Paho) to one server. Once connected it subscribes the topics of its
 * topic lifecycles and hands each message to the lifecycle of its topic; connection and publish
 * events go to every lifecycle.
 */
public class MqttCenter implements MqttCallbackExtended {

    /**
     * Values held by state; STATE_OPEN is the initial value, set before any connect.
     */
    public static final int STATE_DISCONNECTING = 1;
    public static final int STATE_DISCONNECTED = 2;
    public static final int STATE_CONNECTING = 3;
    public static final int STATE_CONNECTED = 4;
    public static final int STATE_LOST = 5;
    public static final int STATE_CLOSE = 6;
    public static final int STATE_OPEN = 7;

    private final String mqtturl;
    private final String username;
    private final String clientId;
    private MqttAsyncClient client;
    private volatile int state = STATE_OPEN;
    /**
     * True only once every topic in topicLifeCycles has been subscribed since the latest
     * subscribeAll. It is cleared by subscribeAll, close and connection loss.
     */
    private volatile boolean subscribed;
    private IMqttLifeCycle lifeCycle;
    private final List<IMqttLifeCycle> lifeCycles = new CopyOnWriteArrayList<>();
    /**
     * One listener per topic: registering the same topic again replaces its listener, and
     * messageArrived routes each message only to this entry.
     */
    private final Map<String, IMqttLifeCycle> topicLifeCycles = new ConcurrentHashMap<>();
    /**
     * Topics still waiting for a subscribe acknowledgement in the current round. It is a
     * concurrent set because the acknowledgements arrive on Paho threads.
     */
    private final Set<String> pendingTopics = ConcurrentHashMap.newKeySet();

    public MqttCenter(String host, String username, int port, String clientId) {
        // The cloud listens with TLS on 443 and 8883; any other port is plain TCP.
        String scheme = (port == 443 || port == 8883) ? "ssl" : "tcp";
        this.mqtturl = scheme + "://" + host + ":" + port;
        this.username = username;
        this.clientId = clientId;
    }

    public void setLifeCycle(IMqttLifeCycle lifeCycle) {
        this.lifeCycle = lifeCycle;
    }

    public void addLifeCycle(IMqttLifeCycle lifeCycle) {
        lifeCycles.add(lifeCycle);
    }

    public void addTopicLifeCycle(String topic, IMqttLifeCycle lifeCycle) {
        if (topic == null || lifeCycle == null) {
            return;
        }
        topicLifeCycles.put(topic, lifeCycle);
        // Subscribed at once only on a live connection; otherwise the subscribeAll run after
        // connecting picks the topic up. The topic is not added to pendingTopics, so it neither
        // delays nor re-triggers readiness.
        if (isConnected()) {
            subscribe(topic);
        }
    }

    public void start() {
        connect();
    }

    public synchronized boolean hasClient() {
        return client != null;
    }

    public synchronized boolean isConnected() {
        return client != null && client.isConnected();
    }

    /**
     * Ready for requests: connected, and the topics are subscribed so replies can come back.
     */
    public boolean isAvailable() {
        return isConnected() && subscribed;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public int getState() {
        return state;
    }

    /**
     * On a live connection the topics are subscribed again; otherwise a connection is opened.
     */
    public synchronized void connect() {
        try {
            if (client == null) {
                // Created once and reused across reconnects until close sets it to null.
                // MemoryPersistence keeps in-flight QoS state in memory only.
                client = new MqttAsyncClient(mqtturl, clientId, new MemoryPersistence());
                client.setCallback(this);
            }
            // If already connected, only the subscriptions are redone, which resets subscribed and
            // calls flushPendingMessages again once they complete.
            if (client.isConnected()) {
                subscribeAll();
                return;
            }
            // A connect that is already in flight is not repeated. state leaves CONNECTING only
            // through connectComplete, onFailure, the catch below or close.
            if (state == STATE_CONNECTING) {
                return;
            }
            MqttConnectOptions options = new MqttConnectOptions();
            // MqttConfig values override the constructor's username when set, and no password is
            // sent when MqttConfig.password is null.
            options.setUserName(MqttConfig.userName != null ? MqttConfig.userName : username);
            if (MqttConfig.password != null) {
                options.setPassword(MqttConfig.password.toCharArray());
            }
            options.setCleanSession(MqttConfig.cleanSession);
            options.setKeepAliveInterval(MqttConfig.keepAlive);
            // Set before the asynchronous call, so that a second connect, which waits on this
            // lock, returns at the CONNECTING check above.
            state = STATE_CONNECTING;
            client.connect(options, null, new IMqttActionListener() {
                // Success is handled in connectComplete, which Paho calls through the
                // MqttCallbackExtended set on the client.
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    // A failed attempt releases the CONNECTING guard, so a later connect or
                    // reconnect can try again.
                    state = STATE_DISCONNECTED;
                    for (IMqttLifeCycle l : all()) {
                        l.onThrowable(exception);
                    }
                }
            });
        } catch (MqttException | IllegalArgumentException e) {
            // An invalid URL (IllegalArgumentException) or a client error ends up here: the state
            // is reset, listeners are told, and nothing is thrown to the caller.
            state = STATE_DISCONNECTED;
            for (IMqttLifeCycle l : all()) {
                l.onThrowable(e);
            }
        }
    }

    public void reconnect() {
        connect();
    }

    public synchronized void close() {
        // Marks the center closed and not ready, even when no client exists.
        state = STATE_CLOSE;
        subscribed = false;
        if (client == null) {
            return;
        }
        try {
            if (client.isConnected()) {
                // Disconnects with no quiesce time and a one-second timeout; close(true) then
                // forces the client to release its resources.
                client.disconnectForcibly(0, 1000);
            }
            client.close(true);
        } catch (MqttException e) {
            KLog.b(e);
        }
        // Clearing the reference makes the next connect build a fresh client. Paho errors above
        // are only logged, so they do not stop this reset.
        client = null;
    }

    /**
     * Publishes the message on topic. subTopic and msgId only go back to the lifecycles with the
     * publish result, so they can match it to their request.
     */
    public void publish(final String subTopic, final String topic, String message, final String msgId) {
        try {
            MqttAsyncClient c;
            // The client is read under the lock, but the publish itself runs outside the lock.
            synchronized (this) {
                c = client;
            }
            if (c == null) {
                // With no client, the failure is reported through onPublishError, the same way as
                // an asynchronous failure, instead of being thrown.
                throw new MqttException(MqttException.REASON_CODE_CLIENT_NOT_CONNECTED);
            }
            // QoS comes from MqttConfig, and the message is retained only when MqttConfig.retain
            // equals 1. A null message throws NullPointerException before anything is sent.
            c.publish(topic, message.getBytes(StandardCharsets.UTF_8), MqttConfig.qos, MqttConfig.retain == 1, null,
                    new IMqttActionListener() {
                        @Override
                        public void onSuccess(IMqttToken asyncActionToken) {
                            for (IMqttLifeCycle l : all()) {
                                l.onPublishSuccess(subTopic, topic, msgId);
                            }
                        }

                        @Override
                        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                            for (IMqttLifeCycle l : all()) {
                                l.onPublishError(subTopic, topic, msgId, exception);
                            }
                        }
                    });
        } catch (MqttException e) {
            for (IMqttLifeCycle l : all()) {
                l.onPublishError(subTopic, topic, msgId, e);
            }
        }
    }

    private void subscribeAll() {
        // Starts a new round: readiness is cleared and every registered topic becomes pending.
        subscribed = false;
        pendingTopics.clear();
        pendingTopics.addAll(topicLifeCycles.keySet());
        // With no topics, the center is ready at once and the listeners flush immediately.
        if (pendingTopics.isEmpty()) {
            subscribed = true;
            onReady();
        }
        for (String topic : topicLifeCycles.keySet()) {
            subscribe(topic);
        }
    }

    private void subscribe(final String topic) {
        try {
            client.subscribe(topic, MqttConfig.qos, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    // Ready once every topic is subscribed, so replies and pushes can all come in.
                    if (pendingTopics.remove(topic) && pendingTopics.isEmpty() && !subscribed) {
                        // Example: with topics a and b pending, the ack for a leaves {b}. The ack
                        // for b empties the set, and only that ack sets subscribed and calls
                        // onReady.
                        subscribed = true;
                        onReady();
                    }
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    // A failed topic stays in pendingTopics, so subscribed stays false until a
                    // later subscribeAll succeeds for every topic.
                    for (IMqttLifeCycle l : all()) {
                        l.onSubscribeError(topic, exception);
                    }
                }
            });
        } catch (MqttException e) {
            for (IMqttLifeCycle l : all()) {
                l.onSubscribeError(topic, e);
            }
        }
    }

    private void onReady() {
        for (IMqttLifeCycle l : all()) {
            // Each listener receives this center's clientId.
            l.flushPendingMessages(clientId);
        }
    }

    /**
     * Every lifecycle once, even when it is registered in more than one way.
     */
    private List<IMqttLifeCycle> all() {
        Map<IMqttLifeCycle, Boolean> seen = new IdentityHashMap<>();
        List<IMqttLifeCycle> out = new ArrayList<>();
        List<IMqttLifeCycle> candidates = new ArrayList<>();
        // lifeCycle may be null; the null check below drops it.
        candidates.add(lifeCycle);
        candidates.addAll(lifeCycles);
        candidates.addAll(topicLifeCycles.values());
        for (IMqttLifeCycle l : candidates) {
            // IdentityHashMap compares by reference, so two distinct listeners that are equals()
            // are both kept, while one object registered twice is called only once. Order is the
            // single lifeCycle first, then the list, then the topic map.
            if (l != null && seen.put(l, Boolean.TRUE) == null) {
                out.add(l);
            }
        }
        return out;
    }

    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        // Called by Paho when a connect completes; every topic is subscribed again and readiness
        // is rebuilt.
        state = STATE_CONNECTED;
        subscribeAll();
    }

    @Override
    public void connectionLost(Throwable cause) {
        // Listeners get only the cause's message, or null when Paho passes no cause. No reconnect
        // is started here.
        state = STATE_LOST;
        subscribed = false;
        for (IMqttLifeCycle l : all()) {
            l.onConnectionLost(cause == null ? null : cause.getMessage());
        }
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        // Lookup is by the exact topic string, so a message whose topic has no exact entry, for
        // example one that matches only a wildcard subscription, is dropped.
        IMqttLifeCycle l = topicLifeCycles.get(topic);
        if (l != null) {
            l.onMessageArrived(topic, new String(message.getPayload(), StandardCharsets.UTF_8));
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }
}
