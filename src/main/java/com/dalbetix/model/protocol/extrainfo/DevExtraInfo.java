/*
 * Holds per-device-type extra resources (installation videos, user manuals, voice-control entries)
 * and answers lookups by device type and subtype. Each list is indexed into a two-level map keyed
 * first by device type, then by subtype. That map is built the first time a lookup touches it and
 * is then cached in a field. The public lookups return null for an empty or unknown device type.
 * When the requested subtype is missing, they fall back to the "all" entry of that device type.
 */
package com.dalbetix.model.protocol.extrainfo;

import android.text.TextUtils;

import com.dalbetix.utils.StringUtil;
import com.mivira.framework.utils.LocaleManager;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DevExtraInfo implements Serializable {
    /**
     * Subtype key used both as the default for an empty subtype and as the fallback in every
     * public lookup.
     */
    private static final String SUBTYPE_ALL = "all";
    private static final String SUBTYPE_UN = "un";
    private static final String SUBTYPE_US = "us";

    private List<InstallationVideo> installationVideo;
    private List<UserManual> userManual;
    private Map<String, Map<String, String>> userManualMap;//key1 : deviceType , key2 : subtype , val : url
    private List<VoiceControl> voiceControl;
    private Map<String, Map<String, VoiceControl>> voiceControlMap;//key1 : deviceType , key2 : subtype , val : {url,showName}
    /**
     * Same two-level layout as the other two maps, but holding whole InstallationVideo objects;
     * filled on demand by buildInstallVideoMap.
     */
    private Map<String, Map<String, InstallationVideo>> installVideoMap;

    /**
     * Builds the index once from installationVideo, so that list has to be set before the first
     * video lookup; later calls return the cached map. An entry with the same device type and
     * subtype as an earlier one replaces it, so the last one in the list wins.
     */
    private Map<String, Map<String, InstallationVideo>> buildInstallVideoMap() {
        if (installVideoMap == null) {
            installVideoMap = new HashMap<>();
            for (InstallationVideo installationVideo : installationVideo) {
                String deviceType = installationVideo.getDeviceType();
                String subType = installationVideo.getSubType();
                Map<String, InstallationVideo> map = installVideoMap.get(deviceType);
                if (map == null) {
                    map = new HashMap<>();
                    installVideoMap.put(deviceType, map);
                }
                map.put(subType, installationVideo);
            }
        }
        return installVideoMap;
    }

    /**
     * Same scheme for userManual, but only each entry's url is stored. A manual whose url is null
     * therefore looks missing to getUserManualUrl and triggers the "all" fallback.
     */
    private Map<String, Map<String, String>> buildMap() {
        if (userManualMap == null) {
            userManualMap = new HashMap<>();
            for (UserManual userManual : userManual) {
                String deviceType = userManual.getDeviceType();
                String subType = userManual.getSubType();
                String url = userManual.getUrl();
                Map<String, String> map = userManualMap.get(deviceType);
                if (map == null) {
                    map = new HashMap<>();
                    userManualMap.put(deviceType, map);
                }
                map.put(subType, url);
            }
        }
        return userManualMap;
    }

    /**
     * Same scheme for voiceControl, keeping whole VoiceControl objects.
     */
    private Map<String, Map<String, VoiceControl>> buildVoiceControlMap() {
        if (voiceControlMap == null) {
            voiceControlMap = new HashMap<>();
            for (VoiceControl voiceControl : voiceControl) {
                String deviceType = voiceControl.getDeviceType();
                String subType = voiceControl.getSubType();
                Map<String, VoiceControl> map = voiceControlMap.get(deviceType);
                if (map == null) {
                    map = new HashMap<>();
                    voiceControlMap.put(deviceType, map);
                }
                map.put(subType, voiceControl);
            }
        }
        return voiceControlMap;
    }

    private InstallationVideo getInstallVideoMsg(String deviceType) {
        if (StringUtil.isEmptyOrNull(deviceType)) {
            return null;
        }
        Map<String, InstallationVideo> map = buildInstallVideoMap().get(deviceType);
        if (map == null) {
            return null;
        }
        String country = LocaleManager.getInstance().getCountry2();
        String subTypeDef = Arrays.asList("us", "ca", "mx").contains(country.toLowerCase()) ? SUBTYPE_UN : SUBTYPE_ALL;
        return map.get(subTypeDef);
    }

    /**
     * Example: type "X" has entries under "all" and "pro". Subtype "pro" returns the pro video,
     * null or "" returns the all video, and "lite" also falls back to all. If X has no "all"
     * entry, the last case yields null.
     */
    private InstallationVideo getInstallVideoNormal(String deviceType, String subtype) {
        if (StringUtil.isEmptyOrNull(deviceType)) {
            return null;
        }
        Map<String, InstallationVideo> map = buildInstallVideoMap().get(deviceType);
        if (map == null) {
            return null;
        }
        String subTypeDef = StringUtil.isEmptyOrNull(subtype) ? SUBTYPE_ALL : subtype;

        InstallationVideo installationVideo = map.get(subTypeDef);
        return installationVideo == null ? map.get(SUBTYPE_ALL) : installationVideo;
    }

    /**
     * 获取安装视频信息
     *
     * @param deviceType
     * @param subType
     * @return deviceType为空：返回null，
     * subType为空：获取指定设备类型的all子类型视频，
     * 找不到指定子类型时回退到all子类型视频。
     */
    public InstallationVideo getInstallVideo(String deviceType, String subType) {
        if (TextUtils.isEmpty(deviceType)) {
            return null;
        }
        return getInstallVideoNormal(deviceType, subType);
    }

    public List<InstallationVideo> getInstallationVideo() {
        return installationVideo;
    }

    public List<UserManual> getUserManual() {
        return userManual;
    }

    /**
     * Resolves like getInstallVideo, with the same empty-type check and "all" fallback, but
     * returns the stored url string.
     */
    public String getUserManualUrl(String deviceType, String subType) {
        if (StringUtil.isEmptyOrNull(deviceType)) {
            return null;
        }
        Map<String, String> map = buildMap().get(deviceType);
        if (map == null) {
            return null;
        }
        String subTypeDef = StringUtil.isEmptyOrNull(subType) ? SUBTYPE_ALL : subType;

        String url = map.get(subTypeDef);
        return url == null ? map.get(SUBTYPE_ALL) : url;
    }

    public List<VoiceControl> getVoiceControl() {
        return voiceControl;
    }

    /**
     * Returns the whole VoiceControl entry, with its url and display name, using the same subtype
     * fallback.
     */
    public VoiceControl getVoiceModelUrl(String deviceType, String subType) {
        if (StringUtil.isEmptyOrNull(deviceType)) {
            return null;
        }
        Map<String, VoiceControl> map = buildVoiceControlMap().get(deviceType);
        if (map == null) {
            return null;
        }
        String subTypeDef = StringUtil.isEmptyOrNull(subType) ? SUBTYPE_ALL : subType;

        VoiceControl voiceControl = map.get(subTypeDef);
        return voiceControl == null ? map.get(SUBTYPE_ALL) : voiceControl;
    }

    public void setInstallationVideo(List<InstallationVideo> installationVideo) {
        this.installationVideo = installationVideo;
    }

    public void setUserManual(List<UserManual> userManual) {
        this.userManual = userManual;
    }

    public void setVoiceControl(List<VoiceControl> voiceControl) {
        this.voiceControl = voiceControl;
    }

    @Override
    public String toString() {
        // Only the user manual list appears in the text.
        return "DevExtraInfo{" +
                "userManual=" + userManual +
                '}';
    }
}
