/*
 * Base for write policies: a subclass decides in flush when to invoke the stored callback that
 * does the actual write.
 */
package com.dalbetix.cache.base;

public abstract class MSWriteDiskManager {

    public interface MSWriteDiskCallBackI {

        void onFlush();
    }

    protected MSWriteDiskCallBackI callBack;

    public MSWriteDiskManager(MSWriteDiskCallBackI callBack) {
        this.callBack = callBack;
    }

    public abstract void flush();
}
