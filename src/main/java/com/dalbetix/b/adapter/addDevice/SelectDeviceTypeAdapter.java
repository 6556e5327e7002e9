/*
 * Builds a device type list whose data rows come from the adapter data, with header views stacked
 * above them in this order: a hidden nearby title, a hidden section that holds nearby devices, a
 * scan header with a spinning icon, and a footer text view that is also added as a header. Nearby
 * devices are not adapter data. addBonjourDevice inflates each one into a LinearLayout inside the
 * section header. The first call shows the two hidden headers and removes the scan header. Tapping
 * a device's add button reaches the abstract onBonjourItemSelected. markBonjourDeviceAdded finds a
 * row by uuid and swaps its add button for the added icon.
 */
package com.dalbetix.b.adapter.addDevice;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.R;

import com.dalbetix.b.homedeviceutil.DeviceIconUtil;
import com.dalbetix.b.ui.addDevice.MSSelectDeviceTypeActivity;
import com.dalbetix.data.device.DeviceTypeBonjourInfo;
import com.dalbetix.data.device.DeviceTypeInfo;
import com.dalbetix.manager.BundleIdManager;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivira.framework.utils.ClickUtils;
import com.mivira.framework.utils.ResUtils;

import java.util.List;

public abstract class SelectDeviceTypeAdapter extends BaseQuickAdapter<DeviceTypeInfo, BaseViewHolder> {

    private Context context;
    private LinearLayout bonjourContainer;
    private View emptyHeaderView;
    private View sectionHeaderView;
    private View footerView;
    private ImageView scanIconView;
    private View scanHeaderView;

    public SelectDeviceTypeAdapter(Context context, @Nullable List<DeviceTypeInfo> data) {
        // Layout used for the data rows bound in convert.
        super(R.layout.item_select_device_type, data);
        this.context = context;
        emptyHeaderView = LayoutInflater.from(context).inflate(R.layout.header_select_device_type_empty, null);
        sectionHeaderView = LayoutInflater.from(context).inflate(R.layout.header_select_device_type_section, null);
        footerView = LayoutInflater.from(context).inflate(R.layout.footer_select_device_type, null);
        // The order of these calls sets the header order on screen. The scan header is added
        // inside initScanHeader, so that call must stay between the section and footer additions,
        // and it needs context to be set first.
        addHeaderView(emptyHeaderView);
        addHeaderView(sectionHeaderView);
        initScanHeader();
        addHeaderView(footerView);

        // Both headers stay hidden until addBonjourDevice is first called.
        emptyHeaderView.setVisibility(View.GONE);
        TextView title = emptyHeaderView.findViewById(R.id.tv_name);
        sectionHeaderView.setVisibility(View.GONE);
        bonjourContainer = sectionHeaderView.findViewById(R.id.lyt_content);
        TextView subTitle = footerView.findViewById(R.id.tv_name);
        title.setText(R.string.select_device_type_nearby);
        subTitle.setText(R.string.select_device_type_footer);
    }

    private void initScanHeader() {
        scanHeaderView = LayoutInflater.from(context).inflate(R.layout.header_select_device_type_scan, null);
        scanIconView = scanHeaderView.findViewById(R.id.scan_icon_view);
        TextView tvScan = scanHeaderView.findViewById(R.id.tv_scan);
        // Starts the icon spinning as soon as the header is built.
        startScanAnimation();
        tvScan.setOnClickListener(this::onScanClicked);
        ImageView icon = scanHeaderView.findViewById(R.id.icon);
        // The icon and the scan text are shown only when one of these BundleIdManager checks is
        // true. The header is added either way.
        boolean showIcon = BundleIdManager.isVariantC()
                || BundleIdManager.isVariantAB()
                || BundleIdManager.isVariantFG();
        if (!showIcon) {
            BundleIdManager.isDefaultBundle();
        }
        icon.setVisibility(showIcon ? View.VISIBLE : View.GONE);
        tvScan.setVisibility(showIcon ? View.VISIBLE : View.GONE);
        addHeaderView(scanHeaderView);
    }

