/*
 * Shows a screen that restores a device's HomeKit pairing data from the cloud record passed in by
 * the caller, then checks that the firmware now holds the same values. On start, syncFirmwareInfo
 * pushes the cloud setup ID, setup code and HomeKit UUID to the firmware. Only after that push
 * succeeds does queryHomeKitInfo fetch both the cloud and firmware records, so the comparison sees
 * the pushed data. resolveInfo decides which of three screens opens next, and this activity then
 * finishes. Every Rx subscription is stored in subscriptions and is cancelled in onDestroy, so
 * callbacks stop once the activity is gone.
 */
package com.dalbetix.b.ui.homekit;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalbetix.AlertDialogWrapper;
import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.MBaseInstallActivity;
import com.dalbetix.data.HomeKitRepository;
import com.dalbetix.model.protocol.homekit.HomeKitInfoForCloud;
import com.dalbetix.model.protocol.homekit.HomeKitInfoForFirmware;
import com.mivira.framework.base.rx.SchedulersCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

/**
 * 这个界面的主要功能用来获取homekit信息并且同步给固件
 *
 */
public class HomeKitRecoverActivity extends MBaseInstallActivity {

    /**
     * Device id read from the "uuid" extra; every repository call is keyed by it.
     */
    private String uuid;
    /**
     *   Cloud info passed in by the caller activity
     */
    private HomeKitInfoForCloud cloudInfo;

    private HomeKitRepository repository;
    /**
     * Holds each subscription made here, so that unsubscribeAll can cancel any that are still
     * running.
     */
    protected List<Subscription> subscriptions = new ArrayList<>();

    private void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    /**
     * Two nulls count as unequal. A field missing on both sides therefore counts as a mismatch and
     * makes resolveInfo fall back to the cloud record.
     */
    private boolean stringsEqual(String str1, String str2) {
        if (str1 != null && str2 != null) {
            return str1.equals(str2);
        }
        return false;
    }

    /**
     * The extra keys "EXTRA_DATA" and "uuid" must match the keys that initViews2 reads.
     */
    public static Intent createIntent(Context context, String deviceId, HomeKitInfoForCloud cloudInfo) {
        Intent intent = new Intent(context, HomeKitRecoverActivity.class);
        intent.putExtra("EXTRA_DATA", cloudInfo);
        intent.putExtra("uuid", deviceId);
        return intent;
    }

    /**
     * uuid, cloudInfo and repository must be set before syncFirmwareInfo runs, because the sync
     * and the later query read all three.
     */
    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setContentView(R.layout.activity_homekit_recover);
        uuid = getIntent().getStringExtra("uuid");

        cloudInfo = (HomeKitInfoForCloud) getIntent().getSerializableExtra("EXTRA_DATA");

        getTitleLayout().setLeftIconResource(R.drawable.ic_back, v -> onBackPressed());

        repository = HomeKitRepository.getInstance();

