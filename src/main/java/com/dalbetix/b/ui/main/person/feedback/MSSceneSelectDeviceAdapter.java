/*
 * Binds SceneDeviceModel items into two cell kinds chosen by each model's type: 1 for a label
 * header with a select-all/none toggle, and 2 for a device cell with icon, name and check mark.
 * The header's state is computed from the device items that carry the same label. Both the toggle
 * and the check view are registered as child-click targets for the hosting activity.
 */
package com.dalbetix.b.ui.main.person.feedback;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dalbetix.b.R;
import com.dalbetix.b.homedeviceutil.DeviceIconUtil;
import com.dalbetix.model.protocol.OriginDevice;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;

import java.util.List;

public class MSSceneSelectDeviceAdapter extends BaseQuickAdapter<SceneDeviceModel, BaseViewHolder> {
    private Context context;
    private int iconSize;
    private List<SceneDeviceModel> deviceList;

    public MSSceneSelectDeviceAdapter(Context context, @Nullable List<SceneDeviceModel> data) {
        super(data);
        this.deviceList = data;
        this.context = context;
        // Icon size in pixels, read once from the dp_30 dimension.
        iconSize = (int) context.getResources().getDimension(R.dimen.dp_30);
        // The view type is each model's own type field.
        setMultiTypeDelegate(new MultiTypeDelegate<SceneDeviceModel>() {
            @Override
            protected int getItemType(SceneDeviceModel entity) {
                return entity.getType();
            }
        });
        getMultiTypeDelegate()
                .registerItemType(1, R.layout.ms_self_service_feedback_device_label_item)
                .registerItemType(2, R.layout.ms_self_service_feedback_device_item);
    }

    /**
     * Returns false as soon as a device item with this label is unselected, and true when all such
     * items are selected or none exist. Label rows themselves are ignored.
     */
    private boolean isLabelUnselected(String label) {
        for (SceneDeviceModel item : mData) {
            if (label.equals(item.getLabelName()) && !item.isLabel() && !item.isSelected()) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void convert(final BaseViewHolder helper, SceneDeviceModel item) {
        if (item.isLabel()) {
            TextView tvLabel = helper.getView(R.id.tv_name);
            TextView tvLabelSelection = helper.getView(R.id.tv_label_selection);
            String label = item.getLabelName();
            tvLabelSelection.setTag(label);
            tvLabel.setText(label);

            boolean allUnselected = isLabelUnselected(label);
            // The toggle's selected state and its text both follow isLabelUnselected: true shows
            // feedback_zero_select_all, and false shows feedback_zero_select_none.
            tvLabelSelection.setSelected(allUnselected);
            tvLabelSelection.setText(allUnselected
                    ? R.string.feedback_zero_select_all
                    : R.string.feedback_zero_select_none);

            // Registered as a child-click target so the adapter's item-child-click listener
            // receives taps on it.
            helper.addOnClickListener(R.id.tv_label_selection);
        } else {
            ImageView icon = helper.getView(R.id.iv_icon);
            TextView name = helper.getView(R.id.tv_name);
            ImageView check = helper.getView(R.id.iv_check);
            OriginDevice device = item.getDevice();

            // The icon is set even when the device is null; the name is written only when the
            // device has a non-empty name.
            DeviceIconUtil.getInstance().setDeviceIconWithSelection(context, icon, device, iconSize, true);
            if (device != null) {
                String deviceName = device.getDevName();
                if (!TextUtils.isEmpty(deviceName)) {
                    name.setText(deviceName);
                }
            }
            // The check state comes from the model, so notifyItemChanged after a toggle is enough
            // to update it.
            check.setSelected(item.isSelected());

            helper.addOnClickListener(R.id.iv_check);
        }
    }
}
