/*
 * First screen of the add-device flow: a searchable list of device types alongside devices found
 * by live discovery. On creation it wipes state saved by an earlier attempt, gets
 * AddStep1ViewModel, starts its scans and wires its LiveData to the progress dialog, the error
 * dialog and the adapter's discovered-device items. refreshList rebuilds the type list from the
 * asset manager using the current search text and the showAll flag. Tapping a type with exactly
 * one model opens that model directly through MSSelectDeviceModelActivity.openDeviceByLinkClass;
 * any other count opens the model picker. Scans are stopped in onStop and resumed in onRestart.
 */
package com.dalbetix.b.ui.addDevice;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.R;
import com.dalbetix.b.adapter.addDevice.SelectDeviceTypeAdapter;
import com.dalbetix.b.model.DeviceType;
import com.dalbetix.b.ui.addDevice.ble.BleAddDeviceRepository;
import com.dalbetix.b.ui.addDevice.ble.BleInitManager;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.data.device.DeviceModelInfo;
import com.dalbetix.data.device.DeviceTypeBonjourInfo;
import com.dalbetix.data.device.DeviceTypeInfo;
import com.dalbetix.enums.DeviceRegion;
import com.dalbetix.localEncrypt.AddDeviceEncryptManager;
import com.dalbetix.model.config.CommonConfig;
import com.dalbetix.utils.SelectDeviceTypeAssetManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mivira.framework.utils.SharedPreferencesUtils;
import com.mivira.framework.utils.StringUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 点击item到下一个页面MSSelectDeviceModelActivity
 */
public class MSSelectDeviceTypeActivity extends MBaseActivity2 {
    private EditText searchInput;
    private RecyclerView recyclerView;
    private TextView moreButton;
    private TextView faqButton;

    AddStep1ViewModel viewModel;
    ViewModelProvider.Factory viewModelFactory;
    /**
     * Backing list of the adapter; refreshList clears and refills it in place.
     */
    private final List<DeviceTypeInfo> types = new LinkedList<>();
    private SelectDeviceTypeAdapter adapter;
    /**
     * Filled in initViewModel and reused by refreshList and onItemClicked to split types and
     * models by region.
     */
    private DeviceRegion regions[];
    /**
     * Trimmed search text; null or empty means no filter.
     */
    private String searchText = null;
    /**
     * Once true it never goes back to false, including after the search text is cleared.
     */
    private boolean showAll;
    /**
     * Read from the "bleStartOver" extra and consumed on the first onResume.
     */
    private boolean startOver;

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setLightStatusBar(true);
        setContentView(R.layout.activity_ms_select_device_type);

        getHeadLayout().setTitle(getString(R.string.detail_device_list_title));
        getHeadLayout().setLeftIconResource(com.dalbetix.h5.R.drawable.ic_arrow_black_atroke, this::onCloseClicked);
        startOver = getIntent().getBooleanExtra("bleStartOver", false);

        // initViewModel must run first: it fills regions and showAll, which initViews and
        // refreshList read.
        initViewModel();
        initViews();
        refreshList();

