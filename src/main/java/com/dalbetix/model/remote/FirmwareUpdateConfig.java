/*
 * Serializable container for firmware update settings. It holds a list of device types, each tying
 * a type and sub type to a uuid, and a firmware config that splits RUpdateConfig entries into
 * common and sub lists. Both the list and the nested config are null until set.
 */
package com.dalbetix.model.remote;

import java.io.Serializable;
import java.util.List;

public class FirmwareUpdateConfig implements Serializable {
    private List<DeviceTypeByUuid> deviceTypes;
    private FirmwareConfig firmwares;

    public List<DeviceTypeByUuid> getDeviceTypes() {
        return deviceTypes;
    }

    public FirmwareConfig getFirmwares() {
        return firmwares;
    }

    public void setDeviceTypes(List<DeviceTypeByUuid> deviceTypes) {
        this.deviceTypes = deviceTypes;
    }

    public void setFirmwares(FirmwareConfig firmwares) {
        this.firmwares = firmwares;
    }

    /**
     * Keeps the two RUpdateConfig lists, commonFirmwares and subFirmwares, apart with no merging.
     */
    public static class FirmwareConfig implements Serializable {
        private List<RUpdateConfig> commonFirmwares;
        private List<RUpdateConfig> subFirmwares;

        public List<RUpdateConfig> getCommonFirmwares() {
            return commonFirmwares;
        }

        public List<RUpdateConfig> getSubFirmwares() {
            return subFirmwares;
        }

        public void setCommonFirmwares(List<RUpdateConfig> commonFirmwares) {
            this.commonFirmwares = commonFirmwares;
        }

        public void setSubFirmwares(List<RUpdateConfig> subFirmwares) {
            this.subFirmwares = subFirmwares;
        }
    }

    /**
     * Public fields with no accessors, so type, subType and uuid are written and read directly.
     */
    public static class DeviceTypeByUuid implements Serializable {
        public String type;
        public String subType;
        public String uuid;
    }
}
