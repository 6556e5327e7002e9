/*
 * Shows a timed, step-by-step account deletion screen. Four LoadingStepView rows run one after
 * another on a Handler, each with a fixed delay, while a CountDownTimer fills the progress bar and
 * percentage text over the sum of those delays. init fills the step texts, builds the duration map
 * and the step list, then starts the countdown and the first step. Each finished step marks itself
 * done and starts the next. After the last step the success screen opens; if the network is down
 * when a step is about to start, the failure screen opens instead.
 */
package com.dalbetix.b.ui.account.delete;

import com.dalbetix.b.R;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.SparseIntArray;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.dalbetix.b.ui.account.changeEmail.ChangeDeleteBaseActivity;
import com.dalbetix.b.widget.LoadingStepView;
import com.dalbetix.data.user.AccountRepository;
import com.mivira.framework.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 正在删除账号
 */
public class MSDeletingAccountActivity extends ChangeDeleteBaseActivity {


    /**
     * These indexes serve both steps and stepDurations. indexLast decides when the chain ends, so
     * it must match the last view added to steps in init.
     */
    final private int indexFirst = 0;
    final private int indexSecond = 1;
    final private int indexThird = 2;
    final private int indexLast = 3;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.step_delete_device_data)
    LoadingStepView stepDeleteDeviceData;

    @BindView(R.id.step_delete_user_data)
    LoadingStepView stepDeleteUserData;

    @BindView(R.id.step_unlink)
    LoadingStepView stepUnlink;

    @BindView(R.id.step_delete_account)
    LoadingStepView stepDeleteAccount;

    @BindView(R.id.tv_note)
    TextView tvNote;

    @BindView(R.id.tv_progress)
    TextView tvProgress;

    private CountDownTimer countDownTimer;

    /**
     * Holds the delay in milliseconds for each step index; runStep reads it for postDelayed.
     */
    private SparseIntArray stepDurations;

    private Handler handler;

    /**
     * Step views in run order; each position must equal the index used for that step in
     * stepDurations.
     */
    private List<LoadingStepView> steps;

    /**
     * Produces text such as "42%"; the doubled percent sign prints a literal percent.
     */
    private final String progressFormat = "%s%%";

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        super.initViews2(savedInstanceState);
        getTitleLayout().hideLeftIcons();
        // The layout is set here, before init touches the bound views.
        setContentView(R.layout.ms_activity_loading_step);

        init();
    }


    /**
     * Timers are cancelled first so no queued step or tick runs once the result screen starts.
     * finish then removes this screen from the back stack.
     */
    private void openResultActivity(boolean result) {
        stopTimers();
        Class<?> targetClass = result ?
                MSDeleteAccountSuccActivity.class :
                MSDeleteAccountFailActivity.class;
        Intent intent = new Intent(MSDeletingAccountActivity.this, targetClass);
        startActivity(intent);
        finish();
    }

    /**
     * The Handler calls this on its thread after the step's delay, and calling runStep with the
     * next index chains the four steps.
     */
    private void onStepFinished(final int i) {
        steps.get(i).showDone();

        if (i == indexLast) {
            openResultActivity(true);
        } else {
            runStep(i + 1);
        }
    }

    private void setProgressValue(int value) {
        int min = 0, max = 100;
        // Clamps the value to 0..100: anything at or below 0 becomes 0, and anything above 100
        // becomes 100.
        if (value <= min) {
            value = min;
        } else if (value > max) {
            value = max;
        }
        progressBar.setProgress(value);
        String format = String.format(progressFormat, value);

        tvProgress.setText(format);
    }

    private void startCountdown(int totalMillis) {
        // Ticks about every hundredth of the total; with 18000 ms the interval is 180 ms.
        final int countDownInterval = totalMillis / 100;
        countDownTimer = new CountDownTimer(totalMillis, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Elapsed time divided by the interval, plus one, gives the percent. For example,
                // with 9000 ms left of 18000: (18000-9000)/180+1 = 51. The division truncates.
                int progress = (int) (((totalMillis - millisUntilFinished)) / countDownInterval + 1);
                setProgressValue(progress);
            }

            @Override
            public void onFinish() {
                // Sets 100 at the end in case the last tick stopped short of it.
                setProgressValue(100);
            }
        }.start();
    }

    private void runStep(final int index) {
        // The network is checked only when a step starts, not during its delay.
        if (!NetworkUtils.isConnected()) {
            openResultActivity(false);
            return;
        }
        steps.get(index).startLoading();
        // SparseIntArray.get returns 0 for an index that was never put, which would post the step
        // with no delay.
        handler.postDelayed(() -> onStepFinished(index), stepDurations.get(index));
    }

    private void stopTimers() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // A null token removes every pending callback and message on this handler, including any
        // queued onStepFinished.
        handler.removeCallbacksAndMessages(null);
    }

    private void init() {
        String format = String.format(getResources().getString(R.string.ms_deleting_note),
                AccountRepository.getInstance().getAppId());
        tvNote.setText(format);
        stepDeleteDeviceData.setStepText(getResources().getString(R.string.ms_delete_step_device_data_title),
                getResources().getString(R.string.ms_delete_step_device_data_desc));

        stepDeleteUserData.setStepText(getResources().getString(R.string.ms_delete_step_user_data_title),
                getResources().getString(R.string.ms_delete_step_user_data_desc));

        stepUnlink.setStepText(getResources().getString(R.string.ms_delete_step_unlink_title),
                getResources().getString(R.string.ms_delete_step_unlink_desc));

        stepDeleteAccount.setStepText(getResources().getString(R.string.ms_delete_step_account_title),
                getResources().getString(R.string.ms_delete_step_account_desc));

        // The four durations add up to 18000 ms, the value passed to startCountdown. Changing one
        // without the other makes the bar reach 100 before or after the last step ends.
        stepDurations = new SparseIntArray();
        stepDurations.put(indexFirst, 5000);
        stepDurations.put(indexSecond, 5000);
        stepDurations.put(indexThird, 3000);
        stepDurations.put(indexLast, 5000);

        steps = new ArrayList<>();
        steps.add(stepDeleteDeviceData);
        steps.add(stepDeleteUserData);
        steps.add(stepUnlink);
        steps.add(stepDeleteAccount);

        // Created without a Looper argument, so it runs callbacks on the thread that calls init.
        handler = new Handler();
        // total of all step durations
        startCountdown(18000);
        runStep(indexFirst);
    }

    @Override
    public void onBackPressed() {
        // back is disabled while the account is being deleted
    }

    @Override
    protected void onDestroy() {
        // Stops both timers so no step callback updates views or starts an activity after the
        // screen is destroyed.
        stopTimers();
        super.onDestroy();
    }
}
