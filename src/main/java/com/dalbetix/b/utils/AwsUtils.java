/*
 * Opens store listings and web links through external apps, reads values from URLs, and checks
 * another app's signing certificate. The openers build VIEW intents and pass them to
 * ExternalLinkUtils, which reports whether one started; when it reports false, a fallback intent
 * or URL is tried. verifySignature compares the package name first and then a colon-separated
 * SHA-256 certificate fingerprint, built by getCertificateFingerprint and toHexFingerprint. The
 * only state is the public amazonPackage name, which openUrlPreferAmazon uses as the preferred
 * handler.
 */
package com.dalbetix.b.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dalbetix.App;
import com.dalbetix.utils.StringUtil;
import com.mivira.framework.base.BaseApplication;
import com.mivira.framework.utils.ExternalLinkUtils;
import com.socks.library.KLog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Formatter;

public class AwsUtils {

    /**
     * openUrlPreferAmazon restricts its intent to this package. The field is public and not final,
     * so a change applies to all later calls.
     */
    public static String amazonPackage = "com.amazon.dee.app";

    /**
     * Writes each byte as two hex digits followed by a colon, then upper-cases the whole string,
     * so {0x0a, 0xff} gives "0A:FF". The last byte is written outside the loop so that no trailing
     * colon appears. This needs at least one byte; a SHA-256 digest always has 32.
     */
    private static String toHexFingerprint(byte[] bytes) {
        Formatter formatter = new Formatter();

        for (int i = 0; i < bytes.length - 1; i++) {
            formatter.format("%02x:", bytes[i]);
        }

        formatter.format("%02x", bytes[bytes.length - 1]);

        return formatter.toString().toUpperCase();
    }

    /**
     * Looks up the package with GET_SIGNATURES, parses signatures[0] as an X.509 certificate and
     * hashes its full DER encoding from getEncoded. Returns null if the certificate can't be
     * parsed or SHA-256 is unavailable. A package that isn't installed reaches the caller as
     * NameNotFoundException.
     */
    @Nullable
    private static String getCertificateFingerprint(Context context, String packageName) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();

        PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

        /*
         * Return the SHA-256 fingerprint of the first signing certificate.
         */
        Signature[] signatures = packageInfo.signatures;

        byte[] certificate = signatures[0].toByteArray();

        InputStream input = new ByteArrayInputStream(certificate);

        CertificateFactory certificateFactory;