        syncFirmwareInfo();
    }


    /**
     * Returns null when there is no cloud record. It returns the cloud record when the firmware
     * record is missing or any field differs. It returns the firmware record only when the setup
     * ID, setup code and HomeKit UUID are all non-null and equal, and the caller treats that case
     * as a successful recovery.
     */
    private Object resolveInfo(HomeKitInfoForCloud cloudInfo, HomeKitInfoForFirmware firmwareInfo) {
        Object result = null;
        if ( cloudInfo == null) {
            return null;
        }
        result = cloudInfo;
        if ( firmwareInfo == null) {
            return result;
        }

        //比较两个来源是否一致
        String cloudSetupId = cloudInfo.getSetupId();
        String cloudSetupCode = cloudInfo.getSetupCode();
        String cloudHomekitUUid = cloudInfo.getHomekitUuid();


        String firmSetupId = firmwareInfo.getSetupId();
        String firmSetupCode = firmwareInfo.getSetupCode();
        String firmHomekitUUid = firmwareInfo.getHomekitUuid();

        // The checks stop at the first mismatch. For example, equal setup IDs with differing setup
        // codes return cloudInfo without comparing the UUIDs.
        if (!stringsEqual(cloudSetupId, firmSetupId)) {
            return cloudInfo;
        }
        if (!stringsEqual(cloudSetupCode, firmSetupCode)) {
            return cloudInfo;
        }
        if (!stringsEqual(cloudHomekitUUid, firmHomekitUUid)) {
            return cloudInfo;
        }
        return firmwareInfo;
    }


    /**
     * Runs through doOnNext after a successful push, so the repository's firmware entry for this
     * device is cleared before the later query fetches it again.
     */
    private void removeHomeKit(Void entity) {
        HomeKitRepository.getInstance().clearFirmwareInfo(uuid);
    }


    /**
     * Zips the two fetches, so resolveInfo runs once, and only after both have emitted. Each fetch
     * retries on its own, and a failure left after the retry goes to onFailure.
     */
    private void queryHomeKitInfo() {

        addSubscription( Observable.zip(
                repository.fetchCloudInfo(uuid).compose(SchedulersCompat.jobExecutorTransformerOf()).retryWhen(new RetryWithDelay(1, 30)),
                repository.fetchFirmwareInfo(uuid).compose(SchedulersCompat.jobExecutorTransformerOf()).retryWhen(new RetryWithDelay(1, 30)),
                this::resolveInfo).subscribe(new AwesomeSubscriber<Object>() {

            @Override
            public void onSuccess(Object entity) {
                // A null result means resolveInfo found no cloud record.
                if (entity == null ) { //云端没有信息
                    startActivity(HomeKitQueryFailForCouldActivity.createIntent(HomeKitRecoverActivity.this));
                    finish();
                    return;
                }

                // The result is the firmware record only when firmware and cloud fully match, so
                // its setup code is the one to show.
                if (entity instanceof HomeKitInfoForFirmware) {
                    startActivity(HomeKitShowActivity.createIntent(HomeKitRecoverActivity.this, ((HomeKitInfoForFirmware)entity).getSetupCode()));
                    finish();
                } else if (entity instanceof HomeKitInfoForCloud){
                    startActivity(HomeKitQueryFailActivity.createIntent(HomeKitRecoverActivity.this, uuid, (HomeKitInfoForCloud) entity));
                    finish();
                }
            }

            @Override
            public void onFailure(int code, String msg) {

                // The dialog cannot be dismissed by back or an outside tap, so the confirm button
                // is the only way to leave, and pressing it closes this activity.
                Dialog dialog = new AlertDialogWrapper(HomeKitRecoverActivity.this)
                        .setMessage(msg)
                        .setPositiveButton(R.string.confirm_button, (dialogInterface, which) -> {
                            HomeKitRecoverActivity.this.finish();
                        })
                        .show();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);


            }
        }));
    }

    // 1、同步Cloud的Recovery信息给Firmware
    private void syncFirmwareInfo() {
        // Copies the three cloud fields into a new firmware record; nothing else is set on it.
        HomeKitInfoForFirmware firmwareInfo = new HomeKitInfoForFirmware();

        firmwareInfo.setSetupId(cloudInfo.getSetupId());
        firmwareInfo.setSetupCode(cloudInfo.getSetupCode());
        firmwareInfo.setHomekitUuid(cloudInfo.getHomekitUuid());

       // With RetryWithDelay(1, 30), one failed push is retried after 30 ms. A second failure
       // reaches onFailure, which opens the query-fail screen with the cloud record.
       addSubscription( repository.pushFirmwareInfo(uuid, firmwareInfo).compose(SchedulersCompat.jobExecutorTransformerOf()).retryWhen(new RetryWithDelay(1, 30)).doOnNext(this::removeHomeKit)
         .subscribe(new AwesomeSubscriber<Void>() {
             @Override
             public void onFailure(int code, String msg) {
                 startActivity(HomeKitQueryFailActivity.createIntent(HomeKitRecoverActivity.this, uuid, cloudInfo));
                 finish();
             }

             @Override
             public void onSuccess(Void entity) {
                 queryHomeKitInfo();
             }
         }));
    }

    /**
     * Skips subscriptions that have already finished and cancels the rest.
     */
    protected void unsubscribeAll() {
        for (Subscription s : subscriptions) {
            if (s.isUnsubscribed()) {
                continue;
            }
            s.unsubscribe();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels pending work before the base teardown, so no callback starts an activity or
        // shows a dialog after destroy.
        unsubscribeAll();
        super.onDestroy();
    }

    // Retries a failed source a limited number of times after a short delay
    private static class RetryWithDelay implements Func1<Observable<? extends Throwable>, Observable<?>> {
        private final int maxRetries;
        private final int retryDelayMillis;
        /**
         * Counts errors across resubscriptions of one source. Each fetch or push builds its own
         * instance, so the count is not shared between them.
         */
        private int retryCount;

        RetryWithDelay(int maxRetries, int retryDelayMillis) {
            this.maxRetries = maxRetries;
            this.retryDelayMillis = retryDelayMillis;
        }

        /**
         * With maxRetries 1, the first error sets retryCount to 1, which is within the limit, so a
         * timer fires after retryDelayMillis and triggers a resubscribe. The second error sets it
         * to 2, and the error is passed downstream.
         */
        private Observable retryOrFail(Throwable e) {
            if (++retryCount <= maxRetries) {
                return Observable.timer(retryDelayMillis, TimeUnit.MILLISECONDS);
            }
            return Observable.error(e);
        }

        @Override
        public Observable<?> call(Observable<? extends Throwable> attempts) {
            return attempts.flatMap(e -> retryOrFail(e));
        }
    }
}
