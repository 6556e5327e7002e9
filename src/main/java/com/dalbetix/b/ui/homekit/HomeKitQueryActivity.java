/*
 * Fetches HomeKit setup data for one device from the cloud and, when the device is controllable,
 * from its firmware. It pairs the two with zip and routes to a show, failure or cloud-failure
 * screen. initViews2 reads the uuid extra set by createIntent, gets the repository and starts
 * queryHomeKitInfo. That query's subscription is kept in the subscriptions list so onDestroy can
 * unsubscribe it. selectHomeKitInfo picks which result to pass on and onSuccess branches on its
 * runtime type, while errors open a non-cancelable dialog whose confirm button closes the
 * activity.
 */
package com.dalbetix.b.ui.homekit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalbetix.AlertDialogWrapper;
import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.data.HomeKitRepository;
import com.dalbetix.data.device.MSDeviceCommonRepository;
import com.dalbetix.data.device.utils.DeviceUtils;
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
 * <p>
 * 双向查询 homekit 信息
 * <p>
 * 1. 从云端获取可能已经上传过的 homekit 信息
 * 2. 当设备能通信，则通过固件获取 homekit 信息
 * 3. 如果两边获取得到的信息一致，则展示
 * 4. 如果出现以下几种情况，则表示查询失败
 * --> 云端和固件都没有查询到
 * --> 固件有信息但是云端没有
 * --> 云端有个信息但是固件没有
 * --> 云端和固件都有信息，但是信息不一致
 */
public class HomeKitQueryActivity extends MBaseActivity2 {
    /**
     * Holds the live subscriptions so onDestroy can stop pending work and its callbacks once the
     * activity is going away.
     */
    protected List<Subscription> subscriptions = new ArrayList<>();
    private String deviceUuid;
    private HomeKitRepository repository;

    private void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    /**
     * Null on either side counts as a mismatch, so two null fields compare unequal: (null, null)
     * gives false, and ("a", "a") gives true.
     */
    private boolean safeEquals(String str1, String str2) {
        if (str1 == null || str2 == null) return false;
        return str1.equals(str2);
    }

    /**
     * The uuid travels under the key "uuid", which initViews2 reads back.
     */
    public static Intent createIntent(Context context, String deviceUuid) {
        Intent intent = new Intent(context, HomeKitQueryActivity.class);
        intent.putExtra("uuid", deviceUuid);
        return intent;
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * 将云端信息与设备固件中返回的信息进行比较
     *
     * @param cloudInfo    云端信息
     * @param firmwareInfo 设备固件信息
     * @return 足够的信息返回needExposedInfo，否则返回null
     */
    private Object selectHomeKitInfo(HomeKitInfoForCloud cloudInfo, HomeKitInfoForFirmware firmwareInfo) {
        // A null cloud record gives null whatever the firmware returned. A cloud record with null
        // firmware gives the cloud object. When both are present and setup id, setup code and
        // HomeKit uuid all match, the result is the firmware object; any difference gives the
        // cloud object. onSuccess relies on exactly these three outcomes and their runtime types.
        Object needExposedInfo = null;
        if (cloudInfo == null) {
            // 云端信息为空，意味着查询失败
            cloudInfo = null;
            // we got null from cloud, so just return null, no need more info
            needExposedInfo = null;
        } else if (firmwareInfo == null) {
            // 设备不支持查询homekit
            // 本地显示云端信息
            // we got non-null from cloud, but null from device, use cloud info
            needExposedInfo = cloudInfo;
        } else {
            // 比较云端和设备上的信息是否匹配
            String cloudSetupId = cloudInfo.getSetupId();
            String cloudCode = cloudInfo.getSetupCode();
            String cloudUuid = cloudInfo.getHomekitUuid();

            String firmWareSetupId = firmwareInfo.getSetupId();
            String firmWareCode = firmwareInfo.getSetupCode();
            String firmWareUuid = firmwareInfo.getHomekitUuid();

            // 当云端和固件中有有homekit信息时有几种情况
            if (safeEquals(cloudSetupId, firmWareSetupId)
                    && safeEquals(cloudCode, firmWareCode)
                    && safeEquals(cloudUuid, firmWareUuid)) {
                // case 1. 云端和固件返回的信息都有，而且信息一致
                // use firmware info, we are sure the two info are same
                needExposedInfo = firmwareInfo;
            } else {
                // 信息不一致时返回云端信息
                needExposedInfo = cloudInfo;
            }
        }

        return needExposedInfo;
    }

    private void queryHomeKitInfo() {
        // The cloud query times out after 30 seconds, runs through the job-executor schedulers and
        // retries once on error. Because timeout comes before retryWhen, a timed-out attempt is
        // retried as well.
        Observable<HomeKitInfoForCloud> queryCloud = repository.fetchCloudInfo(deviceUuid)
                .timeout(30, TimeUnit.SECONDS)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                    // 最大重试次数
                    private final int maxRetries = 1;
                    // 重试时间间隔
                    private final int timeoutSeconds = 30;
                    // 重试序号
                    private int retryCount;

                    @Override
                    public Observable<?> call(Observable<? extends Throwable> attempts) {
                        return attempts.flatMap(throwable -> retry(throwable));
                    }

                    private Observable<?> retry(Throwable throwable) {
                        // retryCount lives in this Func1 instance and so persists across
                        // resubscriptions. On the first error it becomes 1, and since 1 <= 1 a
                        // 30-millisecond timer triggers one resubscribe. On the second error it
                        // becomes 2 and the error is passed on.
                        retryCount++;
                        if (retryCount <= maxRetries) {
                            // When this Observable calls onNext, the original
                            // Observable will be retried (i.e. re-subscribed).
                            return Observable.timer(timeoutSeconds, TimeUnit.MILLISECONDS);
                        }
                        // Max retries hit. Just pass the error along.
                        return Observable.error(throwable);
                    }
                });
        // Controllability is decided once, from the device record MSDeviceCommonRepository
        // returns. It chooses whether firmware is queried and, later, how a cloud-only result is
        // routed.
        boolean isControllableDevice = DeviceUtils.isControllable(MSDeviceCommonRepository.getInstance().getDevice(deviceUuid));
        // The firmware query has no timeout, only the same single retry. For a non-controllable
        // device, Observable.just(null) emits one null item, so zip still pairs it with the cloud
        // result and selectHomeKitInfo receives null firmware.
        Observable<HomeKitInfoForFirmware> queryDevice = isControllableDevice ? repository.fetchFirmwareInfo(deviceUuid)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                    // 最大重试次数
                    private final int maxRetries = 1;
                    // 重试时间间隔
                    private final int timeoutSeconds = 30;
                    // 重试序号
                    private int retryCount;

