/*
 * Lets the user choose one of three LED modes for a device and sends the choice to it. initViews
 * builds a single-select list, then listens to the device stream and fills the list once, from the
 * first non-null device, marking the row whose mode value equals device.ledMode. Row clicks move
 * the single selection. The title-bar done button runs submit, which ends with RESULT_CANCELED if
 * the mode is unchanged, shows a dialog if the device can't be controlled, and otherwise calls
 * setLedMode and ends with RESULT_OK on success.
 */
package com.dalbetix.b.ui.deviceDetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dalbetix.R;
import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.adapter.LedAdapter;
import com.dalbetix.base.AbstractActivity;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.MSDeviceCommonRepository;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.dialog.NormalDialogAgent;
import com.dalbetix.enums.LedMode;
import com.dalbetix.model.protocol.OriginDevice;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.widget.LinearDivider;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class LedActivity extends AbstractActivity {

    /**
     * The array order sets the row order. Each mode's value is compared with device.ledMode to
     * choose the row that starts selected.
     */
    private final static LedMode[] LED_MODES = {
            LedMode.SAME, LedMode.DIFF, LedMode.OFF
    };

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private LedAdapter adapter;

    /**
     * The same list is filled once in initViews and handed to the adapter, and onItemClick changes
     * its selected flags in place.
     */
    List<LedAdapter.Item> items = new ArrayList<>();

    /**
     * Stays null until the first device arrives. While it is null, submit skips the unchanged-mode
     * check.
     */
    OriginDevice device;

    private String deviceUuid;

    /**
     * The extra key must match the one initViews reads back as the device UUID.
     */
    public static Intent createIntent(Context context, String uuid) {
        Intent intent = new Intent(context, LedActivity.class);
        intent.putExtra("EXTRA_DATA", uuid);
        return intent;
    }

    /**
     * Clears every flag and then sets the clicked one, so at most one row is ever selected. The
     * adapter parameter hides the field of the same name, and notifyDataSetChanged redraws all
     * rows.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        for (LedAdapter.Item item : items) {
            item.selected = false;
        }
        items.get(position).selected = true;
        adapter.notifyDataSetChanged();
    }

    private void onConfirmClick(View view) {
        submit();
    }

    private void submit() {
        // find selected item.
        LedAdapter.Item item = null;
        // If nothing is selected, submit returns with no effect. This happens, for example, before
        // the device has loaded or when no mode matched device.ledMode and the user has not tapped
        // a row.
        for (LedAdapter.Item i : adapter.getData()) {
            if (i.selected) {
                item = i;
                break;
            }
        }
        if (item == null) {
            return;
        }

        // Picking the mode the device already has finishes without a request.
        if (device != null && item.mode.value == device.ledMode) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        if (!DeviceUtils.isControllable(device)) {
            NormalDialogAgent.showUnreachableDialog(this);
            return;
        }

        // Both callbacks dismiss the dialog. Only success finishes, so after a failure the user
        // stays on the page and can confirm again.
        showDefaultProgressDialog();
        DeviceRepository.getInstance().setLedMode(deviceUuid, item.mode)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AwesomeSubscriber<Void>() {
                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onSuccess(Void data) {
                        dismissProgressDialog();
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitleBarVisible(true);
        setContentView(R.layout.activity_led);
        setTitleText(R.string.xlistview_header_hint_loading);
        setBackButton();
        setTitleRightButton(getString(R.string.all_done), this::onConfirmClick);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new LinearDivider(getResources().getDimensionPixelOffset(R.dimen.space_10), ContextCompat.getColor(this, R.color.div), recyclerView));
        adapter = new LedAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onItemClick);

        deviceUuid = getIntent().getStringExtra("EXTRA_DATA");
        // The subscription is bound to the lifecycle, and its callbacks run on the main thread
        // because of observeOn.
        MSDeviceCommonRepository.getInstance().observeDeviceOrCurrent(deviceUuid)
                .compose(bindToLifecycle())
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AwesomeSubscriber<OriginDevice>() {
                    @Override
                    public void onSuccess(OriginDevice data) {
                        // Unsubscribing on the first emission, together with the device != null
                        // guard, stops later device updates from adding a second set of rows.
                        unsubscribe();
                        if (device != null || data == null) {
                            return;
                        }
                        device = data;
                        for (LedMode mode : LED_MODES) {
                            // For example, if device.ledMode equals LedMode.DIFF.value, only the
                            // second row starts selected.
                            boolean selected = device.ledMode == mode.value;
                            items.add(new LedAdapter.Item(mode, selected));
                        }
                        adapter.setNewData(items);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        // ignored.
                    }
                });
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        return getColor(R.color.gray_F4F5F9);
    }
}
