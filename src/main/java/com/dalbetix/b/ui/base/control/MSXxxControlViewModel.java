/*
 * Concrete control view model for a one-switch device, where the first channel's on state is the
 * only value edited. `setup` always subscribes to the device's trigger stream, and every push
 * rewrites the bean flag and reposts it. In scene mode the flag is read from and written to
 * channel 0's action in `MSSceneRepository`'s current action, where 1 means on. In automation mode
 * no bean is built at `setup`, and saving turns the flag into a request JSON. The view reads the
 * result from `onOffLiveData`.
 */
package com.dalbetix.b.ui.base.control;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.scene.phase2.MSSceneRepository;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.MSDeviceCommonRepository;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.model.protocol.BaseBean;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.scene.DeviceSceneAction;
import com.dalbetix.model.scene.SceneAction;
import com.mivira.framework.base.rx.SchedulersCompat;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 数据控制ViewModel
 */
public class MSXxxControlViewModel extends MSBaseControlViewModel<MSXxxControlBean> {

    /**
     * The view observes this; only `applyBean` posts to it.
     */
    private MutableLiveData<Boolean> onOffLiveData;

    @Override
    public void setup(String deviceId, int controlType) {
        // The base setup runs first, so the initial bean is built and applied before any trigger
        // update arrives.
        super.setup(deviceId, controlType);
        //监听设备通道
        this.addSubscription(MSDeviceCommonRepository.getInstance().observeTrigger(deviceId)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AwesomeSubscriber<OriginDevice>() {

                    @Override
                    public void onFailure(int code, String msg) {
                    }

                    @Override
                    public void onSuccess(OriginDevice value) {
                        if (value == null) {
                            return;
                        }

                        // Overwrites the cached bean's flag with the device's first-channel state
                        // and reapplies it; a null device is skipped.
                        boolean onOff = DeviceUtils.isFirstChannelOn(value);
                        MSXxxControlBean controlBean = getControlBean();
                        controlBean.setOnOff(onOff);
                        applyBean(controlBean);
                    }
                }));
    }

    @Override
    protected boolean hasSceneChanged() {
        DeviceSceneAction deviceSceneAction = MSSceneRepository.getInstance().getAction();
        if (deviceSceneAction == null) {
            return false;
        }
        SceneAction channelAction = deviceSceneAction.getChannelAction(0);
        if (channelAction != null) {
            boolean onOff = channelAction.getAction() == 1;
            if (getControlBean().getOnOff() != onOff) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void saveSceneData() {
        DeviceSceneAction deviceSceneAction = MSSceneRepository.getInstance().getAction();
        if (deviceSceneAction == null) {
            return;
        }
        SceneAction channelAction = deviceSceneAction.getChannelAction(0);
        if (channelAction != null) {
            channelAction.setAction(getControlBean().getOnOff() ? 1 : 0);
        }
    }

    @Override
    protected void applyBean(MSXxxControlBean data) {
        if (data == null) {
            return;
        }
        boolean onOff = data.getOnOff();
        getOnOffLiveData().postValue(onOff);
    }

    @Override
    protected MSXxxControlBean createBean() {
        MSXxxControlBean xxxControlBean = new MSXxxControlBean();
        return xxxControlBean;
    }

    @Override
    protected MSXxxControlBean createDeviceBean() {
        OriginDevice deviceObj = MSDeviceCommonRepository.getInstance()
                .getDevice(getDeviceId());
        if (deviceObj == null) {
            return null;
        }
        boolean isOn = DeviceUtils.isFirstChannelOn(deviceObj);
        MSXxxControlBean xxxControlBean = getControlBean();
        xxxControlBean.setOnOff(isOn);
        return xxxControlBean;
    }

    public MutableLiveData<Boolean> getOnOffLiveData() {
        if (onOffLiveData == null) {
            onOffLiveData = new MutableLiveData<>();
        }
        return onOffLiveData;
    }

    @Override
    protected MSXxxControlBean createSceneBean() {
        // Returns null when the scene repository holds no current action.
        DeviceSceneAction deviceSceneAction = MSSceneRepository.getInstance().getAction();
        if (deviceSceneAction == null) {
            return null;
        }
        // Uses channel 0's action value, like hasSceneChanged and saveSceneData, falling back to
        // the action's own on state when there is no channel 0.
        SceneAction channelAction = deviceSceneAction.getChannelAction(0);
        boolean onOff = channelAction != null ? channelAction.getAction() == 1
                : deviceSceneAction.isActionOn();
        MSXxxControlBean xxxControlBean = getControlBean();
        xxxControlBean.setOnOff(onOff);
        return xxxControlBean;
    }

    @Override
    protected JSONObject buildAutomationJson() {
        MSXxxControlBean XxxControlBean = getControlBean();
        final boolean onOff = XxxControlBean.getOnOff();
        final String deviceId = getDeviceId();
        OriginDevice originDevice = DeviceRepository.getInstance().getDevice(deviceId);
        if (originDevice == null) {
            return null;
        }
        BaseBean methodPackage = ControlAutomationUtils.createPackage(deviceId, onOff, 0);
        return ControlAutomationUtils.buildJsonArrayRequest(deviceId, methodPackage);
    }

    @Override
    protected MSXxxControlBean createAutomationBean() {
        return null;
    }
}
