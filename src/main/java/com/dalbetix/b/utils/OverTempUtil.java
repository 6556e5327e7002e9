/*
 * Shows an over-temperature alert dialog for a device when a report says the alarm is on, and lets
 * the user switch the alarm off from that dialog. handleOverTempMessage checks the message, then
 * passes it through an Rx stream to showOverTempDialog, which builds the message text and wires
 * the buttons. Every method shares the one static dialog field: while it is showing, new reports
 * are dropped, and every button and the auto-dismiss timer close that same dialog. Switching off
 * goes through DeviceRepository.setToggle2, and its result switches the dialog to its success or
 * failure layer.
 */
package com.dalbetix.b.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.R;
import com.dalbetix.b.SimpleAwesomeSubscriber;
import com.dalbetix.b.ui.base.MBaseActivity;
import com.dalbetix.b.ui.deviceDetail.MSOverheatAlertSettingActivity;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.model.protocol.OriginDevice;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.manager.ActivityPageManager;
import com.mivira.framework.utils.StringUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;

public class OverTempUtil {

    /**
     * Keeps the last dialog shown and stays set after it is dismissed, so isDialogShowing tests
     * isShowing as well as null.
     */
    private static AlertDialog dialog;

    public OverTempUtil() {

    }

    /**
     * Closes the dialog three seconds after a successful switch-off, so the success layer stays
     * visible until then.
     */
    static void scheduleAutoDismiss() {
        Observable
                .timer(3000, TimeUnit.MILLISECONDS)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnNext(OverTempUtil::onTimerTick)
                .subscribe(new SimpleAwesomeSubscriber<>());

    }

