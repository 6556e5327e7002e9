/*
 * Shows a list of device models, one row per entry, with two row layouts. A fixed set of model
 * keys gets the series layout, and every other entry, including a null entry or a null key, gets
 * the default layout. Each row shows an image and a name, both looked up by resource name. The
 * name gets a " Series" suffix only when the row's data index is in the list given to
 * setSelectedPositions. The layout choice depends on the key and the suffix depends on the
 * position, so the two are independent of each other.
 */
package com.dalbetix.b.adapter.addDevice;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.dalbetix.b.R;
import com.dalbetix.data.device.DeviceModelInfo;
import com.dalbetix.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.mivira.framework.utils.ResUtils;

import java.util.List;

public class SelectDeviceModelAdapter extends BaseQuickAdapter<DeviceModelInfo, BaseViewHolder> {

    /**
     * Item type ids handed to the delegate below. Each id is registered with its own layout, so
     * the two values must stay distinct.
     */
    private static int itemTypeDefault = 0;
    private static int itemTypeSeries = 1;
    /**
     * Data indexes, not counting header rows, whose names get the " Series" suffix; null means no
     * row gets it. The list is kept by reference.
     */
    private List<Integer> selectedPositions;

    public SelectDeviceModelAdapter(@Nullable List<DeviceModelInfo> data) {
        super(data);
        setMultiTypeDelegate(new MultiTypeDelegate<DeviceModelInfo>() {
            @Override
            protected int getItemType(DeviceModelInfo deviceModelInfo) {
                // A switch on a null String throws NullPointerException, so a null entry or a null
                // key returns the default type before the switch is reached.
                if (deviceModelInfo == null) {
                    return itemTypeDefault;
                }
                String modelKey = deviceModelInfo.getKey();
                if (modelKey == null) {
                    return itemTypeDefault;
                }

                int type = itemTypeDefault;
                // Only the listed keys pick the series layout. For example "model_info_mss425_us"
                // gives type 1, which maps to item_select_device_model_series.
                switch (modelKey) {
                    case "model_info_msp843p_uk":
                    case "model_info_psx340_it":
                    case "model_info_mss425_jp":
                    case "model_info_mss425_us":
                    case "model_info_mss426_uk":
                    case "model_info_mss420f_uk":
                    case "model_info_mss425e_eu":
                    case "model_info_mss425e_it":
                    case "model_info_mss425e_uk":
                    case "model_info_mss425e_us":
                    case "model_info_mss425f_eu":
                    case "model_info_mss425f_fr":
                    case "model_info_mss425f_jp":
                    case "model_info_mss425f_uk":
                    case "model_info_mss425f_us":
                    case "model_info_mss426f_uk":
                        type = itemTypeSeries;
                        break;
                    default:
                        type = itemTypeDefault;
                        break;
                }
                return type;
            }
        });

        // Pairs each type id returned above with its row layout.
        getMultiTypeDelegate()
                .registerItemType(itemTypeDefault, R.layout.item_select_device_model)
                .registerItemType(itemTypeSeries, R.layout.item_select_device_model_series);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceModelInfo item) {
        Context context = helper.itemView.getContext();
        // A drawable is loaded only for a non-empty name that resolves to an id above zero.
        // Otherwise the null drawable clears any image left on a reused row.
        String imagePath = item.getProduct_actual_pic_res_id();
        Drawable drawable = null;
        int resId;
        if (!StringUtil.isEmptyOrNull(imagePath)
                && (resId = ResUtils.getDrawableId(context, imagePath)) > 0) {
            drawable = context.getResources().getDrawable(resId);
        }
        helper.setImageDrawable(R.id.iv_icon, drawable);
        String modelName = ResUtils.getString(context, item.getProduct_model_name_res_id(), null);
        // Header rows are subtracted so the index matches selectedPositions. With one header,
        // adapter position 3 is data index 2, and the row gets the suffix if the list contains 2.
        int position = helper.getAdapterPosition() - getHeaderLayoutCount();
        boolean isSeries = selectedPositions != null && selectedPositions.contains(position);
        helper.setText(R.id.tv_name, isSeries ? modelName + " Series" : modelName);
    }

    /**
     * Only stores the list; rows already on screen keep their text until they are bound again.
     */
    public void setSelectedPositions(List<Integer> selectedPositions) {
        this.selectedPositions = selectedPositions;
    }

}
