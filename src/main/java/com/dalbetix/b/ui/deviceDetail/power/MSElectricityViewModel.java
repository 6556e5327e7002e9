/*
 * Loads and saves a device's normal electricity rate for MSElectricityActivity. loadRate posts the
 * config found in DeviceConfigRepository to rateLiveData. saveRate builds a new config from the
 * form values, sends it through the repository with the job-executor transformer, and reports
 * progress, error text or completion through the inherited LiveData. After a successful save it
 * also posts an ElectricityEvent on RxBus for other subscribers.
 */
package com.dalbetix.b.ui.deviceDetail.power;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.data.device.DecimalSeparatorUtil;
import com.dalbetix.data.device.DeviceConfigRepository;
import com.dalbetix.data.device.MSConsumptionRepository;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.event.ElectricityEvent;
import com.dalbetix.framework.base.viewmodel.BaseViewModel;
import com.dalbetix.model.protocol.extrainfo.UserDeviceConfig;
import com.dalbetix.utils.CurrencyManager;
import com.mivira.framework.base.rx.RxBus;
import com.mivira.framework.base.rx.SchedulersCompat;

import java.text.ParseException;

public class MSElectricityViewModel extends BaseViewModel<String> {
    private MutableLiveData<UserDeviceConfig.NormalRateConfig> rateLiveData;

    /**
     * Created lazily on first access, so every caller gets the same instance.
     */
    public MutableLiveData<UserDeviceConfig.NormalRateConfig> getRateLiveData() {
        if (null == rateLiveData) {
            rateLiveData = new MutableLiveData<>();
        }
        return rateLiveData;
    }

    public void loadRate(String deviceUuid, int channel) {
        // A synchronous repository lookup for the given channel. The result may be null, which the
        // activity treats as no saved rate.
        UserDeviceConfig.NormalRateConfig rateConfig = DeviceConfigRepository.getInstance().findNormalRateConfig(deviceUuid, channel, 4, 1);
        getRateLiveData().postValue(rateConfig);
    }

    /**
     * currency must be a valid index into CurrencyManager's symbol array, because it picks the
     * symbol directly. A price that cannot be parsed is saved as 0.
     */
    public void saveRate(String deviceUuid, int enable, String price, int currency, int type) {
        UserDeviceConfig.NormalRateConfig config = new UserDeviceConfig.NormalRateConfig();
        double priceValue = 0;
        try {
            priceValue = DecimalSeparatorUtil.parseDecimal(price).doubleValue();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        config.setPrice(priceValue);
        config.setCurrency(CurrencyManager.getInstance().getCurrencySymbols()[currency]);
        config.setEnable(enable);
        config.setType(type);
        DeviceConfigRepository.getInstance().setPriceRateConfig(deviceUuid, config, 0)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(() -> beginSaving())
                .doOnUnsubscribe(() -> endSaving())
                .subscribe(new AwesomeSubscriber<Void>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        postMessage(msg);
                    }

                    @Override
                    public void onSuccess(Void result) {
                        // For devices matched by isBhm110xByKey, the local unit and symbol index
                        // are written only when one of them is still unset, so existing local
                        // values are kept.
                        if (DeviceUtils.isBhm110xByKey(deviceUuid)) {
                            if (TextUtils.isEmpty(MSConsumptionRepository.getInstance().getUnit()) || MSConsumptionRepository.getInstance().getSymbolIndex() == -1) {
                                MSConsumptionRepository.getInstance().setUnit(price);
                                MSConsumptionRepository.getInstance().setSymbolIndex(currency);
                            }
                        }
                        RxBus.getInstance().post(new ElectricityEvent());

                        // Posting completion lets the activity close.
                        postComplete();
                    }
                });
    }

    private void beginSaving() {
        showProgress();
    }

    private void endSaving() {
        hideProgress();
    }
}
