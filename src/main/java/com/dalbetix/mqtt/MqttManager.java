/*
 * Keeps one MqttCenter per distinct host and port, creating centers on demand or by syncing
 * against a server list, and closing those no longer wanted. Listeners registered here are stored
 * so each newly created center receives them, and listeners added later are also pushed to centers
 * that already exist. Every center is built and started in createCenter, the single path that
 * getOrCreateCenter, ensureCenter and syncServers all go through. State lives in the one instance
 * returned by getInstance, so all callers share the same centers map and listener sets.
 */
package com.dalbetix.mqtt;

import com.mivira.rebuild.IMqttLifeCycle;
import com.mivira.rebuild.MqttCenter;
import com.mivira.rebuild.NormalConnectListener;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * one center instance for one mqtt server
 */
public class MqttManager {

    /**
     * General listeners copied into every center at creation; addLifeCycle also forwards them to
     * existing centers.
     */
    private final List<IMqttLifeCycle> lifeCycles = new ArrayList<>();
    /**
     * Topic-to-listener pairs attached to each center as it is created.
     */
    private final Map<String, IMqttLifeCycle> topicLifeCycles = new HashMap<>();
    /**
     * Centers keyed by buildKey, e.g. host "h" and port 1883 give "h:1883".
     */
    private final Map<String, MqttCenter> centers = new HashMap<>();
    /**
     * Set through setLifeCycle and passed to setLifeCycle on each new center.
     */
    private IMqttLifeCycle primaryLifeCycle;
    /**
     * Set through setPrimaryLifeCycle; each new center gets it as a topic listener under the
     * server's client cert path.
     */
    private IMqttLifeCycle secondaryLifeCycle;
    /**
     * Set through setSecondaryLifeCycle; each new center gets it as a topic listener under the
     * server's client key path.
     */
    private IMqttLifeCycle tertiaryLifeCycle;

    private MqttManager() {
    }

    private static MqttManager instance;

    private MqttCenter createCenter(MqttServer server) {
        if (server == null) {
            return null;
        }
        final String key = buildKey(server);
        KLog.b("Creating new Mqtt connection :" + key);
        MqttCenter center = new MqttCenter(server.getHost(), server.getUsername(), server.getPort(), server.getClientId());
        // All listeners are attached before the center is stored and started, so they are in place
        // when start runs.
        if (primaryLifeCycle != null) {
            center.setLifeCycle(primaryLifeCycle);
        }
        if (secondaryLifeCycle != null) {
            center.addTopicLifeCycle(server.getClientCertPath(), secondaryLifeCycle);
        }
        if (tertiaryLifeCycle != null) {
            center.addTopicLifeCycle(server.getClientKeyPath(), tertiaryLifeCycle);
        }
        for (IMqttLifeCycle lifeCycle : lifeCycles) {
            if (lifeCycle != null) {
                center.addLifeCycle(lifeCycle);
            }
        }
        for (String topic : topicLifeCycles.keySet()) {
            IMqttLifeCycle lifeCycle = topicLifeCycles.get(topic);
            if (topic != null && lifeCycle != null) {
                center.addTopicLifeCycle(topic, topicLifeCycles.get(topic));
            }
        }
        // Stored under the host:port key so later lookups and syncServers find it; a server with
        // the same host and port but another clientId reuses this center.
        this.centers.put(key, center);
        center.start();
        return center;
    }

    public static MqttManager getInstance() {
        if (instance == null) {
            instance = new MqttManager();
        }
        return instance;
    }

    /**
     * A center's identity is host and port only; Locale.ENGLISH keeps the %d digits ASCII whatever
     * the default locale, e.g. host "h", port 1883 gives "h:1883".
     */
    private String buildKey(MqttServer server) {
        String host = server.getHost();
        int port = server.getPort();
        return String.format(Locale.ENGLISH, "%s:%d", host, port);
    }

