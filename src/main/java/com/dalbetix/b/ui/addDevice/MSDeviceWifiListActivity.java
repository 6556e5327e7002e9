/*
 * Lists the Wi-Fi scan results for a device type and lets the user pick one to connect through.
 * newIntent carries the type and the results, and initContent restores the type, clears
 * AddDeviceUtils.pendingSsid and builds the list in setupViews. When there is exactly one result,
 * initContent selects it at once. selectWifi runs checkScanResult, and only a result that passes
 * both checks reaches connectToWifi, which records the SSID and result, opens AutoConnectActivity
 * and finishes. The rescan button restarts scanning; the bottom link would open
 * PowerOffOtherDeviceActivity, but setupViews hides it.
 */
package com.dalbetix.b.ui.addDevice;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.R;
import com.dalbetix.b.adapter.MerossWifiAdapter;
import com.dalbetix.b.data.AddDeviceRepository;
import com.dalbetix.b.model.DeviceType;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.utils.addDevice.AddDeviceUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.mivira.framework.reaper.rxwifi.RxWifi;
import com.mivira.framework.utils.ClickUtils;
import com.mivira.framework.utils.LocaleManager;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 设备有多个WiFi的时候，展示可供选择的列表
 */
public class MSDeviceWifiListActivity extends MBaseActivity2 {

    @BindView(R.id.rv_list)
    RecyclerView mRvList;
    @BindView(R.id.description)
    TextView description;
    @BindView(R.id.bt_rescan)
    Button btRescan;
    @BindView(R.id.bottom)
    TextView bottom;
    MerossWifiAdapter wifiAdapter;

    private List<ScanResult> scanResults;
    protected DeviceType deviceType;
    protected AddDeviceRepository addDeviceRepository;

    /**
     * The cast requires results to be an ArrayList at runtime; any other List type throws
     * ClassCastException.
     */
    public static Intent newIntent(Context context, DeviceType deviceType, List<ScanResult> results) {
        return new Intent(context, MSDeviceWifiListActivity.class)
                .putExtra("EXTRA_DEVICE_TYPE", deviceType)
                .putParcelableArrayListExtra("list", (ArrayList<? extends Parcelable>) results);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_meross_wifi_list);

        Intent intent = getIntent();
        deviceType = (DeviceType) intent.getSerializableExtra("EXTRA_DEVICE_TYPE");
        if (deviceType == null && savedInstanceState != null) {
            deviceType = (DeviceType) savedInstanceState.getSerializable("EXTRA_DEVICE_TYPE");
        }
        if (deviceType == null) deviceType = DeviceType.unknown;
        addDeviceRepository = AddDeviceRepository.getInstance();
        // Reset so no SSID from an earlier attempt stays pending until connectToWifi sets a new
        // one.
        AddDeviceUtils.pendingSsid = "";
        //点击后退
        getTitleLayout().setLeftImageDefault(R.drawable.ic_back, this::onBackClicked);

        scanResults = getIntent().getParcelableArrayListExtra("list");
        setupViews();
        // A single result skips the user's choice but still goes through checkScanResult.
        if (scanResults != null && scanResults.size() == 1) {
            selectWifi(scanResults.get(0));
        }
    }

    private void connectToWifi(ScanResult scanResult) {
        // The chosen network reaches the next step through the static pendingSsid and the
        // repository; only the type and the value 2 travel in the intent.
        AddDeviceUtils.pendingSsid = scanResult.SSID;
        addDeviceRepository.setScanResult(scanResult);
        startActivity(AutoConnectActivity.createIntent(this, deviceType,
                2));
        finish();
    }

    private void selectWifi(ScanResult scanResult) {
        // A rejected result yields an empty Observable, so connectToWifi is never reached; the
        // reason has already been shown as a toast.
        Observable<ScanResult> checkScanResult = checkScanResult(scanResult);
        checkScanResult.subscribe(new AwesomeSubscriber<ScanResult>() {
            @Override
            public void onFailure(int code, String msg) {
            }

            @Override
            public void onSuccess(ScanResult data) {
                connectToWifi(data);
            }
        });
    }

    private Observable<ScanResult> checkScanResult(ScanResult scanResult) {
        // Rejects an SSID that does not belong to deviceType, with a toast naming the type's
        // expected SSID from its string resource.
        if (!(AddDeviceUtils.isSsidOfTypeInContext(this, deviceType, scanResult.SSID))) {
            String typeName = getString(deviceType.getSsid());
            String title = String.format(
                    getString(R.string.com_you_are_not_connected_to_netgear_ssid), typeName);
            showToast(title);
            return Observable.empty();
        }
        //此scanResult是否被使用过
        if (!RxWifi.isScanResultAvailable(scanResult)) {
            showToast(getString(R.string.already_linked_device));
            return Observable.empty();
        }
        return Observable.just(scanResult);
    }

    private void setupViews() {
        String singleName = getString(deviceType.getName());
        String pluralName = getString(deviceType.getNamePlural());
        // Plural wording applies only to more than one result; for zero, one or a null list the
        // singular strings are used.
        boolean plural = scanResults != null && scanResults.size() > 1;
        int titleResId = plural ? R.string.select_wifi_plural : R.string.select_wifi_singular;
        int detailResId = plural ? R.string.device_wifi_selection_describe_plural : R.string.device_wifi_selection_describe_singular;
        String language = LocaleManager.getInstance().getLanguage2();
        String title;
        String detail;
        // For en and de the strings are formatted with no argument, so no device name is inserted;
        // other languages receive the plural or singular name.
        if (language.equals("en") || language.equals("de")) {
            title = String.format(getString(titleResId));
            detail = String.format(getString(detailResId));
        } else {
            title = String.format(getString(titleResId), plural ? pluralName : singleName);
            detail = String.format(getString(detailResId), plural ? pluralName : singleName);
        }
        getTitleLayout().setTitle(title);
        description.setText(detail);
        mRvList.setHasFixedSize(true);
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        wifiAdapter = new MerossWifiAdapter(R.layout.item_meross_wifi, scanResults, deviceType);

        // A blank view of activity_margin height is added as the list header for top spacing.
        View headerView = new View(this);
        int h = getResources().getDimensionPixelSize(R.dimen.activity_margin);
        headerView.setLayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, h));
        wifiAdapter.addHeaderView(headerView);
        mRvList.setAdapter(wifiAdapter);

        mRvList.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(this)
                        .showLastDivider()
                        .sizeResId(R.dimen.activity_margin)
                        .colorResId(R.color.list_divider_color)
                        .build()
        );
        mRvList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectWifi(scanResults.get(position));
            }
        });
        // The bottom link is hidden here, so the PowerOffOtherDeviceActivity branch in onClick
        // stays unreachable while it is gone.
        bottom.setVisibility(View.GONE);
    }

    private void onBackClicked(View backView) {
        onBackPressed();
    }

    @OnClick({R.id.bottom, R.id.bt_rescan})
    public void onClick(View view) {
        // Drops taps that ClickUtils reports as too fast, in addition to the debouncing in the
        // view binding.
        if (!ClickUtils.isNotFastClick()) return;
        int id = view.getId();
        if (id != R.id.bt_rescan) {
            if (id == R.id.bottom) {
                startActivity(PowerOffOtherDeviceActivity.createIntent(this, deviceType));
            }
        } else {
            // Rescan starts a new scan for the same type and closes this list.
            AddDeviceUtils.startScan(this, deviceType);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("EXTRA_DEVICE_TYPE", deviceType);
    }
}
