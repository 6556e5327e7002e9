/*
 * Drives the user tab screen, which shows account state, a marketing opt-in switch, a firmware
 * update hint, a dismissible banner header and entries for settings, help, voice assistant linking
 * and social pages. onFirstLoad wires pull-to-refresh, the banner view model, the marketing switch
 * and the login event stream, then starts update checks, user info and marketing status fetches.
 * onVisibleCallback redraws the account views each time the page becomes visible. Several Rx
 * subscriptions are kept in a shared list and unsubscribed in onDestroy. The presenter reports
 * update results back through showUpdateTip.
 */
package com.dalbetix.b.ui.main.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.ui.R;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalbetix.AlertDialogWrapper;
import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.SimpleAwesomeSubscriber;
import com.dalbetix.b.ui.account.MSAccountActivity;
import com.dalbetix.b.ui.account.MSSettingsActivity;
import com.dalbetix.b.ui.account.a2a.LinkWithAlexaActivity;
import com.dalbetix.b.ui.account.a2a.LinkWithGoogleActivity;
import com.dalbetix.b.ui.base.MBaseActivity;
import com.dalbetix.b.ui.base.MBaseFragment;
import com.dalbetix.b.ui.firmware.NewFirmwareActivity;
import com.dalbetix.b.ui.main.home.HomeBannerItem;
import com.dalbetix.b.ui.main.home.MSHomeBannerViewModel;
import com.dalbetix.b.ui.main.person.PersonConstract$Presenter;
import com.dalbetix.b.ui.main.person.PersonConstract$View;
import com.dalbetix.b.ui.main.person.PersonPresenter;
import com.dalbetix.b.utils.LoginActionUtils;
import com.dalbetix.b.utils.forum.NavigateUtils;
import com.dalbetix.b.utils.glide.DisplayImage;
import com.dalbetix.b.widget.ScrollChildSwipeRefreshLayout;
import com.dalbetix.b.widget.TestBanner;
import com.dalbetix.b.widget.TrackView;
import com.dalbetix.data.MarketingRepository;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.data.user.UserInfoResponse;
import com.dalbetix.event.LoginSuccessEvent;
import com.dalbetix.feedback.FeedbackSchedulerAgent;
import com.dalbetix.model.config.CommonConfig;
import com.dalbetix.model.marketing.MarketingSubStatus;
import com.dalbetix.widget.LoadingSwitch;
import com.mivira.framework.base.rx.JobExecutor;
import com.mivira.framework.base.rx.RxBus;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.utils.ClickUtils;
import com.mivira.framework.utils.ExternalLinkUtils;

import dagger.android.support.AndroidSupportInjection;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements the person view contract so the PersonPresenter attached in initArguments can report
 * results through showUpdateTip.
 */
public class MSUserFragment extends MBaseFragment<PersonConstract$Presenter> implements PersonConstract$View {

    /**
     * Root container that the floating fabButton is attached to in initBannerViewModel.
     */
    @BindView(R.id.container)
    View constraintLayout;
    @BindView(R.id.fabButton)
    TrackView fabButton;

