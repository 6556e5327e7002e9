/*
 * Reset screen: tapping the reset row opens a confirm dialog, and its positive button calls
 * MSBGLResetViewModel.resetTimers. While the view model works, its progress flag shows a progress
 * dialog, errors show as toasts, and the completion signal finishes the screen.
 */
package com.dalbetix.b.ui.msbgl;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.theme.ThemeResourceUtils;

public class MSBGLResetActivity extends MBaseActivity2 {

    /**
     * Device id from the intent extra, handed to the view model.
     */
    public String uuid;

    private MSBGLResetViewModel viewModel;

    private void observeViewModel() {
        viewModel = new ViewModelProvider(this).get(MSBGLResetViewModel.class);
        viewModel.getProgressLiveData().observe(this, this::onLoadingChanged);
        viewModel.getMessageLiveData().observe(this, this::showToast);
        viewModel.getCompleteLiveData().observe(this, this::onResetDone);
        // resetTimers reads deviceUuid, so it must be set here at creation, before the user can
        // confirm.
        viewModel.setDeviceUuid(uuid);
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setContentView(R.layout.m_activity_bgl_reset);
        initViews();
        observeViewModel();
    }

    private void initViews() {
        // title bar
        getTitleLayout().setTitle(getString(R.string.reset));
        getTitleLayout().setLeftIconResource(com.dalbetix.resources.R.drawable.icon_arrow_left, this::onBackClick);
        ConstraintLayout resetRow = findViewById(R.id.bgl_reset_row_layout);
        resetRow.setOnClickListener(this::onResetClick);
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        return getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), com.dalbetix.resources.R.attr.constant2));
    }

    private void onLoadingChanged(Boolean loading) {
        if (loading) {
            showDefaultProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }

    private void onResetDone(Boolean complete) {
        if (complete) {
            finish();
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onResetClick(View v) {
        showResetDialog();
    }

    /**
     * Static because it only dismisses; cancelling sends no request.
     */
    private static void onCancelDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * Starts the whole reset; AlertDialog closes itself when a button is pressed.
     */
    private void onConfirmReset(DialogInterface dialogInterface, int i) {
        viewModel.resetTimers();
    }

    /**
     * The message is the reset string with a question mark appended.
     */
    private void showResetDialog() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.dynamic_pet_settings_reset_timer_message) + "?")
                .setNegativeButton(
                        getString(com.dalbetix.resources.R.string.cancel),
                        MSBGLResetActivity::onCancelDialog
                )
                .setPositiveButton(
                        com.dalbetix.resources.R.string.confirm,
                        this::onConfirmReset
                )
                .show();
    }
}
