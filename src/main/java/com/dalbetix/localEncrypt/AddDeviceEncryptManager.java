/*
 * Holds one lazily created local elliptic-curve key pair and a map of shared keys, one per device
 * uuid, and uses them to encrypt and decrypt that device's messages. exchangeKey sends the local
 * public key through a caller-supplied callback. When the peer's public key comes back, it is
 * combined with the local private key by LocalEncryptUtils.generateSharedKey and stored under the
 * uuid. encryptMessage and decryptMessage only look up that stored key, so a successful
 * exchangeKey for a uuid must come before them. All of this state lives in the single instance
 * returned by getInstance.
 */
package com.dalbetix.localEncrypt;

import com.dalbetix.model.protocol.BaseBean;
import com.dalbetix.utils.StringUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;

/**
 * @Description  本地增强加密：填加设备相关的管理类
 */
public class AddDeviceEncryptManager {

    /* 本地密钥对, 0:私钥, 1:公钥 */
    private String[] localKeyPair;

    /**
     * Maps device uuid to its Base64 shared key. Only storeSharedKey adds entries and only clear
     * removes them.
     */
    private final Map<String, String> sharedKeys = new HashMap<>();

    /**
     * When derivation fails, generateSharedKey returns an empty string, so this returns false
     * before the put and any earlier key for the uuid stays. A successful call replaces the
     * earlier key.
     */
    private boolean storeSharedKey(String uuid, String hePubKeyBase64) {
        String slPriKeyBase64 = getSelfPrivateKey();

        String shareKeyMd5Base64 = LocalEncryptUtils.generateSharedKey(slPriKeyBase64, hePubKeyBase64);
        if (shareKeyMd5Base64 == null || shareKeyMd5Base64.isEmpty()) {
            return false;
        }
        sharedKeys.put(uuid, shareKeyMd5Base64);
        return true;
    }

    /**
     * Generation is retried on every call until it succeeds, because a failed attempt leaves the
     * emptyKeyPair sentinel, which is compared by content here.
     */
    private void ensureKeyPair() {
        //密钥对没有，或者是默认值
        if (localKeyPair == null || Arrays.equals(LocalEncryptUtils.emptyKeyPair,localKeyPair)) {
            localKeyPair = LocalEncryptUtils.generateKeyPair();
        }
    }

    /**
     * 获取协商好的共享密钥
     * @param uuid 设备ID
     * @return 共享密钥
     * @see #exchangeKey(String, ReqEcdheI)
     */
    private String getSharedKey(String uuid) {
        // HashMap accepts a null key, so without this check a null uuid would look up whatever
        // entry storeSharedKey put under null.
        if (uuid == null) {
            return null;
        }
        return sharedKeys.get(uuid);
    }

    private AddDeviceEncryptManager() {
    }

    public static AddDeviceEncryptManager getInstance() {
        return Holder.instance;
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches Holder, and class
     * initialization guarantees it is created once.
     */
    private static class Holder {
        private static final AddDeviceEncryptManager instance = new AddDeviceEncryptManager();
    }

    /**
     * 获取自身私钥
     */
    private String getSelfPrivateKey() {
        ensureKeyPair();
        // If the pair is unusable, an empty string is returned instead of failing on the index.
        if (localKeyPair == null || localKeyPair.length < 2) {
            return "";
        }
        return localKeyPair[0];
    }

    /**
     * 获取自身公钥
     */
    private String getSelfPublicKey() {
        ensureKeyPair();
        if (localKeyPair == null || localKeyPair.length < 2) {
            return "";
        }
        return localKeyPair[1];
    }

    /**
     * A null peer key yields false without deriving anything. Both outcomes are single-item
     * Observables so the result can be used in flatMap.
     */
    private Observable storeSharedKeyAsync(String uuid, String hePubKeyBase64) {
        if(null != hePubKeyBase64&&storeSharedKey(uuid, hePubKeyBase64)){
            return Observable.just(true);
        }
        return Observable.just(false);
    }

    /**
     * 密钥交换请求的回调接口
     */
    public interface ReqEcdheI {
        /**
         * 发送本地公钥
         * @param req 本地公钥（Base64）
         * @return 对方公钥（Base64），异步返回
         */
        Observable<String> request(String req);
    }

    /**
     * 进行密钥交换
     *
     * @param uuid 设备uuid
     * @return true：密钥交换成功
     */
    public Observable<Boolean> exchangeKey(String uuid, ReqEcdheI reqEcdheI) {
        String selfPublicKey = getSelfPublicKey();
        // If key generation failed, the public key is empty, no request is sent and false is
        // emitted at once.
        if(!StringUtil.isEmptyOrNull(selfPublicKey)){
          // The key is derived and stored only after the callback emits the peer key. Each emitted
          // string produces one Boolean.
          return reqEcdheI.request(selfPublicKey).flatMap(s -> storeSharedKeyAsync(uuid, s));
        }
        return Observable.just(Boolean.FALSE);
    }


    /**
     * 是否已有协商好的共享加密密钥的MD5值
     * @param uuid 设备ID
     *
     * @see #getSharedKey(String)
     */
    public boolean hasSharedKey(String uuid) {
        return getSharedKey(uuid) != null;
    }

    /**
     * 清空缓存数据
     */
    public void clear() {
        sharedKeys.clear();
    }

    /**
     * 使用共享密钥，解密数据
     *
     * @param uuid 设备ID
     * @param dataContent 加密数据
     */
    public BaseBean decryptMessage(String uuid, String dataContent) {
        String shareKeyMd5Base64 = getSharedKey(uuid);
        return LocalEncryptUtils.decrypt(dataContent, shareKeyMd5Base64);
    }

    /**
     * 使用共享密钥，加密数据
     *
     * @param uuid 设备ID
     * @param baseBean 原始数据
     */
    public String encryptMessage(String uuid, BaseBean baseBean) {
        String shareKeyMd5Base64 = getSharedKey(uuid);
        return LocalEncryptUtils.encrypt(baseBean, shareKeyMd5Base64);
    }
}
