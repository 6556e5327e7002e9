/*
 * Message-center state for the account: an unread flag, a count and two version strings, kept as a
 * Serializable bean of boxed fields so unset values stay null. AccountRepository creates one
 * lazily and writes only the unread flag.
 */
package com.dalbetix.data.user;

import java.io.Serializable;

public class NotifyInfo implements Serializable {
    /**
     * Boxed, so null means never set, as distinct from false.
     */
    private Boolean hasUnreadMsg;
    private Integer involveNum;
    private String forumVersion;
    private String dealVersion;

    public Boolean getHasUnreadMsg() {
        return hasUnreadMsg;
    }

    public Integer getInvolveNum() {
        return involveNum;
    }

    public void setInvolveNum(Integer involveNum) {
        this.involveNum = involveNum;
    }

    public void setHasUnreadMsg(Boolean hasUnreadMsg) {
        this.hasUnreadMsg = hasUnreadMsg;
    }

    public String getForumVersion() {
        return forumVersion;
    }

    public void setForumVersion(String forumVersion) {
        this.forumVersion = forumVersion;
    }

    public String getDealVersion() {
        return dealVersion;
    }

    public void setDealVersion(String dealVersion) {
        this.dealVersion = dealVersion;
    }
}
