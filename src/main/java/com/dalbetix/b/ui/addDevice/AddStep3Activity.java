/*
 * Shows the third add-device guide screen. Its animation, title, instructions, note and
 * highlighted LED text come from the DeviceType extra, which is restored the same way as in step
 * two. It stores the current Wi-Fi info in a static field, and when the phone is on a Wi-Fi
 * network that is not the device's own, it stores the phone's IP in BaseConnectActivity.filterKey.
 * The auto button starts a BLE search for bgl120a types; for other types it clears
 * AddDeviceRepository and starts a scan through AddDeviceUtils. The LED text opens
 * AddStep3InfoActivity.
 */
package com.dalbetix.b.ui.addDevice;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.format.Formatter;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.transition.R;

import butterknife.BindView;
import butterknife.OnClick;

import cn.carbs.android.expandabletextview.library.ExpandableTextView;

import com.dalbetix.b.data.AddDeviceRepository;
import com.dalbetix.b.model.DeviceType;
import com.dalbetix.b.ui.addDevice.ble.MSBLESearchingActivity;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.utils.DeviceUtil;
import com.dalbetix.b.utils.EmailStringUtil;
import com.dalbetix.b.utils.addDevice.AddDeviceUtils;
import com.mivira.framework.reaper.rxwifi.RxWifi;
import com.mivira.framework.utils.ClickUtils;
import com.mivira.framework.utils.StringUtils;

/**
 * 添加设备第三步
 */
