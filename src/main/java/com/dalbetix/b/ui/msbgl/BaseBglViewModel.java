/*
 * Gives the grow light screens one device uuid and a lazily made stage list, and wraps the
 * DeviceRepository calls that switch light channels 1 and 2. checkOffline looks the device up by
 * deviceUuid, so setDeviceUuid has to run before it. controlChannels sends one request per channel
 * in turn. getStatus sends both channels in one batch and then writes the requested state into the
 * cached device, stores it and notifies by uuid.
 */
package com.dalbetix.b.ui.msbgl;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.PackageFactory;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.bhm.MSMTS960BaseViewModel;
import com.dalbetix.b.ui.msbgl.utils.MSBGLUtils;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.OnLoadingReqListener;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.model.protocol.BaseBean;
import com.dalbetix.model.protocol.Channel;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.control.Toggle;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Base view model of the grow light screens: the device uuid, the growth stages, the offline
 * check and the channel switches. The request listener that shows and hides the progress
 * (loadingListener) is MSMTS960BaseViewModel's.
 */
public class BaseBglViewModel extends MSMTS960BaseViewModel<Boolean> {

    /**
     * One growth stage as the stage lists show it.
     */
    public static class Stage {
        public int nameResId;
        public int iconResId;
        public int type;
        public int level;
        public boolean selected;
    }

    // Stage names and types, indexed alike; the types are the growth stages 1 to 4
    protected final int[] stageNameIds = new int[]{
            R.string.stage_comfort,
            R.string.stage_sleep,
            R.string.stage_economy,
            R.string.default_setting
    };

    /**
     * Pairs by index with stageNameIds: index 0 pairs stage_comfort with type 1, and index 3 pairs
     * default_setting with type 4. Both arrays must keep the same length and order.
     */
    protected final int[] stageTypes = new int[]{1, 2, 3, 4};

    protected String deviceUuid;
    /**
     * Stays null until the first getStages call, so code in this class reads it through getStages
     * rather than the field.
     */
    private MutableLiveData<List<Stage>> stages;

    protected void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    /**
     * Creates the LiveData on the first call and returns that same instance afterwards, so every
     * observer and poster shares it.
     */
    public MutableLiveData<List<Stage>> getStages() {
        if (stages == null) {
            stages = new MutableLiveData<>();
        }
        return stages;
    }

    /**
     * A device that cannot be controlled posts the empty event, which the screens answer with the
     * connecting dialog.
     */
    protected boolean checkOffline() {
        // A true result tells the caller to stop before sending any command; false means the
        // device passed isControllable.
        OriginDevice device = DeviceRepository.getInstance().getDevice(deviceUuid);
        if (!DeviceUtils.isControllable(device)) {
            getEmptyLiveData().postValue(true);
            return true;
        }
        return false;
    }

    /**
     * Passes straight to setToggle2 with no loading listener, so no progress is shown for this
     * call.
     */
    protected Observable<Void> setToggleState(String uuid, boolean on, int channel) {
        return DeviceRepository.getInstance().setToggle2(uuid, on, channel);
    }

    /**
     * Switches the light channels 1 and 2 one after the other; the list holds the state set on
     * each. The loading listener is used when showLoading is set.
     */
    protected Observable<List<Boolean>> controlChannels(String uuid, boolean on, boolean showLoading) {
        // With showLoading false both requests get a null listener and run without the progress.
        OnLoadingReqListener listener = showLoading ? loadingListener : null;
        // concat subscribes to channel 2's request only after channel 1's completes, and an error
        // from channel 1 ends the stream before channel 2 is sent. Every item either request emits
        // becomes on, and toList emits them all at once on completion: two items with on true give
        // [true, true].
        return Observable.concat(DeviceRepository.getInstance().setToggleWithListener(uuid, on, 1, listener),
                        DeviceRepository.getInstance().setToggleWithListener(uuid, on, 2, listener))
                .map(v -> on)
                .toList();
    }

    /**
     * Switches the light channels 1 and 2 together in one request; the cached channels follow on
     * success.
     */
    protected Observable<List<JSONObject>> getStatus(String uuid, boolean on) {
        List<BaseBean> list = new ArrayList<>();
        list.add(PackageFactory.buildChannelToggleX(on, 1));
        list.add(PackageFactory.buildChannelToggleX(on, 2));
        // doOnNext writes the requested on state into the cache for each emitted result list; it
        // does not read the results' contents.
        return DeviceRepository.getInstance().sendMultiple(uuid, list, loadingListener)
                .doOnNext(results -> applyStatus(uuid, on));
    }

    private static void applyStatus(String uuid, boolean on) {
        OriginDevice device = DeviceRepository.getInstance().getDevice(uuid);
        // Channels 1 and 2 are read by list index, so fewer than three channels (size 2, say)
        // returns with nothing changed; index 0 is never touched.
        if (device == null || device.getChannels() == null || device.getChannels().size() < 3) {
            return;
        }
        // i serves both as the list index and as the channel number given to Toggle, so channel 1
        // gets Toggle.getOnToggle(1).
        for (int i = 1; i <= 2; i++) {
            Channel channel = device.getChannels().get(i);
            channel.setToggle(on ? Toggle.getOnToggle(i) : Toggle.getOffToggle(i));
        }
        // Syncs first, then stores, then notifies, so anything reacting to notifyDeviceChanged
        // reads a stored device that already holds both new toggles.
        MSBGLUtils.getInstance().syncChannelToggle(device);
        DeviceRepository.getInstance().updateDevice(device);
        DeviceRepository.getInstance().notifyDeviceChanged(uuid);
    }
}
