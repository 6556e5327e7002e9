/*
 * Shows the temperature presets of one MTS960 valve in a pull-to-refresh list and opens an edit
 * screen to add or change them. The device uuid comes from the intent extra set by createIntent.
 * The list itself is read from the device cached in DeviceRepository.
 * MSMTS960TemperaturePresetViewModel runs loads and the delete request and reports back through
 * LiveData: save success re-reads the cached list, and the loading flags drive the dialog and the
 * refresh spinner. The inner adapter binds each preset row and reports delete and open taps by
 * adapter position.
 */
package com.dalbetix.b.ui.bhm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.widget.swip.SwipeItemLayout;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.mts960.TempPreset;
import com.dalbetix.model.protocol.mts960.TempUnit;
import com.dalbetix.model.protocol.mts960.ValveMts960;
import com.dalbetix.theme.ThemeResourceUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivira.framework.utils.ClickUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class MSMTS960TemperaturePresetActivity extends MBaseActivity2 {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private TemPresetAdapter adapter;
    private MSMTS960TemperaturePresetViewModel viewModel;
    private Button addButton;
    private String deviceUuid;
    /**
     * refreshPresets sets this before handing new data to the adapter, so convert formats each row
     * in the device's current unit. It stays null when no valve is cached.
     */
    private TempUnit tempUnit;

    private ActivityResultLauncher<Intent> resultLauncher;

    public static Intent createIntent(Context context, String deviceUuid) {
        Intent intent = new Intent(context, MSMTS960TemperaturePresetActivity.class);
        // The key "uuid" must match the one read in observeViewModel.
        intent.putExtra("uuid", deviceUuid);
        return intent;
    }

    private void observeViewModel() {
        viewModel = new ViewModelProvider(this).get(MSMTS960TemperaturePresetViewModel.class);
        deviceUuid = getIntent().getStringExtra("uuid");
        // With no uuid the method returns before attaching any observer, loading the list,
        // triggering the auto refresh or registering the result launcher.
        if (TextUtils.isEmpty(deviceUuid)) {
            return;
        }
        // Fills the list at once from the cached device, before autoRefresh asks the view model
        // for fresh data.
        refreshPresets();
        viewModel.getSaveSuccess().observe(this, this::onPresetsReload);
        viewModel.getMessageLiveData().observe(this, this::showToast);
        viewModel.getProgressLiveData().observe(this, this::onLoadingChanged);
        viewModel.getPresetLoading().observe(this, this::onRefreshFinished);
        viewModel.getCompleteLiveData().observe(this, this::onFinishRequested);
        viewModel.getEmptyLiveData().observe(this, this::onAlertRequested);
        // autoRefresh invokes onRefreshRequested, which calls loadPreset with true. The spinner
        // stops only when getPresetLoading posts false.
        refreshLayout.autoRefresh();

        resultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onEditResult);
    }

    private void initViews() {
        getTitleLayout().setTitle(getString(R.string.bhm_mts_temperature_preset));
        getTitleLayout().setLeftIconResource(R.mipmap.ico_back, this::onBackClicked);

        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.rv_temp_preset);
        addButton = findViewById(R.id.btn_add);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new TemPresetAdapter();
        adapter.bindToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onPresetItemClicked);
        adapter.setOnDeleteClickListener(this::onPresetDeleteRequested);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(this::onRefreshRequested);
        refreshLayout.setEnableLoadMore(false);
        addButton.setOnClickListener(this::onAddClicked);
    }

    private void onPresetsReload(Boolean reload) {
        // Re-reads the cached device only; false leaves the list as it is.
        if (reload) refreshPresets();
    }

    private void onLoadingChanged(Boolean show) {
        if (show) {
            showDefaultProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }

    private void onRefreshFinished(Boolean load) {
        // Only false stops the spinner; true marks the start of a load and is ignored here.
        if (!load) {
            refreshLayout.finishRefresh();
        }
    }

    private void onFinishRequested(Boolean finish) {
        if (finish) {
            finish();
        }
    }

    private void onAlertRequested(Boolean showEmpty) {
        if (showEmpty) {
            showNormalDialog();
        }
    }

    private void onEditResult(ActivityResult result) {
        // Any other result code, such as a cancelled edit, leaves the list unchanged. OK reloads
        // with false, unlike the pull refresh, which passes true.
        if (result.getResultCode() == RESULT_OK) {
            viewModel.loadPreset(deviceUuid, false);
        }
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onPresetItemClicked(int position) {
        // isNotFastClick is false for a rapid repeat tap, so a double tap launches the edit screen
        // only once.
        if (!ClickUtils.isNotFastClick()) return;
        // Passes 2 with the tapped preset, whereas the add button passes 1 with no preset.
        resultLauncher.launch(MSMTS960TemperaturePresetEditActivity.createIntent(this, 2, deviceUuid, adapter.getItem(position)));
    }

    private void onRefreshRequested(RefreshLayout refreshLayout) {
        viewModel.loadPreset(deviceUuid, true);
    }

    private void onAddClicked(View view) {
        if (!ClickUtils.isNotFastClick()) return;
        resultLauncher.launch(MSMTS960TemperaturePresetEditActivity.createIntent(this, 1, deviceUuid, null));
    }

    private void refreshPresets() {
        ValveMts960 valveMts960;
        OriginDevice originDevice = DeviceRepository.getInstance()
                .getCachedDevice(deviceUuid);
        // The instanceof test also rejects a null cache result. An unknown or non-MTS960 device
        // therefore leaves the list, unit and button untouched.
        if (originDevice instanceof ValveMts960) {
            valveMts960 = (ValveMts960) originDevice;
        } else {
            valveMts960 = null;
        }

        if (valveMts960 == null) {
            return;
        }

        tempUnit = valveMts960.getTempUnit();

        TempPreset tempPresetList = valveMts960.getTempPresetList();
        if (tempPresetList != null) {
            adapter.setNewData(tempPresetList.getPresets());
            // Adding is allowed only while there are fewer than 8 presets: with 7 the button stays
            // enabled, with 8 it is disabled. A null preset list leaves both adapter and button as
            // they were.
            addButton.setEnabled(tempPresetList.getPresets().size() < 8);
        }
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        // The order matters: initViews creates the adapter, refresh layout and add button, which
        // observeViewModel and refreshPresets use immediately.
        setContentView(R.layout.activity_mts960_temperature_preset);
        initViews();
        observeViewModel();
    }

    public void onPresetDeleteRequested(int position) {
        if (!ClickUtils.isNotFastClick()) return;
        // BaseQuickAdapter.getItem returns null for an out-of-range position, such as -1 reported
        // for a row no longer bound, so the request is dropped.
        TempPreset.Preset item = adapter.getItem(position);
        if (item == null) return;
        if (viewModel != null) {
            // The preset is identified to the view model by its tid, not by its list position.
            viewModel.renamePreset(deviceUuid, item.tid);
        }
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        // Resolves the theme's titleBarBgColor attribute to a resource id, then to a color.
        return getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), R.attr.titleBarBgColor));
    }

    public interface OnPresetDeleteClickListener {
        void onClick(int position);
    }

    public interface OnPresetItemClickListener {
        void onClick(int position);
    }

    public class TemPresetAdapter extends BaseQuickAdapter<TempPreset.Preset, BaseViewHolder> {

        private OnPresetDeleteClickListener deleteListener;
        private OnPresetItemClickListener itemClickListener;

        public TemPresetAdapter() {
            // Starts with no data; rows arrive later through setNewData in refreshPresets.
            super(R.layout.item_mts960_temperature_preset_record3, null);
        }

        private int getPresetIcon(TempPreset.Preset preset) {
            if (preset == null) return R.mipmap.ic_temperature;
            // Type 1 presets get an icon chosen by tid ("economy", "sleep", otherwise generic).
            // Every other type uses the light icon, and a null preset uses the generic one.
            if (preset.getType() == 1) {
                if (TextUtils.equals(preset.getTid(), "economy")) {
                    return R.mipmap.ic_temperature_economy;
                } else if (TextUtils.equals(preset.getTid(), "sleep")) {
                    return R.mipmap.ic_temperature_sleep;
                } else {
                    return R.mipmap.ic_temperature;
                }
            } else {
                return R.mipmap.ic_temperature_light;
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, TempPreset.Preset item) {
            SwipeItemLayout parent = helper.getView(R.id.swip_layout);
            // Only presets whose type is not 1 can be swiped open to reveal the delete action.
            parent.setSwipeEnable(item.type != 1);
            View operate = helper.getView(R.id.ll_operated);
            if (operate != null && deleteListener != null) {
                // The listener is captured at bind time, so setOnDeleteClickListener must be set
                // before rows bind; initViews does this before any data arrives. close() resets a
                // recycled row that was left swiped open.
                operate.setOnClickListener(view -> onDeleteClick(parent, helper, view));
                parent.close();
            }

            helper.setImageResource(R.id.iv_temp_preset_icon, getPresetIcon(item));
            helper.setText(R.id.tv_temp_preset_key, item.getName());
            helper.setText(R.id.tv_temp_preset_value, MSMTSUtils.formatTemp(item.temperature, tempUnit));

            View addLayout = helper.getView(R.id.ll_more);
            // Only the ll_more view opens the preset editor, not the whole row.
            addLayout.setOnClickListener(view -> onItemClick(helper, view));
        }

        private void onDeleteClick(SwipeItemLayout parent, BaseViewHolder helper, View view) {
            parent.close();
            // The position is read at click time, so it follows rows that moved since binding. The
            // swipe is closed first so the row does not stay open after the delete request.
            deleteListener.onClick(helper.getAdapterPosition());
        }

        private void onItemClick(BaseViewHolder helper, View view) {
            if (itemClickListener != null) {
                itemClickListener.onClick(helper.getAdapterPosition());
            }
        }

        public void setOnDeleteClickListener(OnPresetDeleteClickListener listener) {
            deleteListener = listener;
        }

        public void setOnItemClickListener(OnPresetItemClickListener listener) {
            itemClickListener = listener;
        }
    }
}
