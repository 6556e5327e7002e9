/*
 * Lets the user choose an icon for a device from a three-column grid. Slot 0 of heads is a tile
 * for a custom photo, and the later slots are the built-in candidate icons that have a drawable.
 * When entryType is 1 (new install), the chosen icon is written to SharedPreferences and
 * JoinHomeWifiActivity is started. Otherwise the choice is sent to the server and the screen
 * closes once the call succeeds. The click handlers, the crop result and handleNext all read and
 * write heads, selectedIndex and device. Choosing a photo runs pickPicture → onImageSelected →
 * ImageCropActivity (request 1) → onActivityResult, which puts the cropped path into slot 0.
 */
package com.dalbetix.b.ui.fastInstall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.R;
import com.dalbetix.b.adapter.DeviceHeadAdapter;
import com.dalbetix.b.homedeviceutil.DeviceIconUtil;
import com.dalbetix.b.model.DeviceHead;
import com.dalbetix.b.model.DeviceType;
import com.dalbetix.b.ui.base.MBaseInstallActivity;
import com.dalbetix.b.utils.AwsRepository;
import com.dalbetix.b.utils.GetPictureUtil;
import com.dalbetix.b.utils.TraceManager;
import com.dalbetix.b.utils.imageViewer.ImageCropActivity;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.MSDeviceCommonRepository;
import com.dalbetix.data.device.utils.LocalCacheUtils;
import com.dalbetix.data.device.utils.LocalFileUtils;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.utils.ClickUtils;
import com.mivira.framework.utils.FileUtils;
import com.mivira.framework.utils.ResUtils;
import com.mivira.framework.utils.SharedPreferencesUtils;
import com.mivira.framework.utils.Utils;
import com.mivira.framework.widget.GridDividerHead;
import com.socks.library.KLog;
import com.trello.rxlifecycle.android.ActivityEvent;

