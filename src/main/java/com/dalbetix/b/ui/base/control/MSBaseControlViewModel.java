/*
 * Base view model for a control page that edits one device's state in one of three contexts:
 * device, scene or automation. `setup` picks the context through `controlType`. It stores the id
 * and type, builds a loading listener that turns request start and end into progress, posts the
 * initial page state, then asks the subclass for the matching bean and hands it to `applyBean`.
 * `handleBack` and `save` branch on the same `controlType`, so `setup` must run first; while
 * `controlType` is still 0 neither of them does anything. Every LiveData field is created lazily
 * by its getter on first use.
 */
package com.dalbetix.b.ui.base.control;

import android.content.res.Resources;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSONObject;
import com.dalbetix.App;
import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.R;
import com.dalbetix.b.utils.PageDataManager;
import com.dalbetix.data.device.MSDeviceCommonRepository;
import com.dalbetix.data.device.OnLoadingReqListener;
import com.dalbetix.data.device.OnLoadingReqSimpleListener;
import com.dalbetix.event.AutomationListRefreshEvent;
import com.dalbetix.framework.base.viewmodel.BaseViewModel;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.automation.AutomationRemote;
import com.mivira.framework.base.rx.RxBus;
import com.socks.library.KLog;

/**
 * 控制页面ViewModel，需要根据具体设备的控制情况去实现
 */
public abstract class MSBaseControlViewModel<ControlBean extends MSBaseControlBean> extends BaseViewModel<ControlBean> {

    //数据初始化类型,表示从设备数据获取
    public static int TYPE_DEVICE = 1;
    /**
     * Scene and automation contexts. `setup`, `handleBack` and `save` compare `controlType`
     * against these three values; `setup` treats any other value as unsupported.
     */
    public static int TYPE_SCENE = 2;
    public static int TYPE_AUTOMATION = 3;

    /**
     * Stays null until `setup` builds it; subclasses read it through `getLoadingListener`.
     */
    private OnLoadingReqListener loadingListener;

    //设备ID
    private String deviceId;
    //控制的类型
    private int controlType;

    /**
     * Cached bean shared by the subclass hooks. `setup` replaces it with the type-specific bean,
     * `getControlBean` rebuilds it through `createBean` when it is null, and `discardChanges`
     * clears it.
     */
    private ControlBean controlBean;

    /**
     * Posted by `save` in device mode.
     */
    private MutableLiveData<Void> reloadEvent;
    /**
     * Posted when the automation save callback reports success.
     */
    private MutableLiveData<Void> saveSuccessEvent;
    //无场景数据提示
    private MutableLiveData<String> errorMessage;
    /**
     * Set by `updateStatus`: false in device mode, true in scene and automation modes.
     */
    private MutableLiveData<Boolean> loading;
    /**
     * Set to true by `updateStatus` only in device mode.
     */
    private MutableLiveData<Boolean> showContent;

    //内容是否发生改变，(针对场景的情况下会回调出来)弹出保存提示
    private MutableLiveData<Boolean> changed;

    /**
     * Filled from the device's name in `updateStatus`.
     */
    private MutableLiveData<String> deviceName;

    /**
     * 保存成功事件
     */
    public MutableLiveData<Void> getSaveSuccessEvent() {
        if (saveSuccessEvent == null) {
            saveSuccessEvent = new MutableLiveData<>();
        }
        return saveSuccessEvent;
    }

    /**
     * A type-specific factory may return null, and `setup` stores that null. The next call here
     * then builds a plain bean, so callers always get a non-null bean.
     */
    protected ControlBean getControlBean() {
        if (controlBean == null) {
            controlBean = createBean();
        }
        return controlBean;
    }

    protected int getControlType() {
        return controlType;
    }

    public MutableLiveData<Void> getReloadEvent() {
        if (reloadEvent == null) {
            reloadEvent = new MutableLiveData<>();
        }
        return reloadEvent;
    }

    protected OnLoadingReqListener getLoadingListener() {
        return loadingListener;
    }

    /**
     * Looks the device up in the common repository and returns early when it is absent, so the
     * name, loading and message LiveData stay unset. Otherwise it posts the name, then per-type
     * page state: device mode shows content with loading off, and the other two modes post loading
     * on plus a message string. All three modes post the tip flag.
     */
    private void updateStatus() {
        OriginDevice device = MSDeviceCommonRepository.getInstance().getDevice(deviceId);
        if (device == null) {
            return;
        }
        // Resources come from the application context, because the view model holds no Activity.
        Resources res = App.getInstance().getContext().getResources();
        getDeviceName().postValue(device.getDevName());

        if (controlType == TYPE_DEVICE) {
            getShowContent().postValue(true);
            getLoading().postValue(false);
            getTipLiveData().postValue(true);
        } else if (controlType == TYPE_SCENE) {
            getLoading().postValue(true);
            getErrorMessage().postValue(res.getString(R.string.save));
            getTipLiveData().postValue(true);
        } else if (controlType == TYPE_AUTOMATION) {
            getLoading().postValue(true);
            getErrorMessage().postValue(res.getString(R.string.dialog_ok));
            getTipLiveData().postValue(true);
        }
    }

    public MutableLiveData<String> getErrorMessage() {
        if (errorMessage == null) {
            errorMessage = new MutableLiveData<>();
        }
        return errorMessage;
    }

