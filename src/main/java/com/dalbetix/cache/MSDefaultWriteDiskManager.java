/*
 * Throttles disk writes: the first flush runs the callback at once, and later ones only when 20
 * seconds have passed since the last write. Requests that come in between are dropped, not queued.
 */
package com.dalbetix.cache;

import com.dalbetix.cache.base.MSWriteDiskManager;

public class MSDefaultWriteDiskManager extends MSWriteDiskManager {

    private long lastWriteTime = Long.MIN_VALUE;

    public MSDefaultWriteDiskManager(MSWriteDiskCallBackI callBack) {
        super(callBack);
    }

    @Override
    public void flush() {
        if (null == callBack) {
            return;
        }
        long current = System.currentTimeMillis();
        // The first flush writes at once and starts the clock.
        if (lastWriteTime == Long.MIN_VALUE) {
            callBack.onFlush();
            lastWriteTime = current;
            return;
        }
        long gap = current - lastWriteTime;
        // The gap is in milliseconds, so a flush 19,999 ms after the last write does nothing.
        if (gap >= 1000 * 20) {
            //写入间隔大于20s写入缓存
            callBack.onFlush();
            lastWriteTime = current;
        }
    }
}
