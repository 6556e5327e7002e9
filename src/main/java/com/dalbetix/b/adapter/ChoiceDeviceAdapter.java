/*
 * Lists scenes and devices in sections. Items of type 1 show a scene icon and name, items of type
 * 2 show a device icon and name, and header rows show a label string resource. Title and icon id
 * are chosen by type first, then the icon is applied for whichever of the two types matches.
 */
package com.dalbetix.b.adapter;

import com.dalbetix.b.R;
import android.content.Context;
import android.widget.ImageView;

import com.dalbetix.b.homedeviceutil.DeviceIconUtil;
import com.dalbetix.b.model.Item;
import com.dalbetix.b.utils.DeviceUtil;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivira.framework.utils.ResUtils;

public class ChoiceDeviceAdapter extends BaseSectionQuickAdapter<Item, BaseViewHolder> {

    /**
     * Pixel size is filled on the first type 2 bind and reused by later binds, saving the resource
     * lookup.
     */
    private Integer iconSize;

    @Override
    protected void convert(BaseViewHolder helper, Item item) {
        ImageView icon = helper.getView(R.id.icon);
        Context context = icon.getContext();
        // Any type other than 1 reads item.device, so those items must carry a device.
        String title = item.type == 1 ? item.scene.getName() : item.device.devName;
        String iconId = item.type == 1 ? item.scene.getIconId() : DeviceUtil.getDeviceIcon(item.device);
        if (item.type == 1) {
            // Resolves the scene's icon name to a drawable id, passing the small scene icon as the
            // default.
            icon.setImageResource(ResUtils.getDrawableId(context, iconId, R.drawable.icon_scene_small_06));
        }
        if (item.type == 2) {

            if (iconSize == null) {
                iconSize = (int) mContext.getResources().getDimension(R.dimen.dp_20);
            }
            DeviceIconUtil.getInstance().setDeviceIconDefault(mContext, icon, item.device, iconSize);
        }

        helper.setText(R.id.device_title, " " + title);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, Item item) {
        helper.setText(R.id.scene_title, mContext.getString(item.getLabel()));
    }

    protected ChoiceDeviceAdapter() {
        super(0, 0, null);
    }
}