    @BindView(R.id.group_follow)
    Group groupFollow;

    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.iv_head_more)
    ImageView ivHeadMore;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_login)
    TextView tvLogin;


    @BindView(R.id.tv_firmware_update_value)
    TextView tvFirmwareUpdateValue;

    /**
     * Starts from the locally stored subscribe flag; its checked state is changed in code, by
     * toggleMarketing only after a successful server update and by refreshMarketingStatus.
     */
    @BindView(R.id.sw_receive_marketing)
    LoadingSwitch swReceiveMarketing;

    @BindView(R.id.srl_consumption)
    ScrollChildSwipeRefreshLayout srlConsumption;

    /**
     * Banner header, looked up lazily on the first showBanners call; it stays null until banners
     * arrive, which is why hideHeader and adjustBannerHeight check it.
     */
    protected View headerView;
    protected ImageView bannerButton;
    protected MSHomeBannerViewModel bannerViewModel;

    /**
     * Collected subscriptions are cancelled together in onDestroy; entries are only added, never
     * removed, so each help or link click and each marketing toggle adds one.
     */
    private final List<Subscription> subscriptions = new ArrayList<>();


    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.lyt_item_head, R.id.tv_login, R.id.lyt_item_alexa, R.id.lyt_item_google, R.id.lyt_item_help, R.id.lyt_item_feedback, R.id.lyt_item_firmware, R.id.lyt_item_settings,
            R.id.lyt_item_facebook, R.id.lyt_item_youtube, R.id.lyt_item_instagram, R.id.lyt_item_twitter, R.id.lyt_item_tiktok})
    public void onClick(View view) {
        // Help, settings, feedback and the social pages work without login, while Alexa, Google,
        // firmware and the account page go through requireLogin first.
        switch (view.getId()) {

            // Voice assistant links require a login before the config is loaded
            case R.id.lyt_item_alexa:
            case R.id.lyt_item_google:
                LoginActionUtils.getInstance().requireLogin(getContext(), () -> onLinkClick(view));
                break;

            case R.id.lyt_item_settings:
                startActivity(MSSettingsActivity.newIntent(getContext()));
                break;

            case R.id.lyt_item_head:
            case R.id.tv_login:
                // A logged-in user reaches the account page through openAccount; a logged-out user
                // gets only the login flow, with no callback passed.
                if (AccountRepository.getInstance().isLoggedIn()) {
                    LoginActionUtils.getInstance().requireLogin(getContext(), this::openAccount);
                } else {
                    LoginActionUtils.getInstance().requireLogin(getContext(), null);
                }
                break;

            case R.id.lyt_item_facebook:
                logEvent("Click_Facebook");
                // Passes two app page URIs ahead of the web address for the same page.
                ExternalLinkUtils.openFirstViewUrl(getActivity(), true,
                        "fb://page/000000000000000?referrer=app_link", "fb://page/000000000000000?",
                        "https://x.x.x");
                break;

            case R.id.lyt_item_feedback:
                FeedbackSchedulerAgent.getInstance().getDeviceSettingScheduler().openFeedbackList(getActivity());
                break;

            case R.id.lyt_item_firmware:
                LoginActionUtils.getInstance().requireLogin(getContext(), this::openFirmware);
                break;

            case R.id.lyt_item_help:
                // Help is not login-gated and goes straight to the config lookup.
                loadConfigAndHandleLink(view);
                break;

            case R.id.lyt_item_instagram:
                logEvent("Click_Instagram");
                ExternalLinkUtils.openFirstViewUrl(getActivity(), true, "https://x.x.x");
                break;

            case R.id.lyt_item_tiktok:
                logEvent("Click_TikTok");
                ExternalLinkUtils.openFirstViewUrl(getActivity(), true, "https://x.x.x");
                break;

            case R.id.lyt_item_twitter:
                logEvent("Click_Twitter");
                ExternalLinkUtils.openFirstViewUrl(getActivity(), true, "https://x.x.x");
                break;

            case R.id.lyt_item_youtube:
                logEvent("Click_YouTube");
                ExternalLinkUtils.openFirstViewUrl(getActivity(), true, "https://x.x.x");
                break;

            default:
                break;
        }
    }

    private void openAccount() {
        startActivity(MSAccountActivity.createIntent(getActivity()));
    }

    private void openFirmware() {
        openActivity(NewFirmwareActivity.class);
    }


    private void onLinkClick(View it) {
        loadConfigAndHandleLink(it);
    }

    private void onFabClick(View it) {
        // isNotFastClick filters rapid repeat taps; a passing tap asks the view model to show this
        // page's banners, which arrive through getBannerItems and showBanners.
        if (!ClickUtils.isNotFastClick()) return;
        bannerViewModel.showBanners(getPageSource());

    }

    private void onBannersChanged(List<HomeBannerItem> homeBannerItems) {
        // Any emission of hidden banner items hides the header; the list content is not inspected.
        hideHeader();
    }

    private void onBannerClicked(View it) {
        // The header's close button only calls loadCachedBanners; this class hides the header when
        // getHiddenBannerItems emits, through onBannersChanged.
        bannerViewModel.loadCachedBanners(getPageSource());
    }

    private static void onBannerStatusChanged(Boolean enabled) {
    }

    private void onBannerItemClick(List<HomeBannerItem> homeBannerItems, TestBanner banner, Object item, View itemView, int position) {
        // position indexes the list captured when the listener was set in showBanners; a redirect
        // is followed only when the item, its banner and its redirect are all non-null.
        HomeBannerItem homeBannerItem = homeBannerItems.get(position);
        if (homeBannerItem != null && homeBannerItem.getBanner() != null && homeBannerItem.getBanner().getRedirect() != null)
            NavigateUtils.handleRedirect(homeBannerItem.getBanner().getRedirect(), getActivity(), null);
    }

    private void bindBannerItem(List<HomeBannerItem> homeBannerItems, TestBanner banner, Object item, View itemView, int position) {
        // The image load is skipped once the fragment has no activity or the item has no banner;
        // the default home banner drawable serves as placeholder.
        HomeBannerItem homeBannerItem = homeBannerItems.get(position);
        ImageView ivBanner = itemView.findViewById(R.id.iv_view_banner_banner_sdv);
        if (getActivity() != null && homeBannerItem.getBanner() != null) {
            DisplayImage.loadWithPlaceholderAlt(getActivity(), homeBannerItem.getBanner().getPic(), ivBanner, R.drawable.bg_banner_default_home_ms);
        }
    }

    private void showBanners(List<HomeBannerItem> homeBannerItems) {
        // The first call finds the header, shows it, defers the height fix with post() until the
        // view has been measured, and hooks the close button; later calls only make it visible
        // again.
        if (this.headerView == null) {
            this.headerView = findViewById2(R.id.lyt_banner);
            this.headerView.setVisibility(View.VISIBLE);
            this.headerView.post(this::adjustBannerHeight);
            this.bannerButton = this.headerView.findViewById(R.id.iv_close);
            this.bannerButton.setOnClickListener(this::onBannerClicked);
        } else {
            this.headerView.setVisibility(View.VISIBLE);
        }
        // Each call rebinds data, item binder and click listener to the new list, so both lambdas
        // always index the latest banners.
        TestBanner viewsBanner = this.headerView.findViewById(R.id.views_banner);
        viewsBanner.setBannerData(R.layout.layout_banner_home_ms, homeBannerItems);
        viewsBanner.setBannerAdapter((banner, item, view, position) -> {
            bindBannerItem(homeBannerItems, banner, item, view, position);
        });
        // With exactly one item the banner is set to its first page explicitly.
        if (homeBannerItems.size() == 1) {
            viewsBanner.setBannerCurrentItem(0);
        }
        viewsBanner.setOnItemClickListener((banner, item, view, position) -> {
            onBannerItemClick(homeBannerItems, banner, item, view, position);
        });
    }

    // Keeps the banner header at a 343:90 aspect ratio of its measured width
    private void adjustBannerHeight() {
        View bannerView = this.headerView;
        if (bannerView == null) return;

        ViewGroup.LayoutParams layoutParams = bannerView.getLayoutParams();
        int width = bannerView.getMeasuredWidth();
        // A width of 0 means the view is not laid out yet, so its height is left alone. Example:
        // width 1029 gives 90 * 1029 / 343 = 270; integer division truncates, so width 1000 gives
        // 262.
        if (width > 0) {
            layoutParams.height = 90 * width / 343;
            bannerView.setLayoutParams(layoutParams);
        }
    }

    private void loadConfigAndHandleLink(View view) {
        // Requires the host activity to be an MBaseActivity. The config is awaited for at most one
        // second; onFailure passes a null config so the clicked link is still handled.
        Subscription subscription = ((MBaseActivity) getActivity()).loadCommonConfig()
                .timeout(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AwesomeSubscriber<CommonConfig>() {
                    @Override
                    public void onFailure(int code, String message) {
                        handleLinkClick(view,null);
                    }

                    @Override
                    public void onSuccess(CommonConfig commonConfig) {
                        handleLinkClick(view,commonConfig);
                    }
                });
        subscriptions.add(subscription);

    }

    private void hideHeader() {
        if (this.headerView != null) this.headerView.setVisibility(View.GONE);
    }

    private void handleLinkClick(View it, CommonConfig commonConfig) {
        // Help reads its URL from the config's web URLs when both exist, otherwise
        // resolveWebString receives null; Alexa and Google ignore the config and open their link
        // screens with a fixed argument of 1. Other ids do nothing.
        switch (it.getId()) {

            case R.id.lyt_item_help:
                logEvent("Click_Help");
                openWebView(getString(R.string.help),resolveWebString(commonConfig !=null && commonConfig.getWebUrls()!=null?commonConfig.getWebUrls().getHelp():null));
                break;

            case R.id.lyt_item_alexa:
                startActivity(LinkWithAlexaActivity.createIntent(getActivity(), 1, null));
                break;

            case R.id.lyt_item_google:
                startActivity(LinkWithGoogleActivity.createIntent(getActivity(), 1, null));
                break;

        }
    }

    private void loadWebUrls() {
        ((MBaseActivity) getActivity()).loadCommonConfig().observeOn(AndroidSchedulers.mainThread()).subscribe(new AwesomeSubscriber<CommonConfig>() {
            @Override
            public void onSuccess(CommonConfig commonConfig) {
                if (commonConfig != null) {
                    commonConfig.getWebUrls();
                }
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    private void initBannerViewModel() {
        // Called from initRefresh, so it runs before the banner loads at the end of onFirstLoad,
        // which skip themselves while bannerViewModel is null. The view model is scoped to this
        // fragment, and all three observers use the fragment as lifecycle owner.
        fabButton.attachContainer((ViewGroup) constraintLayout, 0.0F);
        fabButton.setOnClickListener(this::onFabClick);

        bannerViewModel = new ViewModelProvider(this).get(MSHomeBannerViewModel.class);
        bannerViewModel.initRepository();
        bannerViewModel.getBannerItems().observe(this, this::showBanners);
        bannerViewModel.getHiddenBannerItems().observe(this, this::onBannersChanged);
        bannerViewModel.getLoading().observe(this, v -> onBannerStatusChanged(v));
    }

    private void hideFollowGroup() {
        groupFollow.setVisibility(View.GONE);
    }

    private void initMarketingSwitch() {
        // refreshMarketingStatus later resets the switch from the repository after the server
        // status is fetched.
        swReceiveMarketing.setChecked(MarketingRepository.getInstance().isSubscribeStatusOn());
        swReceiveMarketing.setOnSwitchClickListener(this::toggleMarketing);
    }

    private void initRefresh() {
        srlConsumption.setEnabled(true);
        srlConsumption.setOnRefreshListener(this::refreshAll);
        initBannerViewModel();
    }

    public void updateUserInfo() {
        // Runs on every onVisibleCallback so the header follows login changes made on other
        // screens. Logged out: login prompt shown, default avatar, login_or_signup text and hidden
        // firmware hint. Logged in: nickname, plus the avatar when its URL is non-empty.
        AccountRepository accountRepository = AccountRepository.getInstance();
        boolean isLoggedIn = AccountRepository.getInstance().isLoggedIn();
        tvLogin.setVisibility(isLoggedIn ? View.GONE : View.VISIBLE);
        ivHeadMore.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);
        String avatar = accountRepository.getAvatar();
        if (accountRepository.isLoggedIn() && !TextUtils.isEmpty(avatar)) {
            DisplayImage.loadImage(getActivity(), ivHead, avatar, true);
        } else {
            ivHead.setImageResource(R.drawable.ic_user_head);
        }

        if (accountRepository.isLoggedIn()) {
            tvNickname.setText(accountRepository.getNickname());
        } else {
            tvNickname.setText(R.string.login_or_signup);
        }

        // This method only hides the firmware hint; showUpdateTip is the only place that shows it.
        if (!accountRepository.isLoggedIn()) {
            tvFirmwareUpdateValue.setVisibility(View.INVISIBLE);
        }
    }


    private void toggleMarketing(LoadingSwitch loadingSwitch) {


        if (AccountRepository.getInstance().isLoggedIn()) {
            // newEnabled is the opposite of the current state. The switch is set to it only in
            // onSuccess, so a failure leaves the switch unchanged and shows the server message as
            // a toast.
            final boolean newEnabled = !loadingSwitch.isChecked();
            // The outer subscribeOn puts doOnSubscribe, which shows the loading indicator, on the
            // main thread, and the inner one runs the update on the job executor. doOnUnsubscribe
            // hides the indicator after success or failure, and also when onDestroy unsubscribes.
            Subscription subscription = MarketingRepository
                    .getInstance()
                    .updateMarketingSetting(newEnabled)
                    .subscribeOn(Schedulers.from(JobExecutor.INSTANCE))
                    .doOnSubscribe(() -> showLoading(loadingSwitch))
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .doOnUnsubscribe(() -> hideLoading(loadingSwitch))
                    .unsubscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AwesomeSubscriber<Void>() {
                        @Override
                        public void onFailure(int code, String message) {
                            showToast(message);
                        }

                        @Override
                        public void onSuccess(Void aVoid) {
                            showConfirmDialog();
                            loadingSwitch.setChecked(newEnabled);
                        }
                    });
            subscriptions.add(subscription);
        } else {
            // A logged-out tap only starts login; the switch keeps its state.
            LoginActionUtils.getInstance().requireLogin(getContext(), null);
        }
    }

    private static void showLoading(LoadingSwitch loadingSwitch) {
        loadingSwitch.setLoadingVisible(true);
    }

    private static void hideLoading(LoadingSwitch loadingSwitch) {
        loadingSwitch.setLoadingVisible(false);
    }

    private void stopRefreshing() {
        setConsumptionRefreshing(false);
    }

    /**
     * Pull-to-refresh handler. The update check passes true here, while onFirstLoad and
     * onLoginSuccess pass false. The refresh indicator is cleared by the timer below rather than
     * by these requests finishing.
     */
    private void refreshAll() {

        if (AccountRepository.getInstance().isLoggedIn()) {
            presenter.checkDeviceUpdate(true);
        }

        fetchUserInfo();
        refreshMarketingStatus();

        // Stop the refresh indicator after a fixed delay
        Observable.timer(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe(this::stopRefreshing)
                .subscribe(new SimpleAwesomeSubscriber<>());

        // Banners are refetched only after initBannerViewModel has created the view model.
        if (null != bannerViewModel){
            bannerViewModel.fetchBanners(getPageSource());
        }
    }


    public void refreshMarketingStatus() {
        // Does nothing while logged out; on success the switch is read from the repository's
        // stored flag, not from marketingSubStatus.
        if (AccountRepository.getInstance().isLoggedIn()) {
            MarketingRepository.getInstance()
                    .fetchSubStatus()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleAwesomeSubscriber<MarketingSubStatus>() {

                        @Override
                        public void onSuccess(MarketingSubStatus marketingSubStatus) {

                            swReceiveMarketing.setChecked(MarketingRepository.getInstance().isSubscribeStatusOn());
                        }
                    });
        }
    }

    public void fetchUserInfo() {
        AccountRepository accountRepository = AccountRepository.getInstance();
        // Sends the default time zone ID with the request; both callbacks are empty, and the views
        // read account data from the repository in updateUserInfo instead.
        if (accountRepository.isLoggedIn()) {
            accountRepository
                    .fetchUserInfo(TimeZone.getDefault().getID())
                    .compose(SchedulersCompat.jobExecutorTransformerOf())
                    .subscribe(new AwesomeSubscriber<UserInfoResponse>() {
                        @Override
                        public void onSuccess(UserInfoResponse userInfoResponse) {

                        }

                        @Override
                        public void onFailure(int code, String message) {

                        }
                    });
        }
    }

    public void showConfirmDialog() {
        // Back presses and outside taps are disabled, so only the OK button, through
        // dismissDialog, closes it.
        Dialog dialog = new AlertDialogWrapper(getActivity()).setMessage(R.string.account_action_done).setNegativeButton(R.string.ok, MSUserFragment::dismissDialog).show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }


    public void setConsumptionRefreshing(boolean refreshing) {
        // View.post lets this be called from any thread; applyRefreshing checks srlConsumption
        // again because the view may be gone when the runnable runs.
        if (srlConsumption!=null)
        srlConsumption.post(() -> applyRefreshing(refreshing));
    }

    private void applyRefreshing(boolean refreshing) {
        if (null != srlConsumption) {
            srlConsumption.setRefreshing(refreshing);
        }
    }


    private String getPageSource(){
        // Fixed key that every banner view model call uses to identify this page.
        return "user";
    }

    @Override
    protected void onFirstLoad() {

        // Order matters: initRefresh creates bannerViewModel before the banner calls at the end,
        // and subscribeLoginEvent is in place before the first update check. The update check and
        // clearWifiFailState run only when logged in. Banners from the database are requested
        // before the network fetch.
        initPlaceholder();
        initRefresh();
        loadWebUrls();
        hideFollowGroup();
        initMarketingSwitch();
        subscribeLoginEvent();
        if (AccountRepository.getInstance().isLoggedIn()) {
            presenter.checkDeviceUpdate(false);
            clearWifiFailState();
        }
        checkInviteRate();
        fetchUserInfo();
        refreshMarketingStatus();
        if (null != bannerViewModel){
            bannerViewModel.loadBannersFromDb(getPageSource());
            bannerViewModel.fetchBanners(getPageSource());
        }
    }

    private void subscribeLoginEvent() {
        // Each LoginSuccessEvent starts a device update check; the subscription is kept so
        // onDestroy ends it.
        Subscription subscription = RxBus.getInstance()
                .toObservable(LoginSuccessEvent.class)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(this::onLoginSuccess);
        subscriptions.add(subscription);
    }

    private void onLoginSuccess(LoginSuccessEvent loginSuccessEvent) {
        presenter.checkDeviceUpdate(false);
    }

    private void initPlaceholder() {
    }

    @Override
    protected void onVisibleCallback() {
        updateUserInfo();
    }

    @Override
    public void showUpdateTip(boolean newVersionFound) {
        // The hint shows only when an update was found and the user is still logged in; INVISIBLE
        // keeps its layout space.
        if (newVersionFound && AccountRepository.getInstance().isLoggedIn()) {
            tvFirmwareUpdateValue.setVisibility(View.VISIBLE);
        } else {
            tvFirmwareUpdateValue.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onAttachCallback() {
        super.onAttachCallback();
        // Dagger injection happens on attach, after the base class callback.
        AndroidSupportInjection.inject(this);
    }

    @Override
    protected void initArguments(Bundle savedInstanceState) {
        // Turns off the base class loading and title UI, inflates this screen's layout and
        // attaches PersonPresenter, which later calls showUpdateTip.
        setLoadingEnabled(false);
        setTitleEnabled(false);
        inflateView(R.layout.fragment_ms_main4);
        attachPresenter(new PersonPresenter());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing also runs toggleMarketing's doOnUnsubscribe, clearing any switch loading
        // indicator still shown.
        if (subscriptions != null) {
            for (Subscription subscription : subscriptions) {
                if (subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
            }
        }
    }
}
