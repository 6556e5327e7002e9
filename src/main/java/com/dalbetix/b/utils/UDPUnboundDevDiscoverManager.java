/*
 * Holds one UDPUnboundDevDiscover in a lazily created singleton and exposes only close, which
 * closes its socket if one is open.
 */
package com.dalbetix.b.utils;

public class UDPUnboundDevDiscoverManager {
    private final UDPUnboundDevDiscover discover = new UDPUnboundDevDiscover();

    public static UDPUnboundDevDiscoverManager getInstance() {
        return Holder.instance;
    }

    public void close(){
        discover.closeSocket();
    }

    private static final class Holder {
        private static final UDPUnboundDevDiscoverManager instance
                = new UDPUnboundDevDiscoverManager();
    }

    private UDPUnboundDevDiscoverManager() {
    }

}
