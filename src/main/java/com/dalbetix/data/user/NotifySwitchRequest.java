/*
 * Carries four notification switch values to be sent. Each can be stored from a boolean, which is
 * turned into 1 or 0, and three of them can also be stored as an Integer as given.
 */
package com.dalbetix.data.user;

import java.io.Serializable;

public class NotifySwitchRequest implements Serializable {
    public Integer getCenterNotify() {
        return centerNotify;
    }

    public Integer getDealNotify() {
        return dealNotify;
    }

    public Integer getForumNotify() {
        return forumNotify;
    }

    public Integer getServiceNotify() {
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

    /**
     * Only the boolean form exists for this switch, so once set it holds exactly 1 (true) or 0
     * (false), and it stays null before any call.
     */
    public void setServiceNotify(boolean isOn) {
        this.serviceNotify = isOn ? 1 : 0;
    }

    /**
     * Overloads the Integer setter. A boolean argument such as true lands here and stores 1, while
     * a null argument can only match the Integer form.
     */
    public void setCenterNotify(boolean isOn) {
        this.centerNotify = isOn ? 1 : 0;
    }

    public void setDealNotify(boolean isOn) {
        this.dealNotify = isOn ? 1 : 0;
    }

    public void setForumNotify(boolean isOn) {
        this.forumNotify = isOn ? 1 : 0;
    }

    private Integer centerNotify;
    private Integer dealNotify;
    private Integer forumNotify;
    private Integer serviceNotify;
}
