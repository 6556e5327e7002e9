package com.dalbetix.data.device;

/**
 * OnLoadingReqListener 的空实现
 */
public class OnLoadingReqSimpleListener implements OnLoadingReqListener {

    /**
     * All callbacks do nothing. Override only the ones that are needed.
     */
    @Override
    public void onLocalLoadingStart() {

    }

    @Override
    public void onLocalLoadingEnd() {

    }

    @Override
    public void onCloudLoadingStart() {

    }

    @Override
    public void onCloudLoadingEnd() {

    }

}
