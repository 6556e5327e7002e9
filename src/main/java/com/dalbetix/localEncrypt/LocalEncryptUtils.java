/*
 * Static helpers for local encryption. They generate an EC key pair, derive a shared key from a
 * local private key and a peer public key, build a control key from device identifiers, encrypt
 * and decrypt BaseBean messages as JSON, and decide whether a namespace or cipher suite qualifies.
 * Keys passed between these methods are Base64 strings. A derived key is the MD5 hex text of its
 * input, with that text's bytes Base64-encoded. Methods wrapped in try catch their listed checked
 * crypto exceptions and return a sentinel instead, and when the log float is shown they append a
 * debug text in finally.
 */
package com.dalbetix.localEncrypt;

import com.alibaba.fastjson.JSON;
import com.dalbetix.logfloat.LogFloatMgr;
import com.dalbetix.logfloat.LogFloatMgrImp;
import com.dalbetix.model.protocol.BaseBean;
import com.dalbetix.model.protocol.Header;
import com.dalbetix.model.protocol.encrypt.EncryptSuit;
import com.mivira.framework.utils.ECDHUtils;
import com.mivira.framework.utils.SafeUtils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

/**
 * @Description 本地增强加密：静态工具类，用于对本地数据进行加解密等操作
 */
public final class LocalEncryptUtils {

    /**
     * Failure sentinel returned by generateKeyPair. AddDeviceEncryptManager compares against it by
     * content and then generates again.
     */
    public static final String[] emptyKeyPair = new String[]{"",""};

    /**
     * Returned by decrypt after a caught exception, so callers receive null.
     */
    public static final BaseBean nullBean = null;

    /**
     * 系统命名空间
     */
    private static final String[] systemNamespaces = {
        "Appliance.System.All",
        "Appliance.System.Firmware",
        "Appliance.System.Ability",
        "Appliance.Encrypt.Suite",
        "Appliance.Encrypt.ECDHE"
    };

    /**
     * 判断是不是系统命名空间，不是的话需要加密解密
     * @param baseBean 原始数据
     */
    public static boolean needsEncryption(BaseBean baseBean){
        // A missing bean, header or namespace gives false, the same answer as a system namespace.
        if (baseBean == null) {
            return false;
        }
        Header header = baseBean.getHeader();
        if (header == null) {
            return false;
        }
        String namespace = header.getNamespace();
        if (namespace == null) {
            return false;
        }
        // Matching is exact and case-sensitive: "Appliance.System.All" gives false, while
        // "Appliance.System.All.x" is not in the list and gives true.
        for (String systemNamespace : systemNamespaces) {
            if (namespace.equals(systemNamespace)) {
                return false;
            }
        }
        return true;
    }

    /** 密钥交换算法需要支持本列表的算法 */
    private static final String[] keyAgreementNames = {
        "ecdhe256"
    };

    /** 安全加密算法 */
    private static final String[] securityEncNames = {"mrskey"};

    /** 摘要算法 */
    private static final String[] digestNames = {""};

