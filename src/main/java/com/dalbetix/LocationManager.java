/*
 * Obtains a single device location, preferring the fused provider of Google Play services and
 * falling back to the platform location manager. Each attempt registers for updates on the main
 * looper and posts a timeout on its own new handler. Whichever comes first, a location, an
 * unavailability report or the timeout, cancels the other and removes the updates, so each attempt
 * ends once. Failed attempts move down a list of fused priorities and then a list of system
 * providers, and a successful fix is kept in lastLocation. getInstance must be called first, since
 * it supplies the context and both location clients.
 */
package com.dalbetix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.LinkedList;
import java.util.List;

public class LocationManager {
    /**
     * Milliseconds each single attempt may take before it counts as failed; with three fused
     * priorities and two system providers, a full run of timeouts can take up to about 50 seconds.
     */
    private int timeoutMs = 10000;
    private Context context = null;
    private FusedLocationProviderClient fusedLocationClient = null;
    private android.location.LocationManager systemLocationManager = null;
    private Location lastLocation = null;

    private LocationManager() {

    }

    /**
     * Updates come every 2 s and may arrive as often as every 1 s, but only the first fix is used,
     * because the callback removes the updates when it arrives.
     */
    private LocationRequest createLocationRequest(int priority) {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setFastestInterval(1000);
        locationRequest.setInterval(2000);
        locationRequest.setPriority(priority);
        return locationRequest;
    }

