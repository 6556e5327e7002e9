/*
 * Serializable description of one firmware package: its type and sub type, download url, md5,
 * version, optional MCU parts and the uuids it targets. equals, hashCode and isValid each look at
 * the same five fields, type, subType, url, md5 and version, and at nothing else. The nested
 * classes hold MCU images and dependency rules built from type, sub type and version strings.
 */
package com.dalbetix.model.remote;

import com.mivira.framework.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

public class RUpdateConfig implements Serializable {

    /**
     * Three two-digit string codes, which nothing in this class compares against.
     */
    public static final String MIN_TYPE = "01";
    public static final String MID_TYPE = "02";
    public static final String MAX_TYPE = "03";

    public String description;
    public List<Mcu> mcu;
    public String md5;
    public String subType;
    public String type;
    public String url;
    public String version;
    public String upgradeType;
    public List<String> upgradeUuids;
    /**
     * Set and read only through its accessors, and plays no part in equality or validity.
     */
    private boolean isShowAsMinType;

    /**
     * Two configs are equal when type, subType, url, md5 and version all match, while description,
     * mcu, upgradeType, upgradeUuids and the show flag are ignored. These five fields are
     * dereferenced directly, so they must be non-null before the call, as isValid requires.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RUpdateConfig)) {
            return false;
        }
        RUpdateConfig another = (RUpdateConfig) o;
        return type.equals(another.type) && subType.equals(another.subType)
                && url.equals(another.url) && md5.equals(another.md5)
                && version.equals(another.version);
    }

    public String getDescription() {
        return description;
    }

    public List<Mcu> getMcu() {
        return mcu;
    }

    public String getMd5() {
        return md5;
    }

    public String getSubType() {
        return subType;
    }

    public String getType() {
        return type;
    }

    public String getUpgradeType() {
        return upgradeType;
    }

    public List<String> getUpgradeUuids() {
        return upgradeUuids;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Sums the hash codes of the same five fields that equals uses, so equal configs hash alike,
     * and as with equals each field must be non-null.
     */
    @Override
    public int hashCode() {
        return type.hashCode() + subType.hashCode()
                + url.hashCode() + md5.hashCode()
                + version.hashCode();
    }

    public boolean isShowAsMinType() {
        return isShowAsMinType;
    }

    /**
     * Counts as valid only when all five identity fields pass the StringUtils check, so mcu,
     * description and the upgrade targets do not affect the result.
     */
    public boolean isValid() {
        //用type, subType, url, md5, version判断是否有效
        return !StringUtils.isNullOrEmpty(type)
                && !StringUtils.isNullOrEmpty(subType)
                && !StringUtils.isNullOrEmpty(url)
                && !StringUtils.isNullOrEmpty(version)
                && !StringUtils.isNullOrEmpty(md5);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMcu(List<Mcu> mcu) {
        this.mcu = mcu;
    }


    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setShowAsMinType(boolean showAsMinType) {
        isShowAsMinType = showAsMinType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpgradeType(String upgradeType) {
        this.upgradeType = upgradeType;
    }

    public void setUpgradeUuids(List<String> upgradeUuids) {
        this.upgradeUuids = upgradeUuids;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }


    /**
     * Pairs a type string with a list of HubUpdateRule entries.
     */
    public static class DependentVersion implements Serializable {

        private List<HubUpdateRule> data;
        private String type;

        public List<HubUpdateRule> getData() {
            return data;
        }

        public String getType() {
            return type;
        }

        public void setData(List<HubUpdateRule> data) {
            this.data = data;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * One rule naming a device type, sub type and version, where the version field is declared
     * after the accessors but is an ordinary private field.
     */
    public static class HubUpdateRule implements Serializable {
        private String deviceType;
        private String subType;

        public String getDeviceType() {
            return deviceType;
        }

        public String getSubType() {
            return subType;
        }

        public String getVersion() {
            return version;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public void setSubType(String subType) {
            this.subType = subType;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        private String version;
    }

    /**
     * One MCU image with its own type, url, md5 and version, held in the parent's mcu list.
     */
    public static class Mcu implements Serializable {
        private String md5;
        private String type;
        private String url;
        private String version;

        public String getMd5() {
            return md5;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getVersion() {
            return version;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }
}
