/*
 * Lets a developer choose a server environment, edit the HTTP base URL and inspect the live MQTT
 * connections. initViews2 loads the stored environment code, custom domain and MQTT host and port
 * from BetaDomainRepository, checks the matching radio button and fills the fields. It then wires
 * the Save and Reset buttons and the MQTT list. Save maps the checked button back to a code,
 * stores it with the typed URL and pushes the URL to BaseRemoteAgent. Reset clears the stored
 * choice and restores Constants.BASE_URL. The radio-change listener is attached last, so the
 * loaded URL survives the initial check.
 */
package com.dalbetix.b.ui.dev;

import com.dalbetix.b.R;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dalbetix.Constants;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.data.dev.BetaDomainRepository;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.http.BaseRemoteAgent;
import com.dalbetix.mqtt.MqttManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.textfield.TextInputEditText;
import com.jakewharton.rxbinding.view.RxView;
import com.mivira.framework.base.BaseApplication;
import com.mivira.rebuild.MqttCenter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * Debug screen for switching the server host and showing the MQTT connection states.
 */
public class ConfigHostActivity extends MBaseActivity2 {
    @BindView(R.id.et_http)
    TextInputEditText et_http;
    @BindView(R.id.tv_mqtt_host)
    TextView tvMqttHost;
    @BindView(R.id.tv_mqtt_port)
    TextView tvMqttPort;
    @BindView(R.id.btn_save)
    Button bt_save;
    @BindView(R.id.btn_reset)
    Button bt_reset;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.rg)
    RadioGroup rg;
    @BindView(R.id.rb_dev)
    RadioButton rbDev;
    @BindView(R.id.rb_test)
    RadioButton rbTest;
    @BindView(R.id.rb_rc)
    RadioButton rbRc;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    /**
     * Shows one row per MQTT center from MqttManager, with the URL read by reflection, the
     * connection state and the subscription flag.
     */
    BaseQuickAdapter<MqttCenter, BaseViewHolder> centerAdapter;

    // reads the private "mqtturl" field of the center via reflection
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private String readMqttUrl(MqttCenter mqttCenter) {
        // Stays null if the field holds no String or if any lookup step fails; the adapter then
        // shows the text null.
        String mqtturl = null;
        Class clazz;
        try {
            clazz = Class.forName(mqttCenter.getClass().getName());
            // getDeclaredField searches only the exact runtime class, so an instance of a subclass
            // that merely inherits mqtturl ends in NoSuchFieldException and a null result.
            Field declaredField = clazz.getDeclaredField("mqtturl");
            declaredField.setAccessible(true);
            Object result = declaredField.get(mqttCenter);
            if (result instanceof String) {
                mqtturl = (String) result;
            }
            // Restores the accessibility flag; this is skipped when get throws, because control
            // jumps straight to the catch.
            declaredField.setAccessible(false);
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return mqtturl;
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Fires for changes made after initViews2 attaches the listener. The test option fills a fixed
     * base URL, while the rc and dev options empty the field so a URL must be typed. Every change
     * also replaces the MQTT host label with the account's MQTT domain, in place of the stored
     * value shown at start.
     */
    private void onHostTypeChanged(RadioGroup group, int checkedId) {
        final AccountRepository accountRepository = AccountRepository.getInstance();
        switch (checkedId) {
            case R.id.rb_test:
                et_http.setText("https://api.server.example");
                break;
            case R.id.rb_rc:
                et_http.setText("");
                break;
            case R.id.rb_dev:
                et_http.setText("");
                break;
            default:
                break;

        }
        tvMqttHost.setText(accountRepository.getMqttDomain());
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setContentView(R.layout.dev_activity_algorithm_verification);
        getTitleLayout().setLeftIconResource(R.drawable.ic_back, this::onBackClick);
        final BetaDomainRepository betaDomainRepository = BetaDomainRepository.getInstance();
        final AccountRepository accountRepository = AccountRepository.getInstance();
        // Environment codes are 0 test, 1 dev and 2 rc, and the save handler maps them back the
        // same way; any other value leaves the group as the layout sets it.
        int hostType = betaDomainRepository.getEnvironment();
        String httpUrl = betaDomainRepository.getCustomDomain();
        String mqttHost = betaDomainRepository.getAccountKey();
        int mqttPort = betaDomainRepository.getAccountFlag();
        switch (hostType) {
            case 0: {
                rg.check(R.id.rb_test);
            }
            break;
            case 2: {
                rg.check(R.id.rb_rc);
            }
            break;
            case 1: {
                rg.check(R.id.rb_dev);
            }
            break;
        }
        et_http.setText(httpUrl);
        tvMqttHost.setText(mqttHost);
        // Locale.ENGLISH keeps the port in ASCII digits whatever the device locale, so 1883 is
        // shown as 1883.
        tvMqttPort.setText(String.format(Locale.ENGLISH, "%d", mqttPort));
        // The tip appears only when a custom domain is stored; otherwise tvTips keeps its layout
        // text.
        if (BetaDomainRepository.getInstance().hasCustomDomain()) {
            tvTips.setText("服务器地址修改过！！！");
        }
        // throttleFirst passes the first click and drops any further click within 300
        // microseconds; bindToLifecycle ends the subscription together with the activity.
        RxView.clicks(bt_save)
                .throttleFirst(300L, TimeUnit.MICROSECONDS)
                .compose(this.bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // finish() only schedules the close, so the lines below still run and the
                        // selection is stored whether or not a user is logged in.
                        if (accountRepository.isLoggedIn()) {
                            ((BaseApplication) BaseApplication.getContext()).setNightMode(true);
                        } else {
                            finish();
                        }
                        int type = 1;
                        // If no button is checked (id -1) or the id is unknown, the default branch
                        // applies and the choice is saved as test (0).
                        switch (rg.getCheckedRadioButtonId()) {
                            case R.id.rb_test:
                                type = 0;
                                break;
                            case R.id.rb_rc:
                                type = 2;
                                break;
                            case R.id.rb_dev:
                                type = 1;
                                break;
                            default:
                                type = 0;
                                break;
                        }
                        // The typed text is stored and applied as it is; an empty field sends an
                        // empty string to both calls.
                        String host = et_http.getText().toString();
                        BetaDomainRepository.getInstance().selectDomain(type, host);
                        BaseRemoteAgent.updateBaseUrl(host);


                    }
                });
        RxView.clicks(bt_reset).throttleFirst(300L, TimeUnit.MICROSECONDS).compose(this.bindToLifecycle()).subscribe(new Action1<Void>() {

            @Override
            public void call(Void aVoid) {
                // Clears the stored domain state first, then points BaseRemoteAgent back at
                // Constants.BASE_URL; the closing logic that follows matches Save.
                BetaDomainRepository.getInstance().reset();
                BaseRemoteAgent.updateBaseUrl(Constants.BASE_URL);
                if (accountRepository.isLoggedIn()) {
                    ((BaseApplication) BaseApplication.getContext()).setNightMode(true);
                } else {
                    finish();
                }
            }
        });
        centerAdapter = new BaseQuickAdapter<MqttCenter, BaseViewHolder>(R.layout.item_mqtt_info) {
            @Override
            protected void convert(BaseViewHolder helper, MqttCenter item) {
                if (item == null) {
                    helper.setText(R.id.tv_content, "mqttCenter=null");
                    return;
                }
                int sdkVersion = Build.VERSION.SDK_INT;
                // Reflection is skipped below KITKAT, the level readMqttUrl is annotated for, and
                // a placeholder is shown instead; String.format turns a null URL into the text
                // null.
                String finalMqtturl = sdkVersion >= Build.VERSION_CODES.KITKAT ?
                        String.format("%s", readMqttUrl(item)) : "SDK<Android4.4";
                String stateName;
                // Maps the numeric state to a label. For example, state 4 with a subscription
                // reads Connected,Subscribed:true, and any value outside 1 to 7 reads Unknown.
                switch (item.getState()) {
                    case 1:
                        stateName = "Disconnecting";
                        break;
                    case 2:
                        stateName = "Disconnected";
                        break;
                    case 3:
                        stateName = "Connecting";
                        break;
                    case 4:
                        stateName = "Connected";
                        break;
                    case 5:
                        stateName = "Lost";
                        break;
                    case 6:
                        stateName = "Close";
                        break;
                    case 7:
                        stateName = "Open";
                        break;
                    default:
                        stateName = "Unknown";
                }
                helper.setText(R.id.tv_content, finalMqtturl);
                String text = String.format(Locale.ENGLISH, "%s,Subscribed:%b", stateName,
                        item.isSubscribed());
                helper.setText(R.id.tv_state, text);
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(centerAdapter);
        // Copies the centers into a fresh ArrayList, so the adapter holds its own list rather than
        // the manager's collection.
        List<MqttCenter> mqttCenterList = new ArrayList<>();
        for (MqttCenter center : MqttManager.getInstance().getCenters()) {
            mqttCenterList.add(center);
        }
        centerAdapter.setNewData(mqttCenterList);
        // Attached after rg.check above, so the initial check does not reach onHostTypeChanged and
        // overwrite the loaded URL.
        rg.setOnCheckedChangeListener((group, checkedId) -> {
            onHostTypeChanged(group, checkedId);

        });

    }
}
