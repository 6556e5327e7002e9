/*
 * Base for presenter-driven fragments that adds ButterKnife view binding, a Wi-Fi failure counter
 * reset, vibration feedback and an in-app rating flow. The rating flow starts in checkInviteRate,
 * which fetches invite info and opens either the enjoy question or the store-rating layout. Each
 * user choice posts a named event through sendRateEvent and may open the next dialog. The dialog
 * builders return early when the fragment has no activity. Binding is created in inflateView and
 * released in onDestroyView, so those two must stay paired.
 */
package com.dalbetix.b.ui.base;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Vibrator;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalbetix.b.App;
import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.main.person.feedback.MSFeedBackIssueActivity;
import com.dalbetix.b.utils.InviteRateUtils;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.dialog.NormalDialogAgent;
import com.dalbetix.feedback.FeedbackSchedulerAgent;
import com.dalbetix.http.Remote;
import com.dalbetix.manager.UpgradeForCloudManager;
import com.dalbetix.model.protocol.invite.InviteInfo;
import com.dalbetix.webview.WebViewSchedulerAgent;
import com.mivira.framework.base.BaseFragment;
import com.mivira.framework.base.BasePresenter;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.utils.DeviceInWifiReportUtils;
import com.mivira.framework.utils.ExternalLinkUtils;
import com.mivira.framework.utils.SharedPreferencesUtils;
import com.socks.library.KLog;
import com.trello.rxlifecycle.android.FragmentEvent;

import java.util.Locale;

/**
 * Fragment基类，
 */
public abstract class MBaseFragment<T extends BasePresenter> extends BaseFragment<T> {

    /**
     * Set by inflateView and released in onDestroyView. It stays null if the view was never
     * inflated through inflateView, which the null check in onDestroyView allows for.
     */
    private Unbinder unbinder;

    /**
     * Passes the source through the web-view scheduler's URL transform and returns that result as
     * is.
     */
    protected String resolveWebString(String source) {
        return WebViewSchedulerAgent.getInstance().getWebViewSchedulerI().transformUrl(source);
    }

    /**
     * Acts only when the report utility says a report is needed. In that case each nonzero counter
     * (lost, unavailable, reconnect, settings) is cleared, and then the fail event is flagged as
     * reported.
     */
    protected void clearWifiFailState() {
        DeviceInWifiReportUtils instance = DeviceInWifiReportUtils.INSTANCE;
        if (instance.isNeedReport()) {
            if (instance.getWifiOnLostState() > 0) {
                instance.clearWifiOnLostState();
            }
            if (DeviceInWifiReportUtils.INSTANCE.getWifiOnUnavailableState() > 0) {
                DeviceInWifiReportUtils.INSTANCE.clearWifiOnUnavailableState();
            }
            int reconnectValue = DeviceInWifiReportUtils.INSTANCE.getWifiUnableConnectReconnect();
            if (reconnectValue > 0) {
                // The count is logged before it is cleared, because the value can no longer be
                // read afterwards.
                KLog.b("reconnectValue" + reconnectValue);
                DeviceInWifiReportUtils.INSTANCE.clearWifiUnableConnectReconnect();
            }

            if (DeviceInWifiReportUtils.INSTANCE.getWifiUnableConnectSettings() > 0) {
                DeviceInWifiReportUtils.INSTANCE.clearWifiUnableConnectSettings();
            }

            // Set whenever a report was needed, even when every counter was already zero.
            DeviceInWifiReportUtils.INSTANCE.setHaveReportWifiFailEvent(true);
        }
    }

    @Override
    protected void onVisibleCallback() {

    }