        try {
            certificateFactory = CertificateFactory.getInstance("X509");
            X509Certificate x509Certificate;
            x509Certificate = (X509Certificate)
                    certificateFactory.generateCertificate(input);

            byte[] publicKey = MessageDigest.getInstance("SHA-256").digest(x509Certificate.getEncoded());
            return toHexFingerprint(publicKey);
        } catch (CertificateException | NoSuchAlgorithmException e) {
            KLog.e("google", "Failed to process the certificate", e);

            return null;
        }

    }

    public static String getPathParam(String url, String key) {
        String ret = "";
        if (url == null || TextUtils.isEmpty(url)) {
            return ret;
        }
        if (key == null || key.length() == 0) {
            return ret;
        }

        if (!url.contains("?")) {
            return ret;
        }

        String paramsStr = url.substring(0, url.indexOf("?"));
        final String[] split = paramsStr.split("/");
        String kv = "";
        for (String s : split) {
            if (s.contains("=") && s.contains(key)) {
                kv = s;
            }
        }
        if (TextUtils.isEmpty(kv)) {
            return ret;
        }
        final String[] pairs = kv.split("_");
        for (String pair : pairs) {
            if (pair.contains(key) && pair.contains("=")) {
                final String[] split1 = pair.split("=");
                // A piece such as "b=" splits to just ["b"], so an empty value returns "".
                if (split1.length >= 2) {
                    return split1[split1.length-1];
                }
                return ret;
            }
        }

        return ret;
    }

    /**
     * Returns the value from Uri.getQueryParameter, or "" for a null Uri, an empty key or an
     * absent parameter, so callers never get null.
     */
    public static String getQueryParam(Uri uri, String key) {
        String ret = "";
        if (uri == null) {
            return ret;
        } if (key == null || key.length() == 0) {
            return ret;
        }
        String param = uri.getQueryParameter(key);
        if (param != null) {
            ret = param;
        }
        return ret;
    }

    /**
     * The first attempt goes only to the amazonPackage app. If ExternalLinkUtils reports that this
     * did not start, the fallback URL opens without any package restriction.
     */
    public static void openUrlPreferAmazon(String url, String fallback, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(amazonPackage);

        if (!ExternalLinkUtils.startFirstIntent(context, intent)) {
            ExternalLinkUtils.openFirstViewUrl(context, false, fallback);
        }
    }

    private static void openAmazonStore(Context context, String packageName) {
        final String appUrl = "amzn://apps/android?p=" + packageName;
        final String webUrl;
        if (TextUtils.equals(packageName, "c")) {
            webUrl = String.format("https://xxx.xxx.xxx/%s", "XXXXXXXXXX");
        } else {
            webUrl = String.format("https://xxx.xxx.xxx/%s", "XXXXXXXXXX");
        }
        if (!ExternalLinkUtils.openFirstViewUrl(context, true, appUrl, webUrl)) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName));
            intent.setPackage("com.android.vending");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ExternalLinkUtils.startFirstIntent(context, intent);
        }
    }

    /**
     * open the store listing of this app for the install channel
     */
    public static void openStoreListing(Context context) {
        // A null or empty package name falls back to com.dalbetix.b. A few names are then mapped
        // to another listing id, such as the beta build onto com.dalbetix.b.
        String packageName = context.getPackageName();
        if (StringUtil.isEmptyOrNull(packageName)) {
            packageName = "com.dalbetix.b";
        }
        if (TextUtils.equals(packageName, "b")) {
            packageName = "a";
        } else if (TextUtils.equals(packageName, "g")) {
            packageName = "f";
        } else if (TextUtils.equals(packageName, "com.dalbetix.bbeta")){
            packageName = "com.dalbetix.b";
        }
        // Official, GooglePlay or a missing token opens Google Play, AmazonAppstore opens the
        // Amazon store, and any other token opens nothing. Exceptions thrown while opening are
        // printed, not passed on.
        String channelToken = App.getInstance().getToken();
        try {
            if (!StringUtil.isEmptyOrNull(channelToken)) {
                if ("Official".equals(channelToken)
                        || "GooglePlay".equals(channelToken)) {
                    openGooglePlay(context, packageName);
                } else if ("AmazonAppstore".equals(channelToken)) {
                    openAmazonStore(context, packageName);
                }
            }else {
                openGooglePlay(context, packageName);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void openLink(String url, Context context) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ExternalLinkUtils.openFirstViewUrl(context, false, url);
    }

    private static void openGooglePlay(Context context, String packageName) {
        final String webUrl = "https://play.google.com/store/apps/details?id=" + packageName;
        Uri webUri = Uri.parse(webUrl);
        Intent webIntent = new Intent(Intent.ACTION_VIEW,
                webUri);
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri marketUri = Uri.parse("market://details?id=" + packageName);
        Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                marketUri);
        marketIntent.setPackage("com.android.vending");
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        ExternalLinkUtils.startFirstIntent(context, webIntent, marketIntent);
    }

    /**
     * Returns true only when componentName is non-null, its package equals desPackage ignoring
     * case, and that package's fingerprint equals signature ignoring case. signature must use the
     * colon-separated hex form made by toHexFingerprint, e.g. "AB:CD:…". An uninstalled package
     * gives false.
     */
    public static boolean verifySignature(ComponentName componentName, String desPackage, String signature) {

        if (componentName != null) {

            String packageName = componentName.getPackageName();

            if (!desPackage.equalsIgnoreCase(packageName)) {
                return false;
            }
            String realSig = null;

            try {
                realSig = getCertificateFingerprint(BaseApplication.getContext(), packageName);
                // A null fingerprint makes equalsIgnoreCase return false, so a certificate error
                // fails the check.
                return signature.equalsIgnoreCase(realSig);
            } catch (PackageManager.NameNotFoundException e) {
                KLog.e("google", "No such app is installed", e);
            }

        }

        return false;
    }
}
