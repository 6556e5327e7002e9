/*
 * Renders and controls thermostat valve tiles, reading data only from model code 2 devices that
 * are ValveMts960. bindViewHolder puts the current temperature in the name slot and a heating or
 * cooling line in the status slot, and it marks the avatar selected while the valve is on.
 * toggleValve sends the opposite on/off state and refreshes the row when the request starts and
 * when it ends, clearing the device's selection at the end. Because the loading override reports
 * TRUE for any selected device, the spinner runs until that selection is cleared.
 */
package com.dalbetix.b.homedeviceutil;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbetix.b.R;
import com.dalbetix.b.SimpleAwesomeSubscriber;
import com.dalbetix.b.data.SceneRepository;
import com.dalbetix.b.devicetype.HomeDeviceType;
import com.dalbetix.b.ui.bhm.MSMTSUtils;
import com.dalbetix.b.ui.main.home.HomeAdapter;
import com.dalbetix.b.ui.main.home.HomeDeviceItem;
import com.dalbetix.b.ui.main.home.MSHomeFragment;
import com.dalbetix.data.device.Mts960Repository;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.mts960.TempUnit;
import com.dalbetix.model.protocol.mts960.ThermostatModeB;
import com.dalbetix.model.protocol.mts960.ValveMts960;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivira.framework.base.rx.SchedulersCompat;

public class HomeThermostat extends HomeDeviceUtilsBase {
    protected HomeThermostat() {}

    @Override
    public String getDefaultName(Context context, OriginDevice device) {
        return context.getString(R.string.thermostat_default_name);
    }

    @Override
    public int getIconRes(OriginDevice device) {
        return R.drawable.ic_device_thermostat;
    }

    /**
     * Returns empty unless the mode object exists, mode is not 3, the valve is on, and target,
     * state and working are all present. State 1 maps to heating or heat standby and state 2 to
     * cooling or cool standby, depending on whether working is 1; any other state stays empty.
     */
    private String getModeText(Context context, OriginDevice mDevice) {
        String modeText = "";
        Resources resources = context.getResources();
        int modelCode = HomeDeviceType.getModelCode(mDevice);
        if (2 == modelCode) {
            if (mDevice instanceof ValveMts960) {
                ValveMts960 valveMts960 = (ValveMts960) mDevice;
                ThermostatModeB thermostatModeB = valveMts960.getThermostatModeB();
                TempUnit tempUnit = valveMts960.getTempUnit();

                if (thermostatModeB != null && thermostatModeB.getMode() != 3) {
                    boolean isOn = thermostatModeB.getOnoff() == 1;
                    Integer thermostatState = thermostatModeB.getState();
                    Integer thermostatWorking = thermostatModeB.getWorking();
                    Integer targetTemp = thermostatModeB.getTargetTemp();
                    String temperatureString = "";
                    if (targetTemp != null) {
                        // The target is divided by 100 before unit normalization and rounding to
                        // the nearest half, so a raw 2150 enters normalization as 21.5.
                        temperatureString = " " + String.valueOf(MSMTSUtils.roundToNearestHalfUp(MSMTSUtils.normalizeTempForUnit(thermostatModeB.getTargetTemp() / 100.0f, tempUnit)))
                                + MSMTSUtils.getTempUnitSymbol(tempUnit);
                    }
                    if (isOn && targetTemp != null && thermostatState != null && thermostatWorking != null) {
                        // getState and getWorking return Integer, so both are checked for null
                        // before unboxing.
                        if (thermostatState == 1) {
                            if (thermostatWorking == 1) {
                                modeText = resources.getString(R.string.thermostat_heating) + temperatureString;
                            } else {
                                modeText = resources.getString(R.string.thermostat_heat_standby) + temperatureString;
                            }
                        } else if (thermostatState == 2) {
                            if (thermostatWorking == 1) {
                                modeText = resources.getString(R.string.thermostat_cooling) + temperatureString;
                            } else {
                                modeText = resources.getString(R.string.thermostat_cool_standby) + temperatureString;
                            }
                        }
                    }


                }
            }

        }
        return modeText;
    }

