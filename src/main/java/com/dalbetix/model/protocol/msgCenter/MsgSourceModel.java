/*
 * Serializable model of a message source list, where each SourceListDTO pairs a
 * DeviceIdentifierDTO with that source's most recent LatestMsgDTO and an unread count. The device
 * is named by channel, device type, sub device id, sub type and uuid. LatestMsgDTO is also the
 * element type of MsgInfoModel's message list, so its shape serves both models. Its isCacheData
 * flag is excluded from fastjson in both directions, so JSON payloads never set or carry it. The
 * top level adds a cur string and a cache reset time.
 */
package com.dalbetix.model.protocol.msgCenter;

import com.alibaba.fastjson.annotation.JSONField;
import com.dalbetix.model.protocol.navagate.ActivityRedirect;

import java.io.Serializable;
import java.util.List;

public class MsgSourceModel implements Serializable {

    /**
     * Reads 0 until set; MsgInfoModel and MsgDeleteResponse hold the same field.
     */
    private int cacheResetTime;
    /**
     * Kept as an opaque string; nothing in this class parses it.
     */
    private String cur;
    private List<SourceListDTO> sourceList;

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

    public List<SourceListDTO> getSourceList() {
        return sourceList;
    }

    public void setSourceList(List<SourceListDTO> sourceList) {
        this.sourceList = sourceList;
    }

    /**
     * One entry per source, giving the device, its latest message and its unread count; the two
     * object fields stay null until set.
     */
    public static class SourceListDTO implements Serializable {

        private DeviceIdentifierDTO deviceIdentifier;
        private LatestMsgDTO latestMsg;
        /**
         * Primitive int, so a missing count reads as 0 rather than null.
         */
        private int unreadNum;

        public DeviceIdentifierDTO getDeviceIdentifier() {
            return deviceIdentifier;
        }

        public void setDeviceIdentifier(DeviceIdentifierDTO deviceIdentifier) {
            this.deviceIdentifier = deviceIdentifier;
        }

        public LatestMsgDTO getLatestMsg() {
            return latestMsg;
        }

        public void setLatestMsg(LatestMsgDTO latestMsg) {
            this.latestMsg = latestMsg;
        }

        public int getUnreadNum() {
            return unreadNum;
        }

        public void setUnreadNum(int unreadNum) {
            this.unreadNum = unreadNum;
        }
    }

    /**
     * Identifies the device behind a source; the int channel reads 0 until set and every string
     * identifier stays null until set.
     */
    public static class DeviceIdentifierDTO implements Serializable {

        private int channel;
        private String deviceType;
        private String subDeviceId;
        private String subType;
        private String uuid;

        public int getChannel() {
            return channel;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public String getSubDeviceId() {
            return subDeviceId;
        }

        public void setSubDeviceId(String subDeviceId) {
            this.subDeviceId = subDeviceId;
        }

        public String getSubType() {
            return subType;
        }

        public void setSubType(String subType) {
            this.subType = subType;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }
    }

    /**
     * A single message as shown in lists; because MsgInfoModel lists the same type, a change to
     * these fields changes both models.
     */
    public static class LatestMsgDTO implements Serializable {

        private String category;
        private String content;
        /**
         * Skipped by fastjson when reading and writing, so a parsed message starts false and
         * outgoing JSON omits it; standard Java serialization still keeps it, since the field is
         * not transient.
         */
        @JSONField(serialize = false,deserialize = false)
        private boolean isCacheData;
        private String msgId;
        private String name;
        /**
         * Redirect target held as an ActivityRedirect object; the setter keeps the given
         * reference.
         */
        private ActivityRedirect redirect;
        private String source;
        private String title;
        /**
         * Primitive int, so an absent value reads as 0; tsString is a separate field and is not
         * derived from ts in this class.
         */
        private int ts;
        private String tsString;

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getMsgId() {
            return msgId;
        }

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public ActivityRedirect getRedirect() {
            return redirect;
        }

        public void setRedirect(ActivityRedirect redirect) {
            this.redirect = redirect;
        }

        public String getSource() {
            return source;
        }

        public boolean isCacheData() {
            return isCacheData;
        }

        public void setCacheData(boolean cacheData) {
            isCacheData = cacheData;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getTs() {
            return ts;
        }

        public void setTs(int ts) {
            this.ts = ts;
        }

        public String getTsString() {
            return tsString;
        }

        public void setTsString(String tsString) {
            this.tsString = tsString;
        }
    }
}
