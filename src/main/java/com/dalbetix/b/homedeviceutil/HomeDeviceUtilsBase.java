/*
 * Base helper for home-screen device tiles. Subclasses supply the default name, the icon and the
 * item binding. The shared methods decide whether a tile is clickable, fill or clear its status,
 * and drive a per-device loading spinner. Spinner control goes from bindLoadingState to
 * updateLoadingIcon, which asks the overridable getLoadingState for a three-way answer and then
 * calls startLoadingAnimation or stopLoading. That answer depends on MSHomeFragment's set of
 * selected device uuids, from which stopLoading removes entries.
 */
package com.dalbetix.b.homedeviceutil;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolia.bgl.BglRouterAgent;
import com.dalbetix.b.R;
import com.dalbetix.b.data.SceneRepository;
import com.dalbetix.b.devicetype.HomeDeviceType;
import com.dalbetix.b.ui.main.home.HomeDeviceItem;
import com.dalbetix.b.ui.main.home.MSHomeFragment;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.model.protocol.Channel;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.mts960.ThermostatModeB;
import com.dalbetix.model.protocol.mts960.ValveMts960;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public abstract class HomeDeviceUtilsBase {

    private boolean checkDeviceType(OriginDevice device) {
        int modelCode = HomeDeviceType.getModelCode(device);
        return true;
    }

    //返回设备默认名称
    public abstract String getDefaultName(Context context, OriginDevice device);

    //返回设备图标资源
    public abstract int getIconRes(OriginDevice device);

    //由子类更新状态文字和图标，未处理时返回false
    protected abstract boolean updateViews(Context context, OriginDevice device, TextView tv, ImageView iv, SceneRepository sceneRepository);

    //绑定每个设备条目的视图
    public abstract void bindViewHolder(Context context, BaseViewHolder helper, HomeDeviceItem item, int position);

    //设置主界面可点击状态，不能直接return device.isOnline();
    public boolean isAvailable(OriginDevice device) {
        // Each model code adds its own check on top of isControllable. Code 1 needs the router
        // agent to report the device online, code 2 needs the valve switched on, and any other
        // code needs its first channel on.
        int modelCode = HomeDeviceType.getModelCode(device);
        switch (modelCode) {
            case 1:
                return DeviceUtils.isControllable(device) && BglRouterAgent.getInstance().getIBglRouter().isDeviceOnline(device);
            case 2:
                return DeviceUtils.isControllable(device) && isValveOn(modelCode, device);
            default:
                return DeviceUtils.isControllable(device) && DeviceUtils.isFirstChannelOn(device);
        }
    }

    /**
     * True only for model code 2 on a ValveMts960 whose ThermostatModeB exists with onoff equal to
     * 1. An onoff of 2, a missing mode object or any other code gives false.
     */
    protected boolean isValveOn(int modelCode, OriginDevice device) {
        if (device == null) return false;
        boolean isOn = false;
        if (2 == modelCode) {
            if (device instanceof ValveMts960) {
                ThermostatModeB b = ((ValveMts960) device).getThermostatModeB();
                isOn = (b != null && b.getOnoff() == 1);
            }
        }
        return isOn;
    }

    //空设备视为支持，未知类型(1000)不支持
    public boolean isSupportedType(OriginDevice device) {
        if (device == null) return true;
        int modelCode = HomeDeviceType.getModelCode(device);
        return modelCode != 1000;
    }

    public void refreshIfSupported(OriginDevice device, TextView statusTextView, ImageView ivSelectedAnimation, SceneRepository sceneRepository, Context context) {
        // Unsupported devices leave the views as they were, unlike updateStatus, which clears
        // them.
        if (!isSupportedType(device)) return;
        updateStatus(device, statusTextView, ivSelectedAnimation, sceneRepository, context);
    }

    public void updateStatus(OriginDevice device, TextView statusTextView, ImageView ivSelectedAnimation, SceneRepository sceneRepository, Context context) {
        // A device that is not controllable gets an empty status and a hidden icon without
        // consulting the subclass.
        if (!DeviceUtils.isControllable(device)) {
            statusTextView.setText("");
            ivSelectedAnimation.setVisibility(View.GONE);
            return;
        }
        // 子类未处理时清空文字并隐藏图标
        if (!updateViews(context, device, statusTextView, ivSelectedAnimation, sceneRepository)) {
            statusTextView.setText("");
            ivSelectedAnimation.setVisibility(View.GONE);
        }
    }

    protected boolean updateLoadingIcon(MSHomeFragment msHomeFragment, BaseViewHolder holder, OriginDevice device) {
        ImageView loading = holder.getView(R.id.iv_is_selected_animation);
        ImageView selectedIcon = holder.getView(R.id.iv_background_selected);
        if (loading == null) return false;

        // The device is read here without a null check, so callers must pass a non-null device;
        // bindLoadingState guards this.
        String deviceUuid = device.uuid;
        Boolean loadNow = getLoadingState(msHomeFragment,device);

        //分别处理
        boolean started = false;
        // A null state and FALSE both end in stopLoading, which also drops the device from the
        // fragment's selection. Only the TRUE path can return true.
        if (loadNow != null) {
            if (loadNow) {
                started = startLoadingAnimation(msHomeFragment,loading, selectedIcon, deviceUuid);
            } else {
                stopLoading(msHomeFragment,loading, selectedIcon, deviceUuid);
            }
        } else {
            stopLoading(msHomeFragment,loading, selectedIcon, deviceUuid);
        }
        return started;
    }

    //只干一件事情，停止loading
    protected void stopLoading(MSHomeFragment msHomeFragment, ImageView loading, ImageView selectedIcon, String deviceUuid) {
        // The selection is removed first and regardless of the views, so the fragment's state is
        // cleared even when the holder lacks them.
        msHomeFragment.removeSelectedDevice(deviceUuid);

        if (loading != null) {
            loading.clearAnimation();
            loading.setVisibility(View.GONE);
        }
        if (selectedIcon != null) {
            selectedIcon.setVisibility(View.VISIBLE);
        }
    }

    //TRUE为加载中，FALSE为已选中需停止，null为无状态
    protected Boolean getLoadingState(MSHomeFragment msHomeFragment, OriginDevice device) {
        Boolean loadNow;
        // Example: a controllable device whose first channel has loading set gives TRUE even if
        // not selected. With an empty channel list and a selected uuid it gives FALSE, so
        // updateLoadingIcon stops the spinner and deselects it. A non-controllable device gives
        // null before any channel is read.
        loadNow = DeviceUtils.isControllable(device) ? (device.getChannels() != null && device.getChannels().size() > 0 && device.getChannels().get(0) != null && ((Channel) device.getChannels().get(0)).loading ? Boolean.TRUE : (msHomeFragment.isDeviceSelected(device.uuid) ? Boolean.FALSE : null)) : null;
        return loadNow;
    }

    //只干一件事情，开始loading
    protected boolean startLoadingAnimation(MSHomeFragment msHomeFragment, ImageView loading, ImageView selectedIcon, String deviceUuid) {
        if (loading != null) {
            // The view's tag must be an Animation or null, because any other tag object makes this
            // cast throw.
            Animation anim = (Animation) loading.getTag();
            if (anim != null && anim.hasStarted()) {
                Animation current = loading.getAnimation();
                // 当前动画失效时重新挂上缓存的动画
                if (current == null || !current.hasStarted() || loading.getVisibility() == View.GONE) {
                    loading.setAnimation(anim);
                }
            } else {
                // On first use on this view, load the rotation, give it a linear interpolator for
                // constant speed, and cache it in the tag for later rebinds.
                anim = AnimationUtils.loadAnimation(msHomeFragment.getContext(), R.anim.rotate_loading);
                anim.setInterpolator(new LinearInterpolator());
                loading.setAnimation(anim);
                loading.setTag(anim);
            }
            loading.setVisibility(View.VISIBLE);
            if (selectedIcon != null) {
                // INVISIBLE rather than GONE keeps the selected icon's layout space, so the tile
                // does not shift while spinning.
                selectedIcon.setVisibility(View.INVISIBLE);
            }
        }
        return true;
    }

    public void setDeviceIcon(ImageView imageView, OriginDevice device, int ResicdDefaultId, int ResIdSelected, Context context) {
        // The selection flag passed is isAvailable, so the icon shows as selected exactly when the
        // tile would be clickable.
        DeviceIconUtil.getInstance().setDeviceIconWithSelection(context, imageView, device, ResicdDefaultId, isAvailable(device));
    }

    public void setDeviceName(OriginDevice device, TextView deviceNameView, String floorString, Context context) {
        // A null device shows the floor string in the name slot. A device with an empty name falls
        // back to the subclass default name.
        if (device == null) {
            deviceNameView.setText(floorString);
        } else {
            String deviceName = device.getDevName();
            deviceNameView.setText(TextUtils.isEmpty(deviceName) ? getDefaultName(context, device) : deviceName);
        }
    }

    public boolean bindLoadingState(BaseViewHolder helper, OriginDevice device, int modelCode, MSHomeFragment msHomeFragment) {
        if (device == null) return false;
        if (modelCode == 1000) return false;

        return updateLoadingIcon(msHomeFragment,helper, device);
    }

    /**
     * The passed helper, not this instance, decides support and status. It is also stored on the
     * name view for long-press handling.
     */
    public void bindItemView(HomeDeviceUtilsBase HomeDeviceUtilsBase, OriginDevice device, BaseViewHolder helper, SceneRepository sceneRepository, Context context,List<TextView> temList, List<ImageView> temList2) {
        if (!HomeDeviceUtilsBase.isSupportedType(device)) {
            HomeDeviceType.getModelCode(device);
            return;
        }

        ImageView ivAvatar = helper.getView(R.id.iv_avatar_device);
        TextView tvName = helper.getView(R.id.tv_device_name);
        if (ivAvatar == null || tvName == null) {
            return;
        }

        if (DeviceUtils.isControllable(device)) {

            if (checkDeviceType(device)) {
                // The name view and avatar serve as the status text and icon here, so updateStatus
                // may overwrite the name text.
                HomeDeviceUtilsBase.updateStatus(device, tvName, ivAvatar, sceneRepository, context);

                tvName.setTag(device);//用来取设备名的
                tvName.setTag(R.id.viewLongPressParent, HomeDeviceUtilsBase);//用来做长按事件的
                //需要长按事件处理的控件放进列表
                if (!temList.contains(tvName)) {
                    temList.add(tvName);
                }
                if (!temList2.contains(ivAvatar)) {
                    temList2.add(ivAvatar);
                }
            } else {
                int modelCode = HomeDeviceType.getModelCode(device);
                hideItemViews(temList, temList2, ivAvatar, tvName);
            }

        } else {
            // Non-controllable devices are blanked and dropped from both lists; remove does
            // nothing for a view that was never added.
            hideItemViews(temList, temList2, ivAvatar, tvName);
        }

    }

    private void hideItemViews(List<TextView> temList, List<ImageView> temList2, ImageView ivAvatar, TextView tvName) {
        ivAvatar.setVisibility(View.GONE);
        tvName.setText("");
        temList.remove(tvName);
        temList2.remove(ivAvatar);
    }
}
