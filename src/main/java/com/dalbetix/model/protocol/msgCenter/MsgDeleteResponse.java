/*
 * Serializable response holding a single int cacheResetTime, which reads 0 until it is set.
 */
package com.dalbetix.model.protocol.msgCenter;

import java.io.Serializable;

public class MsgDeleteResponse implements Serializable {

    private int cacheResetTime;

    public int getCacheResetTime() {
        return cacheResetTime;
    }

    public void setCacheResetTime(int cacheResetTime) {
        this.cacheResetTime = cacheResetTime;
    }

}