    /**
     * Records the listener for centers created later and adds it straight to each existing one.
     */
    public void addLifeCycle(IMqttLifeCycle lifeCycle) {
        lifeCycles.add(lifeCycle);
        for (String key : centers.keySet()) {
            centers.get(key).addLifeCycle(lifeCycle);
        }
    }

    /**
     * Empties the topic listeners and the general listener list so they do not reach centers
     * created afterwards, closes each center and clears the map; primaryLifeCycle is left as set.
     */
    public void disconnectAll() {
        secondaryLifeCycle = null;
        tertiaryLifeCycle = null;
        lifeCycles.clear();
        topicLifeCycles.clear();
        for (String key : centers.keySet()) {
            KLog.b("Closing Mqtt connection :" + key);
            centers.get(key).close();
        }
        centers.clear();
    }

    /**
     * Gets or creates the center, then calls connect when it has no client or is already
     * connected, and reconnect when a client exists but is disconnected.
     */
    public void reconnect(MqttServer server) {
        MqttCenter center = getOrCreateCenter(server);
        if (center.hasClient()) {
            if (center.isConnected()) {
                center.connect();
            } else {
                center.reconnect();
            }
        } else {
            center.connect();
        }
    }

    /**
     * Live view of the map's values, so it changes as centers are created or removed.
     */
    public Collection<MqttCenter> getCenters() {
        return this.centers.values();
    }

    /**
     * Returns null only for a null server; otherwise the existing center for that host:port, or a
     * freshly created and started one.
     */
    public MqttCenter getOrCreateCenter(MqttServer server) {
        if (server == null) {
            return null;
        }
        final String key = buildKey(server);
        MqttCenter center = centers.get(key);
        if (center == null) {
            center = createCenter(server);
        }
        return center;
    }

    /**
     * Creates and starts a center first if none exists for this host and port.
     */
    public void publish(MqttServer server, String topic, String str, String qos, String retain) {
        MqttCenter center = getOrCreateCenter(server);
        center.publish(topic, str, qos, retain);
    }

    /**
     * NormalConnectListener is an IMqttLifeCycle, so it is stored and spread like any other
     * listener.
     */
    public void addConnectListener(NormalConnectListener listener) {
        addLifeCycle(listener);
    }

    public void setPrimaryLifeCycle(IMqttLifeCycle lifeCycle) {
        this.secondaryLifeCycle = lifeCycle;
    }

    public void setSecondaryLifeCycle(IMqttLifeCycle lifeCycle) {
        this.tertiaryLifeCycle = lifeCycle;
    }

    public void setLifeCycle(IMqttLifeCycle lifeCycle) {
        this.primaryLifeCycle = lifeCycle;
    }

    /**
     * Same lookup as getOrCreateCenter but discards the result; a null server is ignored.
     */
    public void ensureCenter(MqttServer server) {
        if (server == null) {
            return;
        }
        final String key = buildKey(server);
        if (!centers.keySet().contains(key)) {
            createCenter(server);
        }
    }

    /**
     * keys is a live view of centers, so a center created earlier in this loop counts as present;
     * a list naming the same host and port twice creates only one center.
     */
    public void syncServers(List<MqttServer> mqttServers) {
        final Set<String> keys = centers.keySet();
        final Set<String> remoteKeys = new HashSet<>();
        for (MqttServer mqttServer : mqttServers) {
            if (mqttServer == null) {
                continue;
            }
            final String key = buildKey(mqttServer);
            remoteKeys.add(key);
            if (!keys.contains(key)) {
                createCenter(mqttServer);
            }
        }
        // Stale keys are collected first and removed afterwards, because removing from centers
        // while iterating its key set would throw ConcurrentModificationException.
        final List<String> removeKeys = new ArrayList<>();
        for (String key : keys) {
            if (!remoteKeys.contains(key)) {
                removeKeys.add(key);
            }
        }
        for (String key : removeKeys) {
            MqttCenter center = centers.remove(key);
            KLog.b("Closing Mqtt connection :" + key);
            center.close();
        }

    }
}
