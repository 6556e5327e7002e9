/*
 * Sends control commands for one MTS960 valve and feeds device updates to its screen.
 * onDataLoaded, given the cached device, stores its uuid and subscribes to device updates, posting
 * each one to dataLiveData. switchToManualMode, togglePower and setWorkMode share the same gating:
 * a uuid, a device, controllability (otherwise emptyLiveData gets TRUE) and an online status other
 * than 3 (otherwise loading gets TRUE). Each then sends a ThermostatModeB for channel 0 with only
 * the fields it changes, and a failure text is posted as a message.
 */
package com.dalbetix.b.ui.bhm;

import android.text.TextUtils;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.MSDeviceCommonRepository;
import com.dalbetix.data.device.Mts960Repository;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.mts960.ThermostatModeB;
import com.dalbetix.model.protocol.mts960.ValveMts960;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.socks.library.KLog;

public class MSMTS960MainViewModel extends MSMTS960BaseViewModel<ValveMts960> {

    // Set 5 seconds in the past, so the update check in onDataLoaded passes from the start
    private final long createdAt = System.currentTimeMillis() - 5000;

    /**
     * Reads the device from the repository cache rather than dataLiveData. It sends mode 1 and
     * copies the current target temperature into the command.
     */
    public void switchToManualMode() {
        if (TextUtils.isEmpty(uuid)) return;
        OriginDevice device = DeviceRepository.getInstance().getCachedDevice(uuid);
        ValveMts960 mts960 = device instanceof ValveMts960 ? (ValveMts960) device : null;
        if (mts960 == null) return;
        boolean available = DeviceUtils.isControllable(device);
        if (!available) {
            getEmptyLiveData().postValue(Boolean.TRUE);
            return;
        }
        int state = device.getOnlineStatus();
        if (state == 3) {
            getLoading().postValue(Boolean.TRUE);
            return;
        }
        if (mts960.getThermostatModeB() == null) return;
        ThermostatModeB mb = new ThermostatModeB();
        mb.setChannel(0);
        mb.setMode(1);
        mb.setTargetTemp(mts960.getThermostatModeB().getTargetTemp());
        Mts960Repository.getInstance().sendThermostatModeB(uuid, mb, loadingListener).compose(SchedulersCompat.ioTransformerOf()).subscribe(new AwesomeSubscriber<Void>() {
            @Override
            public void onFailure(int i, String s) {
                postMessage(s);
            }

            @Override
            public void onSuccess(Void aVoid) {
                KLog.a();
            }
        });
    }

    @Override
    protected void onDataLoaded(ValveMts960 cached) {
        // The command methods return early until this uuid is set.
        uuid = cached.uuid;
        addSubscription(MSDeviceCommonRepository.getInstance().observeDeviceOrCurrent(cached.getUuid()).compose(SchedulersCompat.ioTransformerOf()).subscribe(new AwesomeSubscriber<OriginDevice>() {
            @Override
            public void onSuccess(OriginDevice o) {
                // Assumes every emitted device is a ValveMts960.
                ValveMts960 device = (ValveMts960) o;
                if (System.currentTimeMillis() - createdAt < 5000) return;
                dataLiveData.postValue(device);
            }

            @Override
            public void onFailure(int i, String s) {
                // no impl here
            }
        }));
    }

    public void togglePower() {
        if (TextUtils.isEmpty(uuid)) return;
        // Uses the last value posted to dataLiveData, so the toggle follows the latest observed
        // state.
        ValveMts960 device = getDataLiveData().getValue();
        if (device == null) return;
        boolean available = DeviceUtils.isControllable(device);
        if (!available) {
            getEmptyLiveData().postValue(Boolean.TRUE);
            return;
        }
        int state = device.getOnlineStatus();
        if (state == 3) {
            getLoading().postValue(Boolean.TRUE);
            return;
        }
        if (device.getThermostatModeB() == null) return;
        // 1 = on, 2 = off
        int onoff = device.getThermostatModeB().getOnoff() == 1 ? 2 : 1;
        ThermostatModeB mb = new ThermostatModeB();
        mb.setChannel(0);
        mb.setOnoff(onoff);
        Mts960Repository.getInstance().sendThermostatModeB(uuid, mb, loadingListener).compose(SchedulersCompat.ioTransformerOf()).subscribe(new AwesomeSubscriber<Void>() {
            @Override
            public void onFailure(int i, String s) {
                postMessage(s);
            }

            @Override
            public void onSuccess(Void aVoid) {
                // no impl here
            }
        });
    }

    public void setWorkMode(int mode) {
        if (TextUtils.isEmpty(uuid)) return;
        ValveMts960 device = getDataLiveData().getValue();
        if (device == null) return;
        boolean available = DeviceUtils.isControllable(device);
        if (!available) {
            getEmptyLiveData().postValue(Boolean.TRUE);
            return;
        }
        int state = device.getOnlineStatus();
        if (state == 3) {
            getLoading().postValue(Boolean.TRUE);
            return;
        }
        if (device.getThermostatModeB() == null) return;
        // No command is sent when the device already reports the requested working value.
        if (device.getThermostatModeB().getWorking() == mode) return;
        ThermostatModeB mb = new ThermostatModeB();
        mb.setChannel(0);
        mb.setWorking(mode);
        Mts960Repository.getInstance().sendThermostatModeB(uuid, mb, loadingListener).compose(SchedulersCompat.ioTransformerOf()).subscribe(new AwesomeSubscriber<Void>() {
            @Override
            public void onFailure(int i, String s) {
                postMessage(s);
            }

            @Override
            public void onSuccess(Void aVoid) {

            }
        });
    }
}
