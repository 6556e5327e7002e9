package com.mivira.framework.reaper.rxnet;

import android.content.BroadcastReceiver;

/**
 * Receives the connectivity broadcasts.
 */
public abstract class NetReceiver extends BroadcastReceiver {
}
