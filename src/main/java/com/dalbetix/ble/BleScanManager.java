/*
 * Runs a BLE scan and reports each supported device once through OnBleScanCallback. From Lollipop
 * on it uses BluetoothLeScanner with a service UUID filter and built settings; on older releases
 * it uses BluetoothAdapter.startLeScan. Both paths check the name with BleNameSupportUtils,
 * extract a 32-character hex id from the raw advertisement, and record the address so repeats are
 * skipped until the list is cleared. The scanning flag rejects a second start and gates stopScan.
 * setCallback must run before startScan, because results and errors are passed to the callback
 * without a null check.
 */
package com.dalbetix.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Build;
import android.os.ParcelUuid;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.dalbetix.throwable.BleThrowable;
import com.google.android.gms.common.util.Hex;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
class BleScanManager {
    private OnBleScanCallback callback;
    private ScanSettings scanSettings;
    private BluetoothLeScanner leScanner;
    /**
     * Built once on the first Lollipop scan and then reused, because stopScan must pass the same
     * instance that startScan registered.
     */
    ScanCallback scanCallback = null;

    private final BluetoothAdapter adapter;

    private boolean scanning = false;
    private List<String> foundAddresses = new ArrayList<>();
    /**
     * Set by each startScan call. The found log line prints the milliseconds elapsed since then.
     */
    private long scanStartTime;


    /**
     * Kept in a field for the same reason: stopLeScan must receive the callback that startLeScan
     * registered.
     */
    private final BluetoothAdapter.LeScanCallback leScanCallback = (device, rssi, scanRecord) -> onLeScan(device, rssi, scanRecord);

    public BleScanManager(BluetoothAdapter adapter) {
        this.adapter = adapter;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initScanCallback(){
        scanCallback = new ScanCallback() {
            // Batch results are not reported; only single results reach the callback.
            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                super.onBatchScanResults(results);
            }

            @Override
            public void onScanFailed(int errorCode) {
                super.onScanFailed(errorCode);
                KLog.b("扫描失败：" + errorCode);
                // BleRepository's callback emits this error and then stops the scan.
                callback.onScanError(new BleThrowable(14, "scan fail:" + errorCode));
            }

            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                super.onScanResult(callbackType, result);
                BluetoothDevice device = result.getDevice();
                if (device != null) {
                    String deviceName = device.getName();
                    ScanRecord scanRecord = result.getScanRecord();
                    if (scanRecord == null) {
                        return;
                    }
                    if (BleNameSupportUtils.isSupportedName(deviceName)) {
                        String uuid = extractUuid(scanRecord.getBytes(), deviceName);
                        String address = device.getAddress();
                        // A device is reported only when its address is new and an id was
                        // extracted. The address is recorded after the callback runs.
                        if (!isFound(address) && !TextUtils.isEmpty(uuid)) {
                            BleRepository.getInstance().log("扫描到：" + uuid + " 时间：" + (System.currentTimeMillis() - scanStartTime));
                            callback.onScanResult(new BleScanResult(device, uuid));
                            foundAddresses.add(address);
                        }
                    }
                }
            }
        };
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void buildScanSettings(){
        ScanSettings.Builder builder = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_BALANCED);

        // Callback type and match mode can only be set from Android M, so older releases keep the
        // builder defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
            builder.setMatchMode(ScanSettings.MATCH_MODE_STICKY);
        }
        scanSettings = builder.build();
    }

    private boolean isFound(String address){
        return foundAddresses.contains(address);
    }

    private void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord){
        if (device != null) {
            String deviceName = device.getName();
            String address = device.getAddress();
            if (BleNameSupportUtils.isSupportedName(deviceName)) {
                String uuid = extractUuid(scanRecord, deviceName);
                // Unlike the Lollipop path, this path reports a result even when extractUuid
                // returned null.
                if (!isFound(address)) {
                    BleRepository.getInstance().log("扫描到：" + uuid + " 时间：" + (System.currentTimeMillis() - scanStartTime));
                    callback.onScanResult(new BleScanResult(device, uuid));
                    foundAddresses.add(address);
                }
            }
        }
    }

    /**
     * 后六位ff + 32位数据
     */
    private String extractUuid(byte[] scanRecord, String deviceName) {
        // Records shorter than 38 bytes are rejected. Both the record and the name are
        // hex-encoded, the record is split on the name's hex, and the last piece is searched for
        // "ffffff". For example, if the last piece is "09ffffff" followed by 32 hex characters,
        // indexOf gives 2, dataStart is 8, and the id spans characters 8 to 40.
        if (scanRecord == null || scanRecord.length < 38) {
            return null;
        }
        String deviceNameHex = Hex.bytesToStringLowercase(deviceName.getBytes());
        String scanResultHex = Hex.bytesToStringLowercase(scanRecord);
        String[] strs = scanResultHex.split(deviceNameHex);
        if (strs.length == 0) {
            return null;
        }
        String last = strs[strs.length - 1];
        // 跳过 ffffff 标志，取其后的 32 位
        int dataStart = last.indexOf("ffffff") + 6;
        // Returns null when fewer than 32 characters follow the marker.
        if (dataStart + 32 > last.length()) {
            return null;
        }
        String uuid = last.substring(dataStart, dataStart + 32);
        return uuid;
    }

    public void clearFound(){
        foundAddresses.clear();
    }

    public boolean isScanning(){
        return scanning;
    }

    public void setCallback(OnBleScanCallback callback){
        this.callback = callback;
    }

    /**
     * The start time is reset even when a scan is already running. In that case the callback
     * receives error 15 and nothing else changes.
     */
    public void startScan() {
        scanStartTime = System.currentTimeMillis();
        if (!scanning){
            KLog.b("扫描");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                if (scanSettings == null){
                    buildScanSettings();
                }
                if (scanCallback == null) {
                    initScanCallback();
                }
                scanning = true;
                if (leScanner == null){
                    leScanner = adapter.getBluetoothLeScanner();
                }

                if (leScanner != null) {
                    List<ScanFilter> filters = new ArrayList<>();
                    // Only advertisements carrying this service UUID reach scanCallback.
                    ScanFilter scanFilter = new ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString("0000A00A-0000-1000-8000-00805F9B34FB")).build();
                    filters.add(scanFilter);
                    leScanner.startScan(filters, scanSettings, scanCallback);
                }
            } else {
                scanning = true;
                adapter.startLeScan(leScanCallback);
            }
        }else {
            callback.onScanError(new BleThrowable(15, "now is scanning"));
        }
    }

    /**
     * The platform stop call is skipped when Bluetooth is off, but the flag and the found list are
     * reset either way, so the next startScan can begin.
     */
    public void stopScan() {
        KLog.b("停止扫描");
        if (scanning) {

            if (BleRepository.getInstance().isBluetoothEnabled()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    if (leScanner != null) {
                        leScanner.stopScan(scanCallback);
                    }
                }else {
                    adapter.stopLeScan(leScanCallback);
                }
            }
            scanning = false;
            clearFound();
        }
    }

}
