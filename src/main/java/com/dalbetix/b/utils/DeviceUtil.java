/*
 * Answers device-capability questions from fixed model lists, resolves a server type string to a
 * DeviceType using the phone's or a given country, picks the icon and LED-mode label to show, and
 * gates screens behind a blocking dialog. Each of the three check methods returns an
 * Observable<Void> whose body runs on the main thread when subscribed. If the device passes, it
 * emits one null item and completes; otherwise it shows the shared confirm dialog and completes
 * without emitting, so downstream onNext steps run only for passing devices. The capability checks
 * match either a DeviceType's model list or an OriginDevice's type string against the holder
 * arrays.
 */
package com.dalbetix.b.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.dalbetix.AlertDialogQueueWrapper;
import com.dalbetix.DialogQueueManager;
import com.dalbetix.MBaseAlertDialog;
import com.dalbetix.R;
import com.dalbetix.b.model.DeviceType;
import com.dalbetix.b.ui.base.MBaseActivity;
import com.dalbetix.data.Country;
import com.dalbetix.data.typelimit.DeviceTypeLimitUtils;
import com.dalbetix.enums.DeviceModel;
import com.dalbetix.enums.DeviceRegion;
import com.dalbetix.enums.LedMode;
import com.dalbetix.localEncrypt.LocalEncryptUtils;
import com.dalbetix.manager.CountryConfigManager;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.encrypt.EncryptSuit;
import com.mivira.framework.base.BaseApplication;
import com.mivira.framework.utils.LocaleManager;
import com.mivira.framework.utils.OnVoidCallback;
import com.socks.library.KLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class DeviceUtil {
    /**
     * Holder classes keep each model list private; an empty array makes the matching isX method
     * return false for every argument.
     */
    private static class SupportBleConstants {
        /**
         * 支持ble蓝牙的设备
         */
        private static final DeviceModel[] models = {DeviceModel.BGL120A};
    }

    /**
     * Read by both isHeadUnchangeable overloads and, through the OriginDevice one, by
     * getDeviceIcon.
     */
    private static class HeadUnchangeableConstants {
        /**
         * 个人中心和设备名称都不能改的设备
         */
        private static final DeviceModel[] models = {DeviceModel.BGL120A, DeviceModel.BHM110X};
    }

    private static class NameUnchangeableConstants {
        /**
         * 设备名称不能改的设备
         */
        private static final DeviceModel[] models = {};
    }

    private static class NotSupportThirdPartConstants {
        /**
         * 不支持三方平台的设备
         */
        private static final DeviceModel[] models = {};
    }

    /**
     * True when the type's model list contains any model in SupportBleConstants; a null type or a
     * null or empty model list gives false.
     */
    public static boolean isBleSupported(DeviceType deviceType) {
        if (deviceType == null) {
            KLog.d("deviceType不能为null");
            return false;
        }
        List<DeviceModel> deviceModels = deviceType.getModels();
        if (deviceModels == null || deviceModels.isEmpty()) {
            return false;
        }

        for (DeviceModel deviceModel : SupportBleConstants.models) {
            if (deviceModels.contains(deviceModel)) {
                return true;
            }
        }
        return false;
    }

    public static Observable<Void> checkEncryptSuite(Activity activity, OriginDevice device) {
        return checkEncryptSuite(activity, device, null);
    }

    /**
     * Incompatible only when the device advertises the "Appliance.Encrypt.Suite" ability, has an
     * EncryptSuit, and LocalEncryptUtils rejects that suit; a null device, a missing ability or a
     * null suit all pass.
     */
    public static Observable<Void> checkEncryptSuite(Activity activity, OriginDevice device, final OnVoidCallback onVoidCallback) {
        Observable<Void> observable = Observable.create(subscriber -> {
            boolean hasEncryptSuite = false;
            EncryptSuit encryptSuit = null;
            if (device != null) {
                Map<String, JSONObject> appTypesMap = device.getAbilities();
                if (appTypesMap != null && appTypesMap.containsKey("Appliance.Encrypt.Suite")) {
                    hasEncryptSuite = true;
                    encryptSuit = device.getEncryptSuit();
                }
            }

            if (hasEncryptSuite && encryptSuit != null && !LocalEncryptUtils.isSupportedSuit(encryptSuit)) {
                // 加密方式不兼容
                showConfirmDialog(activity, (dialog2, which) -> {
                    activity.finish();
                    subscriber.onCompleted();

                    if (onVoidCallback != null) {
                        onVoidCallback.call();
                    }

                }, (dialog2, which) -> subscriber.onCompleted());
            } else {
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        });
        // subscribeOn the main thread makes the create body, which builds a dialog, run on the UI
        // thread whichever thread subscribes.
        return observable.subscribeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<Void> checkUnknownType(Activity activity, DeviceType deviceType) {
        return checkUnknownType(activity, deviceType, null);
    }

    /**
     * Blocks when the type equals DeviceType.unknown, which findDeviceType returns for empty or
     * unaccepted type strings; a null type passes because equals is called on the constant.
     */
    public static Observable<Void> checkUnknownType(Activity activity, DeviceType deviceType, final OnVoidCallback onVoidCallback) {
        return Observable.<Void>create(subscriber -> {
            if (DeviceType.unknown.equals(deviceType)) {
                showConfirmDialog(activity, (dialog2, which) -> {
                    activity.finish();
                    subscriber.onCompleted();
                    if (onVoidCallback != null) {
                        onVoidCallback.call();
                }
                }, (dialog2, which) -> subscriber.onCompleted());
            } else {
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Scans the list and stops at the first unknown entry; a null or empty list passes, emitting
     * null and then completing.
     */
    public static Observable<Void> checkUnknownInList(Activity activity, List<DeviceType> deviceTypes, final OnVoidCallback onVoidCallback) {
        return Observable.<Void>create(subscriber -> {
            boolean hasUnknownDevice = false;

            if (deviceTypes != null) {
                for (DeviceType deviceType : deviceTypes) {
                    if (DeviceType.unknown.equals(deviceType)) {
                        hasUnknownDevice = true;
                        break;
                    }
                }
            }

            if (hasUnknownDevice) {
                showConfirmDialog(activity, (dialog2, which) -> {
                    activity.finish();
                    subscriber.onCompleted();
                    if (onVoidCallback != null) {
                        onVoidCallback.call();
                }
                }, (dialog1, which) -> subscriber.onCompleted());
            } else {
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    public static void showConfirmDialog(final Activity activity) {
        showConfirmDialog(activity, null, null);
    }

    /**
     * The message is the unknown-model firmware string formatted with "Homelink"; cancelListener
     * goes on the negative button and okListener on the positive one.
     */
    public static void showConfirmDialog(final Activity activity, final DialogInterface.OnClickListener cancelListener, final DialogInterface.OnClickListener okListener) {
        MBaseAlertDialog dialog = new AlertDialogQueueWrapper(activity).setMessage(String.format(BaseApplication.getContext().getString(R.string.dialog_message_update_firmware_unknown_model),
                "Homelink"))
                .setNegativeButton(R.string.more, cancelListener)
                .setPositiveButton(R.string.dialog_ok_upgrade, null)
                .show();

        // The dialog closes neither on outside touches nor on the back key, only through a button,
        // and each button listener in the check methods completes the subscriber.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // The positive button's click listener is replaced after show(), once the button can be
        // fetched; with a View listener set directly, a standard AlertDialog no longer dismisses
        // itself on that click.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> onPromptButtonClick(okListener, dialog, activity, v));
        DialogQueueManager.getInstance().show(activity, dialog);
    }

    /**
     * Calls the listener with the button view's id as the which argument, then triggers
     * checkUpgrade on an MBaseActivity; the listener runs first, so a check method's subscriber
     * completes before the upgrade check starts.
     */
    private static void onPromptButtonClick(DialogInterface.OnClickListener listener, MBaseAlertDialog dialog, Activity activity, View v) {
        if (listener != null) {
            listener.onClick(dialog, v.getId());
        }

        if (activity instanceof MBaseActivity) {
            ((MBaseActivity) activity).checkUpgrade();
        }
    }

    /**
     * Starts from the device's icon id, swaps in the user's own icon when photoHead() is true,
     * then for head-unchangeable devices forces the icon of the DeviceType found from type and
     * subtype, so those devices never show a user photo when that lookup succeeds. A null device
     * or a null type or subtype logs and returns null.
     */
    public static String getDeviceIcon(@NonNull OriginDevice device) {
        if (device == null) {
            KLog.d("device不能为null");
            return null;
        }

        String deviceTypeStr = device.getDeviceType();
        String subTypeStr = device.getSubType();
        if (deviceTypeStr == null || subTypeStr == null) {
            KLog.d("deviceTypeStr或subTypeStr不能为null");
            return null;
        }

        String icon = device.getDevIconId();
        if (device.photoHead()) {
            icon = device.getUserDevIcon();
        }

        if (isHeadUnchangeable(device)) {
            DeviceType deviceType = DeviceType.find(deviceTypeStr, subTypeStr);
            if (deviceType != null) {
                icon = deviceType.getIconName();
            }
        }
        return icon;
    }

    /**
     * 通过服务器type字符串获取DeviceType
     *
     * @param devType 原始设备数据中的type值
     * @return 设备类型
     */
    public static DeviceType findDeviceType(String devType) {
        // Empty strings and types DeviceTypeLimitUtils does not accept both map to
        // DeviceType.unknown, which the check methods treat as blocking.
        if (TextUtils.isEmpty(devType) || !DeviceTypeLimitUtils.isLimitedType(devType)) {
            return DeviceType.unknown;
        }
        // Only types with several subtypes need a region; the lookup tries the country, then the
        // continent's region, then the country again, then the region-free find.
        if (DeviceType.isMoreSubType(devType)) {
            String country = LocaleManager.getInstance().getCountry2();
            // 英国的用户设备 手机设置英国与香港时、设置 为UK
            if (TextUtils.equals(country, "gb") || TextUtils.equals(country, "hk")) {
                country = DeviceRegion.UK.toString();
            }
            // 先根据国家找设备DeviceType
            DeviceType device = DeviceType.findBonjour(devType, country);
            if (device != null) {
                return device;
            }
            // 再根据所在大洲找设备DeviceType
            String countryCode = LocaleManager.getInstance().getCountry2();
            HashMap<String, Country> countries = CountryConfigManager.getInstance().getCountries();
            Country country1 = null;
            if (countries != null && countryCode != null) {
                country1 = countries.get(countryCode);
            }
            if (country1 != null) {
                // Continents other than these two leave device null, so the lookups below run.
                if (country1.getContinent().equals("europe")) {
                    device = DeviceType.findBonjour(devType, DeviceRegion.EU.toString());
                }
                if (country1.getContinent().equals("north america")) {
                    device = DeviceType.findBonjour(devType, DeviceRegion.US.toString());
                }
                if (device != null) {
                    return device;
                }
                device = DeviceType.findBonjour(devType, country);
                if (device != null) {
                    return device;
                }
                // Region-free fallback when neither the country nor the continent matched.
                return DeviceType.find(devType);
            } else {
                device = DeviceType.findBonjour(devType, country);
                if (device != null) {
                    return device;
                }
                return DeviceType.find(devType);
            }
        } else {
            // 单一subType
            return DeviceType.find(devType);
        }
    }

    /**
     * 通过服务器type字符串获取DeviceType
     *
     * @param devType     原始设备数据中的type值
     * @param countryCode 国家码
     * @return 设备类型
     */
    public static DeviceType findDeviceType(String devType, String countryCode) {
        // Same order as the one-argument version but with the caller's country code; an empty code
        // skips the continent table and goes straight to the country retry and plain find.
        if (TextUtils.isEmpty(devType) || !DeviceTypeLimitUtils.isLimitedType(devType)) {
            return DeviceType.unknown;
        }
        if (DeviceType.isMoreSubType(devType)) {
            // 英国的用户设备 手机设置英国与香港时、设置 为UK
            String bonjourCode = countryCode;
            if (TextUtils.equals(countryCode, "gb") || TextUtils.equals(countryCode, "hk")) {
                bonjourCode = DeviceRegion.UK.toString();
            }
            // 先根据国家找设备DeviceType
            DeviceType device = DeviceType.findBonjour(devType, bonjourCode);
            if (device != null) {
                return device;
            }
            // 再根据所在大洲找设备DeviceType
            HashMap<String, Country> countries = CountryConfigManager.getInstance().getCountries();
            Country country1 = null;
            if (countries != null && !TextUtils.isEmpty(countryCode)) {
                country1 = countries.get(countryCode);
            }
            if (country1 != null) {
                if (country1.getContinent().equals("europe")) {
                    device = DeviceType.findBonjour(devType, DeviceRegion.EU.toString());
                }
                if (country1.getContinent().equals("north america")) {
                    device = DeviceType.findBonjour(devType, DeviceRegion.US.toString());
                }
                if (device != null) {
                    return device;
                }
                device = DeviceType.findBonjour(devType, countryCode);
                if (device != null) {
                    return device;
                }
                return DeviceType.find(devType);
            } else {
                device = DeviceType.findBonjour(devType, countryCode);
                if (device != null) {
                    return device;
                }
                return DeviceType.find(devType);
            }
        } else {
            // 单一subType
            return DeviceType.find(devType);
        }
    }

    /**
     * 获取ledmode对应的名称
     */
    public static String getLedModeName(Context context, int ledMode) {
        // Maps the raw LED mode value to its label; a value matching none of OFF, SAME or DIFF
        // returns an empty string, not null.
        Resources res = context.getResources();
        if (ledMode == LedMode.OFF.value) {
            return res.getString(R.string.led_mode_off);
        } else if (ledMode == LedMode.SAME.value) {
            return res.getString(R.string.led_mode_same);
        } else if (ledMode == LedMode.DIFF.value) {
            return res.getString(R.string.led_mode_diff);
        }
        return "";
    }


    /**
     * 根据LedMode获取ledmode对应的名称
     */
    public static String getLedModeName(Context context, LedMode ledMode) {

        // Delegates with the enum's numeric value.
        return getLedModeName(context,ledMode.value);
    }

    /**
     * 是否是BG/GL 12a设备
     */
    public static boolean isBgl120a(DeviceType deviceType) {
        // Matches only the bgl120aus type by equality, unlike isBleSupported, which checks the
        // model list.
        if (deviceType == null) {
            KLog.d("deviceType不能为null");
            return false;
        }
        return DeviceType.bgl120aus.equals(deviceType);
    }

    /**
     * 个人中心和设备名称都不能改的设备
     */
    public static boolean isHeadUnchangeable(@NonNull DeviceType deviceType) {
        // A type counts when any of its models appears in HeadUnchangeableConstants, for example a
        // type whose models include BHM110X.
        if (deviceType == null) {
            KLog.d("deviceType不能为null");
            return false;
        }
        List<DeviceModel> deviceModels = deviceType.getModels();
        if (deviceModels == null || deviceModels.isEmpty()) {
            return false;
        }

        for (DeviceModel deviceModel : HeadUnchangeableConstants.models) {
            if (deviceModel != null && deviceModels.contains(deviceModel)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 个人中心和设备名称都不能改的设备
     */
    public static boolean isHeadUnchangeable(@NonNull OriginDevice device) {
        // Compares each listed model's toString() with the device's type string, so the enum text
        // and the server type must match exactly; a null type string matches nothing.
        if (device == null) {
            KLog.d("device不能为null");
            return false;
        }

        String type = device.getDeviceType();
        for (DeviceModel deviceModel : HeadUnchangeableConstants.models) {
            if (deviceModel != null && deviceModel.toString().equals(type)) {
                return true;
            }
        }

        return false;
    }

    /**
     * False when either string is null or empty; otherwise a plain startsWith, so ("abc", "ab") is
     * true and ("ab", "abc") is false.
     */
    public static boolean hasPrefix(String name, String key) {
        if (name == null || name.isEmpty() || key == null || key.isEmpty()) {
            return false;
        }
        return name.startsWith(key);
    }

    /**
     * 设备名称不能改的设备
     */
    public static boolean isNameUnchangeable(@NonNull DeviceType deviceType) {
        // Same test as isHeadUnchangeable(DeviceType), against NameUnchangeableConstants; with
        // that array empty, every input gives false.
        if (deviceType == null) {
            KLog.d("deviceType不能为null");
            return false;
        }
        List<DeviceModel> deviceModels = deviceType.getModels();
        if (deviceModels == null || deviceModels.isEmpty()) {
            return false;
        }

        for (DeviceModel deviceModel : NameUnchangeableConstants.models) {
            if (deviceModel != null && deviceModels.contains(deviceModel)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 不支持三方平台的设备
     */
    public static boolean isNotSupportThirdPart(OriginDevice device) {
        // Matches by type string as isHeadUnchangeable(OriginDevice) does; the array is empty, so
        // every device gives false.
        if (device == null) {
            KLog.d("device不能为null");
            return false;
        }

        String type = device.getDeviceType();
        for (DeviceModel deviceModel : NotSupportThirdPartConstants.models) {
            if (deviceModel.toString().equals(type)) {
                return true;
            }
        }

        return false;
    }
}