public class AddStep3Activity extends MBaseActivity2 {
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.scroll_content)
    View scrollContent;
    @BindView(R.id.iv_anim)
    ImageView ivAnim;
    @BindView(R.id.tv_content)
    ExpandableTextView content;
    @BindView(R.id.note)
    TextView note;
    @BindView(R.id.btn_auto)
    Button auto;
    @BindView(R.id.tv_led)
    TextView led;
    @BindView(R.id.tv_led2)
    TextView led2;

    private DeviceType deviceType;
    /**
     * Static field that is refreshed in every initViews2 and outlives the activity instance.
     */
    public static WifiInfo wifiInfo;

    /**
     * True when the scroll view is shorter than its content plus its vertical padding, e.g. a 600
     * px view with 20 px padding at top and bottom holding 580 px of content overflows, because
     * 600 < 620.
     */
    private boolean isContentOverflowing() {
        int contentHeight = scrollContent.getHeight();
        int scrollViewHeight = scrollView.getHeight();

        return scrollViewHeight < (contentHeight + scrollView.getPaddingTop() + scrollView.getPaddingBottom());
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Calls q() when everything fits and t() when the content overflows; it does nothing if
     * scrollView has already been unbound.
     */
    private void updateExpandState() {
        if (scrollView != null) {
            if (!isContentOverflowing()) {
                content.q();
            } else {
                content.t();
            }
        }
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_step3);

        deviceType = (DeviceType) getIntent().getSerializableExtra("EXTRA_DEVICE_TYPE");
        if (deviceType == null && savedInstanceState != null) {
            deviceType = (DeviceType) savedInstanceState.getSerializable("EXTRA_DEVICE_TYPE");
        }
        if (deviceType == null) {
            deviceType = DeviceType.unknown;
        }

        int anim = deviceType.getStep3Icon();
        if (anim != 0) {
            ivAnim.setImageResource(anim);
        }
        int pid = deviceType.getStep3Title();
        if (pid != 0) {
            getTitleLayout().setTitle(getString(pid));
        }
        pid = deviceType.getStep3Content();
        if (pid != 0) {
            // With fills, each Fill adds one styled span, optionally clickable, to the string for
            // pid. The first Fill builds the span string and the later ones add to it.
            DeviceType.Fill[] fills = deviceType.getStep3ContentFill();
            if (fills != null) {
                SpannableStringBuilder builder = null;
                for (DeviceType.Fill fill : fills) {
                    int tip = fill.getFillTxtRes();
                    Integer strengthColorRes = fill.getStrengthColorRes();
                    StringUtils.OnStrengthenClickListener onClickListener = fill.getOnClickListener();

                    if (strengthColorRes == null) {
                        // A Fill without a color falls back to text_v1.
                        strengthColorRes = R.color.text_v1;
                    }

                    if (builder != null) {
                        builder = StringUtils.applyClickSpanByResource(this, builder, pid, tip, strengthColorRes, onClickListener);
                    } else {
                        builder = StringUtils.strengthenFormattedClickSpanFirst(this, pid, tip, strengthColorRes, onClickListener);
                    }

                    // Click spans respond to taps only when LinkMovementMethod is set, so it is
                    // set as soon as any Fill has a listener.
                    if (onClickListener != null) {
                        content.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }
                content.setText(builder);
            } else {
                // Without fills, the plain content goes through EmailStringUtil.linkifyEmail
                // instead.
                content.setText(EmailStringUtil.linkifyEmail(this, content, getString(pid)));
            }
        }
        pid = deviceType.getStep3Note();
        if (pid != 0) {
            note.setText(getString(pid));
        }
        pid = deviceType.getStep3Btn();
        if (pid != 0) {
            auto.setText(getString(pid));
        }
        // ledStr stays empty when the type has no secondary text.
        String ledStr = "";
        pid = deviceType.getStep3SecondaryBtn();
        if (pid != 0) {
            ledStr = getString(pid);
        }
        getTitleLayout().setLeftIconResource(R.drawable.ic_back, v -> onBackClick(v));
        AddDeviceUtils.bindTransferee(AddStep3Activity.this, ivAnim, anim);
        int ledRedId = deviceType.getStep3SecondaryBtnRed();
        int index = -1;
        String matcher = "";
        // Candidates are tried in order: the type's own red text, then highlight_light,
        // highlight_indicator and highlight_led. The last occurrence of the first one found is
        // used, and a ledRedId of 0 skips the type's own text.
        if (ledRedId > 0) {
            matcher = getString(ledRedId);
            index = ledStr.lastIndexOf(matcher);
        }
        if (index < 0) {
            matcher = getString(R.string.highlight_light);
            index = ledStr.lastIndexOf(matcher);
        }
        if (index < 0) {
            matcher = getString(R.string.highlight_indicator);
            index = ledStr.lastIndexOf(matcher);
        }
        if (index < 0) {
            matcher = getString(R.string.highlight_led);
            index = ledStr.lastIndexOf(matcher);
        }
        SpannableString string = new SpannableString(ledStr);
        // The span covers index up to index + matcher.length(), e.g. "LED" found at 10 in "Press
        // the LED" colors characters 10..12.
        if (index > 0) {
            string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tv_red_strengthen)),
                    index, index + matcher.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        led.setText(string);
        // led2 is hidden on this screen; its clicks would fall to the default case.
        led2.setVisibility(View.GONE);

        wifiInfo = RxWifi.getWifiInfo(this);
        // 获取当前网络状态
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // The SSID and IP are read only when there is an active, connected network of Wi-Fi type.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // 当前有网络，并且网络是wifi
        if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiManager wifiManager =
                    (WifiManager) this.getApplicationContext().getSystemService(
                            WIFI_SERVICE);
            WifiInfo wi = wifiManager.getConnectionInfo();
            if (wi != null) {
                String ssid = wi.getSSID();
                // Only a non-empty SSID that isDeviceWifi rejects counts. formatIpAddress turns
                // the little-endian int into dotted form, e.g. 0x0101A8C0 becomes 192.168.1.1.
                if (!StringUtils.isNullOrEmpty(ssid) && !isDeviceWifi(ssid)) {
                    int ipAddress = wi.getIpAddress();
                    String ip = Formatter.formatIpAddress(ipAddress);
                    BaseConnectActivity.filterKey = ip;
                }
            }
        }

        // The 100 ms delay lets the views be laid out first; before layout both heights are 0, and
        // the overflow check would see no overflow.
        scrollView.postDelayed(AddStep3Activity.this::updateExpandState, 100);
    }

    @OnClick({R.id.btn_auto, R.id.tv_led, R.id.tv_led2})
    public void onClick(View view) {
        if (ClickUtils.isNotFastClick()) {
            switch (view.getId()) {
                case R.id.btn_auto:
                    // bgl120a types use the BLE search screen. Other types clear the repository
                    // before the scan starts.
                    if (DeviceUtil.isBgl120a(deviceType)) {
                        startActivity(MSBLESearchingActivity.createIntent(this, deviceType));
                    } else {
                        AddDeviceRepository.getInstance().clearDevice();
                        AddDeviceUtils.startScan(AddStep3Activity.this, deviceType);
                    }
                    break;
                case R.id.tv_led:
                    Intent intent = new Intent(this, AddStep3InfoActivity.class);
                    intent.putExtra("EXTRA_DEVICE_TYPE", deviceType);
                    startActivity(intent);
                    break;
                default:
                    break;

            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("EXTRA_DEVICE_TYPE", deviceType);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The frame animation stops when the page is hidden and starts again when the window gains
        // focus.
        if (ivAnim.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) ivAnim.getDrawable()).stop();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (ivAnim.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) ivAnim.getDrawable()).start();
        }
    }
}
