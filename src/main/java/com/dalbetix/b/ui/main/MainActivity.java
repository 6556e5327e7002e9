/*
 * Hosts the app's home screen: a view pager, marked not slideable, whose pages come from
 * FrameDataManager's frame list, with the title bar rebuilt for the home and user pages whenever
 * the selected page changes. initViews2 sets the layout, builds the fragments and views, then
 * calls initViewModel, which connects MainViewModel's live data to the banner, upgrade,
 * page-selection and welcome handlers. Actions of type scheme, url, text or event arrive through
 * launch extras, onNewIntent or view-model banners. They are sent to openSchema, openUrl, an alert
 * dialog or handleEventPayload. A Wi-Fi state receiver is registered in initViews and unregistered
 * in onDestroy; on each Wi-Fi connect it rebinds the LAN agent, may flush trace tasks and agrees
 * to any pending terms. Each resume stops the add-device Wi-Fi scan, warns when the phone is still
 * on a device's Wi-Fi, loads the AWS settings and routes any pending URI.
 */
package com.dalbetix.b.ui.main;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.legacy.v4.R;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalbetix.AlertDialogWrapper;
import com.dalbetix.b.SimpleAwesomeSubscriber;
import com.dalbetix.b.data.AddDeviceRepository;
import com.dalbetix.b.data.SceneRepository;
import com.dalbetix.b.ui.addDevice.MSSelectDeviceTypeActivity;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.utils.AppUpdateUtil;
import com.dalbetix.b.utils.AwsClientUtils;
import com.dalbetix.b.utils.LoginActionUtils;
import com.dalbetix.b.utils.OverTempUtil;
import com.dalbetix.b.utils.RouterPathUtils;
import com.dalbetix.b.utils.TraceManager;
import com.dalbetix.b.utils.WebViewUtil;
import com.dalbetix.b.widget.PlusDialog;
import com.dalbetix.b.widget.cornertab.view.CornerTabLayout;
import com.dalbetix.data.MarketingRepository;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.OnLoadingOnlyReqRemoteListener;
import com.dalbetix.data.fcm.FCMRepository;
import com.dalbetix.data.terms.Terms;
import com.dalbetix.data.terms.TermsRepository;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.enums.RuleType;
import com.dalbetix.httpLan.LanAndApAgent;
import com.dalbetix.model.protocol.TimeZoneRule;
import com.dalbetix.model.protocol.banner.Banner;
import com.dalbetix.model.protocol.update.UpgradeForCloud;
import com.dalbetix.theme.ThemeConfigUtils;
import com.dalbetix.theme.ThemeResourceUtils;
import com.dalbetix.utils.ModuleSupportUtils;
import com.dalbetix.utils.StringUtil;
import com.mivira.framework.base.BaseFragment;
import com.mivira.framework.base.rx.JobExecutor;
import com.mivira.framework.reaper.rxwifi.RxWifi;
import com.mivira.framework.utils.ClickUtils;
import com.mivira.framework.utils.ExternalLinkUtils;
import com.mivira.framework.utils.SharedPreferencesUtils;
import com.mivira.framework.utils.StringUtils;
import com.mivira.framework.widget.viewpager.FragmentViewPagerAdapter;
import com.mivira.framework.widget.viewpager.MyFragmentPagerAdapter;
import com.mivira.framework.widget.viewpager.MyViewPager;
import com.socks.library.KLog;

import dagger.android.AndroidInjection;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.HasSupportFragmentInjector;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * Home page
 */
public class MainActivity extends MBaseActivity2 implements HasSupportFragmentInjector {

    /**
     * Returned by supportFragmentInjector, so fragments hosted here draw their dependencies from
     * this injector; it is filled in onPreCreate.
     */
    @Inject
    DispatchingAndroidInjector<Fragment> dispatchingInjector;
    @Inject
    SceneRepository sceneRepository;
    /**
     * These three views are assigned by MainActivity_ViewBinding. mainVp must be set before
     * initFragments runs, because its id is part of every fragment tag used there.
     */
    @BindView(R.id.main_vp)
    MyViewPager mainVp;
    @BindView(R.id.main_tab)
    CornerTabLayout mainTab;
    @BindView(R.id.bottom)
    CardView cardViewBottom;
    private MainViewModel viewModel;

