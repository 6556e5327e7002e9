package com.tbruyelle.rxpermissions;

import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;

/**
 * Stand-in for RxPermissions 0.9 (com.tbruyelle.rxpermissions, RxJava 1), which no registry serves.
 * requestEach(...) asks the activity for the permissions through its runtime-permission API (the
 * activity's result registry) and emits one Permission per name, in the order asked, then completes.
 * Permissions already held are emitted as granted without asking.
 */
public class RxPermissions {

    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private final ComponentActivity activity;

    public RxPermissions(ComponentActivity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Requests each permission; emits a Permission for each. */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.unsafeCreate(subscriber -> {
            final List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (!isGranted(permission)) {
                    missing.add(permission);
                }
            }
            // An empty permissions list completes at once with no items here; RxPermissions throws
            // IllegalArgumentException when given no permission.
            if (missing.isEmpty()) {
                for (String permission : permissions) {
                    subscriber.onNext(new Permission(permission, true));
                }
                subscriber.onCompleted();
                return;
            }
            final ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
            launcher[0] = activity.getActivityResultRegistry().register(
                    "rxpermissions#" + NEXT_KEY.getAndIncrement(),
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    (Map<String, Boolean> results) -> {
                        launcher[0].unregister();
                        for (String permission : permissions) {
                            boolean granted = missing.contains(permission) ? Boolean.TRUE.equals(results.get(permission)) : true;
                            boolean rationale = !granted && activity.shouldShowRequestPermissionRationale(permission);
                            subscriber.onNext(new Permission(permission, granted, rationale));
                        }
                        subscriber.onCompleted();
                    });
            launcher[0].launch(missing.toArray(new String[0]));
        });
    }
}
