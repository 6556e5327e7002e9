/*
 * Event typed on Banner whose only constructor is protected and passes null data, so code outside
 * this package can create it only through a subclass.
 */
package com.dalbetix.event;

import com.dalbetix.model.protocol.banner.Banner;
import com.mivira.framework.base.rx.Event;

/**
 * File Name: BannerEvent
 * Description: 轮播图事件
 */
public class BannerEvent extends Event<Banner> {

    protected BannerEvent() {
        super(null);
    }
}
