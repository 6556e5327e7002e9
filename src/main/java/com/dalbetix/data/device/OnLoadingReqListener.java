package com.dalbetix.data.device;

/**
 * Loading callbacks around a device request: first over the LAN, then, when that fails, over the
 * cloud.
 */
public interface OnLoadingReqListener {

    void onLocalLoadingStart();

    /**
     * Ends the LAN phase whether or not it worked. The cloud phase may follow.
     */
    void onLocalLoadingEnd();

    void onCloudLoadingStart();

    void onCloudLoadingEnd();
}
