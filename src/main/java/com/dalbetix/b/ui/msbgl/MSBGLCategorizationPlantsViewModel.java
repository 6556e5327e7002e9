/*
 * Backs a screen that splits plants between two light channels and saves that split to a device.
 * Setting the device id posts the cached device and subscribes to updates that post it again.
 * loadPlants then fills the left and right lists, either from the device's stored per-channel
 * plants or from selection state held in the shared MSBGLUtils singleton, and distributePlants
 * balances a flat list by preference. The view swaps channel indices through swapChannels, and
 * savePlantsAndTimers writes the plant assignment, any changed channel config and four timers in
 * one subscription. A single loading flag keeps applyPreference and loadTimers from overlapping.
 */
package com.dalbetix.b.ui.msbgl;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.ui.msbgl.utils.MSBGLControlUtils;
import com.dalbetix.b.ui.msbgl.utils.MSBGLUtils;
import com.dalbetix.data.device.DeviceConfigRepository;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.MSBGLPlantRepository;
import com.dalbetix.data.device.MSDeviceCommonRepository;
import com.dalbetix.data.device.customTimer.CustomTimerManager;
import com.dalbetix.event.BGLTimerChangeEvent;
import com.dalbetix.model.protocol.Channel;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.bgl.BGL120ADeviceConfig;
import com.dalbetix.model.protocol.bgl.BGLDevice;
import com.dalbetix.model.protocol.bgl.BasePlant;
import com.dalbetix.model.protocol.bgl.BaseSystemPlant;
import com.dalbetix.model.protocol.bgl.ManagePlant;
import com.dalbetix.model.protocol.control.Toggle;
import com.dalbetix.model.protocol.control.timer.CustomTimer;
import com.dalbetix.utils.RxUtils;
import com.mivira.framework.base.rx.RxBus;
import com.mivira.framework.base.rx.SchedulersCompat;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class MSBGLCategorizationPlantsViewModel extends BaseBglViewModel {
    /**
     * Left and right lists stand for channels 1 and 2; in the stored-device path loadPlants fills
     * them from getDevicePlants with channel 1 and 2.
     */
    private MutableLiveData<List<BaseSystemPlant>> leftPlants;
    private MutableLiveData<List<BaseSystemPlant>> rightPlants;
    /**
     * Set either from updateConflict or forced to true or false directly by loadPlants.
     */
    private MutableLiveData<Boolean> conflict;
    private MutableLiveData<BGLDevice> deviceLive;

    /**
     * Growth-stage indices for channels 1 and 2 as currently arranged; swapChannels(2) exchanges
     * them. These and the originals stay 0 until loadPlants runs with restore other than 1.
     */
    private int currentIndex1;
    private int currentIndex2;
    /**
     * Values captured at load time; hasChanges compares the current pair against these to decide
     * whether savePlantsAndTimers pushes a device config.
     */
    private int originalIndex1;
    private int originalIndex2;
    /**
     * True while an applyPreference or loadTimers request is subscribed; both methods return early
     * while it is set.
     */
    private boolean loading;

    @Override
    protected void setDeviceUuid(String deviceId) {
        // The calls below all read deviceUuid, so the base call has to run first.
        super.setDeviceUuid(deviceId);
        // Posts whatever device is already cached, so the view has a value before the two requests
        // below return.
        refreshDevice();
        fetchDevice();
        fetchToggles();
    }

    private void refreshDevice() {
        // Reads from the repository rather than taking an emitted object, so every caller posts
        // the latest cached device; a null or non-BGL result posts nothing.
        OriginDevice originDevice = DeviceRepository.getInstance().getDevice(deviceUuid);
        if (originDevice instanceof BGLDevice) {
            BGLDevice device = (BGLDevice) originDevice;
            getDeviceLive().postValue(device);
        }
    }

    /**
     * markBusy/markIdle and markPending/clearPending write the same flag, so a request started
     * through either pair blocks the other.
     */
    private void markBusy() {
        loading = true;
    }

    private void markIdle() {
        loading = false;
    }

    private void markPending() {
        loading = true;
    }

    private void clearPending() {
        loading = false;
    }

    public MutableLiveData<BGLDevice> getDeviceLive() {
        // Created on first access and reused afterwards, so observers attached early still receive
        // later posts; the other three getters follow the same pattern.
        if (deviceLive == null) {
            deviceLive = new MutableLiveData<>();
        }
        return deviceLive;
    }

    public MutableLiveData<Boolean> getConflict() {
        if (conflict == null) {
            conflict = new MutableLiveData<>();
        }
        return conflict;
    }

    public MutableLiveData<List<BaseSystemPlant>> getLeftPlants() {
        if (leftPlants == null) {
            leftPlants = new MutableLiveData<>();
        }
        return leftPlants;
    }

    public MutableLiveData<List<BaseSystemPlant>> getRightPlants() {
        if (rightPlants == null) {
            rightPlants = new MutableLiveData<>();
        }
        return rightPlants;
    }

	/**
	 * restore == 1 rebuilds the lists from selection state in the MSBGLUtils singleton; any other
	 * value loads the device's stored per-channel plants and growth stages.
	 */
	public void loadPlants(int restore) {
        if (restore == 1) {
            // With a selected index, only the left list is posted and conflict is forced true; the
            // right list keeps its previous value.
            if (MSBGLUtils.getInstance().selectedIndex != -1) {
                List<BaseSystemPlant> plants = MSBGLControlUtils.getInstance().getSystemPlants(MSBGLUtils.getInstance().plants);
                getConflict().postValue(true);
                getLeftPlants().postValue(plants);
            } else if (MSBGLUtils.getInstance().plants != null && !MSBGLUtils.getInstance().plants.isEmpty() && MSBGLUtils.getInstance().savedPlants != null && !MSBGLUtils.getInstance().savedPlants.isEmpty()) {
                // Reached only when both the working and the saved lists are non-empty; conflict
                // is computed from their combined preferences before both sides are posted.
                List<BaseSystemPlant> plants = MSBGLControlUtils.getInstance().getSystemPlants(MSBGLUtils.getInstance().plants);
                List<BaseSystemPlant> plants2 = MSBGLControlUtils.getInstance().getSystemPlants(MSBGLUtils.getInstance().savedPlants);

                updateConflict(plants, plants2);

                getLeftPlants().postValue(plants);
                getRightPlants().postValue(plants2);
            } else {
                // No selection and no saved pair: the full system plant list is split across both
                // channels.
                distributePlants(MSBGLUtils.getInstance().systemPlants);
            }
        } else {
            getConflict().postValue(false);

            // Original and current indices start equal, so hasChanges stays false until
            // swapChannels(2) exchanges two different values.
            originalIndex1 = MSBGLUtils.getInstance().getGrowthStage2(deviceUuid, 1);
            originalIndex2 = MSBGLUtils.getInstance().getGrowthStage2(deviceUuid, 2);
            currentIndex1 = originalIndex1;
            currentIndex2 = originalIndex2;

            getLeftPlants().postValue(MSBGLControlUtils.getInstance().getSystemPlants(MSBGLUtils.getInstance().getDevicePlants(deviceUuid, 1)));
            getRightPlants().postValue(MSBGLControlUtils.getInstance().getSystemPlants(MSBGLUtils.getInstance().getDevicePlants(deviceUuid, 2)));
        }
    }

    /**
     * restore == 2 swaps this view model's indices (originals 3 and 5 become current 5 and 3,
     * which hasChanges reports); restore == 1 swaps the shared firstIndex/secondIndex; any other
     * value does nothing.
     */
    public void swapChannels(int restore) {
        if (restore == 2) {
            int tmp = currentIndex1;
            currentIndex1 = currentIndex2;
            currentIndex2 = tmp;
        } else if (restore == 1) {
            int firstIndex = MSBGLUtils.getInstance().firstIndex;
            int secondIndex = MSBGLUtils.getInstance().secondIndex;
            // Swapped only when both indices are set; -1 in either leaves both untouched.
            if (!(firstIndex == -1 || secondIndex == -1)) {
                MSBGLUtils.getInstance().firstIndex = secondIndex;
                MSBGLUtils.getInstance().secondIndex = firstIndex;
            }
        }
    }

    /**
     * Builds the writes for channel 1 (plants1) and channel 2 (plants2) as separate observables
     * and runs them in a single subscription at the end.
     */
    public void savePlantsAndTimers(List<BasePlant> plants1, List<BasePlant> plants2) {
        List<ManagePlant> managePlants = new ArrayList<>();

        ManagePlant managePlant = new ManagePlant();
        managePlant.setChannel(1);
        managePlant.setPlant(plants1);
        managePlants.add(managePlant);

        ManagePlant managePlant2 = new ManagePlant();
        managePlant2.setChannel(2);
        managePlant2.setPlant(plants2);
        managePlants.add(managePlant2);

        Observable localObs = MSBGLPlantRepository.getInstance().setManagePlant(deviceUuid, managePlants)
                .compose(SchedulersCompat.jobExecutorTransformerOf());

        Observable deviceObs;
        // The config push is skipped when the indices are unchanged; Observable.just(null) keeps a
        // slot in the chain so it still has three parts.
        if (hasChanges()) {
            List<BGL120ADeviceConfig.DeviceConfig> deviceConfigs = new ArrayList<>();
            // Each config carries its channel's current index, so after a swap the two stages
            // trade channels.
            deviceConfigs.add(MSBGLControlUtils.getInstance().createDeviceConfig(currentIndex1, 1));
            deviceConfigs.add(MSBGLControlUtils.getInstance().createDeviceConfig(currentIndex2, 2));

            deviceObs = DeviceConfigRepository.getInstance().pushDeviceConfigs(deviceUuid, deviceConfigs);
        } else {
            deviceObs = Observable.just(null);
        }

        // Without changes, currentIndex still equals the value captured at load time, so the stage
        // is read again from MSBGLUtils instead.
        int stage1 = hasChanges() ? currentIndex1 : MSBGLUtils.getInstance().getGrowthStage2(deviceUuid, 1);
        int stage2 = hasChanges() ? currentIndex2 : MSBGLUtils.getInstance().getGrowthStage2(deviceUuid, 2);

        List<CustomTimer> customTimers = new ArrayList<>();
        // The channel 1 custom timer combines the stage, the average brightness of plants1, and
        // the device's stored custom start and end times and enabled flag.
        CustomTimer customTimer = MSBGLControlUtils.getInstance().buildCustomTimer(1, stage1, MSBGLControlUtils.getInstance().getAverageBrightness(plants1),
                MSBGLControlUtils.getInstance().getCustomEndTimes(deviceUuid, 1),
                MSBGLControlUtils.getInstance().getCustomStartTimes(deviceUuid, 1),
                MSBGLControlUtils.getInstance().isCustomTimerEnabled(deviceUuid, 1)
        );
        customTimers.add(customTimer);
        Observable customObs = CustomTimerManager.getInstance().saveTimers(deviceUuid, customTimers)
                .compose(SchedulersCompat.jobExecutorTransformerOf());

        List<CustomTimer> autoTimers = new ArrayList<>();
        // The channel 1 auto timer is derived from plants1, the stage, the device environment
        // config and the device offset.
        CustomTimer autoTimer = MSBGLControlUtils.getInstance().buildAutoTimer(1,
                plants1, stage1, MSBGLControlUtils.getInstance().getEnvironmentConfig(deviceUuid),
                MSBGLControlUtils.getInstance().getDeviceOffset(deviceUuid),
                MSBGLControlUtils.getInstance().isAutoTimerEnabled(deviceUuid, 1)
        );
        autoTimers.add(autoTimer);
        Observable autoObs = CustomTimerManager.getInstance().saveTimers(deviceUuid, autoTimers)
                .compose(SchedulersCompat.jobExecutorTransformerOf());

        List<CustomTimer> customTimers2 = new ArrayList<>();
        // The channel-2 custom timer takes its average brightness from plants2, as its auto timer
        // does.
        CustomTimer customTimer2 = MSBGLControlUtils.getInstance().buildCustomTimer(2, stage2, MSBGLControlUtils.getInstance().getAverageBrightness(plants2),
                MSBGLControlUtils.getInstance().getCustomEndTimes(deviceUuid, 2),
                MSBGLControlUtils.getInstance().getCustomStartTimes(deviceUuid, 2),
                MSBGLControlUtils.getInstance().isCustomTimerEnabled(deviceUuid, 2)
        );
        customTimers2.add(customTimer2);
        Observable customObs2 = CustomTimerManager.getInstance().saveTimers(deviceUuid, customTimers2)
                .compose(SchedulersCompat.jobExecutorTransformerOf());

        List<CustomTimer> autoTimers2 = new ArrayList<>();
        CustomTimer autoTimer2 = MSBGLControlUtils.getInstance().buildAutoTimer(2,
                plants2, stage2, MSBGLControlUtils.getInstance().getEnvironmentConfig(deviceUuid),
                MSBGLControlUtils.getInstance().getDeviceOffset(deviceUuid),
                MSBGLControlUtils.getInstance().isAutoTimerEnabled(deviceUuid, 2)
        );
        autoTimers2.add(autoTimer2);
        Observable autoObs2 = CustomTimerManager.getInstance().saveTimers(deviceUuid, autoTimers2)
                .compose(SchedulersCompat.jobExecutorTransformerOf());

        // The timer saves are passed in this order: channel 1 custom, channel 1 auto, channel 2
        // custom, channel 2 auto.
        Observable obs = RxUtils.concatObservables(
                customObs, autoObs, customObs2,
                autoObs2
        ).compose(SchedulersCompat.jobExecutorTransformerOf());

        // The plant write, the config push or its placeholder, and the timer saves are chained;
        // timer results map to null so only completion or failure matters. Progress shows on
        // subscribe and hides on unsubscribe through the two static helpers.
        RxUtils.defaultStaggeredMapConcat(
                localObs, deviceObs, obs.map(o -> null))
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(() -> dismissDialog(MSBGLCategorizationPlantsViewModel.this))
                .doOnUnsubscribe(() -> endLoading(MSBGLCategorizationPlantsViewModel.this))
                .subscribe(new AwesomeSubscriber<Object>() {

                    @Override
                    public void onFailure(int code, String msg) {
                        postMessage(msg);
                    }

                    @Override
                    public void onSuccess(Object object) {
                        // Announces the timer change on the RxBus before telling the view the save
                        // is complete.
                        RxBus.getInstance().post(new BGLTimerChangeEvent(true));

                        postComplete();
                    }
                });
    }

    /**
     * Gathers preference-2 and preference-1 plants from both lists, skipping null lists and
     * ignoring other preferences, and posts true when either group is empty. Example: one
     * preference-2 plant per side and no preference-1 plant gives true; one of each gives false.
     */
    public void updateConflict(List<BaseSystemPlant> plants1, List<BaseSystemPlant> plants2) {
        List<BaseSystemPlant> normalPlants = new ArrayList<>();
        List<BaseSystemPlant> defaultPlants = new ArrayList<>();

        if (plants1 != null) {
            for (BaseSystemPlant plant : plants1) {
                if (plant.getPreference() == 2) {
                    normalPlants.add(plant);
                } else if (plant.getPreference() == 1) {
                    defaultPlants.add(plant);
                }
            }
        }

        if (plants2 != null) {
            for (BaseSystemPlant plant : plants2) {
                if (plant.getPreference() == 2) {
                    normalPlants.add(plant);
                } else if (plant.getPreference() == 1) {
                    defaultPlants.add(plant);
                }
            }
        }

        boolean c = normalPlants.isEmpty() || defaultPlants.isEmpty();
        getConflict().postValue(c);
    }

	/**
	 * Needs at least three channels because it reads entries 1 and 2; entry 0 is never checked.
	 * When either of those two is closed, timers are loaded with openChannels set.
	 */
	public void checkChannelsOpen() {
        OriginDevice originDevice = DeviceRepository.getInstance().getDevice(deviceUuid);
        if (originDevice instanceof BGLDevice) {
            BGLDevice deviceInfo = (BGLDevice) originDevice;
            List<Channel> channels = deviceInfo.getChannels();
            if (channels == null || channels.size() < 3) {
                return;
            }

            Channel channel1 = channels.get(1);
            Channel channel2 = channels.get(2);
            if (!(channel1.open() && channel2.open())) {
                loadTimers(true);
            }
        }
    }

	/**
	 * Only success matters: the returned toggles are ignored and the cached device is posted
	 * again, while failures are dropped.
	 */
	public void fetchToggles() {
        DeviceRepository.getInstance()
                .fetchToggles(deviceUuid, 65535, null)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<List<Toggle>>() {
                    @Override
                    public void onSuccess(List<Toggle> toggles) {
                        refreshDevice();
                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }
                });
    }

    /**
     * Each BGL emission triggers refreshDevice, which posts the repository copy rather than the
     * emitted object.
     */
    private void fetchDevice() {
        MSDeviceCommonRepository.getInstance().observeDeviceOrCurrent(deviceUuid)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<OriginDevice>() {
                    @Override
                    public void onSuccess(OriginDevice originDevice) {
                        if(originDevice instanceof BGLDevice) {
                            refreshDevice();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
    }

    /**
     * Returns false for a null plant or a null or empty list, and true at once for a preference-3
     * plant. Otherwise list entries that are not BaseSystemPlant are skipped, so a list with none
     * of them gives false. Example: a preference-1 plant against [3, 1] is compatible; against [2]
     * it is not.
     */
    public boolean isCompatible(BaseSystemPlant plant, List<Object> plants) {
        if (plant == null || plants == null || plants.isEmpty()) {
            return false;
        }

        if (plant.getPreference() == 3) {
            return true;
        }

        // Compatible only if every plant in the list is neutral or shares the preference
        boolean compatible = false;
        for (Object object : plants) {
            if (object instanceof BaseSystemPlant) {
                BaseSystemPlant plant2 = (BaseSystemPlant) object;
                if (plant2.getPreference() != 3 && plant.getPreference() != plant2.getPreference()) {
                    return false;
                }
                compatible = true;
            }
        }

        return compatible;
    }

    /**
     * Example: originals 3 and 5 after one swapChannels(2) give true; equal originals such as 4
     * and 4 stay false after a swap.
     */
    public boolean hasChanges() {
        return currentIndex1 != originalIndex1 || currentIndex2 != originalIndex2;
    }

    /**
     * Skipped while offline or while another request holds the loading flag; errors go to
     * postMessage and success needs no further action.
     */
    public void applyPreference(boolean bool, int index) {
        if (checkOffline() || loading) {
            return;
        }

        setToggleState(deviceUuid, bool, index)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(() -> markBusy())
                .doOnUnsubscribe(() -> markIdle())
                .subscribe(new AwesomeSubscriber<Void>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        postMessage(msg);
                    }

                    @Override
                    public void onSuccess(Void unused) {

                    }
                });
    }

    /**
     * Shows the progress indicator; used as the save chain's subscribe hook.
     */
    private static void dismissDialog(MSBGLCategorizationPlantsViewModel viewModel) {
        viewModel.showProgress();
    }

    /**
     * Hides the progress indicator when the save chain unsubscribes.
     */
    private static void endLoading(MSBGLCategorizationPlantsViewModel viewModel) {
        viewModel.hideProgress();
    }

    /**
     * Appends to the result lists without clearing them, and with an odd count the first list gets
     * the extra item. Example: 5 items give mid 2, so indices 0–2 go to resultA and 3–4 to
     * resultB; 4 items send 0–1 to A and 2–3 to B.
     */
    private void splitEvenly(List<BaseSystemPlant> source, List<BaseSystemPlant> resultA, List<BaseSystemPlant> resultB) {
        if (source == null || source.isEmpty()) return;

        int total = source.size();
        int mid = total / 2;
        boolean even = total % 2 == 0;

        for (int i = 0; i < total; i++) {
            if (even) {
                if (i < mid) {
                    resultA.add(source.get(i));
                } else {
                    resultB.add(source.get(i));
                }
            } else {
                if (i <= mid) {
                    resultA.add(source.get(i));
                } else {
                    resultB.add(source.get(i));
                }
            }
        }
    }

    /**
     * Conflict is computed from this list alone first, even when it is null. A null list posts two
     * empty lists, and a single plant appears on both sides.
     */
    public void distributePlants(List<BaseSystemPlant> plants) {
        updateConflict(plants, null);

        List<BaseSystemPlant> leftList = new ArrayList<>();
        List<BaseSystemPlant> rightList = new ArrayList<>();

        if (plants != null) {
            if (plants.size() == 1) {
                leftList.addAll(plants);
                rightList.addAll(plants);
            } else {
                List<BaseSystemPlant> level2Plants = new ArrayList<>();
                List<BaseSystemPlant> level1Plants = new ArrayList<>();
                List<BaseSystemPlant> normalPlants = new ArrayList<>();

                for (BaseSystemPlant plant : plants) {
                    if (plant.getPreference() == 2) {
                        level2Plants.add(plant);
                    } else if (plant.getPreference() == 1) {
                        level1Plants.add(plant);
                    } else {
                        normalPlants.add(plant);
                    }
                }

                // With no plants of any other preference, a list holding only one preference is
                // halved; otherwise preference 2 goes left and preference 1 goes right.
                if (normalPlants.size() == 0) {
                    if (level2Plants.size() == 0) {
                        splitEvenly(level1Plants, leftList, rightList);
                    } else {
                        if (level1Plants.size() == 0) {
                            splitEvenly(level2Plants, leftList, rightList);
                        } else {
                            leftList.addAll(level2Plants);
                            rightList.addAll(level1Plants);
                        }
                    }
                } else {
                    // Preference 2 starts left and preference 1 right; other plants first fill the
                    // shorter side up to the gap, and the rest are split. Example: 3 left, 1 right
                    // and 4 others send 2 to the right (3 vs 3), then the last 2 split 1 and 1,
                    // giving 4 and 4.
                    leftList.addAll(level2Plants);
                    rightList.addAll(level1Plants);

                    if (leftList.size() - rightList.size() > 0) {
                        // When the gap covers all other plants, they all go right and the sides
                        // may stay uneven.
                        if ((leftList.size() - rightList.size()) >= normalPlants.size()) {
                            rightList.addAll(normalPlants);
                        } else {
                            List<BaseSystemPlant> normalPlants2 = new ArrayList<>();
                            for (int i = 0; i < leftList.size() - rightList.size(); i++) {
                                normalPlants2.add(normalPlants.get(i));
                            }
                            rightList.addAll(normalPlants2);
                            // Drops the plants just moved, so only unplaced ones are split next.
                            normalPlants.removeAll(normalPlants2);

                            splitEvenly(normalPlants, leftList, rightList);
                        }
                    } else if (leftList.size() - rightList.size() < 0) {
                        // Mirror of the branch above for a longer right side, so other plants fill
                        // the left first.
                        if (Math.abs(leftList.size() - rightList.size()) >= normalPlants.size()) {
                            leftList.addAll(normalPlants);
                        } else {
                            List<BaseSystemPlant> normalPlants2 = new ArrayList<>();
                            for (int i = 0; i < Math.abs(leftList.size() - rightList.size()); i++) {
                                normalPlants2.add(normalPlants.get(i));
                            }
                            leftList.addAll(normalPlants2);
                            normalPlants.removeAll(normalPlants2);

                            splitEvenly(normalPlants, leftList, rightList);
                        }
                    } else {
                        // Sides already equal: other plants are split, with any odd one going
                        // left.
                        splitEvenly(normalPlants, leftList, rightList);
                    }
                }
            }
        }

        getLeftPlants().postValue(leftList);
        getRightPlants().postValue(rightList);
    }

    /**
     * Uses the same offline and loading guard as applyPreference; the returned status list is not
     * used, and only failures are reported.
     */
    public void loadTimers(boolean openChannels) {
        if (checkOffline() || loading) {
            return;
        }

        getStatus(deviceUuid, openChannels)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(() -> markPending())
                .doOnUnsubscribe(() -> clearPending())
                .subscribe(new AwesomeSubscriber<List<JSONObject>>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        postMessage(msg);
                    }

                    @Override
                    public void onSuccess(List<JSONObject> jsonObjects) {
                    }
                });
    }
}
