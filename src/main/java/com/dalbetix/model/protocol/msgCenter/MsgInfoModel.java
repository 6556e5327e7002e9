/*
 * Serializable page of messages: a cache reset time, a cur string and a list of LatestMsgDTO
 * entries taken from MsgSourceModel, so both models share one message shape.
 */
package com.dalbetix.model.protocol.msgCenter;

import java.io.Serializable;
import java.util.List;

public class MsgInfoModel implements Serializable {

    private int cacheResetTime;
    private String cur;
    /**
     * Null until set; the setter stores the given list reference without copying it.
     */
    private List<MsgSourceModel.LatestMsgDTO> msgList;

    public int getCacheResetTime() {
        return cacheResetTime;
    }

    public void setCacheResetTime(int cacheResetTime) {
        this.cacheResetTime = cacheResetTime;
    }

    public String getCur() {
        return cur;
    }

    public void setCur(String cur) {
        this.cur = cur;
    }

    public List<MsgSourceModel.LatestMsgDTO> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<MsgSourceModel.LatestMsgDTO> msgList) {
        this.msgList = msgList;
    }

}
