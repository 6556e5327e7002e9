/*
 * Holds one MQTT server's connection settings, whose identity for equals, hashCode and toString is
 * host and port alone.
 */
package com.dalbetix.mqtt;

public class MqttServer {

    String host;
    int port;
    String username;
    String clientId;
    private String clientCertPath;
    private String clientKeyPath;

    public MqttServer(String serverHost, String username, int serverPort, String clientId, String clientCertPath, String clientKeyPath) {
        this.host = serverHost;
        this.username = username;
        this.port = serverPort;
        this.clientId = clientId;
        this.clientCertPath = clientCertPath;
        this.clientKeyPath = clientKeyPath;
    }

    public String getClientId() {
        return clientId;
    }

    public int getPort() {
        return port;
    }

    public String getHost() {
        return host;
    }

    public String getClientCertPath() {
        return clientCertPath;
    }

    public String getClientKeyPath() {
        return clientKeyPath;
    }

    /**
     * Servers with the same host and port are equal even if username, clientId or paths differ; a
     * null host makes any other instance unequal, though the same reference still matches.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof MqttServer))
            return false;
        if (obj == this)
            return true;
        MqttServer compared = (MqttServer) obj;
        return host != null
                && host.equals(compared.getHost())
                && port == compared.getPort();
    }

    public String getUsername() {
        return username;
    }

    /**
     * Hashes the concatenated host and port, e.g. "h" and 1883 hash "h1883", consistent with
     * equals.
     */
    @Override
    public int hashCode() {
        return (host + port).hashCode();
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