    private void onScanClicked(View v) {
        // Only acts when the context is the MSSelectDeviceTypeActivity; otherwise the tap is
        // ignored.
        if (context instanceof MSSelectDeviceTypeActivity) {
            ((MSSelectDeviceTypeActivity) context).openNoDeviceFound();
        }
    }

    private void onBonjourItemClicked(View v) {
        // Drops taps that ClickUtils treats as too fast. Views missing either tag set in
        // addBonjourDevice are also ignored.
        if (!ClickUtils.isNotFastClick()) {
            return;
        }
        Object dataTag = v.getTag(R.id.tag_bonjour_info);
        if (!(dataTag instanceof DeviceTypeBonjourInfo)) {
            return;
        }
        Object holderTag = v.getTag(R.id.tag_view_holder);
        if (!(holderTag instanceof DeviceTypeBonjourViewHolder)) {
            return;
        }
        onBonjourItemSelected((DeviceTypeBonjourInfo) dataTag);
    }

    private void removeScanHeader() {
        // Guard for calls after the header is already gone. Nulling both fields afterwards makes
        // restartScanAnimation and stopScanAnimation return early.
        if (scanHeaderView == null || getHeaderLayoutCount() <= 0) {
            return;
        }
        stopScanAnimation();
        removeHeaderView(scanHeaderView);
        scanIconView = null;
        scanHeaderView = null;
    }

    /**
     * Each call appends a new row and does not check for a device already shown.
     */
    public void addBonjourDevice(DeviceTypeBonjourInfo bonjourInfo) {
        if (bonjourInfo == null) {
            return;
        }
        if (this.emptyHeaderView.getVisibility() == View.GONE) {
            this.emptyHeaderView.setVisibility(View.VISIBLE);
        }
        if (this.sectionHeaderView.getVisibility() == View.GONE) {
            this.sectionHeaderView.setVisibility(View.VISIBLE);
        }
        // Removes the scan header on the first device; later calls hit its guard and return.
        removeScanHeader();
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_select_device_type_nearby, null);
        DeviceTypeBonjourViewHolder holder = new DeviceTypeBonjourViewHolder();
        // The row tags are read by markBonjourDeviceAdded, and the button tags below are read by
        // onBonjourItemClicked.
        itemView.setTag(R.id.tag_bonjour_info, bonjourInfo);
        itemView.setTag(R.id.tag_view_holder, holder);
        this.bonjourContainer.addView(itemView);

        holder.icon = itemView.findViewById(R.id.iv_icon);
        holder.nameText = itemView.findViewById(R.id.tv_name);
        holder.addButton = itemView.findViewById(R.id.add_button);
        holder.addedIcon = itemView.findViewById(R.id.added_icon);
        holder.addButton.setTag(R.id.tag_bonjour_info, bonjourInfo);
        holder.addButton.setTag(R.id.tag_view_holder, holder);

        OriginDevice model = bonjourInfo.getOriginDevice();
        // Uses the first icon id in the list returned for the device's model.
        int iconRes = DeviceIconUtil.getInstance().getIconIds(model).get(0);
        // getName returns a string resource id, resolved through context.getString.
        int nameRes = bonjourInfo.getName();

        holder.nameText.setText(context.getString(nameRes));
        holder.icon.setImageResource(iconRes);
        // Exactly one of the add button and the added icon is visible, chosen by isCanAdd.
        holder.addButton.setVisibility(bonjourInfo.isCanAdd() ? View.VISIBLE : View.GONE);
        holder.addedIcon.setVisibility(bonjourInfo.isCanAdd() ? View.GONE : View.VISIBLE);

