/*
 * Saves the plants chosen for a channel to the device, together with a custom timer and an
 * automatic timer rebuilt from those plants, and can reload the stored plant list. If the device's
 * unified control config has status 1, the same plants and a second pair of timers go to the
 * flipped channel as well. The timer saves and the plant upload are joined with RxUtils helpers.
 * Success posts a BGLTimerChangeEvent and completion; failure posts the error message. The
 * selected plants and the loading flag are exposed through LiveData objects created on first
 * access.
 */
package com.dalbetix.b.ui.msbgl;

import androidx.lifecycle.MutableLiveData;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.ui.msbgl.utils.MSBGLControlUtils;
import com.dalbetix.b.ui.msbgl.utils.MSBGLUtils;
import com.dalbetix.data.device.MSBGLPlantRepository;
import com.dalbetix.data.device.customTimer.CustomTimerManager;
import com.dalbetix.event.BGLTimerChangeEvent;
import com.dalbetix.framework.base.viewmodel.BaseViewModel;
import com.dalbetix.model.protocol.bgl.BasePlant;
import com.dalbetix.model.protocol.bgl.BaseSystemPlant;
import com.dalbetix.model.protocol.bgl.ManagePlant;
import com.dalbetix.model.protocol.bgl.UnifiedControlConfig;
import com.dalbetix.model.protocol.control.timer.CustomTimer;
import com.dalbetix.utils.RxUtils;
import com.mivira.framework.base.rx.RxBus;
import com.mivira.framework.base.rx.SchedulersCompat;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class MSBGLSelectedPlantsViewModel extends BaseViewModel<String> {
    private MutableLiveData<List<BaseSystemPlant>> selectedPlantsLiveData;
    private MutableLiveData<Boolean> loadingLiveData;

    /**
     * Attached to doOnSubscribe, so it shows progress when the save chain starts.
     */
    private static void invokeOnComplete(MSBGLSelectedPlantsViewModel viewModel) {
        viewModel.showProgress();
    }

    /**
     * Attached to doOnUnsubscribe, so it hides progress when the subscription ends, whether by
     * success or by error.
     */
    private static void invokeOnError(MSBGLSelectedPlantsViewModel viewModel) {
        viewModel.hideProgress();
    }

    /**
     * Uses postValue so it can be called from the scheduler thread that ends the fetch.
     */
    private void hideLoading() {
        getLoadingState().postValue(Boolean.FALSE);
    }

    /**
     * Writes the plant list for one channel, mirroring to the paired channel under unified
     * control, and rebuilds the timers that depend on the plants, such as average brightness.
     */
    public void applyPlantSettings(String device, int channel, List<BasePlant> plants) {
        UnifiedControlConfig unifiedControlConfig = MSBGLControlUtils.getInstance().getUnifiedControlConfig(device);
        // A missing config counts as unified control being off.
        boolean enabled = unifiedControlConfig != null && unifiedControlConfig.getStatus() == 1;
        List<ManagePlant> manageList = new ArrayList<>();
        ManagePlant manage = new ManagePlant();
        manageList.add(manage);
        manage.setChannel(channel);
        manage.setPlant(plants);
        // Placeholders that each emit one null. The timer concatenation then always gets four
        // sources, and when unified control is off these contribute only values that map()
        // discards.
        Observable customTimerObs = Observable.just(null);
        Observable autoTimerObs = Observable.just(null);
        // With unified control on, the paired channel gets the same plants and timers
        if (enabled) {
            // The paired channel's timers are built from the source channel's growth stage, time
            // windows and enabled flags, so it copies the source channel's settings rather than
            // keeping its own.
            int oppositeChannel = MSBGLUtils.getInstance().flipValue(channel);
            ManagePlant oppManage = new ManagePlant();
            oppManage.setChannel(oppositeChannel);
            oppManage.setPlant(plants);
            manageList.add(oppManage);
            List<CustomTimer> customTimers = new ArrayList<>();
            CustomTimer customTimer = MSBGLControlUtils.getInstance()
                .buildCustomTimer(
                    oppositeChannel,
                    MSBGLUtils.getInstance().getGrowthStage2(device, channel),
                    MSBGLControlUtils.getInstance().getAverageBrightness(plants),
                    MSBGLControlUtils.getInstance().getCustomEndTimes(device, channel),
                    MSBGLControlUtils.getInstance().getCustomStartTimes(device, channel),
                    MSBGLControlUtils.getInstance().isCustomTimerEnabled(device, channel)
                );
            customTimers.add(customTimer);
            customTimerObs = CustomTimerManager.getInstance().saveTimers(device, customTimers).compose(SchedulersCompat.jobExecutorTransformerOf());
            List<CustomTimer> autoTimers = new ArrayList<>();
            CustomTimer autoTimer = MSBGLControlUtils.getInstance()
                .buildAutoTimer(
                    oppositeChannel,
                    plants,
                    MSBGLUtils.getInstance().getGrowthStage2(device, channel),
                    MSBGLControlUtils.getInstance().getEnvironmentConfig(device),
                    MSBGLControlUtils.getInstance().getDeviceOffset(device),
                    MSBGLControlUtils.getInstance().isAutoTimerEnabled(device, channel)
                );
            autoTimers.add(autoTimer);
            autoTimerObs = CustomTimerManager.getInstance().saveTimers(device, autoTimers).compose(SchedulersCompat.jobExecutorTransformerOf());
        }
        // Uploads one ManagePlant entry, or two when unified control added the paired channel.
        Observable plantUpload = MSBGLPlantRepository.getInstance().setManagePlant(device, manageList).compose(SchedulersCompat.jobExecutorTransformerOf());
        List<CustomTimer> timers = new ArrayList<>();
        CustomTimer timer = MSBGLControlUtils.getInstance()
            .buildCustomTimer(
                channel,
                MSBGLUtils.getInstance().getGrowthStage2(device, channel),
                MSBGLControlUtils.getInstance().getAverageBrightness(plants),
                MSBGLControlUtils.getInstance().getCustomEndTimes(device, channel),
                MSBGLControlUtils.getInstance().getCustomStartTimes(device, channel),
                MSBGLControlUtils.getInstance().isCustomTimerEnabled(device, channel)
            );
        timers.add(timer);
        Observable customTimerUpload = CustomTimerManager.getInstance().saveTimers(device, timers).compose(SchedulersCompat.jobExecutorTransformerOf());
        List<CustomTimer> autoTimers = new ArrayList<>();
        CustomTimer autoTimer = MSBGLControlUtils.getInstance()
            .buildAutoTimer(
                channel,
                plants,
                MSBGLUtils.getInstance().getGrowthStage2(device, channel),
                MSBGLControlUtils.getInstance().getEnvironmentConfig(device),
                MSBGLControlUtils.getInstance().getDeviceOffset(device),
                MSBGLControlUtils.getInstance().isAutoTimerEnabled(device, channel)
            );
        autoTimers.add(autoTimer);
        Observable autoTimerUpload = CustomTimerManager.getInstance().saveTimers(device, autoTimers).compose(SchedulersCompat.jobExecutorTransformerOf());
        // The four timer saves are passed in this order: own custom, own auto, paired custom,
        // paired auto. Their results are mapped to null before being combined with the plant
        // upload.
        Observable combined = RxUtils.defaultStaggeredMapConcat(
            RxUtils.concatObservables(customTimerUpload, autoTimerUpload, customTimerObs, autoTimerObs)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .map(result -> null),
            plantUpload);
        // Captured by the doOnSubscribe and doOnUnsubscribe lambdas.
        MSBGLSelectedPlantsViewModel viewModel = this;
        combined
            .compose(SchedulersCompat.jobExecutorTransformerOf())
            .doOnSubscribe(() -> MSBGLSelectedPlantsViewModel.invokeOnComplete(viewModel))
            .doOnUnsubscribe(() -> MSBGLSelectedPlantsViewModel.invokeOnError(viewModel))
            .subscribe(new AwesomeSubscriber<Object>() {
                @Override
                public void onFailure(int code, String message) {
                    MSBGLSelectedPlantsViewModel.this.postMessage(message);
                }

                @Override
                public void onSuccess(Object data) {
                    // Broadcasts a timer-change event on RxBus with TRUE, so other subscribers can
                    // react to the new timers.
                    RxBus.getInstance().post(new BGLTimerChangeEvent(Boolean.TRUE));
                    MSBGLSelectedPlantsViewModel.this.postComplete();
                }
            });
    }

    /**
     * Refreshes the repository's plant list and then publishes the repository's current list.
     * Failures post the message and leave the LiveData unchanged.
     */
    public void reloadSelectedPlants() {
        MSBGLSelectedPlantsViewModel viewModel = this;
        MSBGLPlantRepository.getInstance().fetchPlants()
            .compose(SchedulersCompat.jobExecutorTransformerOf())
            .doOnUnsubscribe(() -> viewModel.hideLoading())
            .subscribe(new AwesomeSubscriber<Void>() {
                @Override
                public void onFailure(int code, String message) {
                    MSBGLSelectedPlantsViewModel.this.postMessage(message);
                }

                @Override
                public void onSuccess(Void data) {
                    MSBGLSelectedPlantsViewModel.this.getSelectedPlants().postValue(MSBGLPlantRepository.getInstance().getPlantList());
                }
            });
    }

    /**
     * Created on first access, so observers and postValue calls share one instance without eager
     * setup.
     */
    public MutableLiveData<List<BaseSystemPlant>> getSelectedPlants() {
        if (selectedPlantsLiveData == null) {
            selectedPlantsLiveData = new MutableLiveData<>();
        }
        return selectedPlantsLiveData;
    }

    public MutableLiveData<Boolean> getLoadingState() {
        if (loadingLiveData == null) {
            loadingLiveData = new MutableLiveData<>();
        }
        return loadingLiveData;
    }
}
