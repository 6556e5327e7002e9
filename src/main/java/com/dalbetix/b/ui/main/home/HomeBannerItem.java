/*
 * Wraps a HomeBannerNew as a SimpleBannerInfo so a banner widget can hold it; the no-argument
 * constructor leaves banner null.
 */
package com.dalbetix.b.ui.main.home;

import com.dalbetix.model.protocol.banner.HomeBannerNew;
import com.stx.xhb.xbanner.entity.SimpleBannerInfo;

public class HomeBannerItem extends SimpleBannerInfo {

    private HomeBannerNew banner;

    public HomeBannerNew getBanner() {
        return banner;
    }

    public HomeBannerItem() {
    }

    public HomeBannerItem(HomeBannerNew banner) {
        this.banner = banner;
    }


}
