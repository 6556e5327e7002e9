/*
 * Sets up the application process at startup and follows its activity lifecycle afterward.
 * onCreate registers app identity and server settings, picks a theme and a language list from the
 * bundle variant, and starts the account, domain and API-version requests. It also wires Dagger
 * injection, registers this object for activity lifecycle callbacks and starts image and AWS setup
 * on a separate thread. The lifecycle callbacks keep a static count of started activities; when
 * the count crosses zero they call enterForeground or enterBackground, which show or hide the log
 * float and emit on visibilitySubject for observeVisibility subscribers. setNightMode and
 * verify2FA are overrides that route the top activity to the sign-in or 2FA screens.
 */
package com.dalbetix.b;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;

import androidx.appcompat.app.AppCompatDelegate;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.UserStateDetails;
import com.dalbetix.Constants;
import com.dalbetix.DialogQueueManager;
import com.dalbetix.FAppWrapper;
import com.dalbetix.b.data.GlobalPromptManager;
import com.dalbetix.b.di.component.DaggerAppComponent;
import com.dalbetix.b.ui.account.SignInOrUpActivity;
import com.dalbetix.b.ui.account.login.LoginActivity;
import com.dalbetix.b.ui.account.register.RegisterActivity;
import com.dalbetix.b.ui.account.twofa.MS2FAUtils;
import com.dalbetix.b.ui.account.twofa.MSEnter2FACodeActivity;
import com.dalbetix.b.ui.account.twofa.MSEnter2FAOpenCodeActivity;
import com.dalbetix.b.ui.main.MainActivity;
import com.dalbetix.b.utils.AwsClientUtils;
import com.dalbetix.b.utils.addDevice.WifiInfoManager;
import com.dalbetix.b.utils.glide.DisplayImage;
import com.dalbetix.data.ApiVersionRepository;
import com.dalbetix.data.dev.BetaDomainRepository;
import com.dalbetix.data.terms.TermsRepository;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.event.LogoutSuccessEvent;
import com.dalbetix.logfloat.LogFloatMgr;
import com.dalbetix.logfloat.LogFloatMgrImp;
import com.dalbetix.manager.BundleIdManager;
import com.dalbetix.theme.ThemeConfigUtils;
import com.dalbetix.utils.RxUtils;
import com.dalbetix.utils.StringUtil;
import com.facebook.stetho.Stetho;
import com.mivira.framework.base.BaseApplication;
import com.mivira.framework.base.rx.RxBus;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.manager.ActivityPageManager;
import com.mivira.framework.utils.LocaleManager;
import com.mivira.framework.utils.On2FAVerifyBack;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.socks.library.KLog;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasActivityInjector;
import dagger.android.HasServiceInjector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import rx.Observable;
import rx.plugins.RxJavaErrorHandler;
import rx.plugins.RxJavaPlugins;
import rx.subjects.PublishSubject;

/**
 * APP 全局类
 */