                    @Override
                    public Observable<?> call(Observable<? extends Throwable> attempts) {
                        return attempts.flatMap(throwable -> retry(throwable));
                    }

                    private Observable<?> retry(Throwable throwable) {
                        retryCount++;
                        if (retryCount <= maxRetries) {
                            // When this Observable calls onNext, the original
                            // Observable will be retried (i.e. re-subscribed).
                            return Observable.timer(timeoutSeconds, TimeUnit.MILLISECONDS);
                        }
                        // Max retries hit. Just pass the error along.
                        return Observable.error(throwable);
                    }
                }) : Observable.just(null);
        // zip waits for one item from each source before calling selectHomeKitInfo; an error from
        // either source ends the zip with that error.
        addSubscription(Observable.zip(queryCloud, queryDevice, this::selectHomeKitInfo)
                .subscribe(new AwesomeSubscriber<Object>() {

                    @Override
                    public void onSuccess(Object obj) {
                        // A null result means no cloud record, so the cloud-failure page opens;
                        // every branch finishes this activity right after starting the next
                        // screen.
                        if (obj == null) {
                            // 无法获取云端信息
                            // 前往失败页
                            startActivity(HomeKitQueryFailForCouldActivity.createIntent(HomeKitQueryActivity.this));
                            finish();
                        } else if (obj instanceof HomeKitInfoForFirmware){
                            // show home kit info directly
                            startActivity(HomeKitShowActivity.createIntent(HomeKitQueryActivity.this, ((HomeKitInfoForFirmware) obj).getSetupCode()));
                            finish();
                        } else if (obj instanceof HomeKitInfoForCloud) {
                            // A cloud object for a controllable device means the firmware returned
                            // null or a record that differs from the cloud one. That case opens
                            // the failure page, carrying the uuid and the cloud record for
                            // recovery.
                            if (isControllableDevice) {
                                // 前往失败页
                                startActivity(HomeKitQueryFailActivity.createIntent(
                                        HomeKitQueryActivity.this,
                                        deviceUuid,
                                        ((HomeKitInfoForCloud) obj)
                                ));
                                finish();
                            } else {
                                // 设备不可控，直接展示云端信息
                                startActivity(HomeKitShowActivity.createIntent(HomeKitQueryActivity.this, ((HomeKitInfoForCloud) obj).getSetupCode()));
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // The dialog can be neither cancelled nor dismissed by an outside touch,
                        // so the confirm button, which finishes the activity, is the only way out.
                        Dialog dialog = new AlertDialogWrapper(HomeKitQueryActivity.this)
                                .setMessage(message)
                                .setPositiveButton(R.string.confirm_button, this::onDialogConfirm)
                                .show();
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                    }

                    private void onDialogConfirm(DialogInterface dialog, int which) {
                        HomeKitQueryActivity.this.finish();
                    }
                })
        );
    }

    protected void unsubscribeAll() {
        for (Subscription subscription : subscriptions) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setContentView(R.layout.activity_homekit_query);
        getTitleBar().setLeftIconResource(R.drawable.ic_back, this::onBackClick);
        // deviceUuid and repository must be set before queryHomeKitInfo runs, since it reads both.
        deviceUuid = getIntent().getStringExtra("uuid");
        repository = HomeKitRepository.getInstance();
        queryHomeKitInfo();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing before super.onDestroy keeps onSuccess and onFailure from starting
        // activities or showing a dialog for a destroyed activity.
        unsubscribeAll();
        super.onDestroy();
    }

}
