/*
 * Builds and shows AlertDialogs for an unreachable device, device alarms, a Wi-Fi connecting
 * prompt and error-code feedback prompts. Methods that take no Context use the top activity from
 * ActivityPageManager and return quietly when there is none. Three pieces of state track shown
 * dialogs. dialogsByDevice holds one alarm dialog per device UUID, dialogsByContext caches one
 * connecting prompt per Context, and currentDialog holds the last feedback dialog so its button
 * handlers can dismiss it.
 */
package com.dalbetix.b.ui.unreachable;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.dalbetix.AlertDialogWrapper;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.bhm.MSMTSUtils;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.dialog.NormalDialogI;
import com.dalbetix.feedback.FeedbackSchedulerAgent;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.mts960.ThermostatAlarm;
import com.dalbetix.model.protocol.mts960.ValveMts960;
import com.dalbetix.utils.DialogDataManger;
import com.mivira.framework.manager.ActivityPageManager;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

public class NormalDialog implements NormalDialogI {

    /**
     * Alarm dialogs are keyed by device UUID. An entry that is still showing blocks a second alarm
     * dialog for the same device.
     */
    private final HashMap<String, AlertDialog> dialogsByDevice = new HashMap<>();

    /**
     * Holds the last dialog from showDialogWithTitle and is overwritten each time one is shown.
     * Both of its button handlers close it through dismissCurrentDialog.
     */
    private AlertDialog currentDialog;

    /**
     * Entries are removed when their dialog is dismissed or their activity has been destroyed.
     */
    Hashtable<Context, Dialog> dialogsByContext = new Hashtable<>();

    /**
     * Does nothing when no feedback dialog exists or when it is already hidden.
     */
    private void dismissCurrentDialog() {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
    }

    private static void dismissAlert(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void dismissPrompt(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * activity is the top activity captured when the dialog was built, and it hosts the feedback
     * list.
     */
    private void onFeedbackClicked(Activity activity, DialogInterface dialog, int which) {
        FeedbackSchedulerAgent.getInstance().getDeviceSettingScheduler().openFeedbackList(activity);
        dismissCurrentDialog();
    }

    private void onCancelClicked(DialogInterface dialog, int which) {
        dismissCurrentDialog();
    }

    /**
     * With a null listener the button only closes the dialog. The dialog is not tracked in either
     * map.
     */
    @Override
    public void showUnreachableDialog(Context context) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.tips_device_unreachable)
                .setTitle(R.string.refresh_input_type_refresh)
                .setPositiveButton(R.string.comm_sure, null)
                .show();
    }