    private String getCurrentTempText(Context context, OriginDevice mDevice) {
        // A null device returns this placeholder bare, while every other path wraps the text in
        // the current-temperature format string.
        String currentTempString = "--\u2103";
        if (mDevice == null) {
            return "--\u2103";
        }
        int modelCode = HomeDeviceType.getModelCode(mDevice);
        if (2 == modelCode && mDevice instanceof ValveMts960) {
            ValveMts960 valveMts960 = (ValveMts960) mDevice;
            ThermostatModeB thermostatModeB = valveMts960.getThermostatModeB();
            if (thermostatModeB != null) {
                Integer currentTemp = thermostatModeB.getCurrentTemp();
                if (currentTemp != null) {
                    TempUnit tempUnit = valveMts960.getTempUnit();
                    // Unlike the target temperature, the raw current value goes to formatTemp
                    // without being divided here.
                    currentTempString = MSMTSUtils.formatTemp(currentTemp.intValue(), tempUnit);
                }
            }
        }
        return String.format(context.getString(R.string.current_temperature_format), currentTempString);
    }


    /**
     * Holder-class singleton: class initialization creates the instance once, on first call.
     */
    public static HomeThermostat getInstance() {
        return HomeThermostatHolder.instance;
    }

    @Override
    public void bindViewHolder(Context context, BaseViewHolder helper, HomeDeviceItem item, int position) {
        OriginDevice device = item.getDevice();
        ImageView ivAvatar = helper.getView(R.id.iv_background_selected);
        TextView tvName = helper.getView(R.id.tv_device_name);
        TextView tv_device_status = helper.getView(R.id.tv_device_status);
        // Offline rows hide the name and status with GONE but keep the avatar's space with
        // INVISIBLE.
        boolean deviceOnline = device != null && DeviceUtils.isControllable(device);
        tvName.setVisibility(deviceOnline ? View.VISIBLE : View.GONE);
        tv_device_status.setVisibility(deviceOnline ? View.VISIBLE : View.GONE);
        if (deviceOnline) {
            ivAvatar.setVisibility(View.VISIBLE);
            ivAvatar.setSelected(isValveOn(2, device));
            tvName.setText(getCurrentTempText(context, device));
            tv_device_status.setText(getModeText(context, device));
        } else {
            ivAvatar.setVisibility(View.INVISIBLE);
        }
        helper.addOnClickListener(R.id.cl_item);
    }

    /**
     * 切换阀门开关
     */
    public static void toggleValve(OriginDevice valveDevice, MSHomeFragment msHomeFragment) {
        // Example: a valve reporting onoff 1 counts as on, so 2 is sent; an off valve, or one with
        // no mode data, is sent 1. valveDevice must be non-null, since its uuid is read.
        boolean valveOn = HomeThermostat.getInstance().isValveOn(2, valveDevice);
        int onoff = valveOn ? 2 : 1;
        ThermostatModeB thermostatModeB = new ThermostatModeB();
        thermostatModeB.setChannel(0);
        thermostatModeB.setOnoff(onoff);
        Mts960Repository.getInstance().sendThermostatModeB(valveDevice.uuid, thermostatModeB, null)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(() -> {
                    HomeAdapter adapter = msHomeFragment.getAdapter();
                    if (adapter != null) {
                        adapter.notifyDeviceChanged(valveDevice.getUuid());
                    }
                })
                .doOnUnsubscribe(() -> {
                    msHomeFragment.removeSelectedDevice(valveDevice.getUuid());

                    HomeAdapter adapter = msHomeFragment.getAdapter();
                    if (adapter != null) {
                        adapter.notifyDeviceChanged(valveDevice.getUuid());
                    }

                })
                .subscribe(new SimpleAwesomeSubscriber<Void>() {

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        // Failures only show the message; the unsubscribe step above still resets
                        // the row.
                        msHomeFragment.showMessage(errorMsg);
                    }
                });
    }

    private static final class HomeThermostatHolder {
        static final HomeThermostat instance = new HomeThermostat();
    }

    /**
     * Channel loading flags are ignored here. A selected controllable device gives TRUE and
     * anything else gives null, so FALSE is never returned.
     */
    @Override
    protected Boolean getLoadingState(MSHomeFragment msHomeFragment, OriginDevice device) {

        Boolean loadNow = DeviceUtils.isControllable(device) ? (msHomeFragment.isDeviceSelected(device.uuid) ? Boolean.TRUE : null) : null;
        return loadNow;
    }

    /**
     * Returning false makes updateStatus clear the status text and hide its icon; this type fills
     * its tiles in bindViewHolder instead.
     */
    @Override
    protected boolean updateViews(Context context, OriginDevice device, TextView tv, ImageView iv, SceneRepository sceneRepository) {
        return false;
    }
}
