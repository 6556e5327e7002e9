/*
 * Lets DialogQueueManager rank a dialog by priority and close it immediately.
 */
package com.dalbetix;

public interface DialogQueueI {
    int getPriority();
    void dismissNow();

}
