/*
 * Runs preset requests for a device uuid through Mts960Repository and reports them through two
 * LiveData fields: saveSuccess for completion and presetLoading for an optional loading state.
 * loadPreset fetches the preset list without keeping it, and its success only posts true.
 * renamePreset removes a preset by tid and uses the base class progress instead of presetLoading.
 */
package com.dalbetix.b.ui.bhm;

import androidx.lifecycle.MutableLiveData;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.data.device.Mts960Repository;
import com.dalbetix.framework.base.viewmodel.BaseViewModel;
import com.dalbetix.model.protocol.mts960.TempPreset;
import com.mivira.framework.base.rx.SchedulersCompat;

public class MSMTS960TemperaturePresetViewModel extends BaseViewModel<String> {

    private MutableLiveData<Boolean> saveSuccess;
    private MutableLiveData<Boolean> loading;

    /**
     * Posts only when the caller asked for loading, so a refresh with showLoading false stays
     * silent.
     */
    private void showLoading(boolean showLoading) {
        if (showLoading) {
           getPresetLoading().postValue(true);
        }
    }

    private void hideLoading(boolean showLoading) {
        if (showLoading) {
            getPresetLoading().postValue(false);
        }
    }

    /**
     * 删除预设
     *
     * @param uuid 设备uuid
     * @param tid  预设ID
     */
    public void renamePreset(String uuid, String tid) {
        // Sends deleteTempPreset for tid on uuid; onFailure posts nothing, so only success is
        // reported.
        Mts960Repository.getInstance().deleteTempPreset(uuid, tid)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(() -> {
                    showProgress();
                })
                .doOnUnsubscribe(() -> {
                    hideProgress();
                })
                .subscribe(new AwesomeSubscriber<Void>() {
                    @Override
                    public void onFailure(int code, String errorMessage) {
                    }

                    @Override
                    public void onSuccess(Void t) {
                        getSaveSuccess().postValue(true);
                    }
                });
    }

    /**
     * Created lazily, so observers registered before any load get the same instance that later
     * posts go to.
     */
    public MutableLiveData<Boolean> getPresetLoading() {
        if (loading == null) {
            loading = new MutableLiveData<>();
        }
        return loading;
    }

    /**
     * showLoading is captured by both callbacks, so the hide always matches the show.
     */
    public void loadPreset(String uuid, boolean showLoading) {
        Mts960Repository.getInstance().fetchTempPresets(uuid)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(() -> {
                    showLoading(showLoading);
                })
                .doOnUnsubscribe(() -> {
                    hideLoading(showLoading);
                })
                .subscribe(new AwesomeSubscriber<TempPreset>() {
                    @Override
                    public void onFailure(int code, String errorMessage) {
                        postMessage(errorMessage);
                    }

                    @Override
                    public void onSuccess(TempPreset t) {
                        // The fetched TempPreset t is dropped, so observers of saveSuccess only
                        // learn that the fetch finished.
                        getSaveSuccess().postValue(true);
                    }
                });
    }

    public MutableLiveData<Boolean> getSaveSuccess() {
        if (saveSuccess == null) {
            saveSuccess = new MutableLiveData<>();
        }
        return saveSuccess;
    }
}
