/*
 * Builds the beta menu in initViews2: four rows open other screens and two switches toggle stored
 * flags. Debug info is packed into nested maps for DebugInfoActivity. The log-float switch turns
 * itself back when LogFloatMgrImp refuses the change, and the beta-function switch writes straight
 * through to BetaFunManager.
 */
package com.dalbetix.b.ui.dev;

import com.dalbetix.b.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.dalbetix.b.ui.TestActivity;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.logfloat.LogFloatMgrImp;

import java.util.HashMap;

/**
 * The beta menu behind the passcode of the settings screen: server host, debug info, navigator
 * and test screens, the log float and the beta functions.
 */
public class BetaConfigListActivity extends MBaseActivity2 {

    private void onBackClick(View v) {
        finish();
    }

    private void onDebugInfoClick(View v) {
        AccountRepository accountRepository = AccountRepository.getInstance();
        // The email, user id, domain and MQTT host go through String.valueOf, so a null value
        // shows as the text "null"; the MQTT port goes in as returned.
        HashMap<String, Object> account = new HashMap<>();
        account.put("email", String.valueOf(accountRepository.getEmail()));
        account.put("userId", String.valueOf(accountRepository.getUserId()));
        HashMap<String, Object> server = new HashMap<>();
        server.put("domain", String.valueOf(accountRepository.getRemoteDomain()));
        server.put("mqttHost", String.valueOf(accountRepository.getMqttHost()));
        server.put("mqttPort", accountRepository.getMqttPort());
        HashMap<String, Object> debugInfo = new HashMap<>();
        // The two maps are nested under "Account" and "Server" inside one HashMap, which is
        // Serializable and so can travel as the EXTRA_DATA extra.
        debugInfo.put("Account", account);
        debugInfo.put("Server", server);
        Intent intent = new Intent(this, DebugInfoActivity.class);
        intent.putExtra("EXTRA_DATA", debugInfo);
        startActivity(intent);
    }

    private void onLogFloatChanged(CompoundButton buttonView, boolean isChecked) {
        // Release builds refuse the float, so the switch goes back.
        if (!LogFloatMgrImp.getInstance().setShowLogFloat(isChecked)) {
            buttonView.setChecked(!isChecked);
        }
    }

    private void onBetaFunChanged(CompoundButton buttonView, boolean isChecked) {
        // The flag is stored at once, and isEnabled reads it back the next time this menu opens.
        BetaFunManager.getInstance().setEnabled(isChecked);
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setContentView(R.layout.activity_beta_config_list);
        getTitleLayout().setTitle("Beta");
        getTitleLayout().setLeftIconResource(R.drawable.ic_back, this::onBackClick);
        // The host config, navigator test and test screens open with no extras.
        findViewById(R.id.tv_config_host).setOnClickListener(v -> openActivity(ConfigHostActivity.class));
        findViewById(R.id.tv_debug_info).setOnClickListener(this::onDebugInfoClick);
        findViewById(R.id.tv_navigator_test).setOnClickListener(v -> openActivity(NavigatorTestActivity.class));
        findViewById(R.id.tv_test).setOnClickListener(v -> openActivity(TestActivity.class));
        SwitchCompat logFloat = findViewById(R.id.switch_log_float);
        // Each switch gets its stored state before its listener is attached, so this setChecked
        // does not count as a user change.
        logFloat.setChecked(LogFloatMgrImp.getInstance().isShowLogFloat());
        logFloat.setOnCheckedChangeListener(this::onLogFloatChanged);
        SwitchCompat betaFun = findViewById(R.id.switch_beta_fun);
        betaFun.setChecked(BetaFunManager.getInstance().isEnabled());
        betaFun.setOnCheckedChangeListener(this::onBetaFunChanged);
    }
}
