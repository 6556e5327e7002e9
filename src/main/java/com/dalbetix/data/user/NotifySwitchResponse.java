/*
 * Serializable bean holding four notification switch values, each exposed through a getter and
 * setter pair that copies the value straight through.
 */
package com.dalbetix.data.user;

import java.io.Serializable;

public class NotifySwitchResponse implements Serializable {
    public Integer getCenterNotify() {
        return centerNotify;
    }

    public Integer getDealNotify() {
        return dealNotify;
    }

    public Integer getForumNotify() {
        return forumNotify;
    }

    public int getServiceNotify() {
        return serviceNotify;
    }

    public void setCenterNotify(Integer centerNotify) {
        this.centerNotify = centerNotify;
    }

    public void setDealNotify(Integer dealNotify) {
        this.dealNotify = dealNotify;
    }

    public void setForumNotify(Integer forumNotify) {
        this.forumNotify = forumNotify;
    }

    public void setServiceNotify(int serviceNotify) {
        this.serviceNotify = serviceNotify;
    }

    private Integer centerNotify;
    private Integer dealNotify;
    private Integer forumNotify;
    /**
     * Primitive, so a response that never sets it reads as 0, whereas the three Integer switches
     * read as null.
     */
    private int serviceNotify;
}