        // Clear device info remembered from last add device attempt.
        clearSavedDeviceInfo();
        // clear encrypt info
        AddDeviceEncryptManager.getInstance().clear();
    }

    private void clearSavedDeviceInfo() {
        AutoConnectActivity.connectStates.clear();
        SharedPreferencesUtils.getInstance().putString("deviceName", null);
        SharedPreferencesUtils.getInstance().putString("deviceIcon", null);
        SharedPreferencesUtils.getInstance().putString("manufacturer", null);
        SharedPreferencesUtils.getInstance().putString("model", null);
        SharedPreferencesUtils.getInstance().putString("type", null);
        SharedPreferencesUtils.getInstance().putString("EXTRA_URL", null);
        SharedPreferencesUtils.getInstance().putString("EXTRA_ICON_URL", null);
        SharedPreferencesUtils.getInstance().remove("setWifiFailGotoWifiSetting");
        // BLE APIs exist from API 18 (JELLY_BEAN_MR2) on, so each BLE call in this class is
        // guarded by this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            BleInitManager.getInstance().resetPromptFlags();
    }

    final void openFaq(CommonConfig config) {
        loadWebPageWithTitle(getString(R.string.ttl_faq), translate(config != null && config.getWebUrls() != null ? config.getWebUrls().getFaq009() : null));
    }

    private void initViewModel() {
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(AddStep1ViewModel.class);
        SelectDeviceTypeAssetManager manager = SelectDeviceTypeAssetManager.getInstance();

        List<DeviceRegion> regionList = manager.getRegions();
        regions = new DeviceRegion[regionList.size()];
        regionList.toArray(regions);

        viewModel.getProgressLiveData().observe(this, this::setLoading);
        viewModel.getDeviceLiveData().observe(this, this::onDeviceFound);
        viewModel.getCompleteLiveData2().observe(this, this::showErrorDialog);
        viewModel.getMessageLiveData2().observe(this, this::onDeviceRemoved);
        // Both scans are started here and again in onRestart; onStop cancels them.
        viewModel.startTimedScan();
        viewModel.idleScan();

        // With no regions there is nothing to hold back, so every type is shown from the start.
        showAll = showAll || manager.getRegions().isEmpty();
    }

    private void initViews() {
        searchInput = findViewById(R.id.input_search);
        recyclerView = findViewById(R.id.recycleListView);
        moreButton = findViewById(R.id.tv_l_more);
        faqButton = findViewById(R.id.tv_r_faq);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                // Skips the refresh when trimming leaves the text unchanged, e.g. when only a
                // trailing space was typed.
                if(text.equals(searchText)) {
                    return;
                }

                searchText = text;
                refreshList();
            }
        });
        searchInput.setOnEditorActionListener(this::onSearchAction);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        moreButton.setVisibility(showAll ? View.GONE : View.VISIBLE);

        moreButton.setOnClickListener(this::onMoreClicked);
        faqButton.setOnClickListener(this::onFaqClicked);

        // The anonymous subclass forwards a tapped discovered device to the view model, with this
        // activity as the context.
        adapter = new SelectDeviceTypeAdapter(this, types) {
            @Override
            protected void onBonjourItemSelected(DeviceTypeBonjourInfo bonjourInfo) {
                viewModel.addDevice(MSSelectDeviceTypeActivity.this, bonjourInfo);
            }
        };
        recyclerView.setAdapter(adapter);

        View emptyView = LayoutInflater.from(this).inflate(R.layout.item_no_result, null, false);
        adapter.setEmptyView(emptyView);
        // Keeps any header and footer visible while the empty view is shown.
        adapter.setHeaderFooterEmpty(true, true);
        adapter.setOnItemClickListener(this::onItemClicked);
    }

    private void setLoading(Boolean loading) {
        if(loading) {
            showDefaultProgressDialog();
        }else {
            dismissProgressDialog();
        }
    }

    private void showErrorDialog(final Void nothing) {
        showAlertDialog(getString(R.string.add_retry), "");
    }

    private boolean onSearchAction(TextView v, int actionId, KeyEvent keyEvent) {
        // Returns false only when a search action repeats the current text, letting default
        // handling run; every other action is reported as handled.
        if(actionId == EditorInfo.IME_ACTION_SEARCH) {
            String text = v.getText().toString().trim();
            if(text.equals(searchText)) {
                return false;
            }

            searchText = text;
            refreshList();
            hideKeyboard();
        }
        return true;
    }

    private void onMoreClicked(View v) {
        moreButton.setVisibility(View.GONE);
        showAll = true;
        refreshList();
    }

    private void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        SelectDeviceTypeAssetManager manager = SelectDeviceTypeAssetManager.getInstance();
        List<DeviceTypeInfo> types = adapter.getData();
        DeviceTypeInfo typeInfo = types.get(position);
        // Index 0 holds the models for the configured regions, index 1 the rest.
        List<DeviceModelInfo>[] lists = manager.splitModelsByRegion(typeInfo, regions);

        int regionModelCount = lists[0].size();
        int otherModelCount = lists[1].size();
        DeviceModelInfo targetModelInfo = null;

        // Example: counts (1, 0) or (0, 1) open that single model directly; (0, 0), (2, 0) or (1,
        // 1) open the model picker.
        if(regionModelCount == 1 && otherModelCount == 0) {
            targetModelInfo = lists[0].get(0);
        }else if(regionModelCount == 0 && otherModelCount == 1) {
            targetModelInfo = lists[1].get(0);
        }

        if(targetModelInfo != null) {
            MSSelectDeviceModelActivity.openDeviceByLinkClass(this, targetModelInfo.getLink_class());
        }else {
            Intent intent = MSSelectDeviceModelActivity.createIntent(this, typeInfo);
            startActivity(intent);
        }
    }
    private void onCloseClicked(View v) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            BleAddDeviceRepository.getInstance().shutdown();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back press finishes the screen first, then shuts BLE down on supported versions.
        super.onBackPressed();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            BleAddDeviceRepository.getInstance().shutdown();
    }

    private void onFaqClicked(View v) {
        getCommonConfig().timeout(1L, TimeUnit.SECONDS).subscribe(new AwesomeSubscriber<CommonConfig>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                openFaq(null);
            }

            @Override
            public void onSuccess(CommonConfig data) {
                openFaq(data);
            }
        });
    }

    private void refreshList() {
        SelectDeviceTypeAssetManager manager = SelectDeviceTypeAssetManager.getInstance();
        List<DeviceTypeInfo>[] lists;
        // With no search text, types are listed by region; otherwise they are partitioned by the
        // text.
        if(StringUtils.isNullOrEmpty(searchText)) {
            lists = manager.getTypeInfosByRegion(regions);
        }else {
            lists = manager.partitionTypes(searchText, regions);
        }

        types.clear();
        // While searching, an empty second list means nothing more to reveal, so showAll is set
        // and stays set.
        if (!StringUtils.isNullOrEmpty(searchText)) {
            showAll |= lists[1].isEmpty();
        }

        moreButton.setVisibility(showAll ? View.GONE : View.VISIBLE);

        // Only lists[2] or lists[0] are ever shown; lists[1] is only checked for emptiness.
        if(showAll) {
            types.addAll(lists[2]);
        }else {
            types.addAll(lists[0]);
        }

        adapter.notifyDataSetChanged();
    }

    private void onDeviceFound(DeviceTypeBonjourInfo bonjourModel) {
        // A null emission from the device LiveData is ignored.
        if (bonjourModel == null) {
            return;
        }
        adapter.addBonjourDevice(bonjourModel);
    }

    private void onDeviceRemoved(String serialNumber) {
        // Empty serial numbers are ignored; otherwise the matching discovered item is marked as
        // added.
        if (TextUtils.isEmpty(serialNumber)) {
            return;
        }
        adapter.markBonjourDeviceAdded(serialNumber);
    }

    public void openNoDeviceFound() {
        openActivity(MSNoDeviceFoundTableActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The BLE restart is skipped while the repository reports a dialog showing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && !BleAddDeviceRepository.getInstance().isDialogShowing()) {
            BleInitManager.getInstance().restart(this);
        }

        if (adapter != null) {
            adapter.restartScanAnimation();
        }

        // With bleStartOver set, the type from the intent jumps straight to the add step; the flag
        // is cleared so later resumes do not repeat it.
        if (startOver) {
            DeviceType type = (DeviceType) getIntent().getSerializableExtra("EXTRA_DEVICE_TYPE");
            if (type != null) {
                MSSelectDeviceModelActivity.startAddStep(this, type);
            }
            startOver = false;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart follows onStop, so this resumes the scans that onStop cancelled.
        if (viewModel != null) {
            viewModel.startTimedScan();
            viewModel.idleScan();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (adapter != null) {
            adapter.stopScanAnimation();
        }

        // Scanning and UDP discovery stop whenever the screen is no longer visible.
        if (viewModel != null) {
            viewModel.cancelScan();
            viewModel.stopUdpDiscovery();
        }
    }
}