import dagger.android.AndroidInjection;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class HeadDeviceActivity extends MBaseInstallActivity {

    @BindView(R.id.rv_head)
    RecyclerView mRvHead;
    @Inject
    DeviceHeadAdapter headAdapter;
    @BindView(R.id.bt_next)
    Button btNext;
    @BindView(R.id.tv_sub)
    TextView tvSub;
    @BindView(R.id.ll_btn)
    LinearLayout llBtn;

    private List<DeviceHead> heads;
    
    private OriginDevice device;
    private DeviceType deviceType;
    /**
     * -1 means nothing is selected; 0 is the photo tile, and 1 and above are built-in icons.
     */
    private int selectedIndex = -1;
    /**
     * 1 means new install, and any other value means changing the icon of an existing device.
     */
    private int entryType = 1;
    private ActivityResultLauncher<PickVisualMediaRequest> pickImageLauncher;

    /**
     * Two calls run in sequence: the file is uploaded to AwsRepository, and the value it emits is
     * passed to setUserIcon through uploadIconObservable. The loading dialog is tied to the
     * subscription, and the screen closes only on success.
     */
    private void uploadIcon(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        AwsRepository.getInstance().upload(path, device.uuid)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .flatMap(this::uploadIconObservable)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .observeOn(AndroidSchedulers.mainThread())

                .doOnSubscribe(this::showLoadingDialog)
                .doOnUnsubscribe(this::hideLoadingDialog)
                .subscribe(new AwesomeSubscriber<Void>() {
                    @Override
                    public void onFailure(int status, String desc) {
                        showToast(desc);
                    }

                    @Override
                    public void onSuccess(Void aVoid) {
                        finish();
                    }
                });
    }

    /**
     * Slot 0 is always the photo tile (type 1), so the built-in icons start at position 1.
     */
    private void initHeadList() {
        int resId;
        // deviceType is only resolved from the device when no intent or saved state supplied it.
        // Only in that case is an existing photo icon (photoHead) shown and pre-chosen in slot 0.
        if (deviceType == null) {
            deviceType = DeviceType.find(device.getDeviceType(), device.getSubType());
            DeviceHead deviceHead = new DeviceHead();
            resId = R.drawable.fastinstall_icon_add_pictures;
            deviceHead.setResId(resId);
            deviceHead.setType(1);
            if (device.photoHead()) {
                deviceHead.setResIconStr(device.userDevIcon);
                deviceHead.setChoice(true);
            }
            heads.add(deviceHead);
        } else {
            DeviceHead deviceHead = new DeviceHead();
            resId = R.drawable.fastinstall_icon_add_pictures;
            deviceHead.setType(1);
            deviceHead.setResId(resId);
            heads.add(deviceHead);

        }
        List<String> deviceIcons = DeviceIconUtil.getInstance().getCandidateIcons(device);


        String resolveIcon = DeviceIconUtil.getInstance().resolveIconName(device);
        // Icons without a drawable are skipped, so a list position can be lower than i + 1.
        // selectedIndex therefore uses the position the icon takes in heads.
        for (int i = 0; i < deviceIcons.size(); i++) {
            String deviceIcon = deviceIcons.get(i);
            int resIcon = ResUtils.getDrawableId(this, deviceIcon);
            if (resIcon != 0) {
                DeviceHead deviceHead = new DeviceHead();
                deviceHead.setResIconStr(deviceIcon);
                deviceHead.setType(0);

                // With entryType 2, the built-in icon that matches the device's resolved icon is
                // pre-chosen, unless the device uses a photo. Example: candidates [a, b, c] where
                // a has no drawable and c is the match give heads [tile, b, c] and selectedIndex
                // 2.
                if (entryType == 2 && !device.photoHead() && deviceIcon.equals(resolveIcon)) {
                    deviceHead.setChoice(true);
                    selectedIndex = heads.size();
                } else if (i == 0 && entryType == 1) {
                    deviceHead.setChoice(true);
                    selectedIndex = 1;
                }
                deviceHead.setResId(resIcon);
                heads.add(deviceHead);
            }
        }
    }

    private void init() {
        if (entryType == 1) {
            //新安装
            setupNewMode();
        } else {
            //老设备 更改
            setupSkipMode();
        }
    }

    /**
     * The device is passed as null because new-install mode reads it from TraceManager in
     * initViews2 instead.
     */
    public static Intent createIntent(Context context, DeviceType deviceType) {
        return createIntentWithDevice(context, deviceType, 1, null);
    }

    public static Intent createIntentWithDevice(Context context, DeviceType deviceType, int type, OriginDevice device) {
        Intent intent = new Intent(context, HeadDeviceActivity.class);
        intent.putExtra("EXTRA_DEVICE", device);
        intent.putExtra("type", type);
        intent.putExtra("EXTRA_DEVICE_TYPE", deviceType);
        return intent;
    }

    /**
     * selectedIndex must be a valid position in heads. The type and icon string of that head are
     * stored under "type" and "deviceIcon" before the next screen starts.
     */
    private void goToJoinHomeWifi() {
        SharedPreferencesUtils.getInstance().putInt("type", heads.get(selectedIndex).getType());
        SharedPreferencesUtils.getInstance().putString("deviceIcon", heads.get(selectedIndex).getResIconStr());
        Intent intent = new Intent(this, JoinHomeWifiActivity.class);
        intent.putExtra("EXTRA_DEVICE_TYPE", deviceType);
        startActivity(intent);
    }

    private void refreshAdapter() {
        headAdapter.notifyDataSetChanged();
    }

    private void onCloseClick(View v) {
        finish();
    }

    private void onHeadItemClick(BaseQuickAdapter adapter, View v, int position) {
        KLog.b(position);
        DeviceHead deviceHead = heads.get(position);
        // Tapping the photo tile while it has no image opens the picker instead of selecting the
        // empty tile.
        if (deviceHead.getType() == 1) {
            if (StringUtil.isEmptyOrNull(deviceHead.getResIconStr())) {
                pickPicture();
                return;
            }
        }
        selectedIndex = position;
        for (int i = 0; i < heads.size(); i++) {
            heads.get(i).setChoice(false);
        }
        heads.get(position).setChoice(true);
        headAdapter.notifyDataSetChanged();
    }

    /**
     * selectedIndex moves to 0 at once, but the choice flags stay as they are until
     * onActivityResult handles the crop.
     */
    private void onHeadChildClick(BaseQuickAdapter adapter, View v, int position) {
        pickPicture();
        selectedIndex = 0;
    }

    /**
     * A null Uri (picker dismissed) does nothing.
     */
    private void onImageSelected(Uri profileUri) {
        if (profileUri != null) {
            String outputPath = GetPictureUtil.getInstance().createImageCachePath(this);
            File file = LocalFileUtils.getFileFromUri(profileUri, this);
            // Request code 1 is the one onActivityResult treats as the crop result.
            Intent intent = ImageCropActivity.createIntent(this, file.getPath(), outputPath, 2);
            startActivityForResult(intent, 1);
        }
    }

    private void onSkipClick(View v) {
        handleNext();
    }

    private void onNextClick(View v) {
        handleNext();
    }

    private Observable uploadIconObservable(String path) {
        return uploadDeviceIcon(device.uuid, path);
    }

    /**
     * Sends the selected head's icon string through renameDeviceRemote and closes the screen on
     * success; a failure shows its description as a toast.
     */
    private void saveDeviceIcon() {
        DeviceRepository.getInstance().renameDeviceRemote(device.getUuid(), heads.get(selectedIndex).getResIconStr())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(SchedulersCompat.jobExecutorTransformerOf())

                .doOnSubscribe(this::showLoadingDialog)
                .doOnUnsubscribe(this::hideLoadingDialog)
                .subscribe(new AwesomeSubscriber<Void>() {

                    @Override
                    public void onFailure(int status, String desc) {
                        showToast(desc);
                    }

                    @Override
                    public void onSuccess(Void aVoid) {
                        finish();
                    }
                });
    }

    private void pickPicture() {
        GetPictureUtil.getInstance().launchSinglePicker(this, pickImageLauncher);
    }

    /**
     * Existing-device mode hides the bottom buttons and offers Skip in the title bar, and Skip
     * also runs handleNext.
     */
    private void setupSkipMode() {
        llBtn.setVisibility(View.GONE);
        getTitleLayout().setTitle(getString(R.string.common_button_choose_an_icon));
        getTitleLayout().setRightTextWithColor(getResources().getString(R.string.text_skip), R.color.button_blue_new, this::onSkipClick);
        tvSub.setText(R.string.general_notice_please_choice_icon);
    }

    private void setupNewMode() {
        getTitleLayout().setTitle(getString(R.string.common_button_choose_an_icon));
        tvSub.setText(R.string.general_notice_please_choice_icon);
        // Selects position 1, the first built-in icon, even if initHeadList skipped it for lack of
        // a drawable.
        selectedIndex = 1;
        btNext.setOnClickListener(this::onNextClick);
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setContentView(R.layout.activity_head_device);
        getTitleLayout().setLeftIconResource(R.drawable.common_ic_closed_addevice, this::onCloseClick);

        // The intent extra takes priority; the saved-state copy is used only when the extra is
        // missing.
        deviceType = (DeviceType) getIntent().getSerializableExtra("EXTRA_DEVICE_TYPE");
        if (deviceType == null && savedInstanceState != null) {
            deviceType = (DeviceType) savedInstanceState.getSerializable("EXTRA_DEVICE_TYPE");
        }
        entryType = getIntent().getIntExtra("type", 1);
        mRvHead.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        mRvHead.setLayoutManager(gridLayoutManager);
        heads = new ArrayList<>();
        device = (OriginDevice) getIntent().getSerializableExtra("EXTRA_DEVICE");
        // New-install mode always uses TraceManager's saved device, whatever device the intent
        // carried.
        if (entryType == 1) {
            device = TraceManager.getInstance().getSavedDevice();
        }
        // Without a device, the grid, the click listeners and the picker launcher are never set
        // up.
        if (device == null) {
            KLog.b("device cannot be null");
            return;
        }
        initHeadList();
        headAdapter.setNewData(heads);
        headAdapter.setOnItemClickListener(this::onHeadItemClick);
        headAdapter.setOnItemChildClickListener(this::onHeadChildClick);
        mRvHead.setAdapter(headAdapter);

        mRvHead.addItemDecoration(new GridDividerHead(getResources().getDimensionPixelOffset(R.dimen.spacing_70), 0, mRvHead));

        if (entryType == 1) {
            init();
        } else {
            // Each update from the repository replaces device and runs init again; heads, built
            // earlier from the first device, is not rebuilt.
            MSDeviceCommonRepository.getInstance().observeDeviceOrCurrent(device.uuid)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(new AwesomeSubscriber<OriginDevice>() {
                        @Override
                        public void onFailure(int status, String desc) {
                            showToast(desc);
                        }

                        @Override
                        public void onSuccess(OriginDevice originDevice) {
                            device = originDevice;
                            init();
                        }
                    });
        }

        // The launcher is registered here, and pickPicture needs it to be set.
        pickImageLauncher = GetPictureUtil.getInstance().createSinglePickerLauncher(this, this::onImageSelected);
    }


    @Override
    protected int getTitleBarBackgroundColor() {
        return getResources().getColor(R.color.common_color_F0, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // The cache is cleared whatever the result code. A missing output file shows toast code
        // 10005, and this branch returns without calling super.
        if (requestCode == 1) {
            LocalCacheUtils.clearCache(this);
            if (resultCode == RESULT_OK) {
                String path = data.getStringExtra("output_file_path");
                if (!FileUtils.pathExists(path)) {
                    String error = Utils.getContext().getString(R.string.toast_file_not_found, Integer.valueOf(10005));
                    showToast(error);
                } else {
                    // Only new-install mode stores the cropped path under "EXTRA_ICON_URL".
                    if (entryType == 1) {
                        SharedPreferencesUtils.getInstance().putString("EXTRA_ICON_URL", path);
                    }
                    // The cropped image replaces slot 0 and becomes the only chosen head.
                    heads.get(0).setResIconStr(path);
                    selectedIndex = 0;
                    for (int i = 0; i < heads.size(); i++) {
                        heads.get(i).setChoice(i == 0);
                    }
                    runOnUiThread(HeadDeviceActivity.this::refreshAdapter);
                }
            }
            return;
        } else if (requestCode == 3001) {
            if (resultCode == RESULT_OK) {
                goToJoinHomeWifi();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideKeyboard();
    }

    /**
     * deviceType is saved here so initViews2 can restore it when the intent no longer carries it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("EXTRA_DEVICE_TYPE", deviceType);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPreCreate() {
        AndroidInjection.inject(this);
    }

    /**
     * The setUserIcon call runs on the job executor, delivers on the main thread, and is dropped
     * when the activity is destroyed.
     */
    protected Observable<Void> uploadDeviceIcon(String uuid, String path) {
        return DeviceRepository.getInstance().setUserIcon(uuid, path)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Taps that come too fast are ignored.
     */
    public void handleNext() {
        if (!ClickUtils.isNotFastClick()) {
            return;
        }
        if (entryType == 1) {
            goToJoinHomeWifi();
        } else {
            if (selectedIndex == -1) {
                finish();
                return;
            }
            String iconId = heads.get(selectedIndex).getResIconStr();
            // For the photo slot, the upload is skipped when no image was picked or when the path
            // equals the current user icon.
            if (selectedIndex == 0) {
                if (iconId == null || iconId.equals(device.getUserDevIcon())) {
                    finish();
                    return;
                }
                uploadIcon(iconId);
            } else {
                // By Java precedence this reads iconId == null || (same icon id && iconType != 2).
                // So re-choosing the current built-in icon is still saved when iconType is 2.
                if (iconId == null || iconId.equals(device.getDevIconId()) && device.iconType != 2) {
                    finish();
                    return;
                }
                saveDeviceIcon();
            }
        }
    }
}
