/*
 * Fallback helper for devices without a known type. It hides the whole item and supplies the
 * unknown-device name and icon through one lazily created shared instance.
 */
package com.dalbetix.b.homedeviceutil;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalbetix.b.R;
import com.dalbetix.b.data.SceneRepository;
import com.dalbetix.b.ui.main.home.HomeDeviceItem;
import com.dalbetix.model.protocol.OriginDevice;
import com.chad.library.adapter.base.BaseViewHolder;

public class HomeUnKnow extends HomeDeviceUtilsBase {
    protected HomeUnKnow() {}

    private static HomeUnKnow instance;


    /**
     * Double-checked locking creates the instance on first use.
     */
    public static HomeUnKnow getInstance() {
        if (instance == null) {
            synchronized (HomeUnKnow.class) {
                if (instance == null) {
                    instance = new HomeUnKnow();
                }
            }
        }
        return instance;
    }

    @Override
    public String getDefaultName(Context context, OriginDevice device) {
        String defaultName = context.getResources().getString(R.string.unknown_device_name);
        // The device's own non-empty name wins; a null device or an empty name gets the
        // unknown-device string.
        return (device != null && !TextUtils.isEmpty(device.getDevName()) ? device.getDevName() : defaultName);
    }

    @Override
    public int getIconRes(OriginDevice device) {
        return R.drawable.ic_device_unknown;
    }

    @Override
    public void bindViewHolder(Context context, BaseViewHolder helper, HomeDeviceItem item, int position) {
        {
            ConstraintLayout clItem = helper.getView(R.id.cl_item);
            // INVISIBLE keeps the item's space while showing nothing, so neighbouring items keep
            // their positions.
            clItem.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected boolean updateViews(Context context, OriginDevice device, TextView tv, ImageView iv, SceneRepository sceneRepository) {
        return false;
    }

}