    /**
     * Each entry that is still subscribed is unsubscribed in onDestroy before the base class is
     * torn down.
     */
    private final List<Subscription> subscriptions = new ArrayList<>();
    private List<BaseFragment> fragments;

    private boolean hasPendingAction = false;
    private boolean isLoaded = false;

    /**
     * Reacts to Wi-Fi connection changes
     */
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the Wi-Fi network-state broadcast is acted on, which is also the only action in
            // the filter used to register this receiver.
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                Parcelable parcelableExtra = intent
                        .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                KLog.b(parcelableExtra);
                // The extra can be absent, and the cast below assumes it holds a NetworkInfo.
                if (null != parcelableExtra) {
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    NetworkInfo.State state = networkInfo.getState();
                    // Only a Wi-Fi network that has reached CONNECTED counts; connecting,
                    // disconnecting and other network types are ignored.
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                            && state == NetworkInfo.State.CONNECTED) {
                        LanAndApAgent.getInstance().bindLanNetwork();

                        String ssid = RxWifi.getConnectedSsid(MainActivity.this);
                        // Tasks are flushed only when a real SSID is known. That rules out an
                        // empty value, the "<unknown ssid>" placeholder Android reports when the
                        // name can't be read, and any name isDeviceWifi accepts.
                        if (!StringUtil.isEmptyOrNull(ssid) && !ssid.equals("<unknown ssid>")
                                && !isDeviceWifi(ssid)) {
                            TraceManager.getInstance().flushTasks();
                        }

                        TermsRepository termsRepository = TermsRepository.getInstance();
                        // The terms check runs only for a logged-in account, and is skipped while
                        // the repository is already refreshing, so repeated connect broadcasts
                        // don't start overlapping fetches.
                        if (AccountRepository.getInstance().isLoggedIn()
                                && !termsRepository.isRefreshing()) {
                            // Fetches all terms, reduces them to the pending ones, then agrees to
                            // those. The outcome goes to a SimpleAwesomeSubscriber and is not used
                            // here.
                            termsRepository.getTerms()
                                    .map(terms -> {
                                        return termsRepository.findPendingTerms(terms);
                                    })
                                    .flatMap(pendingTerms -> {
                                        return agreeTermsIfAny(termsRepository, pendingTerms);
                                    })
                                    .subscribe(new SimpleAwesomeSubscriber<>());
                        }
                    }
                }
            }
        }

        // Collects the non-null entries into a list that is created only when the first one is
        // found. For example, [A, null, B] leads to agreeTerms([A, B]) on the JobExecutor
        // scheduler. An empty or all-null array sends no request and emits a single null.
        private static Observable agreeTermsIfAny(TermsRepository termsRepository,
                                                  Terms[] pendingTerms) {
            List<Terms> terms = null;
            for (Terms pendingTerm : pendingTerms) {
                if (pendingTerm != null) {
                    if (terms == null) {
                        terms = new ArrayList<>();
                    }
                    terms.add(pendingTerm);
                }
            }
            if (terms != null) {
                return termsRepository.agreeTerms(terms)
                        .subscribeOn(Schedulers.from(JobExecutor.INSTANCE));
            }
            return Observable.just(null);
        }
    };

    /**
     * Passed to MainViewModel.checkTimeZoneRule. onAddButtonClick opens the device-type screen
     * from onRuleSelected and shows the message from onRuleError.
     */
    public interface OnReqTimeRuleListener {
        void onRuleSelected(TimeZoneRule timeZoneRule);

        void onRuleError(int errorCode, String message);
    }

    /**
     * Parses the event JSON and acts only on the "Appliance.Control.OverTemp" namespace, handing
     * the whole parsed event to OverTempUtil; any other namespace ends with no effect. A null or
     * empty string returns at once.
     */
    private void handleEventPayload(String payloadJson) {
        if (StringUtil.isEmptyOrNull(payloadJson)) {
            return;
        }
        JSONObject event = JSON.parseObject(payloadJson);
        String namespace = event.getString("namespace");
        String deviceId = event.getString("uuid");
        event.getJSONObject("payload");
        DeviceRepository.getInstance().getCachedDevice(deviceId);


        if ("Appliance.Control.OverTemp".equals(namespace)) {
            OverTempUtil.handleOverTempMessage(event);
        }
    }

    @Override
    public AndroidInjector<Fragment> supportFragmentInjector() {
        return dispatchingInjector;
    }

    /**
     * Check for upgrade resources and markerting results
     */
    private void initViewModel() {
        // The view model is scoped to this activity through ViewModelProvider, so it outlives
        // configuration changes.
        viewModel = new ViewModelProvider(this).get(MainViewModel.class);

        // With automatic time zone on, the rule is checked with null callbacks; the outcome stays
        // inside the view model.
        if (viewModel.isTimeZoneAuto()) {
            viewModel.checkTimeZoneRule(null, null);
        }


        // isUpgradeCheckEnabled always returns true, so in practice the cloud upgrade is loaded
        // whenever the user is logged in.
        if (isUpgradeCheckEnabled() && AccountRepository.getInstance().isLoggedIn()) {
            viewModel.loadUpgradeForCloud();
        }
        viewModel.loadCommonConfig();
        viewModel.observeBannerEvent();
        viewModel.observeLoginSuccess();
        viewModel.observeLogoutSuccess();
        viewModel.observeSchemeChange();
        checkMarketingPrompt();

        // Each observer is bound to this activity's lifecycle, so callbacks stop after destroy.
        // Page-class values go straight to selectFragment.
        viewModel.getBannerLiveData().observe(this, this::handleBanner);
        viewModel.getCloudLiveData().observe(this, this::handleUpgrade);
        viewModel.getClassLiveData().observe(this, this::selectFragment);
        viewModel.getHomeWelcomeLiveData().observe(this, this::onRefreshEvent);

        syncFcmToken();

        // The flag defaults to true and is set false before the welcome is observed, so the
        // welcome observation starts only on the first home screen shown after install.
        if (SharedPreferencesUtils.getInstance().getBoolean("firstHome", true)) {
            SharedPreferencesUtils.getInstance().put("firstHome", false);
            viewModel.observeHomeWelcome();
        }
    }

    /**
     * Handles only the "scheme" and "url" banner types; other types fall through the switch and do
     * nothing. Schemes open with showAlertTips true, so activities and fragments really open. For
     * urls, getIntValue yields 0 when redirectType is missing, and openUrl ignores 0.
     */
    private void handleBanner(Banner banner) {
        if (banner == null) {
            KLog.d("banner不能为null");
            return;
        }
        String type = banner.getType();
        if (type == null) {
            KLog.d("type不能为null");
            return;
        }

        switch (type) {
            case "scheme" -> {
                JSONObject payload = banner.getPayload();
                if (payload == null) {
                    KLog.d("payload不能为null");
                    return;
                }
                String schema = payload.getString("scheme");
                if (schema == null) {
                    KLog.d("schema不能为null");
                    return;
                }
                openSchema(schema, "", true);
            }
            case "url" -> {
                JSONObject payload = banner.getPayload();
                if (payload == null) {
                    KLog.d("payload不能为null");
                    return;
                }
                String url = payload.getString("url");
                if (url == null) {
                    KLog.d("url不能为null");
                    return;
                }
                int redirectType = payload.getIntValue("redirectType");
                openUrl(url, redirectType, null);
            }
        }
    }

    /**
     * Resolves a schema to a page class. Activities are started and fragments are selected only
     * when showAlertTips is true.
     */
    private void openSchema(String schema, String data, boolean showAlertTips) {
        if (schema == null) {
            KLog.d("schema不能为null");
            return;
        }
        SchemaPageManager schemaPageManager = SchemaPageManager.getInstance();
        // An unknown schema maps to null and is dropped silently. A class that is neither an
        // activity nor a fragment is also left alone.
        Class<?> clazz = schemaPageManager.getPageClass(schema);
        if (clazz == null) {
            return;
        }
        if (schemaPageManager.isActivityClass(clazz)) {
            if (showAlertTips) {
                startActivity(new Intent(this, clazz));
            }
        } else if (schemaPageManager.isFragmentClass(clazz)) {
            if (showAlertTips) {
                selectFragment(clazz);
            }
            if (!TextUtils.isEmpty(data)) {
                // args are not forwarded to the fragment
            }
        }
    }

    /**
     * Finds the pager page whose fragment has exactly this class; a subclass does not match. For
     * example, with pages [Home, User], User selects position 1, while any class not in the pager
     * falls back to the home index. Both jumps are made without animation.
     */
    private void selectFragment(Class<?> clazz) {
        if (clazz == null) {
            return;
        }
        if (mainVp == null) {
            return;
        }
        FragmentViewPagerAdapter mainVpAdapter = (FragmentViewPagerAdapter) mainVp.getAdapter();
        if (mainVpAdapter == null) {
            return;
        }
        int itemPosition = -1;
        for (int i = 0; i < mainVpAdapter.getCount(); i++) {
            Fragment fragment = mainVpAdapter.getItem(i);
            if (fragment == null) {
                continue;
            }
            if (fragment.getClass() == clazz) {
                itemPosition = i;
                break;
            }
        }
        if (itemPosition != -1) {
            mainVp.setCurrentItem(itemPosition, false);
        } else {
            mainVp.setCurrentItem(FrameDataManager.getInstance().getHomeIndex(), false);
        }
    }

    /**
     * isManual is passed through to the update dialog; automatic checks from handleUpgrade always
     * pass false.
     */
    public void startAppUpdate(UpgradeForCloud upgradeForCloud, boolean isManual) {
        AppUpdateUtil.showUpdateDialog(upgradeForCloud, isManual, this);
    }

    private void handleUpgrade(UpgradeForCloud upgradeForCloud) {
        startAppUpdate(upgradeForCloud, false);
    }

    private void syncFcmToken() {
        FCMRepository.getInstance().reportFcmToken();
    }

    /**
     * setContentView must come before initViews, which uses mainVp and cardViewBottom.
     * initViewModel runs last so page selections coming from the view model find the pager adapter
     * already set.
     */
    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setLoading(true);
        setContentView(R.layout.activity_main);
        initViews();
        initViewModel();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Queried before super.onCreate, so it runs ahead of the base activity's own creation
        // steps.
        WebViewUtil.getInstance().isWebViewAvailable();
        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        // If building the fragments fails, the error is only printed and setup continues; the
        // pager is then left without an adapter.
        try {
            initFragments();
        } catch (Exception e) {
            e.printStackTrace();
        }
        cardViewBottom.setVisibility(View.GONE);
        mainVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageSelected2(position);
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Posting defers selectHomeTab until after the pager's current layout pass. It therefore
        // runs after the EXTRA_DATA selection below.
        mainVp.post(this::selectHomeTab);
        // Called directly so the home title bar is set up even if no page-change callback fires
        // for the first page.
        onPageSelected2(FrameDataManager.getInstance().getHomeIndex());
        int extraData = getIntent().getIntExtra("EXTRA_DATA", 0);
        // The default of 0 means "no page requested", so position 0 can never be requested through
        // this extra at launch.
        if (extraData > 0) {
            mainVp.setCurrentItem(extraData, false);
        }
        if (null != getIntent().getExtras()) {
            String type = getIntent().getExtras().getString("type");
            String payload = getIntent().getExtras().getString("payload");
            if (type != null) {
                dispatchBannerAction(type, payload, true);
            }
        }
        // From API 34 on, receivers registered at runtime must state whether they are exported;
        // this one is not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            registerReceiver(networkReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(networkReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        }

        setTitleBar(R.string.tab_home);
    }

    /**
     * Reuses any fragment the FragmentManager already restored under the pager's tag for that
     * index, so recreation does not create duplicate pages. Missing fragments are created
     * reflectively, which needs an accessible no-argument constructor, and get mode 0. The
     * offscreen limit equals the page count, so every page stays alive.
     */
    private void initFragments() throws IllegalAccessException, InstantiationException {
        fragments = new ArrayList<>();
        int id = 0;
        for (FrameData frameData : FrameDataManager.getInstance().getFrames()) {
            Class<? extends BaseFragment> fragmentClass = frameData.fragmentClass;
            BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(
                    MyFragmentPagerAdapter.makeFragmentName(mainVp.getId(), id++));
            if (fragment == null) {
                fragment = fragmentClass.newInstance();
                fragment.setMode(0);
            }
            fragments.add(fragment);
        }
        FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments);
        mainVp.setSlideable(false);
        mainVp.setOffscreenPageLimit(fragments.size());
        mainVp.setAdapter(adapter);
    }

    private void onEmptyEvent() {
    }

    /**
     * The view model's welcome events land here. The Void value carries no data and is ignored.
     */
    private void onRefreshEvent(Void collection) {
        onEmptyEvent();
    }

    private void selectHomeTab() {
        if (mainVp == null) {
            return;
        }
        int homeIndex = FrameDataManager.getInstance().getHomeIndex();
        // Uses the pager's default smooth scroll, unlike the unanimated jumps in selectFragment.
        mainVp.setCurrentItem(homeIndex);
    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered. If it throws, the catch also skips unsubscribeHomeWelcome, but the
        // subscription loop still runs.
        try {
            unregisterReceiver(networkReceiver);
            viewModel.unsubscribeHomeWelcome();
        } catch (Exception ignored) {
        }
        for (Subscription subscription : subscriptions) {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
        super.onDestroy();
    }

    /**
     * Fast repeat taps are dropped. A user index of -1 means no user page exists, and then the tap
     * does nothing. The tab strip follows the pager only when isAnyModuleSupported is true.
     */
    private void onHomeTabClick(View v) {
        if (!ClickUtils.isNotFastClick()) {
            return;
        }
        int userIndex = FrameDataManager.getInstance().getUserIndex();
        if (userIndex != -1) {
            mainVp.setCurrentItem(userIndex, true);
            if (ModuleSupportUtils.isAnyModuleSupported()) {
                mainTab.setCurrentItem(userIndex);
            }
        }
    }

    /**
     * Runs as the callback of requireLogin. It starts a time zone check with no listener and opens
     * device-type selection without waiting for that check.
     */
    private void onAddDeviceAfterLogin() {
        if (viewModel.isTimeZoneAuto()) {
            viewModel.checkTimeZoneRule(null, null);
        }
        // Ready to add device
        openActivity(MSSelectDeviceTypeActivity.class);
    }

    /**
     * With automatic time zone on, the add flow skips requireLogin and opens device-type selection
     * only from onRuleSelected; errors show a toast instead. Otherwise login is required first,
     * then onAddDeviceAfterLogin continues.
     */
    private void onAddButtonClick(View v) {
        if (!ClickUtils.isNotFastClick()) {
            return;
        }

        if (viewModel.isTimeZoneAuto()) {
            viewModel.checkTimeZoneRule(new OnReqTimeRuleListener() {
                @Override
                public void onRuleSelected(TimeZoneRule timeZoneRule) {
                    // Ready to add device
                    openActivity(MSSelectDeviceTypeActivity.class);
                }

                @Override
                public void onRuleError(int errorCode, String message) {
                    showToast(message);
                }
            }, new OnLoadingOnlyReqRemoteListener() {
                @Override
                public void onLoadingShow() {
                    dismissProgressDialog();
                }

                @Override
                public void onLoadingHide() {
                    showDefaultProgressDialog();
                }
            });
        } else {
            LoginActionUtils.getInstance().requireLogin(this, this::onAddDeviceAfterLogin);
        }
    }

    private void onDeviceTabClick(View v) {
        if (!ClickUtils.isNotFastClick()) {
            return;
        }
        int homeIndex = FrameDataManager.getInstance().getHomeIndex();
        if (homeIndex != -1) {
            mainVp.setCurrentItem(homeIndex, true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A non-empty "type" extra is dispatched like a banner. Without one, a serialized
        // EXTRA_RULE_TYPE opens the rule dialog instead.
        if (intent.getExtras() != null) {

            String type = (String) intent.getExtras().get("type");
            if (StringUtil.isEmptyOrNull(type)) {
                RuleType ruleType = (RuleType) intent.getSerializableExtra("EXTRA_RULE_TYPE");
                if (ruleType != null) {
                    showRuleDialog(ruleType);
                }
            } else {
                String payload = (String) intent.getExtras().get("payload");
                dispatchBannerAction(type, payload, true);
            }

            // The default here is -1, and the value is checked against the tab count. For example,
            // with 3 tabs, a value of 3 is ignored while 0 to 2 select a page without animation.
            int extraData = intent.getIntExtra("EXTRA_DATA", -1);
            if (extraData >= 0 && extraData < mainTab.getTabCount()) {
                mainVp.setCurrentItem(extraData, false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The scan is stopped on every return to this screen, including after the add-device flow.
        AddDeviceRepository.getInstance().stopWifiScan();
        checkDeviceWifiAndPrompt();
        initAws();
        RouterPathUtils.routePendingUri();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private boolean isUpgradeCheckEnabled() {
        // A fixed true, so the upgrade check in initViewModel depends only on the login state.
        return true;
    }

    /**
     * While the phone is still joined to a device's access point, asks the user to go back to the
     * home Wi-Fi.
     */
    private void checkDeviceWifiAndPrompt() {
        if (isOnDeviceWifi()) {
            showToast(getString(R.string.please_switch_to_home_wifi_first));
        }
    }

    /**
     * Reads the S3 settings (bucket) that uploads need.
     */
    private void initAws() {
        // Reloaded on every resume through the AWS client helper, with this activity as context.
        AwsClientUtils.getInstance().loadConfig(this);
    }

    @Override
    protected void onPreCreate() {
        super.onPreCreate();
        // Runs after the base class's pre-create step. It must complete before the injected fields
        // or supportFragmentInjector are used by this activity or its fragments.
        AndroidInjection.inject(this);
    }

    /**
     * Closes the dialog, then stores the user's acceptance. The request result goes to a
     * SimpleAwesomeSubscriber and is not used here; onMarketingDecline does the same with false.
     */
    private static void onMarketingAccept(DialogInterface dialog, int which) {
        dialog.dismiss();
        MarketingRepository.getInstance().updateMarketingSetting(true)
                .subscribe(new SimpleAwesomeSubscriber<>());
    }

    private static void onMarketingDecline(DialogInterface dialog, int which) {
        dialog.dismiss();
        MarketingRepository.getInstance().updateMarketingSetting(false)
                .subscribe(new SimpleAwesomeSubscriber<>());
    }

    /** Marketing Policy Dialog */
    public void showMarketingDialog() {
        Dialog dialog = new AlertDialogWrapper(this).setTitle(R.string.marketing_title)
                .setMessage(R.string.marketing_message)
                .setPositiveButton(R.string.yes, MainActivity::onMarketingAccept)
                .setNegativeButton(R.string.no, MainActivity::onMarketingDecline).show();
        // With back and outside taps both blocked, the dialog closes only through the yes or no
        // button, so a choice is always recorded.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Shows the dialog only when the marketing status flag is on, none of the three consents is
     * enabled, and the user is logged in. For example, status on and logged in but subscribe
     * already enabled means no dialog.
     */
    public void checkMarketingPrompt() {
        boolean marketingStatusVisibility = MarketingRepository.getInstance()
                .isMarketingStatusOn();
        boolean hasAgreedA = MarketingRepository.getInstance().isMarketingEnabled();
        boolean hasAgreedB = MarketingRepository.getInstance().isSubscribeEnabled();
        boolean hasAgreedC = MarketingRepository.getInstance().isPromptEnabled();
        boolean isLogin = AccountRepository.getInstance().isLoggedIn();
        if (marketingStatusVisibility
                && !(hasAgreedA || hasAgreedB || hasAgreedC) && isLogin) {
            showMarketingDialog();
        }
    }

    /**
     * On the user page, back moves to the home page instead of leaving, and it is consumed even
     * when the home index is -1. On any other page the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        boolean backHandled = false;

        int currentItemPosition = mainVp.getCurrentItem();
        int userIndex = FrameDataManager.getInstance().getUserIndex();
        if (currentItemPosition == userIndex) {
            backHandled = true;
            int homeIndex = FrameDataManager.getInstance().getHomeIndex();
            if (homeIndex != -1) {
                mainVp.setCurrentItem(homeIndex, true);
            }
        }

        if (!backHandled) {
            super.onBackPressed();
        }
    }

    /**
     * Returns early for a null type, a null payload or a payload that parses to null. "scheme"
     * forwards the scheme and its "args". "url" opens only when showAlertTips is set and
     * redirectType is present. "text" shows a dialog titled by "EXTRA_TITLE". "event" passes the
     * raw string, which handleEventPayload parses again.
     */
    private void dispatchBannerAction(String type, String payload, boolean showAlertTips) {
        if (type == null) {
            return;
        }
        if (payload == null) {
            return;
        }
        JSONObject payloadJO = JSON.parseObject(payload);
        if (payloadJO == null) {
            return;
        }

        switch (type) {
            case "scheme" -> {
                String scheme = payloadJO.getString("scheme");
                String data = payloadJO.getString("args");
                openSchema(scheme, data, showAlertTips);
            }
            case "url" -> {
                if (showAlertTips) {
                    JSONObject jsonObject = JSON.parseObject(payload);
                    String url = jsonObject.getString("url");
                    Integer redirectType = jsonObject.getInteger("redirectType");
                    if (redirectType != null) {
                        openUrl(url, redirectType, null);
                    }
                }
            }
            case "text" -> {
                String text = payloadJO.getString("text");
                String title = payloadJO.getString("EXTRA_TITLE");
                if (!StringUtils.isNullOrEmpty(text)) {
                    showAlertDialog(text, title);
                }
            }
            case "event" -> {
                handleEventPayload(payload);
            }
        }
    }

    /**
     * redirectType 1 first tries ExternalLinkUtils.openFirstViewUrl and falls back to the in-app
     * web page when that returns false. 2 always opens the in-app page, with the title when one is
     * given. Any other value does nothing.
     */
    private void openUrl(String url, int redirectType, String title) {
        if (redirectType == 1) {
            if (!ExternalLinkUtils.openFirstViewUrl(this, false, translate(url))) {
                loadWebPageWithTitle(title, translate(url));
            }
        } else if (redirectType == 2) {
            if (title == null) {
                loadWebPage(translate(url));
            } else {
                loadWebPageWithTitle(title, translate(url));
            }
        }
    }

    /**
     * Title padding is reset for every page. Only the home and user indexes change the title bar;
     * other pages keep whatever the previous selection left.
     */
    private void onPageSelected2(int position) {
        getTitleLayout().getTitle().setPadding(0, 0, 0, 0);
        if (position == FrameDataManager.getInstance().getHomeIndex()) {
            setTitleBar(R.string.tab_home);
            // The home icon on the left is shown only when module support is on but no specific
            // module is supported; otherwise the left icons are hidden.
            if (ModuleSupportUtils.isModuleSupported()
                    && !ModuleSupportUtils.isAnyModuleSupported()) {
                getTitleLayout()
                        .setLeftIconResource(R.drawable.ic_title_home, this::onHomeTabClick);
            } else {
                getTitleLayout().hideLeftIcons();
            }

            View.OnClickListener plusClickListener = this::onAddButtonClick;
            // Existing right icons are hidden before the add icon is set.
            getTitleLayout().hideRightIcons();
            getTitleLayout().setRightIcon(R.drawable.ic_title_add, plusClickListener);
            getTitleLayout().getTitle().setPadding(0, 0, 0, 0);
        }

        if (position == FrameDataManager.getInstance().getUserIndex()) {
            setTitleBarWithTitle(R.string.tab_me);
            // On the user page, the left back icon returns to the home page through
            // onDeviceTabClick.
            getTitleLayout().setLeftIconResource(R.drawable.ic_back, this::onDeviceTabClick);
            getTitleLayout().hideRightIcons();
        }
    }

    private void setTitleBarColor(int color) {
        setMainViewColor(color, getTitleBarBackgroundColor());
    }

    /**
     * A theme attribute id of -1 means the attribute was not found, so that step is skipped.
     * Non-default themes take the theme's content background with a transparent main view. The
     * default theme uses a transparent content view over the bg_main_view drawable. The theme's
     * top padding is applied when defined.
     */
    private void setTitleBar(int title) {
        // set Theme color
        View contentView = getContentView();
        if (contentView != null) {
            Resources.Theme theme = getTheme();
            int backgroundAttr = ThemeResourceUtils
                    .getThemeAttrResourceId(theme, R.attr.ContentViewBackgroundStyle, android.R.attr.background);
            if (!ThemeConfigUtils.isDefaultTheme()) {
                if (backgroundAttr != -1) {
                    contentView.setBackgroundResource(backgroundAttr);
                    setMainViewColor(getColor(android.R.color.transparent),
                            getTitleBarBackgroundColor());
                }
            } else {
                contentView.setBackgroundResource(android.R.color.transparent);
                setMainViewDrawable(getResources().getDrawable(R.drawable.bg_main_view));
            }
            int paddingTopAttr = ThemeResourceUtils.getThemeAttrResourceId(theme,
                    R.attr.ContentViewBackgroundStyle, android.R.attr.paddingTop);
            if (paddingTopAttr != -1) {
                contentView.setPadding(contentView.getPaddingLeft(), getDimensionSize(paddingTopAttr),
                        contentView.getPaddingRight(), contentView.getPaddingBottom());
            }
        }

        getTitleLayout().setTitleColor(R.color.tv_title);
        getTitleLayout().setTitle(getResources().getString(title));
    }

    /**
     * Unlike setTitleBar, this leaves the content view's background and padding as they are and
     * only recolors the main view.
     */
    private void setTitleBarWithTitle(int title) {
        setTitleBarColor(getTitleBarBackgroundColor());
        getTitleLayout().setTitleColor(R.color.tv_title);
        getTitleLayout().setTitle(getResources().getString(title));
    }

    private void showRuleDialog(RuleType type) {
        // AUTO_OFF gets the auto-off message and icon, and every other rule type gets the schedule
        // one. The button uses a null listener.
        if (type == RuleType.AUTO_OFF) {
            new PlusDialog.Builder(this)
                    .setIcon(R.drawable.ic_rule_auto_off).setMessage(R.string.rule_auto_off_message)
                    .setPositiveButton(R.string.got_it, null).show();
        } else {
            new PlusDialog.Builder(this)
                    .setIcon(R.drawable.ic_rule_schedule).setMessage(R.string.rule_schedule_message)
                    .setPositiveButton(R.string.got_it, null).show();
        }
    }
}
