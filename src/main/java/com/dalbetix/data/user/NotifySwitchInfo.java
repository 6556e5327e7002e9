/*
 * Holds four notification switch values as a serializable bean, each read and written through a
 * plain getter and setter pair with no checks on the stored number.
 */
package com.dalbetix.data.user;

import java.io.Serializable;

public class NotifySwitchInfo implements Serializable {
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
     * Unlike the three boxed switches, which stay null until set, this primitive starts at 0 and
     * can never be null.
     */
    private int serviceNotify;
}