    private static void dismissDialog() {
        if (isDialogShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Gives the "on" text only when the overTemp enable flag is exactly 1. A null device, a null
     * overTemp or any other flag value gives the "off" text.
     */
    public static String getOverTempStatus(OriginDevice device, Context context) {
        String defaultStatus = context.getString(R.string.overheat_off);
        if (device == null || device.getOverTemp() == null) {
            return  defaultStatus;
        }
        int status = device.getOverTemp().getEnable();
        return status == 1 ? context.getString(R.string.overheat_on) : context.getString(R.string.overheat_off);
    }

    /**
     * Does nothing for a null device or activity. Otherwise it opens the settings screen with the
     * device in the "EXTRA_DEVICE" extra.
     */
    public static void openOverTempSettings(OriginDevice device, MBaseActivity ctx) {
        if (device == null || ctx == null) {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("EXTRA_DEVICE", device);
        intent.setClass(ctx, MSOverheatAlertSettingActivity.class);
        ctx.startActivity(intent);
    }

    /**
     * 处理上报消息
     *
     * @param json 消息记录
     */
    public static void handleOverTempMessage(JSONObject json) {
        // Checked early, so reports that arrive while the dialog is open are ignored, not queued.
        if (isDialogShowing())
            return;

        String uuid = json.getString("uuid");
        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        JSONObject payload = json.getJSONObject("payload");
        if (payload != null) {
            JSONObject overTemp = payload.getJSONObject("overTemp");
            if (overTemp == null) {
                return;
            }

            // getIntValue gives 0 when "value" is missing, so a missing value is treated as off
            // and nothing is shown.
            Integer enable = overTemp.getIntValue("value");
            if (enable == 1) {
                final long timestamp = overTemp.getLongValue("timestamp");
                final int times = overTemp.getIntValue("type"); // 2 为重复告警
                // Emits a single item so that the dialog work runs through the schedulers that
                // jobExecutorTransformerOf applies.
                Observable
                        .just(null)
                        .compose(SchedulersCompat.jobExecutorTransformerOf())
                        .doOnNext(data -> showOverTempAlert(uuid, timestamp, times, data))
                        .subscribe(new SimpleAwesomeSubscriber<>());
            }
        }
    }

    private static boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    private static void onTimerTick(Long data) {
        dismissDialog();
    }

    /**
     * Checks the dialog again, because another report may have opened one before this deferred
     * call ran. The report timestamp is multiplied by 1000 before it is formatted.
     */
    private static void showOverTempAlert(String uuid, long timestamp, int times, Object data) {
        if (isDialogShowing()) {
            return;
        }
        showOverTempDialog(uuid, timestamp*1000, times);
    }

    private static void onFirstButtonClick(View v) {
        dismissDialog();
    }

    private static void onSecondButtonClick(View v) {
        dismissDialog();
    }

    private static void onThirdButtonClick(View v) {
        dismissDialog();
    }

    /**
     * Runs when the switch-off request is subscribed, before any result: it hides the action
     * buttons and starts the spinner.
     */
    private static void onActionSucceeded(LinearLayout groupAction, MBaseActivity ctx, ImageView imgAnim) {
        groupAction.setVisibility(View.INVISIBLE);
        showLoadingAnimation(ctx, imgAnim);
    }

    /**
     * Runs when the subscription is released, which happens after both success and failure, so the
     * spinner always stops.
     */
    private static void onActionFailed(ImageView imgAnim) {
        hideLoadingAnimation(imgAnim);
    }

    /**
     * Sends setToggle2 with false and 0 for this device. On failure the failure layer appears; on
     * success the success group appears and the dialog closes three seconds later.
     */
    private static void updateOverTempSetting(String uuid, LinearLayout groupAction, MBaseActivity ctx, ImageView imgAnim, ConstraintLayout layoutFail, LinearLayout groupSucc, View v) {
        DeviceRepository
                .getInstance()
                .setToggle2(uuid, false, 0)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(() -> onActionSucceeded(groupAction, ctx, imgAnim))
                .doOnUnsubscribe(() -> onActionFailed(imgAnim))
                .subscribe(new AwesomeSubscriber<Void>() {
                    @Override
                    public void onFailure(int i, String s) {
                        layoutFail.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(Void aVoid) {
                        groupSucc.setVisibility(View.VISIBLE);
                        scheduleAutoDismiss();
                    }
                });
    }

    /**
     * Makes the view visible before it starts the rotation; the linear interpolator keeps the spin
     * at a steady speed.
     */
    private static void showLoadingAnimation(Context context, ImageView imageAnim) {
        imageAnim.setVisibility(View.VISIBLE);

        Animation rotate = AnimationUtils.loadAnimation(context, R.anim.anim_loading);
        LinearInterpolator lin = new LinearInterpolator();
        rotate.setInterpolator(lin);
        imageAnim.setAnimation(rotate);
    }

    private static void hideLoadingAnimation(ImageView imageAnim) {
        imageAnim.setVisibility(View.GONE);
        imageAnim.clearAnimation();
    }

    /**
     * Returns without showing anything when the uuid is empty, the device is unknown or the top
     * activity is not an MBaseActivity, because the dialog is built on that activity.
     */
    public static void showOverTempDialog(String uuid, long timestamp, int times) {
        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        OriginDevice device = DeviceRepository.getInstance().getDevice(uuid);
        if (device == null) {
            return;
        }

        String devName = device.getDevName();
        if (devName == null) {
            devName = "";
        }

        // A type of 2 selects the repeated-alert text and button layout.
        boolean isRepeated = times == 2;

        Activity activity = ActivityPageManager.getInstance().getTopActivity();
        if (!(activity instanceof MBaseActivity)) {
            return;
        }
        MBaseActivity mActivity = (MBaseActivity)activity;

        String timeDesc = DeviceUtils.formatTimestamp(mActivity, device, timestamp);
        // Wraps the device name in markers so its place can be found after formatting; the markers
        // are removed again once the colour spans are set.
        String devNameTag = String.format("[0start]" + "%s" + "[0end]", devName);
        String template = isRepeated
                ? String.format(mActivity.getString(R.string.notification_overheat_repeated_alert), timeDesc, devNameTag)
                : String.format(mActivity.getString(R.string.notification_overheat_first_alert), timeDesc, devNameTag);

        int color = mActivity.getResources().getColor(R.color.colorPrimary, null);
        // color part for date time, then for device name
        SpannableStringBuilder ssb = StringUtils.colorize(StringUtils.highlight(template, timeDesc, color), devNameTag, color);

        // Deletes the markers one at a time and re-reads the text in between, because removing the
        // first shifts the second. For "X [0start]Lamp[0end]" the first delete removes eight
        // characters at index 2, leaving "X Lamp[0end]", where "[0end]" is then found at 6. Both
        // resource strings must contain the device-name argument; otherwise indexOf returns -1 and
        // delete throws.
        int s = template.indexOf("[0start]");
        int e = s + "[0start]".length();
        ssb.delete(s, e);
        template = ssb.toString();
        s = template.indexOf("[0end]");
        e = s + "[0end]".length();
        ssb.delete(s, e);

        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_alert2labels, null);
        LinearLayout firstGroup = contentView.findViewById(R.id.group_action);
        TextView textMessage = contentView.findViewById(R.id.txt_message);
        textMessage.setText(ssb);

        LinearLayout secondGroup = contentView.findViewById(R.id.layer_buttons);
        TextView firstButton = contentView.findViewById(R.id.btn_first);
        TextView secondButton = contentView.findViewById(R.id.btn_second);
        TextView thirdButton = contentView.findViewById(R.id.btn_third);

        ImageView animImage = contentView.findViewById(R.id.img_anim);
        LinearLayout groupSucc = contentView.findViewById(R.id.group_succ);
        ConstraintLayout layerResult = contentView.findViewById(R.id.layer_result);
        TextView closeButton = contentView.findViewById(R.id.btn_close);

        // for repeated
        thirdButton.setVisibility(isRepeated ? View.VISIBLE: View.GONE);

        // for basic
        secondGroup.setVisibility(isRepeated ? View.GONE: View.VISIBLE);

        // The first, third and close buttons only dismiss the dialog; only the second button
        // changes the device setting.
        firstButton.setOnClickListener(v -> onFirstButtonClick(v));

        thirdButton.setOnClickListener(v -> onSecondButtonClick(v));

        closeButton.setOnClickListener(v -> onThirdButtonClick(v));

        secondButton.setOnClickListener(v -> updateOverTempSetting(uuid, firstGroup, mActivity, animImage, layerResult, groupSucc, v));

        // Not cancelable, so the back key and outside taps leave it open and only the buttons or
        // the timer close it. The transparent window background lets the inflated layout draw its
        // own shape.
        dialog = new AlertDialog.Builder(mActivity)
                .setView(contentView)
                .setCancelable(false).create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }
}