    @Override
    public void showDialogWithMessage(int messageResId) {
        Activity activity = ActivityPageManager.getInstance().getTopActivity();
        if (activity == null) {
            return;
        }
        // The dialog is not cancelable: back presses and outside touches are ignored, so only the
        // positive button closes it.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.camera_select_device)
                .setPositiveButton(R.string.comm_sure, NormalDialog::dismissAlert)
                .setCancelable(false)
                .create();

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * An alarm is shown only for a ValveMts960 found under a non-empty UUID. It is also shown only
     * when no alarm dialog for that UUID is currently showing.
     */
    @Override
    public void showDialogWithText(Context context, String deviceUuid) {
        if (TextUtils.isEmpty(deviceUuid)) {
            return;
        }
        OriginDevice d = DeviceRepository.getInstance().getDevice(deviceUuid);
        ValveMts960 device = null;
        if (d instanceof ValveMts960) {
            device = (ValveMts960) d;
        }
        if (device == null) {
            return;
        }
        AlertDialog dialog = dialogsByDevice.get(deviceUuid);
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // A dismissed dialog left in the map is cleared before a new one may be built.
        if (dialog != null) {
            dialogsByDevice.put(deviceUuid, null);
        }
        // The alarm comes from DialogDataManger, not from the device, and nothing is shown without
        // an active alarm. A high-temperature alarm wins over a low one; otherwise the water alarm
        // text is used. Temperatures are formatted in the device's unit.
        ThermostatAlarm mts960AlarmInfo = DialogDataManger.getInstance().getAlarm();
        if (mts960AlarmInfo != null && mts960AlarmInfo.isAlarm()) {
            String deviceName = device.getDevName();
            AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setTitle(context.getString(mts960AlarmInfo.isHighTemAlarm() ? R.string.temperature_high_alarm : mts960AlarmInfo.isLowTemAlarm() ? R.string.temperature_low_alarm : R.string.mts960_alarm))
                    .setMessage(mts960AlarmInfo.isHighTemAlarm() ? context.getString(R.string.mts960_high_temp_alarm_tip, deviceName, MSMTSUtils.formatTemp(mts960AlarmInfo.getTemp(), device.getTempUnit())) : mts960AlarmInfo.isLowTemAlarm() ? context.getString(R.string.mts960_low_temp_alarm_tip, deviceName, MSMTSUtils.formatTemp(mts960AlarmInfo.getTemp(), device.getTempUnit())) : context.getString(R.string.mts960_water_alarm_tip, deviceName))
                    .setNegativeButton(context.getString(R.string.got_it), NormalDialog::dismissDialog)
                    .create();
            dialogsByDevice.put(deviceUuid, alertDialog);
            if (!alertDialog.isShowing()) {
                alertDialog.show();
                // The stored alarm is cleared once its dialog is shown.
                DialogDataManger.getInstance().clear();
            }
        }
    }

    private static void dismissDialog(DialogInterface dialog1, int which) {
        dialog1.dismiss();
    }

    /**
     * Entries for destroyed activities are pruned through the iterator first. Then one cached
     * prompt per context is reused, so repeated calls do not stack dialogs.
     */
    @Override
    public void showNormalDialog(Context context) {
        for (Iterator<Context> it = dialogsByContext.keySet().iterator(); it.hasNext(); ) {
            Context c = it.next();
            if (c instanceof Activity && ((Activity) c).isDestroyed()) {
                it.remove();
            }
        }
        Dialog dialog = dialogsByContext.get(context);
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context)
                    .setMessage(R.string.camera_wifi_connecting)
                    .setPositiveButton(R.string.comm_sure, NormalDialog::dismissPrompt)
                    .setCancelable(false)
                    .create();

            // Dismissal removes the entry, so the next call for this context builds a fresh
            // dialog.
            dialog.setOnDismissListener(d -> dialogsByContext.remove(context));
            dialogsByContext.put(context, dialog);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void showDialogWithTitle(int errorCode) {
        Activity activity = ActivityPageManager.getInstance().getTopActivity();
        if (activity == null) {
            return;
        }
        // Code 1301 gives the not-supported text. The seven listed codes give a feedback title
        // with the code formatted in, for example 550. Any other code leaves title null, and no
        // dialog is shown.
        String title = null;
        String content = null;

        if (1301 == errorCode) {
            title = activity.getResources().getString(R.string.not_support_tips_head);
            content = activity.getResources().getString(R.string.not_support_tips_content);
        }
        else if (1230 == errorCode
                || 550 == errorCode
                || 1100 == errorCode
                || 1245 == errorCode
                || 1606 == errorCode
                || 1604 == errorCode
                || 1605 == errorCode) {
            title = String.format(activity.getResources().getString(R.string.feedback_diolog_title), errorCode);
            content = activity.getResources().getString(R.string.feedback_diolog_content);
        }
        String confirm = activity.getResources().getString(R.string.feedback);
        String cancel = activity.getResources().getString(R.string.cancel);
        DialogInterface.OnClickListener confirmed = (dialog1, which)
                -> onFeedbackClicked(activity, dialog1, which);
        DialogInterface.OnClickListener cancelled = (dialog1, which)
                -> onCancelClicked(dialog1, which);

        if (title != null && content != null) {
            currentDialog = new AlertDialogWrapper(activity)
                    .setTitle(title)
                    .setMessage(content)
                    .setPositiveButton(confirm, confirmed)
                    .setNegativeButton(cancel, cancelled)
                    .show();
        }
    }

    @Override
    public void init(Context context) {

    }
}
