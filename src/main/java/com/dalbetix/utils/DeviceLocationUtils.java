/*
 * Fills in a device's position when it has one whose longitude and latitude are both zero. It uses
 * the phone's last known location, or else a fresh location request, and uploads the coordinates
 * through DeviceRepository. A fresh request is made only when the location permission is granted
 * and the GPS or network provider is on, and its errors are dropped. Without force, only devices
 * reporting local control are updated; coordinates are sent as integer millionths of a degree.
 */
package com.dalbetix.utils;

import android.content.Context;
import android.location.Location;

import com.dalbetix.App;
import com.dalbetix.LocationManager;
import com.dalbetix.LocationPermissionManager;
import com.dalbetix.b.SimpleAwesomeSubscriber;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.system.Position;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.manager.ActivityPageManager;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class DeviceLocationUtils {

    /**
     * 如果device的position为空，则更新其位置定位
     */
    public static void updateLocation(OriginDevice device, boolean force) {
        if(device == null) {
            return;
        }

        // Devices without any position are skipped; only an existing but zeroed position gets
        // filled.
        if (!hasValidPosition(device)) {
            return;
        }
        // A non-zero position is left as it is, so a real location is never overwritten here.
        if(!isPositionZero(device)) {
            return;
        }

        Location lastLocation = LocationManager.getInstance(App.getInstance().getContext()).getLastLocation();
        if (null != lastLocation) {
            uploadLocationIfAllowed(device, force, lastLocation);
        } else {
            // The top activity must be an RxAppCompatActivity; any other type throws
            // ClassCastException.
            LocationPermissionManager locationPermissionManager = new LocationPermissionManager((RxAppCompatActivity) ActivityPageManager.getInstance().getTopActivity());
            if (locationPermissionManager.isPermissionGranted() && isLocationEnabled()) {
                // The callback runs when a location arrives and reuses the device and force values
                // captured here.
                LocationManager.getInstance(App.getInstance().getContext()).requestLocation(location -> forwardLocation(device, force, location), e -> ignoreError(e));
            }
        }
    }

    private static void ignoreError(Exception e) {
        //ignore this error
    }

    public static void updateLocationById(String thingName, boolean force) {
        OriginDevice device = DeviceRepository.getInstance().getDevice(thingName);
        if(device == null) {
            return;
        }
        updateLocation(device, force);
    }

    public static void uploadLocation(String thingName, double longitude, double latitude) {
        // Degrees are scaled by a million and truncated toward zero, e.g. longitude -122.4194155
        // becomes -122419415; the shared subscriber consumes the result, so callers get no outcome
        // back.
        DeviceRepository.getInstance().setPosition(thingName, (int) (longitude * 1e6), (int) (latitude * 1e6))
                .compose(SchedulersCompat.jobExecutorTransformerOf()).subscribe(new SimpleAwesomeSubscriber<>());
    }

    private static void uploadLocationIfAllowed(OriginDevice device, boolean force, Location location) {
        // A null location skips the upload.
        if(location != null) {
            if (!force) {
                // Without force, only devices that report local control are updated.
                if(device.canLocalControl()) {
                    uploadLocation(device.uuid, location.getLongitude(), location.getLatitude());
                }
            } else {
                uploadLocation(device.uuid, location.getLongitude(), location.getLatitude());
            }
        }
    }

    public static void uploadLocationById(String thingName, boolean force, Location location) {
        OriginDevice device = DeviceRepository.getInstance().getDevice(thingName);
        if(device == null) {
            return;
        }
        uploadLocationIfAllowed(device, force, location);
    }

    public static boolean hasValidPosition(OriginDevice device) {
        return device != null && device.hasPosition();
    }

    public static boolean isLocationEnabled() {
        Context context = App.getInstance().getContext();
        android.location.LocationManager lm = (android.location.LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        if(lm == null) {
            return false;
        }
        boolean gpsEnabled = lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        boolean networkEnabled = lm.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
        // True when at least one of the GPS or network providers is enabled.
        return gpsEnabled || networkEnabled;
    }

    private static void forwardLocation(OriginDevice device, boolean force, Location location) {
        uploadLocationIfAllowed(device, force, location);
    }

    public static boolean isPositionZero(OriginDevice device) {
        if (hasValidPosition(device)) {
            Position position = device.position;
            // A null position counts as zero; otherwise both coordinates must be exactly 0.
            return position == null || (position.getLongitude() == 0 && device.position.getLatitude() == 0);
        }
        // Devices without a position give false, so updateLocation skips them.
        return false;

    }

    public static boolean isPositionUnset(String thingName) {
        OriginDevice device = DeviceRepository.getInstance().getDevice(thingName);
        if(device == null) {
            // An unknown thingName counts as set, so no update is suggested for it.
            return false;
        }
        return isPositionZero(device);
    }
}
