/*
 * Holds the main screen's data flow. It starts background requests for common config, cloud
 * upgrade info and the time-zone rule, and it listens on RxBus for banner, login, logout,
 * scheme-change and home-welcome events. Most results are posted to lazily created LiveData for
 * observers, while the time-zone rule is reported through listener callbacks. No listener starts
 * on its own: each observe method must be called, and its subscription goes into the inherited
 * subscriptions collection. The home-welcome listener is one-shot and cancels itself after its
 * first event.
 */
package com.dalbetix.b.ui.main;

import androidx.lifecycle.MutableLiveData;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.OnLoadingOnlyReqRemoteListener;
import com.dalbetix.event.BannerEvent;
import com.dalbetix.event.HomeWelcomeEvent;
import com.dalbetix.event.LoginSuccessEvent;
import com.dalbetix.event.LogoutSuccessEvent;
import com.dalbetix.event.SchemeChangeEvent;
import com.dalbetix.framework.base.viewmodel.BaseViewModel;
import com.dalbetix.manager.UpgradeForCloudManager;
import com.dalbetix.model.config.CommonConfig;
import com.dalbetix.model.protocol.TimeZoneRule;
import com.dalbetix.model.protocol.banner.Banner;
import com.dalbetix.model.protocol.update.UpgradeForCloud;
import com.dalbetix.utils.DeviceTimeZoneUtils;
import com.mivira.framework.base.rx.RxBus;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.socks.library.KLog;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class MainViewModel extends BaseViewModel<String> {
    /**
     * Carries only a signal; the value posted to it is always null.
     */
    private MutableLiveData<Void> homeWelcomeLiveData;
    private MutableLiveData<Banner> bannerLiveData;
    /**
     * Filled by loadUpgradeForCloud, and only with non-null results.
     */
    private MutableLiveData<UpgradeForCloud> cloudLiveData;
    /**
     * Filled with the page class carried by a scheme change event.
     */
    private MutableLiveData<Class<?>> classLiveData;
    /**
     * Kept in its own field so unsubscribeHomeWelcome can cancel this one listener without
     * touching the other subscriptions.
     */
    private Subscription homeWelcomeSubscription;

    /**
     * load common config.
     */
    public void loadCommonConfig() {
        // The fetch goes through the job-executor transformer, and its callbacks are delivered on
        // the main thread.
        DeviceRepository.getInstance().fetchCommonConfig()
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AwesomeSubscriber<CommonConfig>() {
                    @Override
                    public void onSuccess(CommonConfig config) {

                    }

                    @Override
                    public void onFailure(int result, String arg1) {

                    }
                });
    }

    /**
     * load upgrade for cloud.
     */
    public void loadUpgradeForCloud() {
        // Waits 333 ms before the request; the timer's tick value is passed on but
        // requestUpgradeForCloud ignores it.
        Observable.timer(333L, TimeUnit.MILLISECONDS)
                .concatMap(aLong -> requestUpgradeForCloud(aLong))
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                    private final int minRetries = 1;
                    private final int maxRetries = 30;
                    // Counts errors for the whole life of this one Func1, which is created once
                    // per loadUpgradeForCloud call.
                    private int retryCount;

                    @Override
                    public Observable<?> call(Observable<? extends Throwable> attempts) {
                        return attempts.flatMap(throwable -> retryDelay(throwable));
                    }

                    private Observable retryDelay(Throwable throwable) {
                        // Example: the first error makes retryCount 1, which is within minRetries,
                        // so a 30 ms timer (maxRetries is used as the delay) emits and the chain
                        // is resubscribed. A second error makes it 2, and that error reaches
                        // onFailure.
                        if (++retryCount <= minRetries) {
                            //When this Observable calls onNext, the original
                            // Observable will be retried (i.e. re-subscribed).
                            return Observable.timer(maxRetries, TimeUnit.MILLISECONDS);
                        }
                        //Max retries hit. Just pass the error along.
                        return Observable.error(throwable);
                    }
                })
                .subscribe(new AwesomeSubscriber<UpgradeForCloud>() {
                    @Override
                    public void onSuccess(UpgradeForCloud upgradeForCloud) {
                        // Null results are dropped, so cloudLiveData observers never receive null.
                        if (upgradeForCloud != null) {
                            getCloudLiveData().postValue(upgradeForCloud);
                        }
                    }

                    @Override
                    public void onFailure(int result, String arg1) {
                    }
                });
    }

    /**
     * Ignores the timer tick and asks UpgradeForCloudManager for upgrade info with the arguments
     * true and null.
     */
    private static Observable requestUpgradeForCloud(Long aLong) {
        return UpgradeForCloudManager.getInstance().requestUpgradeInfo(true,null);
    }

    /**
     * observe banner event.
     */
    public void observeBannerEvent() {
        // Every BannerEvent posted on the bus after this call is handled until the subscription is
        // cleared with the others.
        Subscription subscription = RxBus.getInstance().toObservable(BannerEvent.class)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<BannerEvent>() {
                    @Override
                    public void onSuccess(BannerEvent bannerEvent) {
                        // Events without a banner payload are skipped, so observers never get
                        // null.
                        if (bannerEvent != null && bannerEvent.getT() != null) {
                            // postValue hands the value over to the main thread, so it works
                            // whatever thread the transformer delivers on.
                            getBannerLiveData().postValue(bannerEvent.getT());
                        }
                    }

                    @Override
                    public void onFailure(int result, String arg1) {
                        KLog.b("observeBannerEvent  error.");
                    }
                });

        subscriptions.add(subscription);
    }

    public boolean isTimeZoneAuto() {
        return DeviceTimeZoneUtils.isTimeZoneMismatch();
    }

    /**
     * 监听登录成功
     */
    public void observeLoginSuccess() {
        // Each login event is passed to onLoginSuccess, and the subscription is tracked through
        // addSubscription.
        Subscription subscription = RxBus.getInstance().toObservable(LoginSuccessEvent.class)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(MainViewModel::onLoginSuccess);
        addSubscription(subscription);
    }

    /**
     * 监听登出成功
     */
    public void observeLogoutSuccess() {
        Subscription subscription = RxBus.getInstance().toObservable(LogoutSuccessEvent.class)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(MainViewModel::onLogoutSuccess);
        addSubscription(subscription);
    }

    private static void onLogoutSuccess(LogoutSuccessEvent event) {
    }

    private static void onLoginSuccess(LoginSuccessEvent event) {
    }

    /**
     * Posts the target page class of each scheme change event.
     */
    public void observeSchemeChange() {
        // The event's data is cast to Class<?>; events with null data are skipped before the cast.
        Subscription subscription = RxBus.getInstance().toObservable(SchemeChangeEvent.class).compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<SchemeChangeEvent>() {
                    @Override
                    public void onSuccess(SchemeChangeEvent schemeChangeEvent) {
                        if (schemeChangeEvent != null && schemeChangeEvent.data != null) {
                            getClassLiveData().postValue((Class<?>) schemeChangeEvent.data);
                        }
                    }

                    @Override
                    public void onFailure(int i, String s) {
                    }
                });
        addSubscription(subscription);
    }

    public void observeHomeWelcome() {
        // Stored in the field as well as the collection, so that the first event can cancel
        // exactly this subscription.
        homeWelcomeSubscription = RxBus.getInstance().toObservable(HomeWelcomeEvent.class)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<HomeWelcomeEvent>() {
                    @Override
                    public void onSuccess(HomeWelcomeEvent homeWelcomeEvent) {
                        // Posts a null signal and then cancels the subscription, so only the first
                        // HomeWelcomeEvent reaches observers. To listen again, observeHomeWelcome
                        // must be called again.
                        getHomeWelcomeLiveData().postValue(null);
                        unsubscribeHomeWelcome();
                    }

                    @Override
                    public void onFailure(int i, String s) {

                    }
                });

        subscriptions.add(homeWelcomeSubscription);
    }

    /**
     * Works before observeHomeWelcome or after the listener has already cancelled itself: null and
     * already-unsubscribed cases skip the unsubscribe, and removal happens only if the collection
     * still holds it.
     */
    public void unsubscribeHomeWelcome() {
        if(homeWelcomeSubscription != null && !homeWelcomeSubscription.isUnsubscribed()) {
            homeWelcomeSubscription.unsubscribe();
        }

        if(subscriptions.contains(homeWelcomeSubscription)) {
            subscriptions.remove(homeWelcomeSubscription);
        }
    }

    /**
     * Each LiveData getter creates its instance on first call and returns that same instance
     * afterwards, so posters and observers share it.
     */
    public MutableLiveData<Banner> getBannerLiveData() {
        if (bannerLiveData == null) {
            bannerLiveData = new MutableLiveData<>();
        }

        return bannerLiveData;
    }

    public MutableLiveData<UpgradeForCloud> getCloudLiveData() {
        if (cloudLiveData == null) {
            cloudLiveData = new MutableLiveData<>();
        }

        return cloudLiveData;
    }

    public MutableLiveData<Class<?>> getClassLiveData() {
        if (classLiveData == null) {
            classLiveData = new MutableLiveData<>();
        }

        return classLiveData;
    }

    /**
     * Looks up the rule for the device's default time-zone ID. On success it calls onRuleSelected,
     * and on failure it calls onRuleError with the code and message. Either listener may be null.
     */
    public void checkTimeZoneRule(MainActivity.OnReqTimeRuleListener listener,
                                  OnLoadingOnlyReqRemoteListener loadingListener) {
        // Subscribing calls callLoadingEnd (onLoadingHide), and unsubscribing calls
        // callLoadingStart (onLoadingShow).
        DeviceTimeZoneUtils.fetchRule(TimeZone.getDefault().getID())
                .doOnSubscribe(() -> callLoadingEnd(loadingListener))
                .doOnUnsubscribe(() -> callLoadingStart(loadingListener))
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new AwesomeSubscriber<TimeZoneRule>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        if (listener != null) {
                            listener.onRuleError(code, msg);
                        }
                    }

                    @Override
                    public void onSuccess(TimeZoneRule timeZoneRule) {
                        if (listener != null) {
                            listener.onRuleSelected(timeZoneRule);
                        }
                    }
                });
    }

    private static void callLoadingStart(OnLoadingOnlyReqRemoteListener listener) {
        if (listener != null) {
            listener.onLoadingShow();
        }
    }

    private static void callLoadingEnd(OnLoadingOnlyReqRemoteListener listener) {
        if (listener != null) {
            listener.onLoadingHide();
        }
    }

    public MutableLiveData<Void> getHomeWelcomeLiveData() {
        if(homeWelcomeLiveData == null) {
            homeWelcomeLiveData = new MutableLiveData<>();
        }
        return homeWelcomeLiveData;
    }
}
