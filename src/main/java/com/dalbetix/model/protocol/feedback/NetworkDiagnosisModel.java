/*
 * Serializable snapshot of one network diagnosis, covering app and system identity, local network
 * facts (gateway, DNS, SSID, inner and outer IPs, VPN), reachability results for two endpoints and
 * optional per-device results. The data forms a tree: the outer model holds two ServerDTO
 * instances and a list of DeviceRelevantDTO, and each of those holds lists of ErrorInfoDTO and
 * SubDeviceInfo. Every class in the tree implements Serializable, which Java serialization
 * requires of each object reached through a non-transient field. None declares serialVersionUID,
 * so the runtime derives one from each class's shape, and adding or renaming a field changes it.
 */
package com.dalbetix.model.protocol.feedback;

import java.io.Serializable;
import java.util.List;

public class NetworkDiagnosisModel implements Serializable {
    private String sid;
    /**
     * The version, device-type and name strings are stored exactly as given, and nothing here
     * parses or compares versions.
     */
    private String appVersion;
    private String systemVersion;
    private String appDeviceType;
    private String appName;
    private String userAccount;
    private String gateWay;
    private String dns;
    private String networkType;
    /**
     * For the getSSID/setSSID pair, java.beans.Introspector yields the property name SSID, because
     * it leaves names that begin with two capitals unchanged.
     */
    private String SSID;
    /**
     * Getters and setters pass list references through directly without copying, so a caller that
     * mutates a list it passed in also changes this model.
     */
    private List<String> innerIPArray;
    private String ip;
    private String vpn;
    private String outIp;
    /**
     * server and mqtt share the ServerDTO shape, so both endpoints report the same dns, ping and
     * traceRouter fields while kept in separate objects.
     */
    private ServerDTO server;

    private ServerDTO mqtt;
    private List<DeviceRelevantDTO> deviceRelevant; // 设备关联信息 可以为空



    public String getAppDeviceType() {
        return appDeviceType;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    /**
     * Returns the stored list itself, which is null if setDeviceRelevant was never called or was
     * given null, so check before iterating.
     */
    public List<DeviceRelevantDTO> getDeviceRelevant() {
        return deviceRelevant;
    }

    public String getDns() {
        return dns;
    }

    public String getGateWay() {
        return gateWay;
    }

    public List<String> getInnerIPArray() {
        return innerIPArray;
    }

    public String getIp() {
        return ip;
    }

    public ServerDTO getMqtt() {
        return mqtt;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getOutIp() {
        return outIp;
    }

    public String getSSID() {
        return SSID;
    }

    public ServerDTO getServer() {
        return server;
    }

    public String getSid() {
        return sid;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public String getVpn() {
        return vpn;
    }

    public void setAppDeviceType(String appDeviceType) {
        this.appDeviceType = appDeviceType;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceRelevant(List<DeviceRelevantDTO> deviceRelevant) {
        this.deviceRelevant = deviceRelevant;
    }

    public void setDns(String dns) {
        this.dns = dns;
    }

    public void setGateWay(String gateWay) {
        this.gateWay = gateWay;
    }

    public void setInnerIPArray(List<String> innerIPArray) {
        this.innerIPArray = innerIPArray;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMqtt(ServerDTO mqtt) {
        this.mqtt = mqtt;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setOutIp(String outIp) {
        this.outIp = outIp;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public void setServer(ServerDTO server) {
        this.server = server;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public void setVpn(String vpn) {
        this.vpn = vpn;
    }

    /**
     * Reachability result for one endpoint. Like the outer class it implements Serializable.
     */
    public static class ServerDTO implements Serializable {
        private String dns;
        /**
         * ping and traceRouter are free-form string lists that the class neither parses nor
         * validates.
         */
        private List<String> ping;
        /**
         * Being a List, traceRouter keeps entries in the order its setter's caller built them.
         */
        private List<String> traceRouter;

        public String getDns() {
            return dns;
        }

        public List<String> getPing() {
            return ping;
        }

        public List<String> getTraceRouter() {
            return traceRouter;
        }

        public void setDns(String dns) {
            this.dns = dns;
        }

        public void setPing(List<String> ping) {
            this.ping = ping;
        }

        public void setTraceRouter(List<String> traceRouter) {
            this.traceRouter = traceRouter;
        }
    }

    /**
     * Diagnosis for one related device. It is Serializable, as is its nested SubDeviceInfo.
     */
    public static class DeviceRelevantDTO implements Serializable {
        /**
         * Because count is a boxed Integer, code that unboxes it must handle null.
         */
        private Integer count;
        private String deviceType;
        /**
         * Holds zero or more ErrorInfoDTO entries, each a code and reason string pair, and is null
         * if never set.
         */
        private List<ErrorInfoDTO> errorInfo;
        private String firmware;
        /**
         * This ip and ping mirror the outer model's ip and ServerDTO ping, but are scoped to this
         * one entry.
         */
        private String ip;
        private List<String> ping;
        private String uuid;
        /**
         * subInfo holds mesh sub-devices. Its entries are serialized along with this object.
         */
        private List<SubDeviceInfo> subInfo;

        public Integer getCount() {
            return count;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public List<ErrorInfoDTO> getErrorInfo() {
            return errorInfo;
        }

        public String getFirmware() {
            return firmware;
        }

        public String getIp() {
            return ip;
        }

        public List<String> getPing() {
            return ping;
        }

        public List<SubDeviceInfo> getSubInfo() {
            return subInfo;
        }

        public String getUuid() {
            return uuid;
        }

        public void setCount(Integer count) {
            this.count = count;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public void setErrorInfo(List<ErrorInfoDTO> errorInfo) {
            this.errorInfo = errorInfo;
        }

        public void setFirmware(String firmware) {
            this.firmware = firmware;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public void setPing(List<String> ping) {
            this.ping = ping;
        }

        public void setSubInfo(List<SubDeviceInfo> subInfo) {
            this.subInfo = subInfo;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        /**
         * As a static nested class it holds no reference to an enclosing DeviceRelevantDTO, so it
         * can be built on its own and attached through setErrorInfo.
         */
        public static class ErrorInfoDTO implements Serializable {
            private String code;
            private String reason;

            public String getCode() {
                return code;
            }

            public String getReason() {
                return reason;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public void setReason(String reason) {
                this.reason = reason;
            }
        }

        /**
         * One mesh sub-device. It implements Serializable.
         */
        public static class SubDeviceInfo implements Serializable {
            /**
             * SubDeviceInfo is static too, so it can be created without a DeviceRelevantDTO and
             * attached through setSubInfo.
             */
            private String deviceType;// mesh子设备类型
            private String firmware; // mesh子设备固件版本
            private String subId; // mesh子设备UUID

            public String getDeviceType() {
                return deviceType;
            }

            public String getFirmware() {
                return firmware;
            }

            public String getSubId() {
                return subId;
            }

            public void setDeviceType(String deviceType) {
                this.deviceType = deviceType;
            }

            public void setFirmware(String firmware) {
                this.firmware = firmware;
            }

            public void setSubId(String subId) {
                this.subId = subId;
            }
        }
    }
}
