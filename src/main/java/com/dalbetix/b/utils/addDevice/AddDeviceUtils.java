/*
 * Static helpers for the add-device flow: they build a default device name, test whether an SSID
 * belongs to a device type, route to account linking or the home screen after setup, start the
 * type choice and scan screens, attach image viewers to illustration images, and show the flow's
 * non-cancelable dialogs. pendingSsid is shared static state that startScan resets, together with
 * AddDeviceRepository, whenever a scan begins. SSID checks compare against a device type's prefix
 * string resource, and WifiInfoManager calls isUnknownSsid and isSsidOfType from here.
 */
package com.dalbetix.b.utils.addDevice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.dalbetix.AlertDialogWrapper;
import com.dalbetix.App;
import com.dalbetix.b.R;
import com.dalbetix.b.data.AddDeviceRepository;
import com.dalbetix.b.model.DeviceType;
import com.dalbetix.b.ui.account.a2a.LinkThirdPartyActivity;
import com.dalbetix.b.ui.addDevice.MSScanDeviceActivity;
import com.dalbetix.b.ui.addDevice.MSSelectDeviceTypeActivity;
import com.dalbetix.b.ui.base.MBaseActivity;
import com.dalbetix.b.ui.main.MainActivity;
import com.dalbetix.b.utils.DeviceUtil;
import com.dalbetix.b.utils.imageViewer.ImageViewer;
import com.dalbetix.b.utils.imageViewer.loader.GlideImageLoader;
import com.dalbetix.data.coupon.CouponRepository;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.system.Hardware;
import com.dalbetix.utils.StringUtil;
import com.hitomi.tilibrary.style.progress.ProgressBarIndicator;
import com.hitomi.tilibrary.transfer.TransferConfig;
import com.hitomi.tilibrary.transfer.Transferee;
import com.hitomi.tilibrary.utils.FileUtils;
import com.mivira.framework.base.BaseApplication;
import com.mivira.framework.manager.ActivityPageManager;

import java.util.List;
import java.util.Locale;

public class AddDeviceUtils {

    /**
     * Shared across screens; startScan sets it back to an empty string.
     */
    public static String pendingSsid = "";

    /**
     * Builds a default device name from the SSID template of the device type,
     * replacing "xxxx" with the last four characters of the UUID in upper case.
     *
     * @param originDevice origin device
     */
    public static String buildDeviceName(OriginDevice originDevice) {
        // Returns null when any piece is missing: a null device, an unknown type, no template
        // resource (id 0), an empty template, or a uuid shorter than four characters.
        if (originDevice == null) {
            return null;
        }
        DeviceType device = DeviceType.find(originDevice.getDeviceType());
        if (DeviceType.unknown.equals(device)) {
            return null;
        }
        int ssidId = device.getSsid();
        if (ssidId == 0) {
            return null;
        }
        String deviceName = BaseApplication.getContext().getString(ssidId);
        if (deviceName == null || deviceName.isEmpty()) {
            return null;
        }
        String uuid = originDevice.getUuid();
        if (TextUtils.isEmpty(uuid) || uuid.length() < 4) {
            return null;
        }
        // Example: uuid "3f9c0a1b2" gives "a1b2", upper-cased to "A1B2"; template "Plug-xxxx"
        // becomes "Plug-%s" and then "Plug-A1B2".
        String mac = uuid.substring(uuid.length() - 4);
        return String.format(Locale.ENGLISH, deviceName.replaceAll("xxxx", "%s"), mac.toUpperCase(Locale.ENGLISH));
    }

    /**
     * Three-valued result from WifiInfoManager: FALSE when not on Wi-Fi, null when the SSID is
     * unknown, otherwise whether it carries the type's prefix.
     */
    public static Boolean isWifiMatching(DeviceType deviceType, String ssid) {
        return WifiInfoManager.getInstance().checkDeviceWifi(deviceType, ssid);
    }

    public static void handleCoupon(MBaseActivity<?> activity) {
        if (activity == null) {
            return;
        }
        // Only the first coupon is used; a missing or blank first coupon sends couponAccept true
        // with no coupon, while a present one sends couponAccept false with that coupon.
        List<String> coupons = CouponRepository.getInstance().getCoupons();
        if (coupons == null || coupons.isEmpty() || StringUtil.isEmptyOrNull(coupons.get(0))) {
            goToAccountLink(activity, true,
                    coupons == null || coupons.isEmpty() || StringUtil.isEmptyOrNull(coupons.get(0)) ? null : coupons.get(0));
        } else {
            goToAccountLink(activity, false, coupons.get(0));
        }
    }

    public static void bindAndGoHome(MBaseActivity<?> activity, String deviceId) {
        DeviceRepository.getInstance().getDevice(deviceId);
        ActivityPageManager.getInstance().startActivity(MainActivity.class);
    }

