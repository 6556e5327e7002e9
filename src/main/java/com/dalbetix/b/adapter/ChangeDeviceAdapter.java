/*
 * Binds each device row to either a rounded user photo or a stock type icon, plus the device name
 * and a check mark. The mark is visible only for the device whose uuid equals selectedUuid. The
 * constructor is protected, so only subclasses or code in the same package build this adapter, and
 * they can set selectedUuid before rows bind.
 */
package com.dalbetix.b.adapter;

import com.dalbetix.b.R;
import android.view.View;
import android.widget.ImageView;

import com.dalbetix.b.homedeviceutil.DeviceIconUtil;
import com.dalbetix.b.utils.glide.DisplayImage;
import com.dalbetix.model.protocol.OriginDevice;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class ChangeDeviceAdapter extends BaseQuickAdapter<OriginDevice, BaseViewHolder> {

    /**
     * Null means no row shows the mark, since equals against null is false.
     */
    protected String selectedUuid;

    @Override
    protected void convert(BaseViewHolder helper, OriginDevice item) {
        ImageView icon = helper.getView(R.id.icon);
        if (item.photoHead()) {
            int radius = (int) mContext.getResources().getDimension(R.dimen.dp_20);
            DisplayImage.loadRoundedImage(mContext, icon, item.userDevIcon, radius);
        } else {
            // Only the first id in the returned icon list is used.
            int id = DeviceIconUtil.getInstance().getIconIds(item).get(0);
            helper.setImageResource(R.id.icon, id);
        }
        helper.setText(R.id.device_title, " " + item.getDevName());
        // INVISIBLE rather than GONE keeps the mark's space, so titles stay aligned whether or not
        // a row is selected.
        helper.getView(R.id.select).setVisibility(item.getUuid().equals(selectedUuid) ? View.VISIBLE : View.INVISIBLE);
    }

    protected ChangeDeviceAdapter() {
        super(R.layout.item_change_device);
    }
}