        holder.addButton.setOnClickListener(this::onBonjourItemClicked);
    }

    public void restartScanAnimation() {
        if (scanHeaderView == null || scanIconView == null) {
            return;
        }
        startScanAnimation();
    }

    private void startScanAnimation() {
        // Returns if an animation on the icon has already started, so repeated binds do not
        // restart the spin from zero. The icon view must be non-null; callers check this before
        // calling.
        Animation animation = scanIconView.getAnimation();
        if (animation != null && animation.hasStarted()) {
            return;
        }
        animation = AnimationUtils.loadAnimation(context, R.anim.rotate_loading);
        LinearInterpolator lir = new LinearInterpolator();
        // A linear interpolator makes the rotation run at a constant speed.
        animation.setInterpolator(lir);
        scanIconView.startAnimation(animation);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceTypeInfo item) {
        String imagePath = item.getProduct_virtual_pic_res_id();
        Drawable drawable = null;
        int resId;
        if (!StringUtil.isEmptyOrNull(imagePath)
                && (resId = ResUtils.getDrawableId(context, imagePath)) > 0) {
            drawable = context.getResources().getDrawable(resId);
        }
        helper.setImageDrawable(R.id.iv_icon, drawable);

        // Stays null for an empty product name, so setText clears the row's name.
        String modelName = null;
        String productName = item.getProduct_name_res_id();
        if (!StringUtil.isEmptyOrNull(productName)) {
            modelName = ResUtils.getString(context, productName, null);
        }
        helper.setText(R.id.tv_name, modelName);
        // The first item below the headers gets rounded top corners
        int bgResId = helper.getAdapterPosition() == getHeaderLayoutCount() ? R.drawable.bg_item_selected_disabled : R.drawable.bg_item_disabled;
        // The header count is 4 while the scan header exists and 3 after it is removed, so the
        // test above always picks data index 0.
        helper.itemView.setBackgroundResource(bgResId);
    }

    protected abstract void onBonjourItemSelected(DeviceTypeBonjourInfo bonjourInfo);

    public void stopScanAnimation() {
        // Returns early once the scan header is removed, since its icon is gone too.
        if (this.scanHeaderView == null) {
            return;
        }
        if (this.scanIconView != null) {
            this.scanIconView.clearAnimation();
        }
    }

    public void markBonjourDeviceAdded(String uuid) {
        // Checks rows in order and stops at the first whose tagged uuid matches.
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        int deviceCount = bonjourContainer.getChildCount();
        DeviceTypeBonjourInfo item = null;
        DeviceTypeBonjourViewHolder holder = null;
        for (int i = 0; i < deviceCount; i++) {
            View v = bonjourContainer.getChildAt(i);
            Object dataTag = v.getTag(R.id.tag_bonjour_info);
            if (!(dataTag instanceof DeviceTypeBonjourInfo)) {
                continue;
            }
            item = (DeviceTypeBonjourInfo) dataTag;
            if (TextUtils.equals(uuid, item.getUuid())) {
                Object holderTag = v.getTag(R.id.tag_view_holder);
                if (holderTag instanceof DeviceTypeBonjourViewHolder) {
                    holder = (DeviceTypeBonjourViewHolder) holderTag;
                }
                break;
            }
        }
        // item can be left over from a row that did not match, so the holder, which is set only on
        // a match, decides whether anything changes.
        if (item != null && holder != null) {
            holder.addButton.setVisibility(View.GONE);
            holder.addedIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the views of one nearby row. It is stored as a view tag and is not a RecyclerView
     * holder.
     */
    public static class DeviceTypeBonjourViewHolder {
        private ImageView icon;
        private TextView nameText;
        private TextView addButton;
        private ImageView addedIcon;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Position 0 is the first header. Rebinding it restarts the spin while the scan header
        // exists, and startScanAnimation skips this if the spin is already running.
        if (position == 0
                && this.scanHeaderView != null
                && this.scanIconView != null) {
            if (this.context != null) {
                startScanAnimation();
            }
        }
    }
}
