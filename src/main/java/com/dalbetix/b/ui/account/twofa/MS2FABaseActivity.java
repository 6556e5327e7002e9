package com.dalbetix.b.ui.account.twofa;

import android.os.Bundle;
import android.view.View;

import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.utils.ClipboardUtil;
import com.mivira.framework.base.BasePresenter;

/**
 * Base of the two-factor screens: a white title bar with a back icon, and the helpers the screens
 * and their presenters share (copying, errors, an expired verification).
 */
public abstract class MS2FABaseActivity<T extends BasePresenter> extends MBaseActivity2<T> {

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setTitleBarVisible(true);
        getTitleLayout().setLeftIconResource(R.drawable.ic_arrow_back_orange_24dp, this::onBackClick);
        // The title bar and back icon are set before the subclass's onInitView, which sets the
        // layout and the title.
        onInitView(savedInstanceState);
    }

    protected abstract void onInitView(Bundle savedInstanceState);

    private void onBackClick(View view) {
        // The back icon goes through onBackPressed, so a subclass override of back also covers the
        // icon.
        onBackPressed();
    }

    /**
     * Puts the text on the clipboard; the toast tells the user only when asked to.
     */
    protected void copyText(String text, boolean showToast) {
        ClipboardUtil.copyToClipboard(text, false);
        if (showToast) {
            showToast(getString(R.string.ms_2fa_copied));
        }
    }

    public void showError(String message) {
        showAlertDialog(message, getString(R.string.error));
    }

    /**
     * The verification this screen rests on is no longer valid: the user starts again from the
     * screen before.
     */
    protected void handleExpired() {
        // Only this screen closes; the one below becomes current again.
        showToast(getString(R.string.account_txt_code_expired));
        finish();
    }
}
