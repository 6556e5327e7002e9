/*
 * Lets the user adjust the temperature calibration offset of one MTS960 valve and save it. The
 * valve posted by MSMTS960CalibrationViewModel supplies the offset, its allowed range and a base
 * temperature. The plus and minus buttons step the offset by 0.1 and then redraw the offset label,
 * the shown temperature and the save button. Holding a button starts a background timer that sends
 * messages to a main-thread Handler, so every step runs on the UI thread. Saving sends the offset
 * in hundredths through the view model, and the activity finishes when the view model reports
 * completion.
 */
package com.dalbetix.b.ui.bhm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.model.protocol.mts960.ThermostatModeB;
import com.dalbetix.model.protocol.mts960.ValveMts960;
import com.dalbetix.model.protocol.thermostat.Calibration;
import com.dalbetix.theme.ThemeResourceUtils;
import com.mivira.framework.utils.ClickUtils;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MSMTS960CalibrationActivity extends MBaseActivity2 {

    private MSMTS960CalibrationViewModel viewModel;
    private ValveMts960 valve;

    /**
     * Temperature with the offset taken out; the shown value is always baseTemp plus the current
     * offset.
     */
    private float baseTemp;
    private float offset;
    /**
     * Offset last read from the device; comparing it with offset tells whether there are unsaved
     * changes.
     */
    private float savedOffset;
    /**
     * Offset range in degrees. It comes from the calibration min and max in hundredths, or is -20
     * to 20 when the device gives none.
     */
    private float minOffset;
    private float maxOffset;

    private ImageView decreaseButton;
    private ImageView increaseButton;
    private TextView currentTempText;
    private TextView offsetText;

    // Messages carry the id of the held button in "what".
    private final Handler handler3 = new Handler(msg -> {
        // The Handler is built with no Looper argument while the activity is constructed, so it is
        // bound to that thread's looper and the steps it triggers may touch views. Returning false
        // lets Handler.handleMessage run as well, which is not overridden here.
        return this.handleKeyMessage(msg);
    });
    /**
     * Non-null only while a button is held; stopRepeat shuts it down and clears it.
     */
    private ScheduledExecutorService repeatExecutor;

    public static Intent newIntent(Context context, String uuid) {
        Intent intent = new Intent(context, MSMTS960CalibrationActivity.class);
        intent.putExtra("uuid", uuid);
        return intent;
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setContentView(R.layout.m_ms453_calibration_activity);

        initViews();
        initViewModel();
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        return getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), R.attr.v5_color_bg));
    }

    private void initViewModel() {
        Intent intent = getIntent();
        String uuid = "";
        if (intent != null) {
            uuid = intent.getStringExtra("uuid");
        }
        // Without a uuid no view model is created and no observers are attached.
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        viewModel = new ViewModelProvider(this).get(MSMTS960CalibrationViewModel.class);
        // loadValve must run first because it stores the uuid that fetchCalibration checks. Values
        // these calls post arrive through LiveData, so the observers attached just below still
        // receive the latest ones once the activity becomes active.
        viewModel.loadValve(uuid);
        viewModel.fetchCalibration();
        viewModel.getValveData().observe(this, this::bindValve);
        viewModel.getProgressLiveData().observe(this, this::onLoadingChanged);
        // The view model posts to the empty stream when the valve is not controllable, and to the
        // loading stream when its online status is 3; each of these shows a dialog.
        viewModel.getEmptyLiveData().observe(this, this::onCompleteChanged);
        viewModel.getMessageLiveData().observe(this, this::showToast);
        viewModel.getLoading().observe(this, this::onSavingChanged);
        viewModel.getCompleteLiveData().observe(this, this::onFinishChanged);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        getTitleLayout().setTitle(getString(R.string.BE_temp_calibration));
        // The close icon goes through the same exit path as back, so unsaved changes bring up the
        // exit dialog.
        getTitleLayout().setLeftIconResource(R.drawable.icon_close_title_bar_v5, this::onConfirmClick);
        // The save text starts without a listener; updateRightButton gives it one only once the
        // offset differs from the saved one.
        getTitleLayout().setRightTextWithColor(getString(R.string.c0200), R.color.common_black_top_skin,
                null);

        decreaseButton = findViewById(R.id.image_view_decrease);
        increaseButton = findViewById(R.id.image_view_increase);
        currentTempText = findViewById(R.id.text_view_temp);
        offsetText = findViewById(R.id.text_view_offset);

        increaseButton.setOnClickListener(this::onIncreaseClick);
        // Touch listeners drive the press-and-hold repeat, and they return true, consuming each
        // touch event.
        increaseButton.setOnTouchListener(this::onIncreaseTouch);

        decreaseButton.setOnClickListener(this::onDecreaseClick);
        decreaseButton.setOnTouchListener(this::onDecreaseTouch);
    }

    private void bindValve(ValveMts960 valveMts960) {
        if (valveMts960 == null) {
            return;
        }

        valve = valveMts960;
        ThermostatModeB thermostatModeB = valveMts960.getThermostatModeB();
        // 28.5 is used when the device reports no current temperature. Reported values are in
        // hundredths, so 2350 becomes 23.5.
        float currentTemp = 28.5f;
        if (thermostatModeB != null) {
            Integer temp = thermostatModeB.getCurrentTemp();
            if (temp != null) {
                currentTemp = temp / 100.0f;
            }
        }
        currentTemp = MSMTSUtils.normalizeTempForUnit(currentTemp, valve.getTempUnit());
        float offset = 0.0f;
        float minOffset = -20.0f;
        float maxOffset = 20.0f;
        // Calibration fields are also in hundredths: value 150, min -500 and max 500 give an
        // offset of 1.5 in a -5.0 to 5.0 range. A missing field keeps its default.
        Calibration calibration = valve.getCalibration();
        if (calibration != null) {
            Integer value = calibration.getValue();
            if (value != null) {
                offset = value / 100.0f;
            }
            Integer min = calibration.getMin();
            if (min != null) {
                minOffset = min / 100.0f;
            }
            Integer max = calibration.getMax();
            if (max != null) {
                maxOffset = max / 100.0f;
            }
        }
        this.minOffset = minOffset;
        this.maxOffset = maxOffset;
        this.savedOffset = offset;
        this.offset = offset;
        // Taking out the saved offset makes the first display equal the device's current
        // temperature: 23.5 minus 1.5 gives a base of 22.0, which is shown again as 23.5.
        this.baseTemp = currentTemp - offset;
        refreshDisplay();
    }

    private void refreshDisplay() {
        // The offset is passed through MSMTSUtils.roundToTenth before each redraw, and that result
        // is what is shown and what isChanged compares.
        offset = MSMTSUtils.roundToTenth(offset);
        updateOffsetText();
        updateRightButton();
        updateCurrentTempText();
    }

    private void updateOffsetText() {
        // Non-negative offsets get an explicit plus sign, as in (+0.5), while negative ones carry
        // their own minus, as in (-0.5). Locale.ENGLISH keeps the decimal separator a dot.
        offsetText.setText(String.format(Locale.ENGLISH,
                offset >= 0.0f ? "(+%.1f)" : "(%.1f)",
                offset));
    }

    private void updateCurrentTempText() {
        float currentTemp = baseTemp + offset;
        AbsoluteSizeSpan numberSpan = new AbsoluteSizeSpan(getResources().
                getDimensionPixelSize(R.dimen.sp44));
        AbsoluteSizeSpan unitSpan = new AbsoluteSizeSpan(getResources().
                getDimensionPixelSize(R.dimen.sp25));
        String unitString = MSMTSUtils.
                getTempUnitSymbol(valve.getTempUnit());
        // The number and the unit symbol are sized separately: the text before the symbol's
        // position uses sp44 and the rest uses sp25.
        String tempString = String.format(Locale.ENGLISH,
                "%.1f%s",
                currentTemp,
                unitString);
        int unitStart = tempString.indexOf(unitString);
        SpannableString spannableString = new SpannableString(tempString);
        spannableString.setSpan(numberSpan,
                0,
                unitStart,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(unitSpan,
                unitStart,
                tempString.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        currentTempText.setText(spannableString);
    }

    private void onIncreaseClick(View view) {
        if (!ClickUtils.isNotFastClick()) {
            return;
        }
        increaseOffset();
    }

    private boolean onIncreaseTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // Pressing starts the repeat at once, because the first step is scheduled with no
            // delay; lifting the finger or a cancelled gesture stops it.
            startRepeat(view.getId());
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP
                || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            stopRepeat();
        }
        return true;
    }

    private void increaseOffset() {
        // At or past the bound the step is refused and any running repeat is stopped, so a held
        // button stops repeating once the limit is reached.
        if (offset >= maxOffset) {
            stopRepeat();
            return;
        }
        offset += 0.1f;
        refreshDisplay();
    }

    private void onDecreaseClick(View view) {
        if (!ClickUtils.isNotFastClick()) {
            return;
        }
        decreaseOffset();
    }

    private boolean onDecreaseTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            startRepeat(view.getId());
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP
                || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            stopRepeat();
        }
        return true;
    }

    private void decreaseOffset() {
        // Mirrors increaseOffset at the lower bound.
        if (offset <= minOffset) {
            stopRepeat();
            return;
        }
        offset -= 0.1f;
        refreshDisplay();
    }

    private void onConfirmClick(View view) {
        onExitRequested(true);
    }

    /**
     * true comes from close and back: an unchanged offset just finishes, while a changed one asks
     * through a dialog. false comes from the save button and sends the offset without asking.
     */
    private void onExitRequested(boolean confirmNeeded) {
        if (confirmNeeded) {
            if (isChanged()) {
                showExitDialog();
            } else {
                finish();
            }
            return;
        }
        saveOffset();
    }

    private boolean isChanged() {
        // Exact float comparison between the shown offset and the one last loaded from the device.
        return offset != savedOffset;
    }

    private void updateRightButton() {
        // With changes the save text gets a save handler and white colour; otherwise it gets
        // another colour and no handler, so taps do nothing.
        if (isChanged()) {
            getTitleLayout().setRightTextWithColor(getString(R.string.c0200), R.color.ColorConstant_WHITE,
                    this::onSaveClick);
            return;
        }
        getTitleLayout().setRightTextWithColor(getString(R.string.c0200), R.color.ColorConstant_ADADAD,
                null);
    }

    private void onSaveClick(View view) {
        onExitRequested(false);
    }

    private void onLoadingChanged(Boolean value) {
        if (value) {
            showDefaultProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }

    /**
     * Shows the normal dialog when the view model reports, through the empty stream, that the
     * valve is not controllable.
     */
    private void onCompleteChanged(Boolean value) {
        if (value) {
            showNormalDialog();
        }
    }

    /**
     * The loading stream is set by the view model when the valve's online status is 3, and here it
     * shows the error dialog rather than progress.
     */
    private void onSavingChanged(Boolean value) {
        if (value) {
            showErrorDialog();
        }
    }

    /**
     * Completion is posted after a successful send, so the screen closes only after the save
     * succeeds.
     */
    private void onFinishChanged(Boolean value) {
        if (value) {
            finish();
        }
    }

    private boolean handleKeyMessage(Message msg) {
        // what holds the view id set by sendKeyMessage; ids other than the two buttons are
        // ignored.
        int viewId = msg.what;
        if (viewId == R.id.image_view_decrease) {
            decreaseOffset();
        } else if (viewId == R.id.image_view_increase) {
            increaseOffset();
        }
        return false;
    }

    private void onLeaveConfirmed(DialogInterface dialogInterface, int which) {
        finish();
    }

    private void onSaveConfirmed(DialogInterface dialogInterface, int which) {
        saveOffset();
    }

    private void sendKeyMessage(int viewId) {
        Message message = new Message();
        message.what = viewId;
        handler3.sendMessage(message);
    }

    private void saveOffset() {
        // The offset goes to the device in hundredths, and the cast truncates toward zero; for
        // example, 1.5 becomes 150.
        viewModel.saveCalibration((int) (offset * 100.0f));
    }

    private void showExitDialog() {
        // The negative button leaves without saving; the positive one saves and waits for the view
        // model's completion before finishing.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.c0220))
                .setMessage(getString(R.string.ms453_calibration_exit_message))
                .setNegativeButton(getString(R.string.c0123),
                        this::onLeaveConfirmed)
                .setPositiveButton(R.string.c0225, this::onSaveConfirmed)
                .show().show();
    }

    private void stopRepeat() {
        // shutdownNow cancels the periodic task. Clearing the field lets the next press create a
        // fresh executor, since a shut-down executor accepts no new tasks.
        if (repeatExecutor != null) {
            repeatExecutor.shutdownNow();
            repeatExecutor = null;
        }
    }

    // Repeats the step of the held button every 100 ms until it is released.
    private void startRepeat(int viewId) {
        // A press while an executor still exists adds another periodic task to it rather than
        // replacing the first one.
        if (repeatExecutor == null) {
            repeatExecutor = Executors.newSingleThreadScheduledExecutor();
        }
        // One 0.1 step per period moves the offset by about 1.0 for each second the button is
        // held.
        repeatExecutor.scheduleWithFixedDelay(() -> sendKeyMessage(viewId),
                0,
                100,
                TimeUnit.MILLISECONDS);
    }

    @Override
    public void onBackPressed() {
        onExitRequested(true);
    }
}
