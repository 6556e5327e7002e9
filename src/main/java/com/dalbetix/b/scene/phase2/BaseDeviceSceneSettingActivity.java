/*
 * Handles Back on a settings screen. When sceneMode is 202 and the subclass reports unsaved
 * changes, it shows a dialog whose two buttons either save and finish or just finish. In every
 * other case Back finishes at once. Subclasses supply the change check and the save.
 */
package com.dalbetix.b.scene.phase2;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.utils.NotSaveDialogUtil;

public abstract class BaseDeviceSceneSettingActivity extends MBaseActivity2 {

    /**
     * 场景模式
     */
    protected int sceneMode;

    /**
     * Created on the first showUnsavedDialog call and reused after that, so both button handlers
     * can dismiss it through this field.
     */
    private AlertDialog unsavedDialog;

    private void saveAndExit(DialogInterface dialog, int which) {
        unsavedDialog.dismiss();

        saveSettings();
        finish();
    }

    private void exitWithoutSaving(DialogInterface dialog, int which) {
        unsavedDialog.dismiss();

        finish();
    }

    /**
     * 显示未保存对话框
     */
    protected void showUnsavedDialog() {
        if (unsavedDialog == null) {
            unsavedDialog = NotSaveDialogUtil.createNotSaveDialog(this, (dialog, which) -> saveAndExit(dialog, which),  (dialog, which) -> exitWithoutSaving(dialog, which));
        }
        unsavedDialog.show();
    }

    /**
     * 检查是否有未保存内容
     * @return true 有未保存内容  false 没有未保存内容
     */
    protected abstract boolean hasUnsavedChanges();

    /**
     * 保存设备在当前的配置
     */
    protected abstract void saveSettings();

    @Override
    public void onBackPressed() {
        // Only mode 202 asks about unsaved changes; any other value, including the default 0,
        // finishes straight away.
        if (sceneMode == 202 && hasUnsavedChanges()) {
            showUnsavedDialog();
        } else {
            finish();
        }
    }
}
