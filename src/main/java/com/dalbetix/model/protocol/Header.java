/*
 * Carries the routing and signing fields of a message header, which BaseBean holds as its header.
 * These are namespace, method, messageId, payloadVersion, sign, timestamp, uuid, trigger source
 * and sender. payloadVersion and timestamp are boxed, so they stay null until set. timestampMs is
 * a primitive kept out of serialized output.
 */
package com.dalbetix.model.protocol;

import com.alibaba.fastjson.annotation.JSONField;

public class Header {
    public String namespace;
    public String method;
    public String messageId;
    public Integer payloadVersion;
    public String sign;
    public Long timestamp;
    public String uuid;
    /**
     * Left out of serialized JSON but still filled when parsing; it defaults to 0 rather than
     * null, unlike timestamp.
     */
    @JSONField(serialize = false)
    public long timestampMs;
    /**
     * Defaults to "Android", and from defaults to an empty string, so both hold a non-null value
     * even when never set.
     */
    public String triggerSrc = "Android";
    public String from = "";

    public String getFrom() {
        return from;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMethod() {
        return method;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getSign() {
        return sign;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public long getTimestampMs() {
        return timestampMs;
    }

    public String getTriggerSrc() {
        return triggerSrc;
    }

    public String getUuid() {
        return uuid;
    }

    public void setFrom(String from) {
        this.from = from;
    }


    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public void setPayloadVersion(Integer payloadVersion) {
        this.payloadVersion = payloadVersion;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTimestampMs(long timestampMs) {
        this.timestampMs = timestampMs;
    }

    public void setTriggerSrc(String triggerSrc) {
        this.triggerSrc = triggerSrc;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

}