public class App extends BaseApplication implements Application.ActivityLifecycleCallbacks, HasActivityInjector,
        HasServiceInjector {

    static {
        // Runs once at class load, before any App instance exists, so these defaults are in place
        // for every later use. Adding DisableCircularReferenceDetect to fastjson's default
        // features makes an object that is reached twice in a graph be written out in full rather
        // than as a reference.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        JSON.DEFAULT_GENERATE_FEATURE |= SerializerFeature.of(new SerializerFeature[]{SerializerFeature.DisableCircularReferenceDetect});

        // Every SmartRefreshLayout that does not set its own header or footer gets the ones built
        // by the two factory methods below.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> App.createRefreshHeader(context, layout));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> App.createRefreshFooter(context, layout));
    }

    /**
     * Number of activities between onStart and onStop across the whole process; zero means no
     * activity is visible. Only onActivityStarted and onActivityStopped change it, and both run on
     * the main thread.
     */
    private static int startedActivityCount = 0;

    /**
     * Also true before the first activity has started, since the count begins at zero.
     */
    public static boolean isInBackground() {
        return startedActivityCount == 0;
    }

    /**
     * Filled through App_MembersInjector.setActivityInjector and handed out by activityInjector();
     * it is null until that setter runs.
     */
    DispatchingAndroidInjector<Activity> activityInjector;

    /**
     * Filled through App_MembersInjector.setServiceInjector and handed out by serviceInjector();
     * it is null until then.
     */
    DispatchingAndroidInjector<Service> serviceInjector;

    /**
     * 前后台切换通知
     */
    public PublishSubject<Boolean> visibilitySubject = PublishSubject.create();

    /**
     * Run on a plain thread started at the end of onCreate, so image loading and AWS setup do not
     * hold up application start.
     */
    private void initBackgroundServices() {
        DisplayImage.init(App.this);
        initAwsClient();
    }

    /**
     * The spinner takes its color from the theme1 resource of the given context.
     */
    private static RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
        return new MaterialHeader(context).setColorSchemeColors(context.getResources().getColor(R.color.theme1));
    }

    private static RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
        return new ClassicsFooter(context).setDrawableSize(20);
    }

    /**
     * Moves onto the job executor scheduler with a single dummy item and starts AWSMobileClient
     * there. initialize reports back asynchronously, and only a successful result goes on to set
     * up transfers. An error from initialize is only logged and a failure of the outer stream is
     * ignored, so the app keeps running without AWS transfers.
     */
    protected void initAwsClient() {
        Observable.just(1)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribeOn(SchedulersCompat.jobExecutorScheduler())
                .observeOn(SchedulersCompat.jobExecutorScheduler())
                .subscribe(new AwesomeSubscriber<Integer>() {
                    @Override
                    public void onSuccess(Integer integer) {
                        AWSMobileClient.getInstance().initialize(App.this, new Callback<UserStateDetails>() {
                            @Override
                            public void onResult(UserStateDetails result) {
                                onAwsStartup(result);
                            }

                            @Override
                            public void onError(Exception e) {
                                KLog.d(e);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int error, String msg) {
                    }

                    // Transfer setup needs the mobile client to be initialised, which is why it
                    // runs only from onResult.
                    private void onAwsStartup(UserStateDetails result) {
                        AwsClientUtils.getInstance().initTransfer(App.this);
                    }
                });
    }

    /**
     * Acts as a session reset: a logged-in user is logged out, terms state is cleared and
     * LogoutSuccessEvent is posted on RxBus. With isNight true the stack is cleared to the sign-in
     * chooser; with false MainActivity is started. AwesomeSubscriber calls this with true on a
     * TokenThrowable.
     */
    @Override
    public void setNightMode(boolean isNight) {

        if (AccountRepository.getInstance().isLoggedIn()) {
            AccountRepository.getInstance().logout();
            TermsRepository.getInstance().reset();
            RxBus.getInstance().post(new LogoutSuccessEvent());
        }

        Activity topActivity = ActivityPageManager.getInstance().getTopActivity();
        if (isNight) {
            // The account screens are excluded so a user already signing in or registering is not
            // pulled back to the chooser.
            if (!(topActivity instanceof SignInOrUpActivity)
                    && !(topActivity instanceof LoginActivity)
                    && !(topActivity instanceof RegisterActivity)) {
                ActivityPageManager.getInstance().clearAndStartActivity(MainActivity.class, SignInOrUpActivity.class);
            }
        } else {
            // Starting MainActivity is skipped when it is already on top.
            if (!(topActivity instanceof MainActivity)) {
                ActivityPageManager.getInstance().startActivity(MainActivity.class);
            }
        }
    }

    @Override
    public AndroidInjector<Service> serviceInjector() {
        return this.serviceInjector;
    }

    @Override
    public AndroidInjector<Activity> activityInjector() {
        return this.activityInjector;
    }

    /**
     * Returning false turns off the debug-only branches in onCreate (Stetho, printing of RxJava
     * errors, ARouter logging) and is also the flag passed to KLog.init.
     */
    @Override
    public boolean initComponents() {
        return false;
    }

    /**
     * Together with initComponents, this sets the debug flag passed to FAppWrapper; both return
     * false.
     */
    public static boolean isDebugMode() {
        return false;
    }

    /**
     * The beta build runs under its own bundle id.
     */
    public static boolean isBeta() {
        return "com.dalbetix.bbeta".equals(com.dalbetix.App.getInstance().getUserId());
    }

    /**
     * Hands a request that needs a second factor to MS2FAUtils.startVerify, with the top activity
     * as host. With no activity on top nothing happens and the callback is never invoked. When a
     * 2FA code screen is already on top, the callback fails at once so verification screens do not
     * stack.
     */
    @Override
    public void verify2FA(On2FAVerifyBack on2FAVerifyBack, String paramsEncryData, int method,
                          HashMap paramsMap, HashMap headMap) {
        KLog.a();
        Activity activity = ActivityPageManager.getInstance().getTopActivity();
        if (null == activity) {
            return;
        }
        if (activity.getClass().equals(MSEnter2FACodeActivity.class)
                || activity.getClass().equals(MSEnter2FAOpenCodeActivity.class)) {
            on2FAVerifyBack.onVerifyFail();
            return;
        }
        MS2FAUtils.startVerify(activity, on2FAVerifyBack, paramsEncryData, method, paramsMap, headMap);
    }

    /**
     * Both created and started set the host, so dialogs from DialogQueueManager attach to the
     * activity that appeared most recently.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        DialogQueueManager.getInstance().setHostActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        DialogQueueManager.getInstance().setHostActivity(activity);

        // The state is compared before and after the increment, so only a move from 0 to 1 counts
        // as a transition. When one activity opens another, the new one starts before the old one
        // stops, so the count goes 1, 2, 1 and no event fires.
        boolean wasInBackgroundBefore = isInBackground();
        startedActivityCount++;
        boolean shouldRunOnForeground = isInBackground() != wasInBackgroundBefore;

        if (shouldRunOnForeground) {
            // After an increment the count is at least 1, so here the new state is foreground.
            boolean isInBackground = isInBackground();
            if (isInBackground) {
                enterBackground();
            } else {
                enterForeground();
            }
        }

        // Only makes sure the singleton exists once an activity has started; the returned instance
        // is discarded.
        GlobalPromptManager.getInstance();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        DialogQueueManager.getInstance().onActivityResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Mirror of onActivityStarted: only the step from 1 to 0 is a transition, and it leads to
        // enterBackground.
        boolean wasInBackgroundBefore = isInBackground();
        startedActivityCount--;
        boolean shouldRunOnBackground = isInBackground() != wasInBackgroundBefore;

        if (shouldRunOnBackground) {
            boolean isInBackground = isInBackground();
            if (isInBackground) {
                enterBackground();
            } else {
                enterForeground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Drops the dialog queue of the destroyed activity so the queue does not keep holding it.
        DialogQueueManager.getInstance().removeQueue(activity);
    }

    /**
     * Keeps LocaleManager's country in step with the system. The first locale's country is
     * lowercased and stored only when it differs from the stored value; for example, a switch to
     * de_DE stores "de". API 24 and later read the LocaleList, older versions the single locale
     * field.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        String oldCountry = LocaleManager.getInstance().getCountry2();
        String newCountry2;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList locales = newConfig.getLocales();
            newCountry2 = locales.get(0).getCountry().toLowerCase();
        } else {
            newCountry2 = newConfig.locale.getCountry().toLowerCase();
        }

        if (!oldCountry.equals(newCountry2)) {
            LocaleManager.getInstance().setCountry(newCountry2);
        }
    }

    /**
     * 进入后台
     */
    public void enterBackground() {
        // The float is hidden only if it is set to show; enterForeground shows it again under the
        // same check.
        LogFloatMgr logFloatMrg = LogFloatMgrImp.getInstance();
        if (logFloatMrg.isShowLogFloat()) {
            logFloatMrg.hide();
        }
        // observeVisibility subscribers get false here and true from enterForeground.
        if (visibilitySubject != null) {
            visibilitySubject.onNext(false);
        }
    }

    /**
     * 进入前台
     */
    public void enterForeground() {
        LogFloatMgr logFloatMrg = LogFloatMgrImp.getInstance();
        if (logFloatMrg.isShowLogFloat()) {
            logFloatMrg.show();
        }
        if (visibilitySubject != null) {
            visibilitySubject.onNext(true);
        }
    }

    /**
     * 前后台切换
     *
     * @return 可观察到变化
     */
    public rx.Observable<Boolean> observeVisibility() {
        // The field is public and not final, so it may have been set to null from outside; a fresh
        // subject is made in that case. asObservable keeps callers from calling onNext on it.
        if (visibilitySubject == null) {
            visibilitySubject = PublishSubject.create();
        }
        return visibilitySubject.asObservable();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Registers app identity, store channel, version values and contact strings with the
        // shared app module before any later setup reads them.
        com.dalbetix.App.init(BaseApplication.getContext(), getString(R.string.enter_passwd), "vendorapp", "com.dalbetix.b",
                "GooglePlay", "1.2.3", 16,
                "contact@app.example",
                "contact@app.example");

        // The debug flag is false here because both initComponents and isDebugMode return false.
        FAppWrapper.getInstance()
                .init(this, initComponents() || isDebugMode(), "vendorapp");
        // Server and domain settings are set before the repository requests further down are
        // started.
        Constants.setServer("https://api.vendor.example", "x.x.x", 443);

        BetaDomainRepository domainRepository = BetaDomainRepository.getInstance();
        domainRepository.setDomains("https://api.vendor.example", "", "https://api.vendor.example");

        // Variants AB, C and FG share the second theme, the default bundle gets the default theme
        // and any other bundle the third; applyTheme then puts the choice into effect.
        if (BundleIdManager.isVariantAB()||BundleIdManager.isVariantC()||BundleIdManager.isVariantFG()) {
            ThemeConfigUtils.setSecondThemeMode();
        } else if(BundleIdManager.isDefaultBundle()) {
            ThemeConfigUtils.setDefaultThemeMode();
        } else {
            ThemeConfigUtils.setThirdThemeMode();
        }
        ThemeConfigUtils.applyTheme(this);

        List<String> languages = new ArrayList<>();
        // The same variants plus the default bundle offer eleven languages, and any other bundle
        // offers English only.
        if (BundleIdManager.isVariantAB()||BundleIdManager.isVariantC()||BundleIdManager.isVariantFG()||BundleIdManager.isDefaultBundle()) {
            languages.add("en");
            languages.add("ja");
            languages.add("de");
            languages.add("fr");
            languages.add("it");
            languages.add("es");
            languages.add("zh-Hant");
            languages.add("ru");
            languages.add("nl");
            languages.add("tr");
            languages.add("ar");
        } else {
            languages.add("en");
        }
        LocaleManager.getInstance().setPreferredLanguages(languages);

        // Initialised here, before any activity exists that could navigate by route.
        ARouter.init(this);

        AccountRepository accountRepository = AccountRepository.getInstance();
        accountRepository.updateRemoteBaseUrl();

        // MQTT is configured only for a saved login, while the update check below runs for every
        // user.
        if (accountRepository.isLoggedIn()) {
            accountRepository.configureMqtt();
        }

        accountRepository.checkAppUpdate();

        // Each request turns its errors into a null item, so a failure does not end the combined
        // stream with an error. The outcome is not used and goes to a SimpleAwesomeSubscriber.
        Observable<Void> domainRequest = accountRepository.fetchDomainInfo()
                .<Void>map(o -> {
                    return null;
                }).onErrorReturn(err -> {
                    return null;
                });
        Observable<Void> apiVersionRequest = ApiVersionRepository.getInstance()
                .fetchDigest()
                .onErrorReturn(err -> {
                    return null;
                });
        RxUtils.concatObservables(domainRequest, apiVersionRequest)
                .subscribe(new SimpleAwesomeSubscriber<>());

        // User info is fetched again only for a logged-in user who is missing any of guid, forum
        // site or deal site. The device's time-zone id, such as "Europe/Berlin", is passed along.
        if (accountRepository.isLoggedIn()
                && (accountRepository.getGuid() == null
                || accountRepository.getForumSite() == null
                || accountRepository.getDealSite() == null)) {
            accountRepository.fetchUserInfo(TimeZone.getDefault().getID())
                    .subscribe(new SimpleAwesomeSubscriber<>());
        }

        String oldCountryCode = LocaleManager.getInstance().getCountry2();
        Locale defLocal = Locale.getDefault();
        KLog.init(initComponents());

        // The system country is stored when no country is stored yet or when the system locale has
        // one. A stored value survives only when the system locale has no country; for example,
        // stored "us" with system locale "en" keeps "us".
        if (StringUtil.isEmptyOrNull(oldCountryCode) || !StringUtil.isEmptyOrNull(defLocal.getCountry())) {
            LocaleManager.getInstance().setCountry(Locale.getDefault().getCountry());
        }

        // Must run before any activity or service asks for injection, since both injector fields
        // stay null until they are set.
        DaggerAppComponent.create().inject2(this);
        // Debug-only: sets up Stetho and prints RxJava errors that reach no onError. It does not
        // run while initComponents returns false.
        if (initComponents()) {
            Stetho.initializeWithDefaults(this);

            // 打印 RxJava 未处理的异常
            RxJavaPlugins.getInstance().registerErrorHandler(
                    new RxJavaErrorHandler() {
                        @Override
                        public void handleError(Throwable e) {
                            super.handleError(e);
                            e.printStackTrace();
                        }

                        @Override
                        protected String render(Object o) throws InterruptedException {
                            return super.render(o);
                        }
                    }
            );
        }

        if (initComponents()) {
            // ARouter 日志与调试设置
            ARouter.openLog();
            ARouter.openDebug();
        }

        // Registered in onCreate, before any activity starts, so startedActivityCount sees every
        // start and stop.
        registerActivityLifecycleCallbacks(this);

        // Image and AWS setup run on a new thread so onCreate can return without waiting for them.
        new Thread(this::initBackgroundServices).start();

        // Runs after LocaleManager's languages and country are set above, so the resources pick up
        // the chosen locale.
        updateLocaleConfiguration();

        // The wifi callback is registered only on Lollipop or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WifiInfoManager.getInstance().registerWifiCallback();
        }
    }

    /**
     * 应用当前语言，并固定字体缩放为 1.0
     */
    protected void updateLocaleConfiguration() {
        // Reads the current first locale (from the LocaleList on API 24 and later, from the locale
        // field before that) and writes the configuration back only when the locale or the font
        // scale differs. For example, a system font scale of 1.3 is forced to 1.0 even when the
        // locale already matches. A null locale from LocaleManager leaves the locale untouched.
        Locale locale = LocaleManager.getInstance().getLocale();
        Resources res = getResources();
        Configuration oldConf = res.getConfiguration();

        Locale currentLocale = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList list = oldConf.getLocales();
            if (list != null && list.size() > 0) {
                currentLocale = list.get(0);
            }
        } else {
            if (oldConf.locale != null) {
                currentLocale = oldConf.locale;
            }
        }

        boolean localeChanged = false;
        if (locale != null && !locale.equals(currentLocale)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                oldConf.setLocale(locale);
            } else {
                oldConf.locale = locale;
            }
            localeChanged = true;
        }
        if (1.0F != oldConf.fontScale) {
            oldConf.fontScale = 1.0F;
            localeChanged = true;
        }

        if (localeChanged) {
            res.updateConfiguration(oldConf, res.getDisplayMetrics());
        }
    }
}
