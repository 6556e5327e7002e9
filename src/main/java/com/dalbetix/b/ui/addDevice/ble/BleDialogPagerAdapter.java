/*
 * Builds ViewPager pages for a list of Bluetooth device types. Each page shows the type name and
 * image plus either the single device's MAC or the device count. Pages are inflated fresh for each
 * position and removed on destroy, and getItemPosition forces all of them to be rebuilt after a
 * data change.
 */
package com.dalbetix.b.ui.addDevice.ble;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.PagerAdapter;

import com.dalbetix.R;

import java.util.List;

/**
 * Pager of device types whose page layout and binding match BleDialogManager.bindUi.
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleDialogPagerAdapter extends PagerAdapter {
    private Context context;
    /**
     * Holds the caller's list by reference, so later changes to it appear after
     * notifyDataSetChanged.
     */
    private List<BleTypeDeviceModel> typeList;

    public BleDialogPagerAdapter(Context context, List<BleTypeDeviceModel> typeList) {
        this.context = context;
        this.typeList = typeList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        if (typeList == null) return 0;
        return typeList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without a parent, then added to the container explicitly before returning.
        View view = LayoutInflater.from(context).inflate(R.layout.item_ble_device_banner, null, false);
        ImageView typeBgIv = view.findViewById(R.id.banner_ble_icon);
        TextView deviceNumTv = view.findViewById(R.id.banner_ble_num_tv);
        TextView deviceTypeNameTv = view.findViewById(R.id.banner_ble_type_name);
        TextView deviceMacTv = view.findViewById(R.id.banner_mac_tv);
        deviceMacTv.setVisibility(View.INVISIBLE);
        deviceNumTv.setVisibility(View.GONE);

        // Example: a type with 3 devices shows "3" with the MAC hidden. A type with one device
        // that has a MAC shows the label and MAC instead.
        if(typeList != null&& typeList.size() > position) {
            BleTypeDeviceModel model = typeList.get(position);
            if(model != null) {
                deviceTypeNameTv.setText(model.getTypeName());
                typeBgIv.setImageResource(BleAddDeviceRepository.getInstance().getAppearanceResId(model));
                List<BleDeviceModel> deviceModels = model.getBleDeviceList();
                if(deviceModels != null&&deviceModels.size() >0) {
                    if(deviceModels.size() > 1) {
                        deviceMacTv.setVisibility(View.INVISIBLE);
                        deviceNumTv.setVisibility(View.VISIBLE);
                        deviceNumTv.setText(String.valueOf(deviceModels.size()));

                    }else if(deviceModels.get(0) != null&&!TextUtils.isEmpty(deviceModels.get(0).getMac())){
                        deviceMacTv.setVisibility(View.VISIBLE);
                        deviceMacTv.setText(context.getResources().getString(R.string.ble_mac_label) + " " + deviceModels.get(0).getMac());
                    }else {
                        deviceMacTv.setVisibility(View.INVISIBLE);
                    }
                }

            } else {
                typeBgIv.setImageResource(R.drawable.bg_ble_device_type);
            }
        } else {
            typeBgIv.setImageResource(R.drawable.bg_ble_device_type);
        }

        container.addView(view);
        return view;
    }
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