    /**
     * 检测是否需要邀请评分
     */
    protected synchronized void checkInviteRate() {
        // Skipped entirely for Amazon store builds. Otherwise the request is sent only when invite
        // info should be fetched, has not been fetched yet and a user is logged in. The fetched
        // flag is set before the request, so a later synchronized call sends nothing, even if the
        // request fails, since onFailure leaves the flag set.
        if (!UpgradeForCloudManager.getInstance().isAmazonStore()) {
            if (InviteRateUtils.INSTANCE.isGetInviteRateInfo() && !InviteRateUtils.INSTANCE.isHaveGetInviteRateInfo() && AccountRepository.getInstance().isLoggedIn()) {
                InviteRateUtils.INSTANCE.setHaveGetInviteRateInfo(true);
                // Runs on the job executor and is bound to the fragment lifecycle, so the
                // subscription ends at the matching lifecycle end event.
                Remote.getInstance().getInviteInfo().compose(SchedulersCompat.<InviteInfo>jobExecutorTransformerOf())
                        .compose(this.<InviteInfo>bindToLifecycle())
                        .subscribe(new AwesomeSubscriber<InviteInfo>() {
                            @Override
                            public void onSuccess(InviteInfo inviteInfo) {
                                if (inviteInfo != null) {
                                    // The state is saved before any dialog is chosen, so it is
                                    // stored even when no dialog appears.
                                    InviteRateUtils.INSTANCE.saveInviteRateState(inviteInfo);
                                    // A dialog appears only when isAlert is 1. evaluateType 1 goes
                                    // straight to the rating layout and 0 to the enjoy question;
                                    // any other type shows nothing.
                                    if (inviteInfo.isAlert == 1) {
                                        if (inviteInfo.evaluateType == 1) {
                                            showRateLayoutDialog();
                                        } else if (inviteInfo.evaluateType == 0) {
                                            showInviteDialog();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int code, String msg) {

                            }
                        });

            }
        }
    }


    /**
     * Precondition: the fragment is attached to an MBaseActivity, otherwise the cast fails.
     */
    protected void logEvent(String msg) {
        ((MBaseActivity) getActivity()).logEvent(msg);
    }

    protected void showNormalDialog() {
        NormalDialogAgent.showNormalDialog(getActivity());
    }

    /**
     * 根据图形设置里面的按键震动设置的状态，选择是否震动
     */
    protected void vibrateIfEnabled() {
        // The preference defaults to off, so nothing vibrates until the setting has been turned
        // on.
        if (!SharedPreferencesUtils.getInstance().getBoolean("appToggleVibrate", Boolean.FALSE)) {
            return;
        }
        // Vibrates for 200 ms, and only when the system returns a vibrator service.
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(200);
        }
    }

    /**
     * 显示邀请评分对话框
     */
    private void showInviteDialog() {
        // The 'invited' event is posted only after the activity check passes. The title format
        // string gets a fixed label as its argument, formatted with English locale rules. The
        // dialog cannot be closed by Back or an outside touch, so one of the two buttons must be
        // chosen.
        if (getActivity() == null) {
            return;
        }
        sendRateEvent("invited");
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.common_enjoy_description))
                .setTitle(String.format(Locale.ENGLISH, getString(R.string.common_enjoy_title), "bbsolar"))
                .setNegativeButton(R.string.common_enjoy_not_so_much, (dialog1, which) -> onDislike(dialog1, which))
                .setPositiveButton(R.string.common_enjoy_enjoy_it, (dialog1, which) -> onEnjoy(dialog1, which)).show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 显示邀请评论对话框
     */
    private void showRateLayoutDialog() {
        if (getActivity() == null) {
            return;
        }
        // Inflated with no parent. The listeners are attached after show() because each one needs
        // the returned dialog in order to dismiss it. Unlike the enjoy question, showing this
        // layout posts no event of its own.
        View view = getLayoutInflater().inflate(R.layout.common_layout_rate, null);
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(view).show();
        view.findViewById(R.id.rate_btn_sure).setOnClickListener(v -> onStoreSure(dialog, v));
        view.findViewById(R.id.rate_btn_later).setOnClickListener(v -> onLater(dialog, v));
        view.findViewById(R.id.rate_btn_not_remind).setOnClickListener(v -> onNotRemind(dialog, v));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 对话框手动关闭
     */
    private void onNotRemind(AlertDialog dialog, View v) {
        // 'notRemind' and 'later' only post their event and close; neither changes the saved
        // invite state here.
        sendRateEvent("notRemind");
        dialog.dismiss();
    }

    /**
     * 对话框手动关闭
     */
    private void onLater(AlertDialog dialog, View v) {
        sendRateEvent("later");
        dialog.dismiss();
    }

    /**
     * 对话框前往商店评分
     */
    private void onStoreSure(AlertDialog dialog, View v) {
        // Marks the rating as done before opening the store page that the upgrade manager gives
        // for this app's package.
        InviteRateUtils.INSTANCE.saveInviteRateState(true);
        sendRateEvent("storeSure");
        ExternalLinkUtils.openFirstViewUrl(getActivity(), false, UpgradeForCloudManager.getInstance().getDownloadUrl("com.dalbetix.b"));
        dialog.dismiss();
    }

    /**
     * 对话框点击enjoy，show出应用内评分对话框
     */
    private void onEnjoy(DialogInterface dialog, int which) {
        // Posts 'enjoy', opens the rating layout and then closes the question dialog.
        sendRateEvent("enjoy");
        showRateLayoutDialog();
        dialog.dismiss();
    }

    /**
     * 对话框点击dislike，show app反馈入口
     */
    private void onDislike(DialogInterface dialog, int which) {
        // 'dislike' leads to the feedback prompt instead of the store.
        sendRateEvent("dislike");
        showFeedbackDialog();
        dialog.dismiss();
    }


    /**
     * 点击dislike后应用内反馈的提示框
     */
    private void showFeedbackDialog() {
        // The 'not now' button only closes the prompt. The 'ok' button records the rating as done
        // and opens feedback.
        if (getActivity() == null) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.common_enjoy_feedback))
                .setNegativeButton(R.string.common_enjoy_not_now, (dialog1, which) -> dismissDialog(dialog1, which))
                .setPositiveButton(R.string.common_enjoy_feedback_ok, (dialog1, which) -> onFeedBackSure(dialog1, which)).show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 保存反馈已评价的标志为true，发送评价事件给Server，弹出应用反馈对话框
     */
    private void onFeedBackSure(DialogInterface dialog1, int which) {
        InviteRateUtils.INSTANCE.saveInviteRateState(true);
        sendRateEvent("feedBackSure");
        // Opens feedback with MSFeedBackIssueActivity.stepTwo as the starting step.
        FeedbackSchedulerAgent.getInstance().getDeviceSettingScheduler().openFeedback(getActivity(), MSFeedBackIssueActivity.stepTwo);
        dialog1.dismiss();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * 向Server发送是否让用户评价APP的事件
     */
    private void sendRateEvent(String event) {
        // Both results are ignored. The subscription is held until the fragment's DESTROY event,
        // not cut off when only the view is destroyed.
        Remote.getInstance().submitEvaluation(event)
                .compose(SchedulersCompat.<Void>jobExecutorTransformerOf())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new AwesomeSubscriber<Void>() {

                    @Override
                    public void onFailure(int code, String msg) {
                        // 忽略提交评价失败
                    }

                    @Override
                    public void onSuccess(Void aVoid) {
                        // 忽略
                    }
                });
    }

    @Override
    protected View inflateView(int id) {
        // Binds ButterKnife fields to the new view and keeps the unbinder for onDestroyView.
        View view = super.inflateView(id);
        unbinder = ButterKnife.bind(this, view);
        App app = (App) getActivity().getApplication();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unbinds after super, so bound fields are released once the view is torn down.
        super.onDestroyView();
        if (this.unbinder != null) {
            this.unbinder.unbind();
        }
    }
}
