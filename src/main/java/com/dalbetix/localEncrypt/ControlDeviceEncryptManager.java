/*
 * Caches per-device keys derived from the account key and each device's MAC address, and uses them
 * to encrypt outgoing and decrypt incoming protocol messages for local device control. The single
 * instance holds the current account key and a map from device uuid to derived key. Every lookup
 * first compares the stored account key with the repository's and empties the map when it changed,
 * so keys from an earlier account are not reused. encryptMessage derives a missing key on demand,
 * while decryptMessage only uses an existing key and otherwise parses plain JSON.
 */
package com.dalbetix.localEncrypt;

import com.alibaba.fastjson.JSON;
import com.dalbetix.data.device.MSDeviceCommonRepository;
import com.dalbetix.data.device.utils.DeviceSupportUtils;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.model.protocol.BaseBean;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.system.Hardware;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 本地增强加密：对设备进行操作相关的类
 */
public class ControlDeviceEncryptManager {

    /** 账户的MRS密钥，用于生成控制用的共享密钥 */
    private String accountKey;

    /**
     * Maps device uuid to the key from generateControlKey; only deriveSharedKey adds entries, and
     * refreshAccountKey drops them all when the account key changes.
     */
    private final Map<String, String> sharedKeys = new HashMap<>();

    private ControlDeviceEncryptManager() {
        accountKey = AccountRepository.getInstance().getKey();
    }

    /**
     * 获取协商好的共享密钥
     * @param uuid 设备ID
     * @return 共享密钥
     * @see #deriveSharedKey(String)
     */
    private String getSharedKey(String uuid) {
        // Refreshing before the lookup means a key cached under a different account is cleared
        // instead of returned.
        refreshAccountKey();
        if (uuid == null) {
            return null;
        }
        return sharedKeys.get(uuid);
    }

    private void refreshAccountKey() {
        String key = AccountRepository.getInstance().getKey();
        // Null-aware inequality: null to "k", "k" to null, and "a" to "b" all count as a change,
        // but null to null does not.
        if (key == null ? accountKey != null : !key.equals(accountKey)) {
            sharedKeys.clear();
            accountKey = key;
        }
    }

    public static ControlDeviceEncryptManager getInstance() {
        return Holder.instance;
    }

    /**
     * The JVM initialises Holder once, on the first getInstance call, so the instance is built
     * lazily.
     */
    private static class Holder {
        private static final ControlDeviceEncryptManager instance = new ControlDeviceEncryptManager();
    }

    /**
     * 使用共享密钥，解密数据
     *
     * @param uuid 设备ID
     * @param dataContent 原始数据
     */
    public BaseBean decryptMessage(String uuid, String dataContent) {
        BaseBean baseBean = null;
        String shareKeyMd5Base64 = getSharedKey(uuid);
        // With no cached key the message is read as plain JSON; unlike encryptMessage, decryption
        // never derives a key itself.
        if (null!= shareKeyMd5Base64) {
            baseBean = LocalEncryptUtils.decrypt(dataContent, shareKeyMd5Base64);
        }else{
            //没有密钥时按明文解析
            try {
                // Parse errors are swallowed, so a malformed plaintext payload yields null.
                baseBean = JSON.parseObject(dataContent, BaseBean.class);
            }catch (Exception e){
                //解析失败时返回null
            }
        }
        return baseBean;
    }

    /**
     * 使用共享密钥，加密数据
     *
     * @param uuid 设备ID
     * @param baseBean 原始数据
     */
    public String encryptMessage(String uuid, BaseBean baseBean) {
        String shareKeyMd5Base64 = getSharedKey(uuid);
        if (null == shareKeyMd5Base64) {
            // Derivation can fail when there is no account key or no device hardware info, so the
            // second lookup may still be null and the message is then sent as plain JSON.
            deriveSharedKey(uuid);
            shareKeyMd5Base64 = getSharedKey(uuid);
        }
        if (null!= shareKeyMd5Base64) {

            return LocalEncryptUtils.encrypt(baseBean, shareKeyMd5Base64);
        }else {
            try {
                return JSON.toJSONString(baseBean);
            }catch (Exception e){
                //序列化失败时返回null
            }
        }
        return null;
    }

    /**
     * 生成协商密钥
     *
     * @param uuid 设备ID
     */
    public boolean deriveSharedKey(String uuid) {
        refreshAccountKey();
        if (accountKey == null) {
            return false;
        }
        MSDeviceCommonRepository deviceRepository = MSDeviceCommonRepository.getInstance();
        OriginDevice device = deviceRepository.getDevice(uuid);
        if (device == null) {
            return false;
        }
        com.dalbetix.model.protocol.system.System system = device.getSystem();
        if (system == null) {
            return false;
        }
        Hardware hardware = system.getHardware();
        if (hardware == null) {
            return false;
        }
        // The key depends on uuid, MAC address and account key; calling again recomputes it and
        // overwrites the cached entry for this uuid.
        String shareKeyMd5Base64 = LocalEncryptUtils.generateControlKey(uuid, hardware.getMacAddress(), accountKey);
        sharedKeys.put(uuid, shareKeyMd5Base64);
        return true;
    }

    /**
     * 检查设备是否支持本地加密
     */
    public boolean supportsEncryption(String uuid){
        // A cached key already proves support, so the device record is not consulted.
        String sharedKey = getSharedKey(uuid);
        if(sharedKey!=null){
            //已经存在密钥，一定支持
            return true;
        }
        MSDeviceCommonRepository deviceRepository = MSDeviceCommonRepository.getInstance();
        OriginDevice device = deviceRepository.getDevice(uuid);

        // Both the device's suite-support flag and its specific suite value must pass.
        return DeviceSupportUtils.isEncryptSuiteSupported(device)&&LocalEncryptUtils.isSupportedSuit(device.getEncryptSuit());
    }

}
