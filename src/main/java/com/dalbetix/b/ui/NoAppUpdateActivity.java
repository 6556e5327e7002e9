/*
 * Shows a message that no app update is pending, with the tips string formatted around a fixed
 * name. It also has a button that asks UpgradeForCloudManager for upgrade info. A successful reply
 * goes to AppUpdateUtil to show an update dialog, and a failure shows its message as a toast. A
 * loading dialog is created when the request is subscribed and dismissed when it is unsubscribed.
 */
package com.dalbetix.b.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.utils.AppUpdateUtil;
import com.dalbetix.manager.UpgradeForCloudManager;
import com.dalbetix.model.protocol.update.UpgradeForCloud;
import com.mivira.framework.base.rx.SchedulersCompat;

public class NoAppUpdateActivity extends MBaseActivity2 {
    /**
     * Runs from doOnSubscribe, that is when the request starts rather than when it ends. It calls
     * createLoadingDialog(false), and dismissProgressDialog in the same chain undoes it.
     */
    private void onCheckFinished() {
        createLoadingDialog(false);
    }

    private void onCheckUpdateClick(View view) {
        // RxJava 1 unsubscribes a subscriber passed to subscribe once it terminates, so
        // doOnUnsubscribe closes the dialog after either onSuccess or onFailure.
        UpgradeForCloudManager.getInstance()
                .requestUpgradeInfo(true, null).compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(this::onCheckFinished).doOnUnsubscribe(this::dismissProgressDialog)
                .subscribe(new AwesomeSubscriber<UpgradeForCloud>() {
                    @Override
                    public void onSuccess(UpgradeForCloud upgradeForCloud) {
                        // Passes true and this activity to AppUpdateUtil along with the fetched
                        // upgrade info.
                        AppUpdateUtil.showUpdateDialog(upgradeForCloud, true, NoAppUpdateActivity.this);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        showToast(msg);
                    }
                });
    }

    private void onBackClick(View view) {
        finish();
    }

    private void init() {
        TextView tvDescription = findViewById(R.id.tv_content);
        Button btnCheckUpdate = findViewById(R.id.btn_check_update);
        // String.format inserts this name into the tips resource before it is shown.
        String company = "examplebrand";
        tvDescription.setText(String.format(getString(R.string.no_app_update_tips), company));
        btnCheckUpdate.setOnClickListener(this::onCheckUpdateClick);
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        getTitleLayout().setLeftIconResource(R.drawable.mk_svg_titlebar_back, this::onBackClick);
        setContentView(R.layout.activity_noappupdate);
        init();
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        // Same color the scene base activity uses for its title bar.
        return getResources().getColor(R.color.primary_new);
    }
}
