/*
 * Describes one banner through its picture, a note, and where tapping it leads. The type string
 * picks the jump mode: url, scheme or none. The payload JSONObject carries the matching data, read
 * with the constant keys url, scheme and redirectType. A redirectType of 1 means an external jump
 * and 2 an internal one. The fields are protected so subclasses can read them directly.
 */
package com.dalbetix.model.protocol.banner;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * <h2>Banner</h2>
 */
public class Banner implements Serializable {

    /**
     * 跳转类型：url
     * 如果是url则跳转内部浏览器，如果redirectType为1则跳转外部浏览器
     */
    public final static String TYPE_URL = "url";

    /***
     * 跳转类型：scheme
     * 如果是scheme, payload中确定scheme的Uri
     */
    public final static String TYPE_SCHEME = "scheme";

    /***
     * 如果type=url, 则payload中存在key为url
     */
    public final static String KEY_URL = "url";

    /**
     * When type is scheme, the payload holds the target under this key. The key shares its text
     * with TYPE_SCHEME, but one names a payload key and the other a type value.
     */
    public final static String KEY_SCHEME = "scheme";

    /***
     * 内部跳转
     */
    public final static int REDIRECT_TYPE_INTERNAL = 2;

    /***
     * 外部跳转
     */
    public final static int REDIRECT_TYPE_EXTERNAL = 1;

    /***
     * 跳转类型
     */
    public final static String KEY_REDIRECT_TYPE = "redirectType";

    /**
     * 跳转类型，参考TYPE_URL/TYPE_SCHEME
     */
    protected String type;

    /**
     * banner描述
     */
    protected String note;

    /***
     * banner链接
     */
    protected String pic;

    /***
     * 不同跳转方式的信息
     */
    protected JSONObject payload;

    /**
     * 跳转类型
     */
    public final static String TYPE_NONE = "none";

    /**
     * Empty constructor so binders can create the object and then fill it through the setters.
     */
    public Banner() {
    }

    public String getNote() {
        return note;
    }

    /***
     * 获取跳转信息
     *
     * @return 跳转类型和对应json
     */
    public JSONObject getPayload() {
        return payload;
    }

    public String getPic() {
        return pic;
    }

    /***
     * 获取跳转类型
     * @return 跳转类型
     */
    public String getType() {
        return type;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPayload(JSONObject payload) {
        this.payload = payload;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // The payload is printed through the JSONObject's own toString, so its keys appear inline;
        // null fields print as "null".
        return "Banner{" +
                "type='" + type + '\'' +
                ", note='" + note + '\'' +
                ", pic='" + pic + '\'' +
                ", payload=" + payload +
                '}';
    }
}
