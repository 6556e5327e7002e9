/*
 * Shows recovery codes in two columns and lets the user copy them, in a mode chosen by the "type"
 * extra that createIntent sets. In copy mode back is ignored, and the save button, relabelled
 * dismiss, only closes the earlier setup screens and opens MS2FAStateActivity after the codes have
 * been copied. In generate mode the save button copies the codes, a close icon finishes the page,
 * and a refresh button asks for confirmation before the presenter reloads codes, which are then
 * shown and copied again. Codes come from the intent, or from the presenter when the intent has
 * none.
 */
package com.dalbetix.b.ui.account.twofa;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalbetix.MarginUtils;
import com.dalbetix.b.R;
import com.dalbetix.data.ms2fa.MS2FARecoveryCodeModel;
import com.dalbetix.data.user.AccountRepository;
import com.mivira.framework.manager.ActivityPageManager;

import java.util.ArrayList;
import java.util.List;

public class MSRecoveryCodesActivity extends MS2FABaseActivity<MSRecoveryCodeConstract$Presenter> implements MSRecoveryCodeConstract$View {

    @BindView(R.id.tv_left_codes)
    TextView tvLeftCodes;
    @BindView(R.id.tv_right_codes)
    TextView tvRightCodes;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.iv_copy)
    ImageView ivCopy;
    @BindView(R.id.tv_recovery_note)
    TextView tvNote;
    @BindView(R.id.btn_fresh)
    Button btnFresh;
    @BindView(R.id.tv_hint)
    TextView tv1;
    @BindView(R.id.cl_recovery_code)
    ConstraintLayout clRecoveryCode;
    /**
     * Set once a non-empty copy happens; in copy mode it gates the dismiss action in click.
     */
    private boolean codesSaved = false;
    /**
     * Codes as given by the intent or the latest presenter result; null until one of them supplies
     * a list.
     */
    private ArrayList<String> recoveryCodes;
    /**
     * True only when the "type" extra equals RC_COPY; it decides the layout, the save button's
     * action and whether back is honoured.
     */
    private boolean isCopyMode = false;

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        translateStatusBar(true);
        setContentView(R.layout.activity_2fa_recovery_codes);
        setMainViewColor(getResources().getColor(R.color.f1), getStatusBarColor());
        getTitleBar().setTitle(getString(R.string.ms_38_recovery_codes_title));

        init();

    }

    @Override
    public void onRecoveryCodeExpired() {
        handleExpired();
    }

    /**
     * init views
     */
    private void init() {
        // The presenter must be attached before the intent is read, because a missing code list
        // triggers presenter.regenerateCodes below.
        attachPresenter(new MSRecoveryCodePresenter());
        findViewById(R.id.btn_save).setSelected(true);

        Intent intent = getIntent();
        int pageType = intent.getIntExtra("type", -1);
        // A missing or unknown "type" (default -1) returns early, so the page keeps its layout
        // defaults and no codes are requested or shown.
        if (pageType != RC_COPY && pageType != RC_GENERATE) {
            return;
        }
        isCopyMode = pageType == RC_COPY;
        recoveryCodes = intent.getStringArrayListExtra("recovery_codes");
        // The request runs asynchronously; until showNewRecoveryCodes arrives, showCodes at the
        // end of init finds null and leaves both columns unchanged.
        if (recoveryCodes == null) {
            presenter.regenerateCodes();
        }
        if (isCopyMode) {
            getTitleBar().hideLeftIcons();
            getTitleBar().hideRightIcons();
            ivCopy.setVisibility(View.VISIBLE);
            tvNote.setVisibility(View.VISIBLE);
            tvNote.setText(String.format(getResources().getString(R.string.ms_39_recovery_codes_note),
                    AccountRepository.getInstance().getEmail()));
            btnFresh.setVisibility(View.GONE);
            // Deselected here and selected again by saveRecoveryCodes, so the button's state
            // reflects whether the codes were copied.
            btnSave.setSelected(false);
            btnSave.setText(getResources().getString(R.string.ms_39_recovery_codes_btn_dismiss));
            ConstraintLayout.LayoutParams params =
                    (ConstraintLayout.LayoutParams) this.btnSave.getLayoutParams();
            params.bottomMargin =
                    (int) (this.getResources().getDimension(R.dimen.dp_21));
            btnSave.setLayoutParams(params);
            List<View> chainViews=new ArrayList<>();
            chainViews.add(tv1);
            chainViews.add(clRecoveryCode);
            List<View> boundViews=new ArrayList<>();
            boundViews.add(btnSave);
            // The note is passed with the hint and code block as the chain and the save button as
            // the bound, leaving any layout adjustment to MarginUtils.
            MarginUtils.scheduleListOverlapAdjust(clRecoveryCode, tvNote,
                    chainViews,boundViews);
        } else {
            ivCopy.setVisibility(View.GONE);
            tvNote.setVisibility(View.GONE);
            btnFresh.setVisibility(View.VISIBLE);
            btnSave.setSelected(true);
            btnSave.setText(getResources().getString(R.string.ms_39_recovery_codes_btn_saved));
            getTitleBar().setLeftImageDefault(R.drawable.ms_close, this::onCloseClick);
            MarginUtils.scheduleBottomOverlapAdjust(clRecoveryCode, btnSave, tv1, btnFresh);
        }
        tv1.setText(String
                .format(getResources().getString(R.string.ms_39_recovery_codes_hint),
                        AccountRepository.getInstance().getEmail()));
        showCodes();
    }

    /**
     * page types passed in the "type" extra
     */
    private static final int RC_COPY = 1;
    private static final int RC_GENERATE = 2;

    /**
     * copy the joined codes
     */
    private void saveRecoveryCodes(boolean showToast) {
        // joinCodes returns null for a null or empty list, so nothing is copied and codesSaved
        // stays false.
        String codeText = joinCodes();
        if (!TextUtils.isEmpty(codeText)) {
            copyText(codeText, showToast);
            // Only a successful non-empty join marks the codes saved, which unlocks the dismiss
            // action in copy mode.
            codesSaved = true;
            btnSave.setSelected(true);
        }
    }

    /**
     * join recovery codes, two per line
     */
    private String joinCodes() {
        if (recoveryCodes != null && recoveryCodes.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < recoveryCodes.size(); i++) {
                if (i % 2 == 0) {
                    // Even indexes end with four spaces and odd ones with a newline; for [a, b, c,
                    // d] the buffer is "a    b\nc    d\n", and the cut below yields "a    b\nc
                    // d".
                    buffer.append(recoveryCodes.get(i) + "    ");
                } else {
                    buffer.append(recoveryCodes.get(i) + "\n");
                }
            }
            String text = buffer.toString();
            text = text.substring(0, text.lastIndexOf("\n"));
            return text;
        }
        return null;
    }

    /**
     * build the intent that opens this activity
     */
    public static Intent createIntent(Context context, ArrayList<String> recoveryCodes, int pageType) {
        // The list is stored under "recovery_codes" and the mode under "type", the keys init reads
        // back; a null list makes init request codes from the presenter.
        Intent intent = new Intent(context, MSRecoveryCodesActivity.class);
        intent.putStringArrayListExtra("recovery_codes", recoveryCodes);
        intent.putExtra("type", pageType);
        return intent;
    }

    @OnClick({R.id.iv_copy, R.id.btn_save, R.id.btn_fresh})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                // In copy mode the button is the exit: before any copy it only shows a toast, and
                // after one it ends the flow.
                if (isCopyMode) {
                    if (!codesSaved) {
                        showToast(getResources()
                                .getString(R.string.ms_39_recovery_codes_save_first));
                    } else {
                        finishFlow();
                    }
                } else {
                    // In generate mode the save button copies with a toast, the same as the copy
                    // icon.
                    saveRecoveryCodes(true);
                }
                break;
            case R.id.iv_copy:
                saveRecoveryCodes(true);
                break;
            case R.id.btn_fresh:
                showRegenerateConfirm();
                break;
            default:
                break;
        }
    }

    private void finishFlow() {
        // Closes the earlier setup pages through ActivityPageManager before opening the next page
        // and finishing this one.
        ActivityPageManager.getInstance().finishActivityOfClass(MSOpen2FAActivity.class);
        ActivityPageManager.getInstance().finishActivityOfClass(MS2FASecurityKeyActivity.class);
        ActivityPageManager.getInstance().finishActivityOfClass(MSEnter2FAOpenCodeActivity.class);
        openActivity(MS2FAStateActivity.class);
        finish();
    }

    /**
     * show the codes in two columns
     */

    private void showCodes() {
        // Even indexes fill the left column and odd ones the right; for [a, b, c, d] the left
        // shows "a\nc" and the right "b\nd", each without its trailing newline.
        if (recoveryCodes != null && recoveryCodes.size() > 0) {
            StringBuffer buffer1 = new StringBuffer();
            StringBuffer buffer2 = new StringBuffer();
            for (int i = 0; i < recoveryCodes.size(); i++) {
                if (i % 2 == 0) {
                    buffer1.append(recoveryCodes.get(i) + "\n");
                } else {
                    buffer2.append(recoveryCodes.get(i) + "\n");
                }
            }
            String text1 = buffer1.toString();
            text1 = text1.substring(0, text1.lastIndexOf("\n"));
            String text2 = buffer2.toString();
            text2 = text2.substring(0, text2.lastIndexOf("\n"));
            tvLeftCodes.setText(text1);
            tvRightCodes.setText(text2);
        }
    }

    private void onCloseClick(View view) {
        finish();
    }

    private void reloadCodes(DialogInterface dialog, int i) {
        // Confirming regeneration calls loadRecoveryCodes, whose success ends in
        // showRecoveryCodes.
        presenter.loadRecoveryCodes();
    }

    private static void onDismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onSaveConfirmed(DialogInterface dialogInterface, int i) {
        // Copies without a toast, then closes the dialog.
        saveRecoveryCodes(false);
        dialogInterface.dismiss();
    }

    private void showRegenerateConfirm() {
        // show() returns the dialog, so it is made non-cancelable right after it appears; the user
        // must pick confirm or cancel.
        Dialog dialog = new AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.ms_38_recovery_codes_regenerate_confirm))
                .setPositiveButton(R.string.confirm, this::reloadCodes)
                .setNegativeButton(R.string.cancel, MSRecoveryCodesActivity::onDismissDialog)
                .show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    private void showCodesRegenerated() {
        Dialog dialog = new AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.ms_38_recovery_codes_regenerated))
                .setPositiveButton(R.string.ms_39_recovery_codes_btn_saved, this::onSaveConfirmed)
                .create();
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void showNewRecoveryCodes(MS2FARecoveryCodeModel recoveryCodes) {
        // Replaces any earlier list, so the columns and later copies use only the new codes.
        this.recoveryCodes = recoveryCodes.getRcodes();
        showCodes();
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed in copy mode, where the title icons are also hidden, so the user can
        // leave only through the dismiss button.
        if (!isCopyMode) {
            super.onBackPressed();
        }
    }

    @Override
    public void showRecoveryCodes(MS2FARecoveryCodeModel recoveryCodes) {
        // The dialog is shown before the codes are swapped in, and the silent copy at the end
        // already sets codesSaved before the user confirms.
        showCodesRegenerated();
        this.recoveryCodes = recoveryCodes.getRcodes();
        showCodes();
        saveRecoveryCodes(false);
    }
}
