/*
 * Diagnostic screen. On setup it reports whether Google Play services are available, the locale's
 * language and country, and which location providers are on, and it renders a privacy paragraph
 * with two tappable spans. Taps routed to onClick by the generated binding do one of four things:
 * post a numbered test notification, show a progress dialog that a 10-second RxJava timer
 * dismisses, check the fine-location permission state, or ask Play services to make themselves
 * available. Timer subscriptions are collected and cancelled in onDestroy, so a pending timeout
 * handler does not run once the screen is gone.
 */
package com.dalbetix.b.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.utils.NotificationUtil;
import com.dalbetix.feedback.FeedbackSchedulerAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.mivira.framework.utils.LocaleManager;
import com.mivira.framework.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

public class TestActivity extends MBaseActivity2 {

    @BindView(R.id.tv_googlePlayService)
    TextView tvGooglePlayService;
    /**
     * Not annotated, so the generated binding never sets it. initViews2 looks it up with
     * findViewById after setContentView, and showPrivacyText depends on that having happened.
     */
    TextView tvPrivacyPolicy;
    @BindView(R.id.tv_notification_test)
    TextView tvNotificationTest;
    @BindView(R.id.tv_language_country)
    TextView tvLanguageCountry;
    @BindView(R.id.tv_location_provider)
    TextView tvLocationProvider;
    @BindView(R.id.tv_location_permission)
    TextView tvLocationPermission;
    @BindView(R.id.tv_confirm_disconnect_wifi)
    TextView tvConfirmDisconnectWifi;

    /**
     * Incremented on every notification-test tap and prefixed to both title and text, so repeated
     * notifications differ: the third tap posts "3Test Overtime Warning".
     */
    private int overtimeCount = 0;
    /**
     * Return codes of checkLocationPermission: 1 when granted, 2 when a rationale should be shown,
     * 3 otherwise.
     */
    private final int stateGranted = 1;
    private final int stateRationale = 2;
    private final int stateDenied = 3;

    /**
     * Holds timer subscriptions started from onClick. Entries are never removed, so the list grows
     * by one per timer tap, and unsubscribeAll walks all of them.
     */
    protected List<Subscription> subscriptions = new ArrayList<>();

    private void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    /**
     * Activity.checkSelfPermission and shouldShowRequestPermissionRationale exist only from API
     * 23, hence the annotation and the SDK_INT guard in onClick. The rationale flag is false both
     * before the first request and after the user asked not to be asked again, so both cases
     * return stateDenied.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private int checkLocationPermission(Activity activity) {
        if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            return stateGranted;
        } else {
            if (activity.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                return stateRationale;
            } else {
                return stateDenied;
            }
        }

    }

    /**
     * Observable.timer emits a single 0L, which is ignored. Each timeout handler only dismisses
     * the dialog opened by its onClick case.
     */
    private void onFirstTimeout(Long aLong) {
        dismissProgressDialog();
    }

    private void onSecondTimeout(Long aLong) {
        dismissProgressDialog();
    }

    /**
     * Both spans in the privacy text open the same feedback list, so the policy link and the
     * contact link act the same.
     */
    private void onPrivacyPolicyClick(View view) {
        FeedbackSchedulerAgent.getInstance().getDeviceSettingScheduler().openFeedbackList(this);
    }

    private void onContactClick(View view) {
        FeedbackSchedulerAgent.getInstance().getDeviceSettingScheduler().openFeedbackList(this);
    }