    public static void goToAccountLink(MBaseActivity<?> activity, boolean couponAccept, String coupon) {
        // An account already bound to the assistant skips the link screen and goes home; otherwise
        // the link screen gets the coupon state.
        boolean bound = AccountRepository.getInstance().isBoundToAssistant();
        if (bound) {
            bindAndGoHome(activity, coupon);
        } else {
            activity.startActivity(LinkThirdPartyActivity.createIntent(activity, couponAccept, coupon));
        }
    }

    public static String describeHardware(OriginDevice originDevice) {
        if (originDevice == null) {
            return "";
        }
        Hardware hardwareInfo = originDevice.system.hardware;
        hardwareInfo.getSubType();
        DeviceUtils.getVersionPart(hardwareInfo.version, 0);
        return "";
    }

    /** Opens the device type choice, the start of the add-device flow, for the device with this uuid. */
    public static void startAddDevice(Activity activity, boolean bleStartOver, String uuid) {
        Intent intent = new Intent(activity, MSSelectDeviceTypeActivity.class);
        intent.putExtra("bleStartOver", bleStartOver);
        intent.putExtra("uuid", uuid);
        activity.startActivity(intent);
    }

    public static void startScan(Context context, DeviceType deviceType) {
        // Clearing the pending SSID and the repository before opening the scan screen means the
        // scan starts without results from an earlier attempt.
        pendingSsid = "";

        AddDeviceRepository.getInstance().clear();
        context.startActivity(MSScanDeviceActivity.createIntent(context, deviceType));
    }

    public static boolean isFirmwareSupported(OriginDevice originDevice, String fw) {
        Hardware hardware = originDevice.system.hardware;
        hardware.getType();
        hardware.getSubType();
        String hw = hardware.version;
        String sw = originDevice.system.firmware.version;
        DeviceUtils.getVersionPart(hw, 0);
        DeviceUtils.getVersionPart(sw, 0);
        return false;
    }

    /**
     * False for a null type, a null or empty SSID, a type without a prefix resource (id 0) or an
     * empty prefix; otherwise the match is left to DeviceUtil.hasPrefix.
     */
    public static boolean isSsidOfType(DeviceType deviceType, String selectedSsid) {
        if (deviceType == null) {
            return false;
        }
        if (StringUtil.isEmptyOrNull(selectedSsid)) {
            return false;
        }
        int ssidPrefix = deviceType.getSsidPrefix();
        String deviceSsidPrefix = null;
        if (ssidPrefix != 0) {
            deviceSsidPrefix = BaseApplication.getContext().getString(ssidPrefix);
        }
        if (StringUtil.isEmptyOrNull(deviceSsidPrefix)) {
            return false;
        }
        return DeviceUtil.hasPrefix(selectedSsid, deviceSsidPrefix);
    }

    /**
     * Resolves the prefix through the given context; only a null type or a null SSID returns
     * early, so an empty SSID still reaches hasPrefix.
     */
    public static boolean isSsidOfTypeInContext(Context context, DeviceType deviceType, String selectedSsid) {
        if (deviceType == null) {
            return false;
        }
        if (selectedSsid == null) {
            return false;
        }
        return DeviceUtil.hasPrefix(selectedSsid, context.getResources().getString(deviceType.getSsidPrefix()));
    }

    private static void showImageViewer(ImageView view, Activity activity, Fragment fragment, View v) {
        Drawable d = view.getDrawable();
        // Animated drawables do not open the viewer; the activity is used when present, otherwise
        // the viewer starts from the fragment.
        if (d != null && !(d instanceof Animatable)) {
            ImageViewer imageViewer = ImageViewer.ofItem(d)
                    .setShowIndicator(false)
                    .setImageLoader(new GlideImageLoader())
                    .setTheme(R.style.Custom)
                    .setOrientation(1);
            if (activity != null) {
                imageViewer.start(activity, v);
            } else {
                imageViewer.startFromFragment(fragment, v);
            }
        }
    }

    private static void showTransferee(Activity activity, int id, View v) {
        // The source URL list comes from FileUtils.g for this resource id, and Glide is bound to
        // the application context.
        TransferConfig config = TransferConfig.build()
                .setSourceUrlList(FileUtils.g(activity, id))
                .setProgressIndicator(new ProgressBarIndicator())
                .setImageLoader(com.hitomi.tilibrary.loader.GlideImageLoader.create(activity.getApplicationContext()))
                .setOffscreenPageLimit(2)
                .create();
        Transferee.getDefault(activity).apply(config).show();
    }

    /**
     * Starts the reset animation the image shows, when it is an animated drawable.
     */
    public static void loadAnimation(Activity activity, ImageView view, int animRes) {
        Drawable d = view.getDrawable();
        // Drawables that do not implement Animatable are left as they are.
        if (d instanceof Animatable) {
            ((Animatable) d).start();
        }
    }

    public static void bindImageViewer(Activity activity, ImageView view) {
        // No fragment is passed, so a listener is only attached when activity is non-null.
        setImageViewerClick(activity, null, view);
    }

