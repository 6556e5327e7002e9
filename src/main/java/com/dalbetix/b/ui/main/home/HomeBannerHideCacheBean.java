/*
 * Serializable pair of a hide flag, false by default, and a list of banner ids, both exposed
 * through plain getters and setters.
 */
package com.dalbetix.b.ui.main.home;

import java.io.Serializable;
import java.util.List;

public class HomeBannerHideCacheBean implements Serializable {

    private boolean hide = false;
    private List<String> bannerIds;

    public List<String> getBannerIds() {
        return bannerIds;
    }

    public boolean isHide() {
        return hide;
    }

    public void setBannerIds(List<String> bannerIds) {
        this.bannerIds = bannerIds;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }
}
