/*
 * Checks a discovered device's type and, if it passes, asks the BLE add-device repository to
 * configure the device at its host IP and UUID, returning that call on the job-executor
 * schedulers.
 */
package com.dalbetix.b.ui.addDevice;

import com.dalbetix.b.ui.addDevice.ble.BleAddDeviceRepository;
import com.dalbetix.b.ui.base.MBaseActivity;
import com.dalbetix.b.utils.DeviceUtil;
import com.dalbetix.data.device.DeviceTypeBonjourInfo;
import com.dalbetix.data.typelimit.DeviceTypeLimitUtils;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.throwable.LocalThrowable;
import com.mivira.framework.base.rx.SchedulersCompat;

import rx.Observable;

public class AddBonjourDeviceUtil {

    public static Observable<Void> addDeviceByInfo(MBaseActivity activity, DeviceTypeBonjourInfo info) {

        // Only device types accepted by DeviceTypeLimitUtils may be added
        OriginDevice origDevice = info.getOriginDevice();
        // A null origin device, a null or empty type, or a type that isLimitedType rejects all
        // show the confirm dialog and return an error with code -100 at once, so nothing is sent
        // to the device.
        if (origDevice == null || origDevice.getDeviceType() == null || origDevice.getDeviceType().isEmpty() || !DeviceTypeLimitUtils.isLimitedType(origDevice.getDeviceType())) {
            DeviceUtil.showConfirmDialog(activity);
            return Observable.error(new LocalThrowable(-100, null));
        }

        Observable<Void> observable = BleAddDeviceRepository.getInstance().configureDevice(info.getHostIP(), info.getUuid());
        return observable.compose(SchedulersCompat.jobExecutorTransformerOf());
    }

}
