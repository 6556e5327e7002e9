/*
 * Typed form of a home banner with an id, a name, a picture, a type string and a payload object.
 * The payload has redirect type, scheme and url fields. A display type decides whether the user
 * may hide the banner. Unlike Banner, the payload is a fixed class rather than a raw JSONObject,
 * so only those three keys have a field to land in.
 */
package com.dalbetix.model.protocol.banner;

/**
 * <h2>HomeBannerModel</h2>
 */
public class HomeBannerModel {

    /**
     * 固定展示
     */
    public static final int DISPLAY_TYPE_ALWAYS_SHOW = 1;
    /**
     * 前端可以隐藏，线上升级后强制展示
     */
    public static final int DISPLAY_TYPE_CAN_HIDE_AND_UPDATE_SHOW = 2;
    /**
     * 前端可以隐藏，线上升级后也可以隐藏
     */
    public static final int DISPLAY_TYPE_CAN_HIDE = 3;
    /**
     * 展示类型
     */
    private int displayType;

    /**
     * banner编号
     */
    private String id;

    /**
     * banner名称
     */
    private String name;

    /**
     * 跳转类型和对应json
     */
    private PayloadDTO payload;

    /**
     * banner图标URL
     */
    private String pic;

    /**
     * banner跳转类型
     */
    private String type;

    /**
     * Meant to be one of the codes 1, 2 or 3 above; the int default 0 matches none of them.
     */
    public int getDisplayType() {
        return displayType;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public PayloadDTO getPayload() {
        return payload;
    }

    public String getPic() {
        return pic;
    }

    public String getType() {
        return type;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPayload(PayloadDTO payload) {
        this.payload = payload;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Static, so it can be created without an enclosing HomeBannerModel, unlike the inner classes
     * of AutomationThat.
     */
    public static class PayloadDTO {
        /**
         * 跳转方式
         */
        private String redirectType;

        /**
         * 跳转scheme
         */
        private String scheme;

        /**
         * 跳转url
         */
        private String url;

        /**
         * Held as text here, whereas Banner defines its redirect codes as the ints 1 and 2.
         */
        public String getRedirectType() {
            return redirectType;
        }

        public String getScheme() {
            return scheme;
        }

        public String getUrl() {
            return url;
        }

        public void setRedirectType(String redirectType) {
            this.redirectType = redirectType;
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
