/*
 * Request bean carrying a region code, forum and deal site strings and a message-center flag. The
 * flag is a boxed Integer that starts as null, but setMsgCenter takes a primitive int, so the
 * setter cannot put null back.
 */
package com.dalbetix.data.user;

import java.io.Serializable;

public class NotifyInfoRequest implements Serializable {
    private String regionCode;
    private String forumSite;
    private String dealSite;
    private Integer msgCenter;

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public String getForumSite() {
        return forumSite;
    }

    public void setForumSite(String forumSite) {
        this.forumSite = forumSite;
    }

    public String getDealSite() {
        return dealSite;
    }

    public void setDealSite(String dealSite) {
        this.dealSite = dealSite;
    }

    public Integer getMsgCenter() {
        return msgCenter;
    }

    public void setMsgCenter(int msgCenter) {
        this.msgCenter = msgCenter;
    }
}
