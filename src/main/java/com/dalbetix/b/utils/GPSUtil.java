/*
 * Reports whether location is available from either the GPS or the network provider, returning
 * true when at least one is enabled.
 */
package com.dalbetix.b.utils;

import android.content.Context;
import android.location.LocationManager;

public class GPSUtil {
    public static final boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || network;
    }
}
