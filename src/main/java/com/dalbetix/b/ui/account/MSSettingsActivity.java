package com.dalbetix.b.ui.account;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.dalbetix.AlertDialogWrapper;
import com.dalbetix.b.App;
import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.R;
import com.dalbetix.b.SimpleAwesomeSubscriber;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.ui.dev.BetaConfigListActivity;
import com.dalbetix.b.ui.setting.ChangeLanguageActivity;
import com.dalbetix.data.CopyrightAutoRepository;
import com.dalbetix.data.device.utils.LocalCacheUtils;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.event.LoginSuccessEvent;
import com.dalbetix.model.config.CommonConfig;
import com.dalbetix.widget.LoadingSwitch;
import com.google.android.material.textfield.TextInputEditText;
import com.mivira.framework.base.rx.RxBus;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.utils.AppUtils;
import com.mivira.framework.utils.ClickUtils;
import com.mivira.framework.utils.LocaleManager;
import com.mivira.framework.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MSSettingsActivity extends MBaseActivity2 {

    private LoadingSwitch switchVibrate;
    /**
     * Holds the login-event subscription and each config load started from onClick, so onDestroy
     * can unsubscribe them together.
     */
    private final List<Subscription> subscriptions = new ArrayList<>();

    /**
     * Builds the expected entry code by stripping the dots from the version name and appending the
     * version code; for example, name 1.2.3 with code 45 gives 12345, and a null name gives just
     * 45.
     */
    private String getVersionTag(){
        StringBuilder builder = new StringBuilder();
        String versionName = AppUtils.getVersionName(this);
        int versionCode = AppUtils.getVersionCode(this);
        if (versionName != null){
            builder.append(versionName.replaceAll("\\.", ""));
        }
        builder.append(versionCode);
        return builder.toString();
    }

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, MSSettingsActivity.class);
        return intent;
    }

    /**
     * Must run after initViews, since switchVibrate is assigned there. The version row only gets a
     * listener in debug mode, so release builds have no route to the beta screen.
     */
    private void bindClickListeners() {

        findViewById(R.id.language_box).setOnClickListener(this::onClick);
        findViewById(R.id.clear_cache_box).setOnClickListener(this::onClick);
        switchVibrate.setOnSwitchClickListener(this::onVibrateSwitchClicked);
        findViewById(R.id.private_policy).setOnClickListener(this::onClick);
        findViewById(R.id.terms_of_use).setOnClickListener(this::onClick);

        if (App.isDebugMode()) {
            findViewById(R.id.version).setOnClickListener(view -> onBetaEntryClicked(view));
        }
    }

    private void initViews() {
        // With fewer than two preferred languages there is nothing to switch to, so the language
        // row is hidden.
        if (LocaleManager.getInstance().getPreferredLanguages().size() < 2){
            findViewById(R.id.language_box).setVisibility(View.GONE);
        }
        switchVibrate = findViewById(R.id.vibrate_switch);
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        translateStatusBar(true);
        // The layout has to be set before any findViewById call in the helpers below.
        setContentView(R.layout.activity_ms_settings);
        getTitleBar().setTitle(getString(R.string.app_set));
        getTitleBar().setLeftIconResource(R.drawable.icon_up_arrow, view -> onBackClicked(view));
        initViews();

        bindClickListeners();
        refreshUserInfo();
        subscribeLoginEvent();
    }

    /**
     * Opens the beta config list only when the tag stored under beta_config_key is a String
     * exactly equal to getVersionTag; a missing tag, a tag of another type or a different string
     * does nothing.
     */
    private void onVersionTagClicked(View view){
        Object tag = view.getTag(R.id.beta_config_key);
        if (tag == null || !(tag instanceof String)){
            return;
        }
        String versionTag = (String)tag;
        if (getVersionTag().equals(versionTag)){
            openActivity(BetaConfigListActivity.class);
        }
    }

    private void onBetaEntryClicked(View view) {
        // Continues only when ClickUtils.isDoubleClick reports true; otherwise the click is
        // ignored.
        if (!ClickUtils.isDoubleClick()){
            return;
        }
        showPasswordDialog(v -> onVersionTagClicked(v));
    }

    /**
     * Refills all labels after a login so the screen shows the state of the new account.
     */
    private void onLoginSuccess(LoginSuccessEvent event) {
        refreshUserInfo();
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Created lazily on first use and then reused, so the listener passed on that first creation
     * stays wired to the send button for later showings.
     */
    private AlertDialog passwordDialog;
    /**
     * Reads the typed text before dismissing, because the dismiss listener empties the field. The
     * text is attached to the clicked view as a tag so that the listener can read it back from the
     * view it receives.
     */
    private void onPasswordConfirmed(TextInputEditText editText,
                                     View.OnClickListener tagClickListener, View view) {
        view.setTag(R.id.beta_config_key, editText.getText().toString());
        passwordDialog.dismiss();
        tagClickListener.onClick(view);
    }

    /**
     * Runs on every dismissal so the next showing starts with an empty field; the dialog argument
     * is not used.
     */
    private static void clearPasswordField(TextInputEditText edit, DialogInterface dialogInterface) {
        edit.setText("");
    }

    /**
     * Clearing runs on a background scheduler and the result is delivered on the main thread,
     * where CacheClearedSubscriber refreshes the size label.
     */
    private void onClearCacheConfirmed(DialogInterface dialog, int which) {
        // defer postpones the clearCache call until subscription, so the clearing runs on the
        // computation scheduler instead of the calling thread.
        Observable.defer(() -> Observable.just(LocalCacheUtils.clearCache(this)))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CacheClearedSubscriber(this));
    }

    /**
     * Writes the preference under the same key refreshUserInfo reads, then checks the switch to
     * match.
     */
    private void onVibrateEnabledConfirmed(DialogInterface dialog, int which) {
        SharedPreferencesUtils.getInstance().put("appToggleVibrate", Boolean.TRUE);
        switchVibrate.setChecked(true);
    }

    private void subscribeLoginEvent() {
        // Each LoginSuccessEvent posted on the bus triggers refreshUserInfo; the subscription is
        // kept so onDestroy can release it.
        Subscription subscription = RxBus.getInstance()
                .toObservable(LoginSuccessEvent.class)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(loginSuccessEvent -> onLoginSuccess(loginSuccessEvent));
        subscriptions.add(subscription);
    }

    /**
     * Reads every displayed value from its source on each call, which is why it can be reused to
     * refresh the screen after a login.
     */
    private void refreshUserInfo() {
        AccountRepository.getInstance();
        TextView tvLanguage = findViewById(R.id.language_view);
        int languageId = LocaleManager.getInstance().getLanguageResId();
        // A non-positive resource id means no language label is available, so the text is cleared
        // rather than passing an invalid id to setText.
        if(languageId > 0){
            tvLanguage.setText(languageId);
        } else {
            tvLanguage.setText(null);
        }
        TextView tvCache = findViewById(R.id.cache_size_view);
        // The cache size is computed on the calling thread and formatted as megabytes.
        tvCache.setText(LocalCacheUtils.formatSizeMb(LocalCacheUtils.getCacheSize(this)));

        boolean isVibrateOn = SharedPreferencesUtils.getInstance()
                .getBoolean("appToggleVibrate", Boolean.FALSE);
        switchVibrate.setChecked(isVibrateOn);
        // Debug builds append the build number, so name 1.2.3 and code 45 give "1.2.3 (Build 45)",
        // while release builds show only "1.2.3".
        String versionString = App.isDebugMode() ?
                String.format(Locale.ENGLISH, "%s (Build %d)", AppUtils.getVersionName(this), AppUtils.getVersionCode(this)) :
                String.format(Locale.ENGLISH, "%s", AppUtils.getVersionName(this));
        //add copyright info
        int copyrightYear = 2024;
        int thisYear = CopyrightAutoRepository.getInstance().getYear();
        String versionTextShow = String.valueOf(versionString);
        if (copyrightYear < thisYear) {
            versionTextShow = getString(R.string.account_version_copyright_self,
                    versionTextShow,
                    String.format("%s-%s", copyrightYear, thisYear),
                    com.dalbetix.App.getInstance().getCompanyName());
        } else {
            versionTextShow = getString(R.string.account_version_copyright_self,
                    versionTextShow,
                    String.format("%s", copyrightYear),
                    com.dalbetix.App.getInstance().getCompanyName());
        }
        //show
        TextView version = findViewById(R.id.version);
        version.setText(versionTextShow);
    }

    private void showPasswordDialog(View.OnClickListener tagClickListener) {

        if(passwordDialog == null) {

            View v = getLayoutInflater().inflate(R.layout.alert_dialog_password, null);
            TextInputEditText edit = v.findViewById(R.id.pwd_edit);
            edit.setTransformationMethod(new PasswordTransformationMethod());
            v.findViewById(R.id.pwd_send).setOnClickListener(view -> onPasswordConfirmed(edit, tagClickListener, view));
            passwordDialog = new AlertDialog.Builder(this)
                                    .setTitle("请输入通行码")
                                    .setView(v)
                                    .setOnDismissListener(d -> clearPasswordField(edit, d))
                                    .create();
        }

        // Avoids calling show again on a dialog that is already visible after repeated entry
        // clicks.
        if ( !passwordDialog.isShowing() ) {
            passwordDialog.show();
        }

    }

    private void showClearCacheDialog(){

        String clearCacheTitle =  getString(R.string.cleanup);
        // The confirmation message embeds the current account email from AccountRepository.
        String content = getString(R.string.clear_cache_des, AccountRepository.getInstance().getEmail());
        String cancelText = getString(R.string.cancel_1);
        AlertDialog dialog = new AlertDialogWrapper(this)
                .setTitle(clearCacheTitle)
                .setMessage(content)
                .setNegativeButton(cancelText, null)
                .setPositiveButton(R.string.clear_cache, (dialog1, which) -> onClearCacheConfirmed(dialog1, which))
                .create();
        // Colours the confirm button red to set the destructive choice apart from cancel.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                ContextCompat.getColor(this, R.color.color_red_2));
        dialog.show();
    }

    private void showVibrateDialog(){

        String clearCacheTitle =  getResources().getString(R.string.tips);
        String content = getResources().getString(R.string.vibrate_will_be_on);
        String cancelText = getResources().getString(R.string.open);
        String confirmText = getString(R.string.later);
        // The button labelled with R.string.open enables vibration, while the R.string.later
        // button runs a no-op, so the switch stays unchecked.
        showTwoButtonDialog(clearCacheTitle, content, cancelText,
                (dialog, which) -> onVibrateEnabledConfirmed(dialog, which),
                confirmText, (dialog, which) -> onNoOpClick(dialog, which))
                .show();
    }

    private static void onNoOpClick(DialogInterface dialog, int which) {
    }

    /**
     * Treats the inverse of the switch's current checked state as the requested state. Turning
     * vibration on goes through a confirmation dialog, while turning it off writes the preference
     * and unchecks the switch straight away. Clicks from any other view id are ignored.
     */
    public void onVibrateSwitchClicked(LoadingSwitch lsv) {
        int id = lsv.getId();
        boolean willEnableChecked = !lsv.isChecked();
        if(id == R.id.vibrate_switch){
            if (willEnableChecked){
                showVibrateDialog();
            } else {
                SharedPreferencesUtils.getInstance().put("appToggleVibrate", Boolean.FALSE);
                switchVibrate.setChecked(false);
            }
        }
    }

    /**
     * Drops clicks that ClickUtils.isNotFastClick rejects, then dispatches on the view id.
     */
    public void onClick(View v) {
        if(!ClickUtils.isNotFastClick()){
            return;
        }
        int ix = v.getId();
        if(ix == R.id.language_box){
            openActivity(ChangeLanguageActivity.class);
        } else if (ix == R.id.clear_cache_box){
            showClearCacheDialog();
        } else if (ix == R.id.private_policy) {
            // Each press starts a fresh config load. If the config or its web URL set is missing,
            // null is passed to translate as the page address.
            Subscription subscription = loadCommonConfig().subscribe(new SimpleAwesomeSubscriber<CommonConfig>() {
                @Override
                public void onSuccess(CommonConfig data) {
                    loadWebPageWithTitle(getResources().getString(R.string.private_policy),
                            translate(data != null && data.getWebUrls() != null ?
                            data.getWebUrls().getPrivacyPolicy() : null));
                }
            });
            subscriptions.add(subscription);
        } else if (ix == R.id.terms_of_use) {
            Subscription subscription = loadCommonConfig().subscribe(new SimpleAwesomeSubscriber<CommonConfig>() {
                @Override
                public void onSuccess(CommonConfig data) {
                    loadWebPageWithTitle(getResources().getString(R.string.terms_of_use),
                            translate(data != null && data.getWebUrls() != null ?
                            data.getWebUrls().getTermsOfUse() : null));
                }
            });
            subscriptions.add(subscription);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes only the entries that are still active and skips those already finished.
        if(subscriptions != null) {
            for (Subscription subscription : subscriptions) {
                if (subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
            }
        }
    }

    /**
     * A static nested subscriber that holds the activity through an explicit field. On success it
     * ignores the returned flag and reads the cache size again; on failure the old label stays.
     */
    private static class CacheClearedSubscriber extends AwesomeSubscriber<Boolean> {
        final MSSettingsActivity activity;

        CacheClearedSubscriber(MSSettingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(Boolean data) {
            TextView tvCache = activity.findViewById(R.id.cache_size_view);
            // Skips the label update when the view lookup returns null.
            if (tvCache != null) {
                tvCache.setText(LocalCacheUtils.formatSizeMb(LocalCacheUtils.getCacheSize(activity)));
            }
        }

        @Override
        public void onFailure(int code, String err) {
        }
    }
}