    /**
     * Coarse accuracy with no other requirement lets the platform pick any enabled provider. When
     * none qualifies, the network provider name is returned, and it may itself be disabled.
     */
    private String getBestProvider() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setSpeedRequired(false);
        criteria.setCostAllowed(true);
        criteria.setHorizontalAccuracy(Criteria.NO_REQUIREMENT);
        criteria.setVerticalAccuracy(Criteria.NO_REQUIREMENT);
        criteria.setSpeedAccuracy(Criteria.NO_REQUIREMENT);
        criteria.setBearingAccuracy(Criteria.NO_REQUIREMENT);
        criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);
        final String provider = systemLocationManager.getBestProvider(criteria, true);
        return provider != null ? provider : android.location.LocationManager.NETWORK_PROVIDER;
    }

    private static LocationManager instance;

    /**
     * Double-checked creation: only the first caller's context is stored, and later calls ignore
     * their argument.
     */
    public static LocationManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationManager.class) {
                if (instance == null) {
                    instance = new LocationManager();
                    instance.context = context;
                    instance.fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
                    instance.systemLocationManager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                }
            }
        }

        return instance;
    }

    interface  MyGetGoogleLocationListener {
        void onLocation(LocationRequest locationRequest, Location location);

        void onError(LocationRequest locationRequest, Exception exception);
    }

    private void onGoogleLocationTimeout(Handler handler, LocationCallback locationCallback, MyGetGoogleLocationListener myGetGoogleLocationListener,
                                         LocationRequest locationRequest) {
        // The handler is created per request, so clearing all its messages cancels only this
        // attempt's pending timeout.
        handler.removeCallbacksAndMessages(null);
        fusedLocationClient.removeLocationUpdates(locationCallback);
        myGetGoogleLocationListener.onError(locationRequest, new Exception(context.getString(R.string.locationAcquisitionFailed)));
    }

    private void requestGoogleLocation(LocationRequest locationRequest, MyGetGoogleLocationListener myGetGoogleLocationListener) {
        final Looper looper = Looper.getMainLooper();
        final Handler handler = new Handler(looper);

        final LocationCallback locationCallback = new LocationCallback() {
            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
                // An unavailability report ends the attempt early with the same error as a
                // timeout, so the caller moves on without waiting the full timeout.
                if (!locationAvailability.isLocationAvailable()) {
                    handler.removeCallbacksAndMessages(null);
                    fusedLocationClient.removeLocationUpdates(this);
                    myGetGoogleLocationListener.onError(locationRequest, new Exception(context.getString(R.string.locationAcquisitionFailed)));
                }
            }

            @Override
            public void onLocationResult(LocationResult locationResult) {
                // Results without a location are ignored, leaving the attempt running until a
                // usable fix or the timeout.
                if (locationResult != null && locationResult.getLastLocation() != null) {
                    Location location = locationResult.getLastLocation();
                    handler.removeCallbacksAndMessages(null);
                    fusedLocationClient.removeLocationUpdates(this);
                    myGetGoogleLocationListener.onLocation(locationRequest, location);
                }
            }
        };

        // Using the main looper here and for the handler makes the callback and the timeout run
        // one after the other on the main thread.
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, looper);

        handler.postDelayed(() -> {
            onGoogleLocationTimeout(handler, locationCallback, myGetGoogleLocationListener, locationRequest);
        }, timeoutMs);
    }

    interface MyGetNativeLocationListener {
        void onLocation(String bestProvider, Location location);

        void onError(String bestProvider, Exception exception);
    }

    private void onNativeLocationTimeout(Handler handler, LocationListener locationListener, MyGetNativeLocationListener myGetNativeLocationListener, String bestProvider) {
        handler.removeCallbacksAndMessages(null);
        systemLocationManager.removeUpdates(locationListener);
        myGetNativeLocationListener.onError(bestProvider, new Exception(context.getString(R.string.locationAcquisitionFailed)));
    }

    /**
     * Works through GPS and network, starting from the platform's best provider. Example: if the
     * best provider is GPS and disabled, GPS leaves the list and network becomes the choice. If
     * network is also disabled, the failure listener gets a provider-disabled error. Otherwise
     * network is tried, and if it fails the list is empty and its error goes to the failure
     * listener.
     */
    private void requestNativeLocation(OnSuccessListener<Location> onSuccessListener, OnFailureListener onFailureListener) {
        final List<String> providerList = new LinkedList<>();
        providerList.add(android.location.LocationManager.GPS_PROVIDER);
        providerList.add(android.location.LocationManager.NETWORK_PROVIDER);

        String bestProvider = getBestProvider();
        if (!systemLocationManager.isProviderEnabled(bestProvider)) {
            providerList.remove(bestProvider);
            // Any best provider other than network switches to network.
            if (android.location.LocationManager.NETWORK_PROVIDER.equals(bestProvider)) {
                bestProvider = android.location.LocationManager.GPS_PROVIDER;
            } else {
                bestProvider = android.location.LocationManager.NETWORK_PROVIDER;
            }
        }

        if (!systemLocationManager.isProviderEnabled(bestProvider)) {
            providerList.remove(bestProvider);
            if (onFailureListener != null) {
                onFailureListener.onFailure(new Exception("location provider disable"));
            }
            return;
        }

        requestNativeLocationFromProvider(bestProvider, new MyGetNativeLocationListener() {
            @Override
            public void onLocation(String bestProvider, Location location) {
                setLastLocation(location);
                if (onSuccessListener != null) {
                    onSuccessListener.onSuccess(location);
                }
            }

            @Override
            public void onError(String bestProvider, Exception exception) {
                // The failed provider is dropped and the first remaining one is tried with this
                // same listener. The chain stops when the list is empty or the next provider is
                // disabled, and both cases report the last provider's exception.
                providerList.remove(bestProvider);
                if (providerList.isEmpty() == false) {
                    final String newBestProvider = providerList.get(0);
                    if (!systemLocationManager.isProviderEnabled(newBestProvider)) {
                        if (onFailureListener != null) {
                            onFailureListener.onFailure(exception);
                        }
                        return;
                    }

                    requestNativeLocationFromProvider(newBestProvider, this);
                } else {
                    if (onFailureListener != null) {
                        onFailureListener.onFailure(exception);
                    }
                }
            }
        });
    }

    @SuppressLint("MissingPermission")
    private void requestNativeLocationFromProvider(String bestProvider, MyGetNativeLocationListener myGetNativeLocationListener) {
        final Looper looper = Looper.getMainLooper();
        final Handler handler = new Handler(looper);

        LocationListener locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                handler.removeCallbacksAndMessages(null);
                systemLocationManager.removeUpdates(this);
                myGetNativeLocationListener.onLocation(bestProvider, location);
            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {

            }

            @Override
            public void onProviderEnabled(String s) {

            }

            @Override
            public void onProviderDisabled(String s) {

            }
        };

        // Updates are requested at most every 10 s and 10 m, but the first callback removes the
        // listener, so only the first fix is used.
        systemLocationManager.requestLocationUpdates(bestProvider, 10000, 10.0f, locationListener);

        handler.postDelayed(() -> {
            onNativeLocationTimeout(handler, locationListener, myGetNativeLocationListener, bestProvider);
        }, timeoutMs);
    }

    private void setLastLocation(Location location) {
        this.lastLocation = location;
    }

    public Location getLastLocation() {
        return this.lastLocation;
    }

    /**
     * Gives true only when both the GPS and network providers are enabled; either one switched off
     * gives false.
     */
    public boolean isLocationEnabled() {
        return this.systemLocationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)
                && this.systemLocationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
    }

    // Tries the fused provider with each priority in turn, then falls back to the system providers.
    public void requestLocation(OnSuccessListener<Location> onSuccessListener, OnFailureListener onFailureListener) {
        // Any status other than SUCCESS, such as missing or outdated Play services, skips the
        // fused provider entirely.
        final int playServiceStatus = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this.context);
        if (playServiceStatus != ConnectionResult.SUCCESS) {
            requestNativeLocation(onSuccessListener, onFailureListener);
        } else {
            // The list is local to this call, so each requestLocation call runs its own fallback
            // sequence.
            final List<Integer> priorityList = new LinkedList<>();
            priorityList.add(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            priorityList.add(LocationRequest.PRIORITY_LOW_POWER);
            priorityList.add(LocationRequest.PRIORITY_HIGH_ACCURACY);

            final MyGetGoogleLocationListener myGetGoogleLocationListener = new MyGetGoogleLocationListener() {
                @Override
                public void onLocation(LocationRequest locationRequest, Location location) {
                    setLastLocation(location);
                    if (onSuccessListener != null) {
                        onSuccessListener.onSuccess(location);
                    }
                }

                @Override
                public void onError(LocationRequest locationRequest, Exception exception) {
                    // Integer.valueOf makes this remove the priority value rather than use it as a
                    // list index. Example: after balanced power fails, the list shrinks to low
                    // power and high accuracy, and the next request uses low power.
                    priorityList.remove(Integer.valueOf(locationRequest.getPriority()));
                    if (priorityList.isEmpty() == false) {
                        requestGoogleLocation(createLocationRequest(priorityList.get(0)), this);
                    } else {
                        // Once all three priorities have failed, the same success and failure
                        // listeners are handed to the system-provider path.
                        requestNativeLocation(onSuccessListener, onFailureListener);
                    }
                }
            };

            requestGoogleLocation(createLocationRequest(priorityList.get(0)), myGetGoogleLocationListener);
        }
    }
}
