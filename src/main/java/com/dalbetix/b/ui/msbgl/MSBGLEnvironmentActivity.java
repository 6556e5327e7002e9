/*
 * Edits a device's environment config: always on, or a schedule with one of two options and a
 * start/end time range. `openType` 2 edits a device's stored config, with save in the title bar,
 * and skips the request when nothing changed. Other types load a cached config, save through the
 * bottom button, and on back (type 1) leave the config in `MSBGLUtils` for later. A ViewModel does
 * the loading and saving, and its LiveData drive the progress dialogs, toasts, finishing and
 * navigation after success. Answers go into a map ("1" for mode, "2" for option), and times are
 * stored in seconds.
 */
package com.dalbetix.b.ui.msbgl;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.ui.bhm.MSMTSUtils;
import com.dalbetix.b.ui.main.MainActivity;
import com.dalbetix.b.ui.msbgl.utils.MSBGLUtils;
import com.dalbetix.model.protocol.bgl.BGL120AConfig;
import com.dalbetix.theme.ThemeResourceUtils;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.manager.ActivityPageManager;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

public class MSBGLEnvironmentActivity extends MBaseActivity2 {

    /**
     * Filled from the "uuid" and "type" extras by the generated ARouter injector, which is why
     * these fields are public.
     */
    @Autowired
    public String uuid;
    @Autowired(name = "type")
    public int openType;

    private RadioButton alwaysRadio;
    private RadioButton scheduleRadio;
    private RadioButton firstOptionRadio;
    private RadioButton secondOptionRadio;
    private TextView timeRangeText;
    private ConstraintLayout rangeLayout1;
    private ConstraintLayout rangeLayout2;
    private Button saveButton;
    private TextView deleteButton;
    private TextView descriptionView;

    /**
     * Track the running fade so a new fade, or switching to always-on, can cancel it.
     */
    private boolean isAnimating = false;
    private Subscription animSubscription = null;
    /**
     * in min
     */
    private Integer startMinute;
    private Integer endMinute;
    private MSBGLEnvironmentViewModel viewModel;
    /**
     * JSON of the config as loaded. In type 2, a save whose JSON matches this finishes without a
     * request. It stays empty when nothing was loaded.
     */
    private String lastSavedJson = "";
    private AlertDialog loadingDialog;

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setContentView(R.layout.b_msbgl_environment_activity);
        initViews();

