/*
 * Declares two no-argument callbacks, onLoadingShow and onLoadingHide, for implementers.
 */
package com.dalbetix.data.device;

public interface OnLoadingOnlyReqRemoteListener {
    void onLoadingShow();

    void onLoadingHide();
}