    /**
     * The binding routes taps on all seven listed ids to this method through debouncing listeners.
     * The switch has no default, so any other id does nothing.
     */
    @OnClick({R.id.tv_googlePlayService, R.id.tv_notification_test, R.id.tv_second_timer,
            R.id.tv_first_timer, R.id.tv_location_permission, R.id.tv_confirm_disconnect_wifi,
            R.id.tv_extra})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_googlePlayService:
                // Reachable only while Play services are unavailable, because initViews2 disables
                // this view otherwise.
                GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(this);
                break;
            case R.id.tv_confirm_disconnect_wifi:
                break;
            case R.id.tv_notification_test:
                // Incremented before use, so the first notification is numbered 1.
                overtimeCount++;
                NotificationUtil.showDefaultNotification(
                        this,
                        overtimeCount + "Test Overtime Warning",
                        overtimeCount + "Test Your garage door(Smart Garage Door Opener) has been opened for 15 minutes");
                break;
            case R.id.tv_first_timer:
                // The dialog is shown before the timer starts. After 10 seconds onFirstTimeout
                // dismisses it, unless onDestroy has cancelled the timer first.
                showDefaultProgressDialog();
                addSubscription(Observable.timer(10, TimeUnit.SECONDS)
                        .subscribe(this::onFirstTimeout));
                break;
            case R.id.tv_second_timer:
                // Same flow as the first timer, but the dialog uses the reset string and
                // onSecondTimeout dismisses it.
                showProgressDialogById(R.string.reset);
                addSubscription(Observable.timer(10, TimeUnit.SECONDS)
                        .subscribe(this::onSecondTimeout));
                break;
            case R.id.tv_location_permission:
                // Guard required because checkLocationPermission needs API 23; on older devices
                // the tap does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkLocationPermission(this);
                }
                break;
            case R.id.tv_extra: {
                break;
            }
        }

    }


    /**
     * Skips subscriptions that have already ended. A timer that fired counts as unsubscribed,
     * because RxJava 1 unsubscribes after completion.
     */
    protected void unsubscribeAll() {
        for (Subscription subscription : subscriptions) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pending timers are cancelled before the superclass tears down the activity, so no
        // timeout handler runs against a destroyed screen.
        unsubscribeAll();
        super.onDestroy();
    }


    /**
     * Needs tvPrivacyPolicy to be set first, which initViews2 does just before calling this. Each
     * marker-wrapped substring passed in appears verbatim in the template. The inner call handles
     * the #0# span, the outer call the #1# span, and removeMarkers runs last on the combined
     * result.
     */
    public void showPrivacyText() {
        int linkColor = getResources().getColor(R.color.cyan);
        SpannableStringBuilder templateSpannable = StringUtils.removeMarkers(StringUtils.applyClickSpanFirst(
                StringUtils.strengthenClickSpanFirst("We will perform the network diagnosis and collect some information of your device and network that will help us solve problems better.\nYou acknowledge that you accept and consent to the practices and policies policies outlined in our #0#Privacy Policy#0#.\nIf you feel uncomfortable, please do not tick on. Should you have any questions or concerns, please feel free to contact us at #1#privacy@contact.example#1#.",
                        "#0#Privacy Policy#0#", linkColor, this::onPrivacyPolicyClick),
                "#1#privacy@contact.example#1#", linkColor, this::onContactClick));

        tvPrivacyPolicy.setText(templateSpannable);
        // A TextView only passes taps on to clickable spans in its text when LinkMovementMethod is
        // set.
        tvPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setContentView(R.layout.activity_test);
        // Only ConnectionResult.SUCCESS counts as available; any other result code is shown as
        // unavailable.
        boolean googlePlayServiceAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS
;
        tvGooglePlayService.setText(new StringBuilder().append("Google Play Service ").append(googlePlayServiceAvailable ? "[Available]" : "[Unavalable]").toString());
        // Enabled only when Play services are missing, so the onClick case that asks for them can
        // run only then.
        tvGooglePlayService.setEnabled(!googlePlayServiceAvailable);

        tvLanguageCountry.setText("LR:" + LocaleManager.getInstance().getLanguage2() + "," + LocaleManager.getInstance().getCountry2());

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean isNetProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean isGpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // Example output: "netProd:true    gpsProd:false".
        tvLocationProvider.setText(String.format("netProd:%s    gpsProd:%s", isNetProvider, isGpsProvider));

        // Must follow setContentView, since the view comes from that layout and not from the
        // binding.
        tvPrivacyPolicy = findViewById(R.id.tv_privacy);
        showPrivacyText();


    }

}