        bindViewModel();
    }

    private void bindViewModel() {
        // Type 2 saves from the title bar, so the bottom save and delete controls are hidden.
        if (openType == 2) {
            getTitleLayout().setRightTextWithColor(getString(R.string.b_save), R.color.b_white, this::onNavSaveClick);
            saveButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        } else {
            getTitleLayout().hideRightIcons();
        }

        // Observers attach before any load starts, so `onConfigLoaded` handles the result.
        viewModel = new ViewModelProvider(this).get(MSBGLEnvironmentViewModel.class);
        viewModel.getProgressLiveData().observe(this, this::onLoadingChanged);
        viewModel.getMessageLiveData().observe(this, this::showToast);
        viewModel.getCompleteLiveData().observe(this, this::onFinishRequested);
        viewModel.getResultLiveData().observe(this, this::onSaveSuccess);

        viewModel.getSaving().observe(this, this::showLoading);

        viewModel.getEnvironment().observe(this, this::onConfigLoaded);
        // type 2 loads the device's environment, otherwise the cached one
        if (openType == 2) {
            viewModel.loadEnvironment(uuid);
            viewModel.clearEnvironment(uuid);
        } else {
            viewModel.loadCachedEnvironment();
        }
    }

    private void initViews() {
        getTitleLayout().setTitle(getString(R.string.b_msbgl_setting_environment));
        getTitleLayout().setLeftImageDefault(R.drawable.b_ic_bl_interval, this::onCloseClick);

        descriptionView = findViewById(R.id.textView10);
        rangeLayout1 = findViewById(R.id.cl_range_1);
        rangeLayout2 = findViewById(R.id.cl_range_2);
        saveButton = findViewById(R.id.bt_add_device);
        alwaysRadio = findViewById(R.id.rb_always_on);
        scheduleRadio = findViewById(R.id.rb_schedule);
        firstOptionRadio = findViewById(R.id.rb_first_option);
        secondOptionRadio = findViewById(R.id.rb_second_option);
        timeRangeText = findViewById(R.id.tv_time_range);
        final ConstraintLayout timeRangeLayout = findViewById(R.id.cl_time_range);
        final RadioGroup timeRadioGroup1 = findViewById(R.id.rg_timer_1);
        final RadioGroup timeRadioGroup2 = findViewById(R.id.rg_timer_2);
        deleteButton = findViewById(R.id.tv_delete);

        // The chamber string is inserted into the description template.
        descriptionView.setText(String.format(getString(R.string.b_msbgl_environment_description), getString(R.string.b_msbgl_chamber)));

        // Both radio groups share one listener, which tells the choices apart by checked id.
        timeRadioGroup1.setOnCheckedChangeListener(checkedListener);
        timeRadioGroup2.setOnCheckedChangeListener(checkedListener);
        timeRangeLayout.setOnClickListener(this::onTimeRangeClick);
        saveButton.setOnClickListener(this::onConfirmClick);
        deleteButton.setOnClickListener(this::onDeleteClick);
    }

    private void onSaveClick(View view) {
        saveConfig(false);
    }

    private void onLoadingChanged(Boolean show) {
        if (show) {
            showDefaultProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }

    private void onFinishRequested(Boolean success) {
        if (success) {
            finish();
        }
    }

    /**
     * The `uuid` parameter is not used. Navigation uses the field, drops every activity above
     * `MainActivity`, and opens the control route in the default mode.
     */
    private void onSaveSuccess(String uuid) {
        ActivityPageManager.getInstance().finishActivitiesAbove(MainActivity.class);
        ARouter.getInstance().build("/device/bgl/control")
                .withString("uuid", this.uuid)
                .withInt("type", MSBGLUtils.getInstance().defaultMode)
                .navigation();
    }

    private void onNavSaveClick(View view) {
        saveConfig(false);
    }

    /**
     * Close and back both save with `backPress` true, which only caches (type 1) and finishes
     * without calling the ViewModel.
     */
    private void onCloseClick(View view) {
        saveConfig(true);
    }

    private void onTimeRangeClick(View view) {
        showTimePicker();
    }

    private void onConfirmClick(View view) {
        saveConfig(false);
    }

    private void onDeleteClick(View view) {
        viewModel.clearEnvironmentConfig(uuid);
    }

    /**
     * `&&` binds tighter than `||`, so always-on alone allows saving. A schedule needs an option
     * checked and a range whose start and end differ. For example, schedule, option 1 and 480–480
     * gives false.
     */
    private boolean canSave() {
        boolean canSave = false;
        if (alwaysRadio.isChecked() || scheduleRadio.isChecked() && (firstOptionRadio.isChecked() || secondOptionRadio.isChecked()) && startMinute != null && endMinute != null && !startMinute.equals(endMinute)) {
            canSave = true;
        }
        return canSave;
    }

    /**
     * Type 1 toggles the bottom button. Other types rewrite the title-bar save, with a listener
     * when saving is allowed, and gray with a null listener otherwise.
     */
    private void updateSaveState() {
        if (openType == 1) {
            saveButton.setEnabled(canSave());
        } else {
            if (canSave()) {
                getTitleLayout().setRightTextWithColor(getString(R.string.b_save), R.color.b_white, this::onSaveClick);
            } else {
                getTitleLayout().setRightTextWithColor(getString(R.string.b_save), R.color.b_gray_FF353744,null);
            }
        }
    }

    private void onRadioChanged(RadioGroup group, int checkedId) {
        // Always-on cancels any fade and hides both range layouts with alpha 0. For the other
        // choices, the save state is refreshed from the fade ticks.
        if (checkedId == R.id.rb_always_on) {
            if (animSubscription != null && !animSubscription.isUnsubscribed()) {
                animSubscription.unsubscribe();
            }
            updateSaveState();
            rangeLayout1.setAlpha(0);
            rangeLayout2.setAlpha(0);

        } else if (checkedId == R.id.rb_schedule) {
            fadeInLayout(rangeLayout1);
            if (firstOptionRadio.isChecked() || secondOptionRadio.isChecked()) {
                fadeInLayout(rangeLayout2);
            }
        } else if (checkedId == R.id.rb_first_option || checkedId == R.id.rb_second_option) {
            fadeInLayout(rangeLayout2);
        }
    }

    /**
     * Always-on stores answer "1" = 1 with times 0/0. A schedule stores "1" = 2 and "2" = 1 for
     * the first option, or 2 otherwise. Minutes are multiplied by 60, so 480 becomes 28800, and a
     * missing value becomes 0.
     */
    private void saveConfig(boolean backPress) {
        final BGL120AConfig.EnvironmentConfig config = new BGL120AConfig.EnvironmentConfig();
        final HashMap<String, Integer> answer = new HashMap<>();
        if (alwaysRadio.isChecked()) {
            answer.put("1", 1);
            config.setStartTime(0);
            config.setEndTime(0);
        } else {
            answer.put("1", 2);
            answer.put("2", firstOptionRadio.isChecked() ? 1 : 2);

            config.setStartTime(startMinute == null ? 0 : startMinute * 60);
            config.setEndTime(endMinute == null ? 0 : endMinute * 60);
        }
        config.setAnswer(answer);

        // Only type 1 keeps the built config on back, by caching it in `MSBGLUtils`. Other types
        // discard it.
        if (backPress) {
            if (openType == 1) {
                MSBGLUtils.getInstance().environmentConfig = config;
            }
            finish();
        } else {
            if (openType == 2) {
                // An unchanged config just finishes. Otherwise the result arrives through the
                // ViewModel's LiveData.
                final String currentJson = JSON.toJSONString(config);
                if (TextUtils.equals(lastSavedJson,currentJson)) {
                    finish();
                }else {
                    viewModel.saveEnvironmentTimers(uuid, config);
                }
            } else {
                viewModel.saveEnvironment(uuid, config);
            }
        }
    }

    /**
     * The dialog is built once, on first use, and is not cancelable. Its 10-turn, 20-second spin
     * starts when it is built, not when it is shown. Later calls only show or dismiss it.
     */
    private void showLoading(boolean show) {
        if (loadingDialog == null) {
            final View dialogLayout = LayoutInflater.from(this).inflate(R.layout.b_msbao_save_dialog_layout, null);
            final ImageView imageView = dialogLayout.findViewById(R.id.iv_loading);
            imageView.setRotation(0);
            imageView.animate()
                    .rotation(360 * 10)
                    .setDuration(20 * 1000)
                    .setInterpolator(new LinearInterpolator())
                    .start();
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(dialogLayout);
            loadingDialog = builder.create();
            loadingDialog.setCancelable(false);
        }
        if (show) {
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
        }
    }

    private void fadeInLayout(ConstraintLayout layout) {
        // Cancelling a running fade triggers its `doOnUnsubscribe`, which sets that layout's alpha
        // to 1.
        if (isAnimating && animSubscription != null && !animSubscription.isUnsubscribed()) {
            animSubscription.unsubscribe();
        }
        // A layout already at full alpha is not animated. Otherwise 10 ticks 200 ms apart set
        // alpha to 0, 0.1 … 0.9, and `onAnimEnd` sets 1 when the stream ends, is cancelled or the
        // activity is destroyed.
        if (layout.getAlpha() < 1) {
            animSubscription = Observable
                    .interval(0, 200, TimeUnit.MILLISECONDS)
                    .take(10)
                    .compose(SchedulersCompat.jobExecutorTransformerOf())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .doOnSubscribe(this::onAnimStart)
                    .doOnUnsubscribe(() -> onAnimEnd(layout))
                    .subscribe(new AwesomeSubscriber<Long>() {
                        @Override
                        public void onSuccess(Long aLong) {
                            updateSaveState();
                            layout.setAlpha(0.1F * aLong);
                        }

                        @Override
                        public void onFailure(int code, String msg) {

                        }
                    });
        }

    }

    private void onAnimStart() {
        isAnimating = true;
    }

    private void onAnimEnd(ConstraintLayout layout) {
        layout.setAlpha(1);
        isAnimating = false;
    }

    private void showTimePicker() {
        // Missing values become 0 before the picker opens. From then on `canSave` depends on start
        // and end differing rather than on null.
        if (startMinute == null) {
            startMinute = 0;
        }

        if (endMinute == null) {
            endMinute = 0;
        }
        final MSBGLTimerDialogFragment dialogFragment = MSBGLTimerDialogFragment.newInstance(startMinute, endMinute, getResources().getString(R.string.setting));
        dialogFragment.setDurationListener(this::onTimeRangePicked);
        dialogFragment.show(getSupportFragmentManager(), "TimeMinAndHourNormalDialogFragment");
    }

    private void onTimeRangePicked(int start, int end) {
        setTimeRange(start, end);
        updateSaveState();
    }

    /**
     * Stores minutes and shows them as "start-end" text. `saveConfig` converts them to seconds
     * later.
     */
    private void setTimeRange(int start, int end) {
        startMinute = start;
        endMinute = end;
        timeRangeText.setText(MSMTSUtils.formatMinutes(startMinute).concat("-").concat(MSMTSUtils.formatMinutes(endMinute)));
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        return getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), R.attr.colorPrimary));
    }

    @Override
    public void onBackPressed() {
        saveConfig(true);
    }

    /**
     * Field initializers run at construction, so the listener exists before `initViews` attaches
     * it.
     */
    private final RadioGroup.OnCheckedChangeListener checkedListener = this::onRadioChanged;

    /**
     * A null config is ignored. The JSON is recorded for change detection before the controls are
     * restored.
     */
    private void onConfigLoaded(BGL120AConfig.EnvironmentConfig environmentConfig) {
        if (environmentConfig != null) {
            lastSavedJson = JSON.toJSONString(environmentConfig);
            if (environmentConfig.getAnswer() != null) {
                final Integer answer = environmentConfig.getAnswer().get("1");
                if (answer != null) {
                    if (answer == 1) {
                        alwaysRadio.setChecked(true);
                    } else if (answer == 2) {
                        // Setting full alpha first means that the `fadeInLayout` calls triggered
                        // by checking the radios below skip animating.
                        rangeLayout1.setAlpha(1);
                        rangeLayout2.setAlpha(1);

                        scheduleRadio.setChecked(true);
                        final Integer selection = environmentConfig.getAnswer().get("2");
                        if (selection != null) {
                            if (selection == 1) {
                                firstOptionRadio.setChecked(true);
                            } else if (selection == 2) {
                                secondOptionRadio.setChecked(true);
                            }
                        }

                        // Stored seconds are divided by 60 back into minutes for display and
                        // editing.
                        setTimeRange(environmentConfig.getStartTime() / 60, environmentConfig.getEndTime() / 60);
                    }
                }
            }
            updateSaveState();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing the loading dialog here keeps its window from outliving the activity.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
