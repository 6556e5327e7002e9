package com.dalbetix.data.device;

/**
 * OnLoadingReqListener 的空实现
 */
public class OnLoadingReqSimpleListener implements OnLoadingReqListener {

    /**
     * Both callbacks do nothing. Override only the ones that are needed.
     */
    @Override
    public void onLoadingShow() {

    }

    @Override
    public void onLoadingHide() {

    }

}
