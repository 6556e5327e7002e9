/*
 * Drives one full-screen popup for adding Bluetooth devices, switching it between a carousel of
 * device types, a connecting animation and a failure panel. Each scanned device enters through
 * showDeviceDialog. It builds the popup once and hands the device to a DeviceScannedUtil whose
 * callback is refreshUi. refreshUi re-reads the type list from BleAddDeviceRepository and shows
 * the popup over the top activity while a scan runs. Confirming a carousel page checks its device
 * types; connectSelected then stores that page's devices in the repository, stops scanning, shows
 * the connecting view and starts the join. release drops the popup and scan helper, so the next
 * scanned device rebuilds them.
 */
package com.dalbetix.b.ui.addDevice.ble;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalbetix.App;
import com.dalbetix.R;
import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.model.DeviceType;
import com.dalbetix.b.ui.addDevice.TroubleShootsActivity;
import com.dalbetix.b.utils.DeviceUtil;
import com.dalbetix.b.widget.RippleImageView;
import com.dalbetix.b.widget.TestBanner;
import com.mivira.framework.base.BaseApplication;
import com.mivira.framework.manager.ActivityPageManager;

import java.util.ArrayList;
import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleDialogManager {
    private static BleDialogManager _instance;
    /**
     * Built by init and set back to null by release; getDialogWindowUi rebuilds the popup only
     * while this is null.
     */
    private PopupWindow popupWindow;
    private DeviceScannedUtil scanUtil;
    /**
     * Type groups from the repository, re-read in init and refreshUi; the carousel's current page
     * index is used directly as an index into this list.
     */
    private List<BleTypeDeviceModel> mTypeDeviceModels;

    private ConstraintLayout scanInfoLl;
    private ImageView closeDialog;
    private TestBanner testBanner;

    private LinearLayout bottomShowLl;

    private TextView bottomTv;
    /**
     * Activity whose decor view hosts the popup; show compares it with the new top activity to
     * move the popup there.
     */
    private Activity dialogActivity;
    private View contentView;
    private TextView titleTv;

    private ConstraintLayout connectLl;

    private TextView connectTitleTv;
    private RippleImageView bleState;
    private TextView bleNumState;

    /**
     * Close-button tag values that tell onActionClick the current stage. connecting stops the
     * scan; allFail and reConnect cancel the BLE work; a null tag only closes the popup.
     */
    private final String ActionTag_Connecting = "connecting";

    private final String ActionTag_ALLFail = "allFail";
    private final String ActionTag_Reconnect = "reConnect";


    /**
     * Set by goJoinWifi so the join screen opens once; only release clears it.
     */
    private boolean isClickJoin = false;

    private BleDialogManager() {
    }

    /**
     * Closing through here also calls excludeCurrentTypes on the scan helper. release and the
     * activity move in show dismiss the popup directly and skip that call.
     */
    private void dismissDialogWindowUi() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            if (scanUtil != null) {
                scanUtil.excludeCurrentTypes();
            }
        }
    }

    /**
     * Builds the popup only once. Later calls reuse the same views and listeners, which stay bound
     * to the activity passed the first time.
     */
    private void getDialogWindowUi(Activity activity) {
        if (popupWindow == null) {
            init(activity);
        }
    }

    /**
     * Double-checked lazy creation of the single shared instance.
     */
    public static BleDialogManager getInstance() {
        if (_instance == null) {
            synchronized (BleDialogManager.class) {
                if (_instance == null) {
                    _instance = new BleDialogManager();
                }
            }
        }
        return _instance;
    }

    /**
     * Inflates the dialog layout, caches its views and wires the buttons. The confirm and
     * more-info listeners capture this activity and keep using it after show moves the popup to
     * another activity. MATCH_PARENT in both directions makes the popup cover the whole window.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void init(Activity activity) {
        if (scanUtil == null) {
            scanUtil = new DeviceScannedUtil();
        }
        mTypeDeviceModels = BleAddDeviceRepository.getInstance().getTypeDevices();
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        contentView = layoutInflater.inflate(R.layout.dialog_ble_device, null, false);
        scanInfoLl = contentView.findViewById(R.id.ble_scann_ll);
        closeDialog = contentView.findViewById(R.id.ble_close_btn);
        testBanner = contentView.findViewById(R.id.test_type_list);
        Button nextScanBtn = contentView.findViewById(R.id.ble_confirm);
        bottomShowLl = contentView.findViewById(R.id.ble_bottom_show);
        Button closeConfirmBtn = contentView.findViewById(R.id.ble_confirm_close);
        Button dialogMoreInfoBtn = contentView.findViewById(R.id.ble_show_info);
        titleTv = contentView.findViewById(R.id.ble_dialog_title);
        connectLl = contentView.findViewById(R.id.ble_connect_ll);
        connectTitleTv = contentView.findViewById(R.id.ble_connect_title);
        bleState = contentView.findViewById(R.id.ble_state);
        bleNumState = contentView.findViewById(R.id.ble_scann_state);

        nextScanBtn.setEnabled(true);
        closeConfirmBtn.setEnabled(true);
        closeDialog.setOnClickListener(this::onActionClick);
        nextScanBtn.setOnClickListener(view -> onConfirmClick(activity, view));
        closeConfirmBtn.setOnClickListener(BleDialogManager::onScanAgain);
        dialogMoreInfoBtn.setOnClickListener(view -> openTroubleShoot(activity, view));
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.BleDialogAnimation);
    }

    /**
     * Scan-helper callback. It re-reads the type list and shows or refreshes the popup on the
     * current top activity, but only while the repository still reports scanning.
     */
    private void refreshUi() {
        mTypeDeviceModels = BleAddDeviceRepository.getInstance().getTypeDevices();
        Activity activity = ActivityPageManager.getInstance().getTopActivity();
        if (BleAddDeviceRepository.getInstance().isScanning()) {
            show(activity);
        }
    }


    /**
     * Single close handler whose effect depends on the tag left by the last view switch. Example:
     * after showConnectingView(true) the tag is reConnect, so a tap calls stopBleWork and then
     * dismisses; after showFindView the tag is null, so it only dismisses.
     */
    private void onActionClick(View view) {

        if (view.getTag() != null && ActionTag_Connecting.equals(view.getTag())) {
            BleAddDeviceRepository.getInstance().stopScan();
        } else if ((view.getTag() != null && ActionTag_ALLFail.equals(view.getTag()))
                || (view.getTag() != null && ActionTag_Reconnect.equals(view.getTag()))) {
            cancelConnect();

        }
        dismissDialogWindowUi();

    }

    private static void cancelConnect() {
        BleAddDeviceRepository.getInstance().stopBleWork();
    }

    /**
     * Collects the DeviceType of each device on the current page, skipping devices with an empty
     * type name or no match in DeviceUtil.findDeviceType. The list goes to checkUnknownInList with
     * cancelConnect as its callback. connectSelected runs only on success; a failure leaves the
     * popup as it is.
     */
    private void onConfirmClick(Activity activity, View view) {

        ArrayList<DeviceType> list = new ArrayList<>();
        int currentItem = testBanner.getBannerCurrentItem();
        // If the page index is out of range, the list stays empty and is still passed on.
        if (mTypeDeviceModels != null && currentItem < mTypeDeviceModels.size()) {
            BleTypeDeviceModel model = mTypeDeviceModels.get(currentItem);
            if (model != null && model.getBleDeviceList() != null) {
                List<BleDeviceModel> deviceModels = model.getBleDeviceList();
                if (deviceModels.size() > 0) {
                    for (BleDeviceModel md : deviceModels) {
                        String deviceName = md.getDeviceType();
                        if (TextUtils.isEmpty(deviceName)) continue;
                        DeviceType deviceType = DeviceUtil.findDeviceType(deviceName, md.getSubType());
                        if (deviceType != null) {
                            list.add(deviceType);
                        }
                    }
                }
            }
        }

        DeviceUtil.checkUnknownInList(activity, list, BleDialogManager::cancelConnect)
                .subscribe(new AwesomeSubscriber<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        connectSelected();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });

    }

    /**
     * Retry button on the failure panel. It hands the retry to the repository and changes no views
     * here.
     */
    private static void onScanAgain(View view) {
        BleAddDeviceRepository.getInstance().startReconnect();

    }

    /**
     * Opens the troubleshooting screen with isBle set to true, leaving the popup open.
     */
    private static void openTroubleShoot(Activity activity, View view) {
        Intent intent = new Intent(activity, TroubleShootsActivity.class);
        intent.putExtra("isBle", true);
        activity.startActivity(intent);
    }


    /**
     * Binds one carousel page. The MAC and count are hidden first so a reused page starts clean.
     * Several devices show their count, e.g. 3 devices show "3". A single device with a MAC shows
     * the label plus its MAC. An out-of-range position or a null model gets the generic background
     * image.
     */
    private void bindUi(TestBanner testBanner, Object o, View view, int pos) {
        ImageView typeBgIv = view.findViewById(R.id.banner_ble_icon);
        TextView deviceNumTv = view.findViewById(R.id.banner_ble_num_tv);
        TextView deviceTypeNameTv = view.findViewById(R.id.banner_ble_type_name);
        TextView deviceMacTv = view.findViewById(R.id.banner_mac_tv);
        deviceMacTv.setVisibility(View.INVISIBLE);
        deviceNumTv.setVisibility(View.GONE);

        if (mTypeDeviceModels != null && mTypeDeviceModels.size() > pos) {
            BleTypeDeviceModel model = mTypeDeviceModels.get(pos);
            if (model != null) {
                deviceTypeNameTv.setText(model.getTypeName());
                typeBgIv.setImageResource(BleAddDeviceRepository.getInstance().getAppearanceResId(model));
                List<BleDeviceModel> sameBleDevices = model.getBleDeviceList();
                if (sameBleDevices != null && sameBleDevices.size() > 0) {
                    if (sameBleDevices.size() > 1) {
                        deviceMacTv.setVisibility(View.INVISIBLE);
                        deviceNumTv.setVisibility(View.VISIBLE);
                        deviceNumTv.setText(String.valueOf(sameBleDevices.size()));

                    } else if (sameBleDevices.get(0) != null && !TextUtils.isEmpty(sameBleDevices.get(0).getMac())) {
                        deviceMacTv.setVisibility(View.VISIBLE);
                        deviceMacTv.setText(BaseApplication.getContext().getResources().getString(R.string.ble_mac_label) + " " + sameBleDevices.get(0).getMac());
                    } else {
                        deviceMacTv.setVisibility(View.INVISIBLE);
                    }
                }

            } else {
                typeBgIv.setImageResource(R.drawable.bg_ble_device_type);
            }
        } else {
            typeBgIv.setImageResource(R.drawable.bg_ble_device_type);
        }

    }

    /**
     * Resets the carousel pages from the current type list and binds each page through bindUi.
     */
    private void bannerUi() {
        testBanner.setPages(R.layout.item_ble_device_banner, mTypeDeviceModels);
        testBanner.setBindListener(this::bindUi);
    }


    /**
     * Precondition: the popup views already exist. showDeviceDialog creates them only while
     * scanning and with an activity on top.
     */
    public void showFindView(BleDeviceModel device) {
        showDeviceDialog(device);
        scanInfoLl.setVisibility(View.VISIBLE);
        bottomShowLl.setVisibility(View.GONE);
        connectLl.setVisibility(View.GONE);
        // A null tag makes the close button only dismiss.
        closeDialog.setTag(null);
    }


    /**
     * The tag set here makes close stop the scan on a first attempt and cancel the connection on a
     * retry.
     */
    public void showConnectingView(boolean isRetry) {
        scanInfoLl.setVisibility(View.GONE);
        bottomShowLl.setVisibility(View.GONE);
        connectLl.setVisibility(View.VISIBLE);
        closeDialog.setTag(isRetry ? ActionTag_Reconnect : ActionTag_Connecting);
    }

    /**
     * Copies the current page's devices into a new list for the repository. It then stops the
     * scan, switches to the connecting view, and starts the connect timer and the join. Nothing
     * happens when the page index is out of range. A page with a null model or device list still
     * starts the join without setting devices.
     */
    public void connectSelected() {
        int currentItem = testBanner.getBannerCurrentItem();
        if (mTypeDeviceModels.size() > currentItem) {
            List<BleDeviceModel> devices = new ArrayList<>();
            BleTypeDeviceModel tempModel = mTypeDeviceModels.get(currentItem);
            if (tempModel != null && tempModel.getBleDeviceList() != null) {
                devices.addAll(tempModel.getBleDeviceList());
                BleAddDeviceRepository.getInstance().setBleDevices(devices);
            }
            BleAddDeviceRepository.getInstance().stopScan();
            showScanningView(false);
            BleAddDeviceRepository.getInstance().startConnectTimer();
            BleAddDeviceRepository.getInstance().startJoin();
        }

    }


    /**
     * Ignored unless the repository is scanning and an activity is on top. The helper's callback
     * is set to refreshUi only once, and the popup is built before the device is handed over.
     */
    public void showDeviceDialog(BleDeviceModel device) {
        Activity currentActivity = ActivityPageManager.getInstance().getTopActivity();
        if (!BleAddDeviceRepository.getInstance().isScanning()) return;
        if (currentActivity != null && device != null) {
            if (scanUtil == null) {
                scanUtil = new DeviceScannedUtil();
            }
            if (scanUtil.getCallback() == null) {
                scanUtil.setCallback(this::refreshUi);
            }
            getDialogWindowUi(currentActivity);
            scanUtil.onDeviceScanned(device);
        }
    }

    /**
     * Dismisses and drops the popup and content view, stops the scan helper and clears the join
     * guard. The next showDeviceDialog then builds everything again. The type list is cleared in
     * place rather than set to null.
     */
    public void release() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
        contentView = null;
        if (scanUtil != null) {
            scanUtil.stop();
            scanUtil = null;
        }
        if (mTypeDeviceModels != null) {
            mTypeDeviceModels.clear();
        }
        isClickJoin = false;
        dialogActivity = null;
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * Stops the ripple, opens BleJoinHomeWifiActivity over the top activity and closes the popup
     * through dismissDialogWindowUi.
     */
    public void goJoinWifi() {
        if (!isClickJoin) {
            Activity activity = ActivityPageManager.getInstance().getTopActivity();
            isClickJoin = true;
            bleState.stopAnim();
            Intent intent = new Intent(activity, BleJoinHomeWifiActivity.class);
            activity.startActivity(intent);
            dismissDialogWindowUi();
        }
    }


    /**
     * Ends the connecting view once the home Wi-Fi list step is over, either way: the join screen
     * takes over, and asks for the list again when the step failed. The step's time-out ends off
     * the main thread, hence the post.
     */
    public void dismissLoading() {
        // goJoinWifi runs later on the main thread, after this method has returned.
        new Handler(Looper.getMainLooper()).post(this::goJoinWifi);
    }

    /**
     * Marks the repository as connecting and shows the connecting panel. A first attempt also sets
     * the ripple's centre icon from the selected type, using the default icon if none. It sets the
     * title and records the type in the repository, which showAllFail reads back. Example: a page
     * with 2 devices gets the plural title and shows 2 in bleNumState; one device gets the
     * singular title with the count hidden. A retry keeps the previous icon and title.
     */
    public void showScanningView(boolean isRetry) {
        BleAddDeviceRepository.getInstance().setConnecting(true);
        showConnectingView(isRetry);
        if (!isRetry) {
            int currentItem = testBanner.getBannerCurrentItem();
            int tempRes = R.drawable.ic_ble_device_default;
            if (mTypeDeviceModels != null && mTypeDeviceModels.size() > currentItem && mTypeDeviceModels.get(currentItem) != null) {
                tempRes = BleAddDeviceRepository.getInstance().getAppearanceResId(mTypeDeviceModels.get(currentItem));
            }
            bleState.setCenterIcon(tempRes);

            if (mTypeDeviceModels.size() > currentItem) {
                BleTypeDeviceModel tempModel = mTypeDeviceModels.get(currentItem);
                // Returning here skips startAnim, so a page without devices leaves the ripple
                // still.
                if (tempModel == null || tempModel.getBleDeviceList() == null) return;
                List<BleDeviceModel> devices = tempModel.getBleDeviceList();
                if (devices.size() <= 0) return;
                BleAddDeviceRepository.getInstance().setBleTypeDevice(tempModel);
                Context context = App.getInstance().getContext();
                String strName;

                if (devices.size() > 1) {
                    strName = String.format(context.getResources().getString(R.string.ble_found_devices_format), context.getResources().getString(R.string.ble_devices_plural));
                    bleNumState.setVisibility(View.VISIBLE);
                    bleNumState.setText(String.valueOf(devices.size()));
                } else {
                    strName = String.format(context.getResources().getString(R.string.ble_found_devices_format), context.getResources().getString(R.string.ble_devices_singular));
                    bleNumState.setVisibility(View.GONE);
                }
                connectTitleTv.setText(strName);
            }
        }
        bleState.startAnim();

    }


    /**
     * Titles the failure panel with the stored type name. If none is stored, it uses a default
     * name formatted with the app id. It then shows only the bottom panel and tags close as
     * allFail so closing cancels the BLE work.
     */
    public void showAllFail() {
        BleTypeDeviceModel current = BleAddDeviceRepository.getInstance().getBleTypeDevice();
        String msg = String.format(BaseApplication.getContext().getResources().getString(R.string.ble_default_type_name_format), App.getInstance().getAppId());
        String name = msg;
        if (current != null && !TextUtils.isEmpty(current.getTypeName())) {
            name = current.getTypeName();
        }
        String connectFailedMsg = String.format(BaseApplication.getContext().getResources().getString(R.string.ble_connect_failed_format), name);
        titleTv.setText(connectFailedMsg);
        scanInfoLl.setVisibility(View.GONE);
        bottomShowLl.setVisibility(View.VISIBLE);
        connectLl.setVisibility(View.GONE);
        closeDialog.setTag(ActionTag_ALLFail);
        bleState.stopAnim();
    }

    /**
     * Rebinds the carousel from the current list while keeping the selected page. The rebind runs
     * even when no scan is active; only the showing step is skipped then. The popup is anchored at
     * the bottom of the activity's decor view.
     */
    public void show(Activity activity) {
        if (activity == null) return;
        if (testBanner != null && mTypeDeviceModels != null) {
            int currentItem = testBanner.getBannerCurrentItem();
            bannerUi();
            testBanner.setBannerCurrentItem(currentItem);
        }
        if (!BleAddDeviceRepository.getInstance().isScanning()) return;
        if (popupWindow != null) {
            if (!popupWindow.isShowing()) {
                dialogActivity = activity;
                popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            } else {
                // Already showing over another activity: the window is moved by dismissing it and
                // showing it on the new decor view. The dismiss goes directly through popupWindow,
                // so scanUtil.excludeCurrentTypes() is not called.
                if (dialogActivity != null && dialogActivity != activity) {
                    dialogActivity = activity;
                    popupWindow.dismiss();
                    popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                }
            }
        }
    }
}
