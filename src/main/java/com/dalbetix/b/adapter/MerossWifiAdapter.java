/*
 * Lists Wi-Fi scan results by SSID. When a device type was given, each row also shows that type's
 * icon.
 */
package com.dalbetix.b.adapter;

import com.dalbetix.b.R;
import android.net.wifi.ScanResult;

import com.dalbetix.b.model.DeviceType;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MerossWifiAdapter extends BaseQuickAdapter<ScanResult, BaseViewHolder> {
    /**
     * Null with the two-argument constructor; the icon view then keeps whatever its layout or a
     * previous bind left in it.
     */
    DeviceType deviceType;

    public MerossWifiAdapter(int layoutResId, List<ScanResult> data, DeviceType deviceType) {
        this(layoutResId, data);
        this.deviceType = deviceType;
    }

    public MerossWifiAdapter(int layoutResId, List<ScanResult> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ScanResult item) {

        helper.setText(R.id.tv_name, item.SSID);
        if (deviceType != null) {
            int icon = deviceType.getIcon();
            helper.setImageResource(R.id.device_icon, icon);
        }
    }
}
