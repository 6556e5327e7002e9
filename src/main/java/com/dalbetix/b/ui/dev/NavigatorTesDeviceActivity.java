/*
 * Lists the valid devices in a two-column grid and returns the tapped one to the caller. init
 * fetches all devices from MSDeviceCommonRepository, filters them through
 * MSHomePresenter.filterValidDevices and gives that list to the adapter. The click handler indexes
 * the same list by position, puts the device under EXTRA_DATA with RESULT_OK and finishes.
 * NavigatorTestActivity opens this screen with request code 1 and reads the device back as a
 * Serializable.
 */
package com.dalbetix.b.ui.dev;

import com.dalbetix.b.R;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbetix.b.homedeviceutil.DeviceIconUtil;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.ui.main.home.MSHomePresenter;
import com.dalbetix.data.device.MSDeviceCommonRepository;
import com.dalbetix.model.protocol.OriginDevice;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivira.framework.widget.GridDivider;

import java.util.List;

public class NavigatorTesDeviceActivity extends MBaseActivity2 {
    private NavigatorDeviceAdapter deviceAdapter;

    private void onDeviceSelected(List<OriginDevice> devices, BaseQuickAdapter
            adapter, View view, int position) {
        // position comes from the adapter built on this same devices list, so it selects the
        // tapped device.
        final OriginDevice selectedDevice = devices.get(position);
        Intent data = new Intent();
        data.putExtra("EXTRA_DATA", selectedDevice);
        setResult(RESULT_OK, data);
        finish();
    }

    private void onBackClick(View v) {
        this.finish();
    }


    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setContentView(R.layout.activity_navigator_test_device);
        getTitleLayout().setTitle("Navigator Test Devices");
        getTitleLayout().setLeftIconResource(R.drawable.ic_back, this::onBackClick);
        init();

    }

    private void init() {
        // get RecyclerView
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // spacing between the grid cells
        recyclerView.addItemDecoration(new GridDivider(2,
                (int) getResources().getDimension(R.dimen.dp_8), recyclerView));
        List<OriginDevice> devices = MSHomePresenter.filterValidDevices(
                MSDeviceCommonRepository.getInstance().getAllDevices());
        deviceAdapter = new NavigatorDeviceAdapter(this, devices);
        recyclerView.setAdapter(deviceAdapter);
        deviceAdapter.setOnItemClickListener(
                (adapter, view, position)
                        -> onDeviceSelected(devices, adapter, view, position));
    }

    public static class NavigatorDeviceAdapter extends BaseQuickAdapter<OriginDevice,
            BaseViewHolder> {
        private final Context context;
        /**
         * The dp_24 dimension converted to pixels and truncated, computed once for all rows; 24dp
         * on a screen of density 3 gives 72.
         */
        private final int iconSize;

        public NavigatorDeviceAdapter(Context context, @Nullable List<OriginDevice> data) {
            super(R.layout.item_device_grid, data);
            this.context = context;
            iconSize = (int) context.getResources().getDimension(R.dimen
                    .dp_24);
        }

        @Override
        protected void convert(BaseViewHolder helper, OriginDevice item) {
            ImageView ivNavigatorLogo = helper.getView(R.id.iv_navigator_logo);
            TextView tvNavigatorName = helper.getView(R.id.tv_title);
            // The icon is drawn at iconSize, with true passed as the selection flag.
            DeviceIconUtil.getInstance().setDeviceIconWithSelection(context, ivNavigatorLogo, item,
                    iconSize, true);
            if (item != null) {
                String devName = item.getDevName();
                // The name is set only when non-empty; otherwise the TextView keeps whatever text
                // it already holds.
                if (!(TextUtils.isEmpty(devName))) {
                    tvNavigatorName.setText(devName);
                }
            }
            // child click on the item root
            helper.addOnClickListener(R.id.rlyt_main);
        }

    }
}
