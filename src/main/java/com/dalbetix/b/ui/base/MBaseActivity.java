package com.dalbetix.b.ui.base;

import android.net.Uri;

import com.dalbetix.b.model.DeviceType;
import com.dalbetix.b.utils.addDevice.AddDeviceUtils;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.dialog.NormalDialogAgent;
import com.dalbetix.manager.UpgradeForCloudManager;
import com.dalbetix.model.config.CommonConfig;
import com.mivira.framework.base.BaseActivity;
import com.mivira.framework.base.BasePresenter;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.reaper.rxwifi.RxWifi;
import com.mivira.framework.utils.ExternalLinkUtils;
import com.socks.library.KLog;

import java.io.File;

import rx.Observable;

/**
 * Screen base of the app: the helpers that fragments, dialogs and utilities reach through the
 * hosting activity.
 */
public abstract class MBaseActivity<T extends BasePresenter> extends BaseActivity<T> {

    public void logEvent(String msg) {
        // Only logged under the "event" tag; nothing else is recorded.
        KLog.i("event", msg);
    }

    /**
     * The "connecting" prompt, one per screen.
     */
    public void showNormalDialog() {
        NormalDialogAgent.showNormalDialog(this);
    }

    public void showErrorDialog() {
        NormalDialogAgent.showUnreachableDialog(this);
    }

    public void showTipDialog(String title, String message) {
        // showAlertDialog takes the message first and the title second.
        showAlertDialog(message, title);
    }

    public void showLoadingDialog() {
        showDefaultProgressDialog();
    }

    public void hideLoadingDialog() {
        dismissProgressDialog();
    }

    /**
     * The common config, delivered on the main thread while this screen lives.
     */
    public Observable<CommonConfig> loadCommonConfig() {
        return DeviceRepository.getInstance().fetchCommonConfig()
                .compose(SchedulersCompat.<CommonConfig>jobExecutorTransformerOf())
                .compose(this.<CommonConfig>bindToLifecycle());
    }

    /**
     * Takes the user to the store page of the app, for a newer version.
     */
    public void checkUpgrade() {
        // The package name is written out here; it has to match the app's id for the store page to
        // be right.
        ExternalLinkUtils.openFirstViewUrl(this, false, UpgradeForCloudManager.getInstance().getDownloadUrl("com.dalbetix.b"));
    }

    /**
     * Whether the phone is joined to a device's own access point.
     */
    public boolean isOnDeviceWifi() {
        return isDeviceWifi(RxWifi.getConnectedSsid(this));
    }

    public boolean isDeviceWifi(String ssid) {
        // the access point names of the grow light and the thermostat begin with their types' prefixes
        String name = ssid == null ? null : ssid.replace("\"", "");
        return AddDeviceUtils.isSsidOfType(DeviceType.bgl120aus, name) || AddDeviceUtils.isSsidOfType(DeviceType.bhm110x, name);
    }

    /**
     * A new file for each call, so picked images never overwrite one another.
     */
    public Uri getImageUri() {
        // The nanoTime in the name keeps calls apart. The file is in the cache dir, which the
        // system may clear.
        return Uri.fromFile(new File(getCacheDir(), "img_" + System.nanoTime() + ".jpg"));
    }
}
