/*
 * Converts banner data from the protocol model into the types shown on the home screen.
 * convertBannerModels copies each HomeBannerModel into a HomeBannerNew with an attached redirect,
 * and toBannerItems wraps HomeBannerNew objects into HomeBannerItem entries. Both return an empty
 * list, never null, for null or empty input.
 */
package com.dalbetix.b.utils;

import com.dalbetix.b.ui.main.home.HomeBannerItem;
import com.dalbetix.model.protocol.banner.HomeBannerModel;
import com.dalbetix.model.protocol.banner.HomeBannerNew;
import com.dalbetix.model.protocol.navagate.ActivityRedirect;

import java.util.ArrayList;
import java.util.List;

public class HomeBannerUtils {

    public static List<HomeBannerItem> toBannerItems(List<HomeBannerNew> models) {
        List<HomeBannerItem> items = new ArrayList<>();
        if (null != models && models.size() > 0) {
            for (HomeBannerNew model : models) {
                items.add(new HomeBannerItem(model));
            }
        }

        return items;
    }

    public static List<HomeBannerNew> convertBannerModels(List<HomeBannerModel> models) {
        List<HomeBannerNew> banner = new ArrayList<>();
        if (null == models || models.size() == 0) {
            return banner;
        }

        HomeBannerNew bck;
        ActivityRedirect redirect;
        ActivityRedirect.ActivityPayload payload;
        HomeBannerModel.PayloadDTO dto;
        for (HomeBannerModel model : models) {
            // Fresh objects are made on each pass because every one is stored in the result list;
            // reusing them would make all entries share one redirect.
            bck = new HomeBannerNew();
            redirect = new ActivityRedirect();
            payload = new ActivityRedirect.ActivityPayload();
            bck.setId(model.getId());
            bck.setName(model.getName());
            bck.setPic(model.getPic());
            bck.setDisplayType(model.getDisplayType());
            redirect.setType(model.getType());
            dto = model.getPayload();
            if (null != dto) {
                payload.setScheme(dto.getScheme());
                int redirectType = 0;
                // Integer.parseInt throws NumberFormatException for null as well as for
                // non-numeric text, so "3" gives 3 while null or "abc" leaves 0.
                try {
                    redirectType = Integer.parseInt(dto.getRedirectType());
                } catch (NumberFormatException ignored) {}
                payload.setRedirectType(redirectType);
                payload.setUrl(dto.getUrl());
            }
            // A payload is attached even when dto is null, so in that case the banner's redirect
            // carries an empty, non-null payload.
            redirect.setPayload(payload);
            bck.setRedirect(redirect);
            banner.add(bck);
        }
        return banner;
    }
}
