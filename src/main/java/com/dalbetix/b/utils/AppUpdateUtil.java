/*
 * Decides from a cloud upgrade record whether and how to offer an app update. The remote version
 * is compared with the installed one, and only a newer version with level "1", "2" or "3" goes on
 * to a prompt. For any other non-null record, FirmwareUpdateUtils is set to force update. Level
 * "1" shows a non-cancelable dialog when nativeShow is true and otherwise posts an
 * UpgradeForCloudEvent on RxBus. Level "2" also honours a version the user cancelled earlier, as
 * stored in SharedPreferences. Level "3" shows a dialog with only an Update button. When
 * nativeShow is set and no newer version was found, NoAppUpdateActivity is opened.
 */
package com.dalbetix.b.utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.dalbetix.AlertDialogWrapper;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.NoAppUpdateActivity;
import com.dalbetix.b.ui.base.MBaseActivity;
import com.dalbetix.event.UpgradeForCloudEvent;
import com.dalbetix.manager.UpgradeForCloudManager;
import com.dalbetix.model.protocol.update.UpgradeForCloud;
import com.dalbetix.utils.StringUtil;
import com.mivira.framework.base.BaseApplication;
import com.mivira.framework.base.rx.RxBus;
import com.mivira.framework.utils.ExternalLinkUtils;
import com.mivira.framework.utils.SharedPreferencesUtils;

/**
 * 云端APP升级工具类
 */

public class AppUpdateUtil {
    /**
     * 显示升级提示框
     *
     * @param nativeShow 提示框是否立即显示
     */
    public static void showUpdateDialog(UpgradeForCloud updateForCloud, final boolean nativeShow, final MBaseActivity activity) {
        String contentValue = null;
        String nextVersion = null;
        // Stays false unless a non-empty remote version is newer. This flag also decides whether
        // NoAppUpdateActivity opens at the end.
        boolean checkUpdate = false;
        UpgradeForCloud.UpdateData.Url url = null;
        if (updateForCloud != null) {
            UpgradeForCloud.UpdateData updateData = updateForCloud.getUpdateData();
            if (updateData != null) {
                nextVersion = updateData.getVersion();
                if (!StringUtil.isEmptyOrNull(nextVersion)) {
                    // 需要比较版本，进行提示判断
                    checkUpdate = UpgradeForCloudManager.getInstance().isNewerVersion(BaseApplication.getVersionName(), nextVersion);
                }
                contentValue = updateData.getContent();
                url = updateData.getUrl();
            }

            // url is still null here when updateData was null, and it is passed on as is.
            final String downUrl = UpgradeForCloudManager.getInstance().getUpgradeUrl(url, "com.dalbetix.b");
            final String level = updateForCloud.getLevel();
            // Effectively final copy, so the cancel listener can capture the offered version.
            final String versionTemp = nextVersion;
            // 版本比较后再提示
            if (checkUpdate &&
                    // level值校验
                    (!StringUtil.isEmptyOrNull(level)
                            && ("1".equals(level) || "2".equals(level) || "3".equals(level)))) {
                // Opens the upgrade URL through ExternalLinkUtils. A null URL makes the click do
                // nothing.
                final DialogInterface.OnClickListener download = (dialog, which) -> {
                    if (downUrl == null) return;
                    ExternalLinkUtils.openFirstViewUrl(activity, false, downUrl);
                };
                // Storing the cancelled version lets level "2" skip the dialog for that same
                // version on later background checks.
                final DialogInterface.OnClickListener cancel = (dialog, which) -> {
                    if (!StringUtil.isEmptyOrNull(versionTemp)) {
                        SharedPreferencesUtils.getInstance().putString("UPGRADE_VERSION_FORCLOUD_CANEL", versionTemp);
                    }
                };
                if ("1".equals(level)) {
                    if (nativeShow) {
                        final Dialog updateDialog = new AlertDialogWrapper(activity)
                                .setTitle(R.string.warning)
                                .setMessage(contentValue)
                                .setPositiveButton(R.string.update, download)
                                .setNegativeButton(R.string.cancel, cancel)
                                .show();
                        updateDialog.setCancelable(false);
                        updateDialog.setCanceledOnTouchOutside(false);
                        // The dialog path sets autoCheck, while the event path below sets
                        // forceUpdate instead.
                        FirmwareUpdateUtils.getInstance().setAutoCheck(true);
                    } else {
                        FirmwareUpdateUtils.getInstance().setForceUpdate(true);
                        // 发送升级数据
                        RxBus.getInstance().post(new UpgradeForCloudEvent(updateForCloud));
                    }
                } else if ("2".equals(level)) {
                    //是否点过取消
                    String versionCancel = SharedPreferencesUtils.getInstance().getString("UPGRADE_VERSION_FORCLOUD_CANEL", null);
                    // True only when the stored cancelled version equals the offered one, for
                    // example stored "2.1.0" and offered "2.1.0".
                    boolean click = versionCancel != null && versionCancel.equals(nextVersion);

                    // A background check for a version the user already cancelled shows no dialog
                    // and sets forceUpdate. A manual check (nativeShow) always shows the dialog.
                    if (!nativeShow && click) {
                        FirmwareUpdateUtils.getInstance().setForceUpdate(true);
                    } else {
                        final Dialog updateDialog = new AlertDialogWrapper(activity)
                                .setTitle(R.string.warning)
                                .setMessage(contentValue)
                                .setPositiveButton(R.string.update, download)
                                .setNegativeButton(R.string.cancel, cancel)
                                .show();
                        updateDialog.setCancelable(false);
                        updateDialog.setCanceledOnTouchOutside(false);
                        FirmwareUpdateUtils.getInstance().setAutoCheck(true);
                    }

                    // The event is posted on every background check at this level, whether or not
                    // a dialog was shown.
                    if (!nativeShow) {
                        // 发送升级数据
                        RxBus.getInstance().post(new UpgradeForCloudEvent(updateForCloud));
                    }
                } else if ("3".equals(level)) {
                    // Has only a positive button and cannot be cancelled, so the user has no way
                    // to dismiss this level.
                    final AlertDialog updateDialog = new AlertDialogWrapper(activity)
                            .setTitle(R.string.warning)
                            .setMessage(contentValue)
                            .setPositiveButton(R.string.update, null)
                            .show();
                    updateDialog.setCancelable(false);
                    updateDialog.setCanceledOnTouchOutside(false);
                    // 点击更新后对话框不关闭
                    updateDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
                        // The listener is set on the button after show() and replaces the dialog's
                        // own click handling. The view id is passed to download as the which
                        // argument.
                        if (download != null) {
                            download.onClick(updateDialog, v.getId());
                        }
                    });

                    if (!nativeShow) {
                        // 发送升级数据
                        RxBus.getInstance().post(new UpgradeForCloudEvent(updateForCloud));
                    }

                    FirmwareUpdateUtils.getInstance().setAutoCheck(true);
                }
            } else {
                // 无level字段或者level值非法
                FirmwareUpdateUtils.getInstance().setForceUpdate(true);
            }
        }

        // Also runs when updateForCloud is null: a manual check without a newer version opens
        // NoAppUpdateActivity, unless the caller is already that activity.
        if (nativeShow && !checkUpdate) {
            if (!(activity instanceof NoAppUpdateActivity)) {
                activity.startActivity(new Intent(activity, NoAppUpdateActivity.class));
            }
        }
    }
}