    /**
     * 解密数据，返回解析后的对象
     *
     * @param dataContent 加密数据（Base64）
     * @param shareKeyMd5Base64  共享密钥，MD5十六进制串后进行Base64编码
     */
    static BaseBean decrypt(String dataContent, String shareKeyMd5Base64) {
        // The builder stays null unless the log float is shown. The finally block then appends its
        // text, or null, whenever it is shown.
        LogFloatMgr logFloatMgr = LogFloatMgrImp.getInstance();
        StringBuilder result = null;
        try {
            // The cipher text arrives as Base64. The decoded key is the bytes of the hex text
            // built by generateSharedKey or generateControlKey, not the raw digest.
            byte[] cipherText = Base64.decode(dataContent);
            byte[] secreteKey = Base64.decode(shareKeyMd5Base64);
            byte[] data = SafeUtils.decrypt(secreteKey, cipherText);
            // Uses the platform default charset, the same one encrypt uses with getBytes, so both
            // ends must agree on it.
            String dataJSONStr = new String(data);
            if (logFloatMgr.isShowLogFloat()) {
                result = new StringBuilder();
                result.append("\n").append("========解密报文========");
                result.append("\n*messageStr: ").append(dataJSONStr);
            }
            // Only the listed crypto exceptions are caught. Unchecked errors raised while decoding
            // Base64 or parsing JSON reach the caller.
            return JSON.parseObject(dataJSONStr, BaseBean.class);
        } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidAlgorithmParameterException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
            if (logFloatMgr.isShowLogFloat()) {
                result = new StringBuilder();
                result.append("\n").append("========解密报文========");
                result.append("\n*异常: ").append(e);
            }
        } finally {
            if (logFloatMgr.isShowLogFloat()) {
                logFloatMgr.appendLog(result == null ? null : result.toString());
            }
        }
        // Reached only after a caught exception, because the try block either returns or throws.
        return nullBean;
    }

    /**
     * 加密数据，先对对象进行JSON序列化，再加密，最后Base64后返回
     * @param shareKeyMd5Base64 共享密钥，MD5十六进制串后进行Base64编码
     * @param baseBean 原始数据
     */
    static String encrypt(BaseBean baseBean, String shareKeyMd5Base64) {
        LogFloatMgr logFloatMgr = LogFloatMgrImp.getInstance();
        StringBuilder result = null;
        try {
            byte[] secreteKey = Base64.decode(shareKeyMd5Base64);
            // This is the reverse of decrypt: serialise to JSON, encrypt the default-charset
            // bytes, then Base64-encode the cipher text.
            String message = JSON.toJSONString(baseBean);
            byte[] cipherText = SafeUtils.encrypt(secreteKey, message.getBytes());
            String cipherTextStr = Base64.toBase64String(cipherText);
            if (logFloatMgr.isShowLogFloat()) {
                result = new StringBuilder();
                result.append("\n").append("========加密报文========");
                result.append("\n*message: ").append(message);
            }
            return cipherTextStr;
        } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidAlgorithmParameterException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
            if (logFloatMgr.isShowLogFloat()) {
                result = new StringBuilder();
                result.append("\n").append("========加密报文========");
                result.append("\n*异常: ").append(e);
            }
            // Failure gives an empty string, whereas decrypt signals failure with null.
            return "";
        } finally {
            if (logFloatMgr.isShowLogFloat()) {
                logFloatMgr.appendLog(result == null ? null : result.toString());
            }
        }
    }

    /**
     * 根据本地的私钥和对方的公钥生成协商密钥
     *
     * @param slPriKeyBase64 本地私钥
     * @param hePubKeyBase64 对方公钥
     * @return 协商密钥的MD5十六进制串后进行Base64编码
     */
    public static String generateSharedKey(String slPriKeyBase64, String hePubKeyBase64) {
        LogFloatMgr logFloatMgr = LogFloatMgrImp.getInstance();
        StringBuilder result = null;
        try {

            // Both keys are Base64 of the byte forms that generateKeyPair produces with ECDHUtils,
            // so the peer must send its public key in that same encoding.
            byte[] slPriKey = Base64.decode(slPriKeyBase64);
            byte[] hePubKey = Base64.decode(hePubKeyBase64);

            PrivateKey slPrivateKey = ECDHUtils.decodePrivateKey(slPriKey);
            PublicKey hePublicKey = ECDHUtils.decodePublicKey(hePubKey);
            //生成的协商密钥
            byte[] comKey = ECDHUtils.computeSharedSecret(slPrivateKey, hePublicKey);
            // The secret is hashed to hex, and the hex text's bytes are Base64-encoded. For
            // example, a 32-character hex string becomes 44 Base64 characters: 32 bytes form 11
            // groups of 3, each written as 4 characters. Both sides reach the same string only if
            // they compute the same secret.
            String comKeyMd5Hex = SafeUtils.md5Hex(comKey);
            String comKeyMd5Base64 = Base64.toBase64String(comKeyMd5Hex.getBytes());
            if (logFloatMgr.isShowLogFloat()) {
                result = new StringBuilder();
                result.append("\n").append("========入网生成共享密钥========");
                result.append("\n*selfPriKeyHex: ").append(Hex.toHexString(slPriKey));
                result.append("\n*selfPriKeyBase64: ").append(slPriKeyBase64);
                result.append("\n*hePubKeyHex: ").append(Hex.toHexString(hePubKey));
                result.append("\n*hePubKeyBase64: ").append(hePubKeyBase64);
                result.append("\n*comKeyBase64: ").append(Base64.toBase64String(comKey));
                result.append("\n*comKeyMd5Hex: ").append(comKeyMd5Hex);
                result.append("\n*comKeyMd5Base64: ").append(comKeyMd5Base64);
            }
            return comKeyMd5Base64;
        } catch (NoSuchAlgorithmException | NoSuchProviderException | InvalidKeySpecException | InvalidKeyException e) {
            if (logFloatMgr.isShowLogFloat()) {
                result = new StringBuilder();
                result.append("\n").append("========入网生成共享密钥========");
                result.append("\n*异常: ").append(e);
            }
            // The empty string lets storeSharedKey reject the result with its isEmpty check.
            return "";
        } finally {
            if (logFloatMgr.isShowLogFloat()) {
                logFloatMgr.appendLog(result == null ? null : result.toString());
            }
        }
    }

    /**
     * 生成本地密钥对
     *
     * @return 本地密钥对，0:私钥, 1:公钥
     */
    static String[] generateKeyPair() {
        LogFloatMgr logFloatMgr = LogFloatMgrImp.getInstance();
        StringBuilder result = null;
        try {
            KeyPair keyPair = ECDHUtils.generateKeyPair();
            PrivateKey slPriKey = keyPair.getPrivate();
            PublicKey slPubKey = keyPair.getPublic();
            // ECDHUtils can extract bytes only from Bouncy Castle EC keys, so any other key type
            // is handled as a failure and the empty pair is returned.
            if (slPriKey instanceof BCECPrivateKey && slPubKey instanceof BCECPublicKey) {
                byte[] slPriKeyBytes = ECDHUtils.getPrivateKeyBytes((BCECPrivateKey) slPriKey);
                byte[] slPubKeyBytes = ECDHUtils.getPublicKeyBytes((BCECPublicKey) slPubKey);

                if (logFloatMgr.isShowLogFloat()) {
                    result = new StringBuilder();
                    result.append("\n").append("========入网生成公私钥========");
                    result.append("\n*selfPriKeyHex: ").append(Hex.toHexString(slPriKeyBytes));
                    result.append("\n*selfPriKeyBase64: ").append(Base64.toBase64String(slPriKeyBytes));
                    result.append("\n*selfPubKeyHex: ").append(Hex.toHexString(slPubKeyBytes));
                    result.append("\n*selfPubKeyBase64: ").append(Base64.toBase64String(slPubKeyBytes));
                }
                // Index 0 is the private key and index 1 the public key, matching what
                // getSelfPrivateKey and getSelfPublicKey read.
                return new String[]{Base64.toBase64String(slPriKeyBytes), Base64.toBase64String(slPubKeyBytes)};
            }
            if (logFloatMgr.isShowLogFloat()) {
                result = new StringBuilder();
                result.append("\n").append("========入网生成公私钥========");
                result.append("\n*异常: ").append("不属于BCECPrivateKey和BCECPublicKey");
            }
            // Returns the shared emptyKeyPair instance itself, which ensureKeyPair recognises on
            // its next call.
            return emptyKeyPair;
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | NoSuchProviderException e) {
            if (logFloatMgr.isShowLogFloat()) {
                result = new StringBuilder();
                result.append("\n").append("========入网生成公私钥========");
                result.append("\n*异常: ").append(e);
            }
            return emptyKeyPair;
        } finally {
            if (logFloatMgr.isShowLogFloat()) {
                logFloatMgr.appendLog(result == null ? null : result.toString());
            }

        }
    }

    /**
     * 根据设备uuid、MAC地址和MRS密钥生成控制用的共享加密密钥。
     *
     * @param uuid 设备uuid
     * @param mac MAC地址
     * @param mrsKey MRS密钥
     * @return 共享加密密钥。
     */
    static String generateControlKey(String uuid, String mac, String mrsKey) {
        String md5,md52,md53,md54;
        // Takes uuid characters 3 to 21 (19 chars), mrsKey characters 1 to 8 (8 chars) and 10 to
        // 27 (18 chars). So uuid needs at least 22 characters and mrsKey at least 28, otherwise
        // substring throws StringIndexOutOfBoundsException.
        md5 = uuid.substring(3, 22);
        md52 = mrsKey.substring(1, 9);
        md53 = mac;
        md54 = mrsKey.substring(10, 28);

        // The order is uuid part, first mrsKey part, mac, second mrsKey part, and changing it
        // changes the key. With a 12-character mac the hashed text is 19 + 8 + 12 + 18 = 57
        // characters.
        md5 += md52 +  md53 + md54;

        // Uses the same hex-then-Base64 form as generateSharedKey, so the result can be passed
        // straight to encrypt and decrypt.
        String comKeyMd5Hex = SafeUtils.md5Hex(md5.getBytes());
        LogFloatMgr logFloatMgr = LogFloatMgrImp.getInstance();
        StringBuilder result = null;
        String comKeyMd5Base64 = Base64.toBase64String(comKeyMd5Hex.getBytes());
        // There is no try here, so the log is appended inline instead of in a finally block.
        if (logFloatMgr.isShowLogFloat()) {
            result = new StringBuilder();
            result.append("\n").append("========控制生成共享密钥========");
            result.append("\n*uuid: ").append(uuid);
            result.append("\n*mac: ").append(mac);
            result.append("\n*mrsKey: ").append(mrsKey);
            result.append("\n*comKeyMd5Base64: ").append(comKeyMd5Base64);
            if(logFloatMgr.isShowLogFloat()){
                logFloatMgr.appendLog(result.toString());
            }
        }

        return comKeyMd5Base64;
    }

    /**
     * 检查是否支持本地加密
     *
     * @param encryptSuit 加密算法包列表
     * @return true：支持
     */
    public static boolean isSupportedSuit(EncryptSuit encryptSuit) {
        // A null suit is reported as unsupported.
        if (encryptSuit != null) {
            // A null field never matches, because equals is called on the list entry. For ka, only
            // the exact string "ecdhe256" passes.
            String ka = encryptSuit.getKa();
            boolean supportedKA = false;
            for (String keyAgreementName : keyAgreementNames) {
                if (keyAgreementName.equals(ka)) {
                    supportedKA = true;
                    break;
                }
            }
            String se = encryptSuit.getSe();
            boolean supportedSE = false;
            for (String securityEncName : securityEncNames) {
                if (securityEncName.equals(se)) {
                    supportedSE = true;
                    break;
                }
            }
            // The ds value must equal the single entry of digestNames exactly.
            String ds = encryptSuit.getDs();
            boolean supportedDS = false;
            for (String digestName : digestNames) {
                if (digestName.equals(ds)) {
                    supportedDS = true;
                    break;
                }
            }
            // All three checks must pass. For example, a suit with ka "ecdhe256" and se "mrskey"
            // is still rejected if ds does not match.
            return supportedKA && supportedSE && supportedDS;
        }
        return false;
    }
}