    public MutableLiveData<Boolean> getLoading() {
        if (loading == null) {
            loading = new MutableLiveData<>();
        }
        return loading;
    }

    public MutableLiveData<Boolean> getShowContent() {
        if (showContent == null) {
            showContent = new MutableLiveData<>();
        }
        return showContent;
    }

    public MutableLiveData<Boolean> getChanged() {
        if (changed == null) {
            changed = new MutableLiveData<>();
        }
        return changed;
    }

    public MutableLiveData<String> getDeviceName() {
        if (deviceName == null) {
            deviceName = new MutableLiveData<>();
        }
        return deviceName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Order matters. The listener exists before any subclass request can need it, and
     * `updateStatus` runs before the bean is built, so name and page state are posted even when
     * the type is unsupported.
     */
    public void setup(String deviceId, int controlType) {
        this.deviceId = deviceId;
        this.controlType = controlType;

        // The local start and the cloud retry both show progress, and both ends hide it, so every
        // request that starts ends with progress hidden.
        loadingListener = new OnLoadingReqSimpleListener() {
            @Override
            public void onLocalLoadingStart() {
                showProgress();
            }

            @Override
            public void onCloudLoadingStart() {
                showProgress();
            }

            @Override
            public void onLocalLoadingEnd() {
                hideProgress();
            }

            @Override
            public void onCloudLoadingEnd() {
                hideProgress();
            }
        };

        updateStatus();
        if (controlType == TYPE_DEVICE) {
            controlBean = createDeviceBean();
        } else if (controlType == TYPE_SCENE) {
            controlBean = createSceneBean();
        } else if (controlType == TYPE_AUTOMATION) {
            controlBean = createAutomationBean();
        } else {
            KLog.d("不支持的controlType=" + controlType);
            postComplete();
            return;
        }
        // The factory may have returned null, so `applyBean` implementations must accept a null
        // bean.
        applyBean(controlBean);
    }

    /**
     * Only scene mode checks for edits. When `hasSceneChanged` is true it posts `changed=true` so
     * the page can ask about saving instead of closing. Device and automation modes complete at
     * once, and an unknown type does nothing.
     */
    void handleBack() {
        if (controlType == TYPE_DEVICE) {
            postComplete();
        } else if (controlType == TYPE_SCENE) {
            if (hasSceneChanged()) {
                getChanged().postValue(true);
            } else {
                postComplete();
            }
        } else if (controlType == TYPE_AUTOMATION) {
            postComplete();
        }
    }

    /**
     * Drops the edited bean, so the next read builds a fresh one.
     */
    void discardChanges() {
        // The next `getControlBean` call then returns a fresh `createBean` result.
        controlBean = null;
    }

    /**
     * 保存
     */
    void save() {
        // Device mode only asks the page to reload. Scene mode writes the bean back through
        // `saveSceneData` and completes straight away. Automation mode needs an `AutomationRemote`
        // stored in `PageDataManager`; if that is missing or of another type, it logs and returns.
        if (controlType == TYPE_DEVICE) {
            getReloadEvent().postValue(null);
        } else if (controlType == TYPE_SCENE) {
            //保存场景的数据
            saveSceneData();
            postComplete();
        } else if (controlType == TYPE_AUTOMATION) {
            //保存自动化数据
            Object pageData = PageDataManager.getInstance().getPageData();
            if (pageData == null) {
                KLog.d("pageData不能为null");
                return;
            }

            if (!(pageData instanceof AutomationRemote)) {
                KLog.d("pageData应该为AutomationRemote类型");
                return;
            }

            AutomationRemote automation = (AutomationRemote) pageData;
            // The page data object is updated in place before the request. `onFailure` sets the
            // receive device back to null so a failed attempt is not kept.
            automation.setReceiveDevice(buildAutomationJson());
            automation.getId();
            // Progress shown here is hidden in both `onFailure` and `onSuccess`.
            showProgress();
            new AwesomeSubscriber<Void>() {
                @Override
                public void onFailure(int code, String message) {
                    automation.setReceiveDevice(null);
                    hideProgress();
                    getMessageLiveData().postValue(message);
                }

                @Override
                public void onSuccess(Void aVoid) {
                    hideProgress();
                    // Broadcasts a refresh keyed by this device id on `RxBus` before signalling
                    // success, so automation lists can reload.
                    RxBus.getInstance().post(new AutomationListRefreshEvent(deviceId));
                    getSaveSuccessEvent().postValue(null);
                }
            };
        }

    }


    /**
     * 应用数据
     */
    protected abstract void applyBean(ControlBean data);

    /**
     * 创建控制数据的Bean
     */
    protected abstract ControlBean createBean();

    /**
     * 创建设备数据的Bean
     */
    protected abstract ControlBean createDeviceBean();

    //场景是否发生改变
    protected abstract boolean hasSceneChanged();

    /**
     * 保存场景数据
     */
    protected abstract void saveSceneData();

    /**
     * 创建场景数据的Bean
     */
    protected abstract ControlBean createSceneBean();

    /**
     * send json数据
     */
    protected abstract JSONObject buildAutomationJson();

    /**
     * 创建自动化的Bean
     */
    protected abstract ControlBean createAutomationBean();
}
