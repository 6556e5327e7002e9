/*
 * Lets a logged-in user pick which devices the feedback concerns, shown as a two-column grid of
 * SceneDeviceModel cells. deviceList is shared with the adapter, and each toggle updates a model's
 * flag, the view model's selectionMap and the submit button. Submit sends the distinct selected
 * uuids through the view model. Once the view model posts success on its loading LiveData, the
 * screen stores the selected devices in FeedbackSourceRepository and opens the content screen.
 * Skip stores the current selection and opens the content screen without any request.
 */
package com.dalbetix.b.ui.main.person.feedback;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbetix.b.R;
import com.dalbetix.model.protocol.OriginDevice;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mivira.framework.widget.GridDivider;

import java.util.ArrayList;
import java.util.List;

public class MSFeedbackDeviceActivity extends MSFeedbackBaseActivity {

    private MSFeedbackDeviceViewModel viewModel;
    private MSSceneSelectDeviceAdapter deviceAdapter;
    /**
     * Filled in place by onDevicesLoaded and handed to the adapter as its data, so the screen and
     * adapter read the same list.
     */
    private List<SceneDeviceModel> deviceList = new ArrayList<>();
    private Button submitButton;

    /**
     * Enabled as soon as one model is selected; the loop stops at the first hit.
     */
    private void updateSubmitEnabled() {
        boolean enabled = false;
        if (deviceList.size() > 0) {
            for (SceneDeviceModel model : deviceList) {
                if (model.isSelected()) {
                    enabled = true;
                    break;
                }
            }
        }
        submitButton.setEnabled(enabled);
    }

    /**
     * Collects the uuids of selected models that have a device, dropping repeats. A device whose
     * uuid is null adds at most one null entry.
     */
    private List<String> getSelectedUuids() {
        List<String> selectedUuids = new ArrayList<>();
        if (deviceList.size() > 0) {
            for (SceneDeviceModel model : deviceList) {
                OriginDevice device = model.getDevice();
                if (model.isSelected() && device != null) {
                    String uuid = getDeviceUuid(device);
                    if (!selectedUuids.contains(uuid)) {
                        selectedUuids.add(uuid);
                    }
                }
            }
        }
        return selectedUuids;
    }

    /**
     * Stores the selected devices, possibly none, and then moves on. Both Skip and a successful
     * submit use this path.
     */
    private void submitFeedback() {
        saveSelectedDevices();
        openActivity(MSFeedBackContentActivity.class);
    }

    private void onDevicesLoaded(List<SceneDeviceModel> models) {
        deviceList.clear();
        for (SceneDeviceModel model : models) {
            model.getDevice();
            deviceList.add(model);
        }
        deviceAdapter.notifyDataSetChanged();
    }

    /**
     * Flips the model at position and mirrors the new state into selectionMap, keyed by uuid. A
     * later loadDevices, such as after recreation, then rebuilds the grid with the same picks.
     */
    private void toggleDevice(int position) {
        SceneDeviceModel model = deviceList.get(position);
        if (model == null) {
            return;
        }
        model.setSelected(!model.isSelected());
        if (model.getDevice() != null) {
            viewModel.getSelectionMap().put(model.getDevice().getUuid(), model.isSelected());
        }
        updateSubmitEnabled();
        // Rebinds only the tapped cell. Because init removes the item animator, the cell redraws
        // without the change animation.
        deviceAdapter.notifyItemChanged(position);
    }

    private void onSkipClick(View view) {
        submitFeedback();
    }

    /**
     * Ignored while disabled; progress and the success callback come back through the view model's
     * LiveData.
     */
    private void onSubmitClick(View view) {
        if (submitButton.isEnabled()) {
            viewModel.submitDevices(getSelectedUuids());
        }
    }

    /**
     * A tap on the cell and a tap on its check view, which the adapter registers as a child-click
     * target, both toggle the same model.
     */
    private void onDeviceClick(BaseQuickAdapter adapter, View view, int position) {
        toggleDevice(position);
    }

    private void onDeviceChildClick(BaseQuickAdapter adapter, View view, int position) {
        toggleDevice(position);
    }

    /**
     * Called for each value the loading LiveData posts; the view model posts true only after a
     * successful device submission.
     */
    private void onSubmitDone(Boolean done) {
        submitFeedback();
    }

    private void onLoadingChanged(Boolean show) {
        if (show) {
            showDefaultProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }

    /**
     * Keeps the OriginDevice objects rather than uuids, so the next screen has the full device
     * data. An empty list is stored when nothing is selected.
     */
    private void saveSelectedDevices() {
        List<OriginDevice> selectedDevices = new ArrayList<>();
        if (deviceList.size() > 0) {
            for (SceneDeviceModel model : deviceList) {
                if (model.isSelected() && model.getDevice() != null) {
                    selectedDevices.add(model.getDevice());
                }
            }
        }
        FeedbackSourceRepository.getInstance().setDevices(selectedDevices);
    }

    private void init() {
        viewModel = new ViewModelProvider(this).get(MSFeedbackDeviceViewModel.class);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        submitButton = findViewById(R.id.btn_submit);
        Button skipButton = findViewById(R.id.btn_skip);

        // Submit starts disabled until a device is picked, while Skip is always available.
        submitButton.setEnabled(false);
        skipButton.setEnabled(true);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new GridDivider(2,
                (int) getResources().getDimension(R.dimen.dp_25_2), recyclerView));
        deviceAdapter = new MSSceneSelectDeviceAdapter(this, deviceList);
        recyclerView.setAdapter(deviceAdapter);
        recyclerView.setItemAnimator(null);

        skipButton.setOnClickListener(view -> onSkipClick(view));
        submitButton.setOnClickListener(view -> onSubmitClick(view));
        deviceAdapter.setOnItemClickListener((adapter, view, position) -> onDeviceClick(adapter, view, position));
        deviceAdapter.setOnItemChildClickListener((adapter, view, position) -> onDeviceChildClick(adapter, view, position));

        // Observers are attached before loadDevices runs; its posted result reaches the observer
        // later on the main thread.
        viewModel.getDevicesLiveData().observe(this, devices -> onDevicesLoaded(devices));
        viewModel.getLoadingLiveData().observe(this, loading -> onSubmitDone(loading));
        viewModel.getMessageLiveData().observe(this, msg -> showToast(msg));
        viewModel.getProgressLiveData().observe(this, show -> onLoadingChanged(show));

        viewModel.loadDevices();
    }

    /**
     * Null-safe uuid lookup: a null device yields null rather than throwing.
     */
    public String getDeviceUuid(OriginDevice device) {
        if (device == null) {
            return null;
        }
        return device.getUuid();
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        super.initViews2(savedInstanceState);
        setContentView(R.layout.ms_self_service_feedback_device_activity);
        init();
    }
}
