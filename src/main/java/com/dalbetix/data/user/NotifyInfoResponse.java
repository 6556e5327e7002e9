/*
 * Response bean matching NotifyInfo's count and version fields, except that the unread flag
 * arrives nested in a MsgCenter object instead of as a top-level Boolean. Counts and versions are
 * boxed or object fields, so absent values remain null.
 */
package com.dalbetix.data.user;

import java.io.Serializable;

public class NotifyInfoResponse implements Serializable {
    /**
     * Null when never set, so callers must check it before calling getUserUnreadMsg.
     */
    private NotifyInfoResponse.MsgCenter msgCenter;
    private Integer involveNum;
    private String forumVersion;
    private String dealVersion;

    public MsgCenter getMsgCenter() {
        return msgCenter;
    }

    public void setMsgCenter(MsgCenter msgCenter) {
        this.msgCenter = msgCenter;
    }

    public Integer getInvolveNum() {
        return involveNum;
    }

    public void setInvolveNum(Integer involveNum) {
        this.involveNum = involveNum;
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

    /**
     * Holds the unread flag as a primitive boolean, so it reads false when never set rather than
     * null.
     */
    public static class MsgCenter implements Serializable {
        private boolean userUnreadMsg;

        public boolean getUserUnreadMsg() {
            return userUnreadMsg;
        }

        public void setUserUnreadMsg(boolean userUnreadMsg) {
            this.userUnreadMsg = userUnreadMsg;
        }
    }
}
