/*
 * Holds one trace route hop: its TTL, the host that answered and the measured delay, which stays 0
 * when the two-argument constructor is used.
 */
package com.dalbetix.b.ui.main.person.feedback.diagnosis;

public class TraceRouteModel {
    private int ttl;
    private String host;
    private long delay;
    public TraceRouteModel(int ttl, String host){
        this.ttl = ttl;
        this.host = host;
    }
    public TraceRouteModel(int ttl, String host, long delay){
        this.ttl = ttl;
        this.host = host;
        this.delay = delay;
    }

    public int getTtl() {
        return ttl;
    }

    public String getHost() {
        return host;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }
    @Override
    public String toString() {
        // Fields are joined with two spaces, e.g. ttl 3, host h and delay 12 give "3  h  12ms".
        return ttl + "  " + host + "  " + delay + "ms";
    }
}
