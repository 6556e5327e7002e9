package com.dalbetix.b;

/**
 * The app's subscriber that only needs the values it overrides.
 */
public class SimpleSubscriber<T> extends com.mivira.framework.base.rx.SimpleSubscriber<T> {
}
