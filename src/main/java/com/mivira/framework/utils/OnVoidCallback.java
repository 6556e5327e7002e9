/*
 * A callback with no arguments and no result.
 */
package com.mivira.framework.utils;

public interface OnVoidCallback {

    void call();
}
