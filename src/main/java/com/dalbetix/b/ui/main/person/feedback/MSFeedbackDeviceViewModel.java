/*
 * Supplies the device grid for MSFeedbackDeviceActivity and submits the chosen devices. Devices
 * come synchronously from MSDeviceCommonRepository and pass through
 * MSHomePresenter.filterValidDevices. They become type-2 SceneDeviceModels whose selection is
 * restored from selectionMap, which the activity updates on each toggle and which lives as long as
 * the view model. submitDevices sends the uuids under the current sid, stores any returned sid,
 * and signals success by posting true to loadingLiveData.
 */
package com.dalbetix.b.ui.main.person.feedback;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.ui.main.home.MSHomePresenter;
import com.dalbetix.data.device.MSDeviceCommonRepository;
import com.dalbetix.framework.base.viewmodel.BaseViewModel;
import com.dalbetix.http.Remote;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.feedback.FeedbackRespModel;
import com.mivira.framework.base.rx.SchedulersCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MSFeedbackDeviceViewModel extends BaseViewModel<String> {
    private MutableLiveData<List<SceneDeviceModel>> devicesLiveData;
    private MutableLiveData<Boolean> loadingLiveData;
    /**
     * Maps a uuid to its last chosen state; the activity writes it and buildDeviceModels reads it.
     */
    private final Map<String, Boolean> selectionMap = new HashMap<>();

    /**
     * Null devices are skipped. A null or empty input still posts an empty list, so the grid is
     * cleared.
     */
    private void buildDeviceModels(List<OriginDevice> devices) {
        List<SceneDeviceModel> models = new ArrayList<>();
        if (devices != null && devices.size() > 0) {
            for (OriginDevice device : devices) {
                if (device == null) {
                    continue;
                }
                SceneDeviceModel model = new SceneDeviceModel(device);
                // Type 2 selects the device cell layout registered in MSSceneSelectDeviceAdapter.
                model.setType(2);
                model.setSelected(false);
                // Only uuids present in the map change the default; a stored false or null leaves
                // the model unselected.
                if (selectionMap.containsKey(device.getUuid())) {
                    model.setSelected(Boolean.TRUE.equals(selectionMap.get(device.getUuid())));
                }
                models.add(model);
            }
        }
        getDevicesLiveData().postValue(models);
    }

    /**
     * postValue lets these run from whichever thread the subscription callbacks use.
     */
    private void showLoading() {
        getProgressLiveData().postValue(true);
    }

    private void hideLoading() {
        getProgressLiveData().postValue(false);
    }

    public void loadDevices() {
        List<OriginDevice> allDevices = MSDeviceCommonRepository.getInstance().getAllDevices();
        buildDeviceModels(MSHomePresenter.filterValidDevices(allDevices));
    }

    public MutableLiveData<List<SceneDeviceModel>> getDevicesLiveData() {
        if (devicesLiveData == null) {
            devicesLiveData = new MutableLiveData<>();
        }
        return devicesLiveData;
    }

    public Map<String, Boolean> getSelectionMap() {
        return selectionMap;
    }

    public MutableLiveData<Boolean> getLoadingLiveData() {
        if (loadingLiveData == null) {
            loadingLiveData = new MutableLiveData<>();
        }
        return loadingLiveData;
    }

    public void submitDevices(List<String> uuidList) {
        String fsid = FeedbackSourceRepository.getInstance().getContent();

        // Progress shows on subscribe and hides when the subscription ends, which covers both
        // success and failure.
        Remote.getInstance().submitFeedbackDevices(fsid, uuidList)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(() -> showLoading())
                .doOnUnsubscribe(() -> hideLoading())
                .subscribe(new AwesomeSubscriber<FeedbackRespModel>() {
                    @Override
                    public void onFailure(int errcode, String msg) {
                        getMessageLiveData().postValue(msg);
                    }

                    @Override
                    public void onSuccess(FeedbackRespModel model) {
                        String sid = model.getSid();
                        if (!TextUtils.isEmpty(sid)) {
                            // An empty sid in the reply leaves the stored one in place.
                            FeedbackSourceRepository.getInstance().setContent(sid);
                        }
                        // Posting true here means the device step succeeded; the activity reacts
                        // to any post.
                        getLoadingLiveData().postValue(true);
                    }
                });
    }
}
