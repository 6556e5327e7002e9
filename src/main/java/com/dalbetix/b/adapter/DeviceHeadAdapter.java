/*
 * Binds a grid of selectable device head images, using two view types that share one layout. Type
 * 0 shows a stock drawable with a normal or chosen status badge. Type 1 shows either a stock
 * drawable with a default badge, or a custom image from a URL or a local file with delete and
 * update buttons. Each bind resets padding and visibility first, because recycled rows keep
 * whatever the last bind set.
 */
package com.dalbetix.b.adapter;

import com.dalbetix.b.R;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.dalbetix.b.model.DeviceHead;
import com.dalbetix.b.utils.glide.DisplayImage;
import com.dalbetix.utils.StringUtil;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;

import java.io.File;

public class DeviceHeadAdapter extends BaseQuickAdapter<DeviceHead, BaseViewHolder> {
    public DeviceHeadAdapter() {
        super(null);

        setMultiTypeDelegate(new MultiTypeDelegate<DeviceHead>() {
            @Override
            protected int getItemType(DeviceHead entity) {
                // Must return 0 or 1, the only types registered below.
                return entity.getType();
            }
        });

        // Both types use the same layout; the type only changes how convert fills it.
        getMultiTypeDelegate()
                .registerItemType(0, R.layout.item_device_head)
                .registerItemType(1, R.layout.item_device_head);

    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceHead item) {
        final ImageView ivIcon = helper.getView(R.id.icon);
        ImageView ivStatus = helper.getView(R.id.item_device_head_iv_status);
        ImageView iv_delete = helper.getView(R.id.iv_delete);
        ImageView iv_update = helper.getView(R.id.iv_update);
        // Clicks on the delete button go to the adapter's child click listener, though the button
        // stays hidden unless the row shows a custom image.
        helper.addOnClickListener(R.id.iv_delete);

        int dp_12 = ivIcon.getResources().getDimensionPixelSize(R.dimen.dp_12);

        // set padding
        int padding = (item.isChoice()) ? 0 : dp_12;
        // Chosen items get no padding, so the badge fills its view; other items get 12dp on each
        // side.
        ivStatus.setPadding(padding, padding, padding, padding);

        ivStatus.setVisibility(View.VISIBLE);
        iv_delete.setVisibility(View.GONE);
        iv_update.setVisibility(View.GONE);

        // Both type 1 branches return early, so the code after this block runs only for type 0.
        if (helper.getItemViewType() == 1) {
            // With no custom image string, the row shows the stock drawable with 8dp padding and
            // the default badge.
            if (StringUtil.isEmptyOrNull(item.getResIconStr())) {
                int padding_small = mContext.getResources().getDimensionPixelSize(R.dimen.dp_8);
                ivIcon.setPadding(padding_small, padding_small, padding_small, padding_small);
                ivIcon.setImageResource(item.getResId());

                ivStatus.setImageResource(R.drawable.ic_device_status_default);
                return;
            } else {
                // Strings starting with "http" load remotely; any other string is treated as a
                // file path and cropped to a circle.
                if (item.getResIconStr().startsWith("http")) {
                    DisplayImage.loadImageForChannel(mContext, ivIcon, item.getResIconStr(), true);
                } else {
                    Glide.with(mContext)
                            .load(Uri.fromFile(new File(item.getResIconStr())))
                            .apply(DisplayImage.requestOptions.circleCrop())
                            .into(ivIcon);
                }
                // The status view is shown (setGone with true means visible), with the image set just below.
                helper.setGone(R.id.item_device_head_iv_status, true);
                ivIcon.setPadding(dp_12, dp_12, dp_12, dp_12);
                ivStatus.setImageResource(R.drawable.ic_camera_add_choiced);
                iv_delete.setVisibility(View.VISIBLE);
                iv_update.setVisibility(View.VISIBLE);
                return;
            }
        }

        // Type 0 path: the badge follows the item's choice state.
        ivStatus.setImageResource(item.isChoice() ? R.drawable.ic_camera_add_choiced : R.drawable.ic_camera_add_normal);

        ivIcon.setImageResource(item.getResId());
        int imagePadding = ivIcon.getResources().getDimensionPixelSize(R.dimen.dp_8);

        ivIcon.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
        ivIcon.setImageResource(item.getResId());
    }
}