    public static void bindTransferee(Activity activity, ImageView view, int id) {
        setTransfereeClick(activity, null, view, id);
    }


    private static void setImageViewerClick(Activity activity, Fragment fragment, ImageView view) {
        if (activity == null && fragment == null) {
            return;
        }
        if (view == null) {
            return;
        }
        // The drawable is checked at click time, so an image set after binding is still used.
        view.setOnClickListener(v -> showImageViewer(view, activity, fragment, v));
    }

    public static void setTransfereeClick(Activity activity, Fragment fragment, ImageView view, int id) {
        if (activity == null && fragment == null) {
            return;
        }
        // An id of -1 skips binding.
        if (id == -1) {
            return;
        }
        // Unlike setImageViewerClick, the drawable is checked at binding time: a listener is only
        // attached if the view already shows a drawable that is not animated.
        Drawable d = view.getDrawable();
        if (d != null && !(d instanceof Animatable)) {
            view.setOnClickListener(v -> showTransferee(activity, id, v));
        }
    }

    public static AlertDialog showConnectDialog(Context context, String ssid, String displayName,
                                                DialogInterface.OnClickListener onPositiveClick,
                                                DialogInterface.OnClickListener onNegativeClick) {
        // The hint string gets the expected SSID first and the displayed network name second.
        String message = String.format(BaseApplication.getContext().getResources().getString(R.string.open_wifi_hint), ssid, displayName);
        AlertDialog dialog = new AlertDialogWrapper(context)
                .setTitle(R.string.network_changed)
                .setMessage(message)
                .setPositiveButton(R.string.open_wifi_settings, onPositiveClick)
                .setNegativeButton(R.string.action_cancel, onNegativeClick)
                .create();
        // Not cancelable, so the back key and outside taps do not close it; only the buttons do.
        // The dialog is returned so the caller can later dismiss it or check whether it is still
        // showing.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void showConfirmDialog(Context context,
                                         DialogInterface.OnClickListener onPositiveClick,
                                         DialogInterface.OnClickListener onNegativeClick) {
        Dialog confirmDialog = new AlertDialogWrapper(context)
                .setTitle("")
                .setMessage(R.string.power_cycle)
                .setPositiveButton(R.string.action_confirm, onPositiveClick)
                .setNegativeButton(R.string.show_ssid_details_modal_button_close, onNegativeClick)
                .create();
        // Like the other dialogs here, it cannot be cancelled, so only the confirm or close button
        // closes it.
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    public static void showRetryDialog(Context context,
                                       DialogInterface.OnClickListener onPositiveClick,
                                       DialogInterface.OnClickListener onNegativeClick) {
        Dialog dialog = new AlertDialogWrapper(context)
                .setTitle("")
                .setMessage(R.string.failed_to_reset)
                .setPositiveButton(R.string.action_confirm, onPositiveClick)
                .setNegativeButton(R.string.show_ssid_details_modal_button_close, onNegativeClick)
                .create();
        // Shown after a failed reset; the positive button lets the caller run the retry.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void showWarningDialog(Context context,
                                         DialogInterface.OnClickListener onPositiveClick,
                                         DialogInterface.OnClickListener onNegativeClick) {
        Dialog dialog = new AlertDialogWrapper(context)
                .setTitle(R.string.dialog_warning)
                .setMessage(R.string.net_not_work_TIP)
                .setPositiveButton(R.string.dialog_still_cancel, onPositiveClick)
                .setNegativeButton(R.string.dialog_close, onNegativeClick)
                .create();
        // The positive button is the one that still cancels, and the negative one only closes the
        // warning.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void showDeviceDialog(Context context, DeviceType deviceType,
                                        DialogInterface.OnClickListener onPositiveClick,
                                        DialogInterface.OnClickListener onNegativeClick) {
        String appId = App.getInstance().getAppId();
        Dialog dialog = new AlertDialogWrapper(context)
                .setTitle("")
                .setMessage(context.getString(R.string.replace_without_reset_detail, context.getString(deviceType.getName()), appId))
                .setPositiveButton(R.string.keep_reset, onPositiveClick)
                .setNegativeButton(R.string.replace_without_reset, onNegativeClick)
                .create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Whether the device reports the address the phone had on its home network (the filter key).
     */
    public static boolean matchesFilter(OriginDevice originDevice, String filterKey) {
        // False for a null device or an empty key; otherwise the key must equal innerIP() exactly.
        if (originDevice == null || StringUtil.isEmptyOrNull(filterKey)) {
            return false;
        }
        return filterKey.equals(originDevice.innerIP());
    }

    public static boolean isUnknownSsid(String ssid) {
        if (ssid == null) {
            return true;
        }
        if (ssid.isEmpty()) {
            return true;
        }
        // Null, empty and "<unknown ssid>", the value Android reports when the SSID is hidden from
        // the app, all count as unknown.
        return "<unknown ssid>".equals(ssid);
    }
}
