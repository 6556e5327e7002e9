/*
 * Keeps the app's BLE session state and exposes scanning, connecting and writing to callers as
 * RxJava Observables. initAdapter must succeed first: startScan hands the stored adapter to
 * BleScanManager, and isDeviceConnected needs the stored manager. startScan builds a
 * BleScanManager whose callback forwards results and errors to the current BleScanSubscriber.
 * connect stops any scan and registers a BleConnManager and BleConnectSubscriber under the device
 * id, and write later looks that manager up by the same id. The maps, the disconnected list and
 * the scan fields are plain fields with no locking.
 */
package com.dalbetix.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSON;
import com.dalbetix.logfloat.LogFloatMgr;
import com.dalbetix.logfloat.LogFloatMgrImp;
import com.dalbetix.model.protocol.BaseBean;
import com.dalbetix.throwable.BleThrowable;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleRepository {
    private static BleRepository instance;

    private BleScanManager scanManager;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter adapter;
    /**
     * Each entry stays until disconnect or disconnectAll removes it, and isBusy reports true while
     * any entry remains.
     */
    private final Map<String, BleConnManager> connManagers = new HashMap<>();
    private final Map<String, BleConnectSubscriber> connSubscribers = new HashMap<>();
    private BleScanSubscriber scanSubscriber;
    /**
     * Holds device ids flagged as lost. write refuses any id listed here, even when a manager for
     * it is still registered.
     */
    private List<String> disconnected = new ArrayList<>();

    LogFloatMgr logFloatMgr = LogFloatMgrImp.getInstance();

    private BleRepository(){

    }

    public static BleRepository getInstance(){
        if (instance == null){
            synchronized (BleRepository.class){
                if (instance == null){
                    instance = new BleRepository();
                }
            }
        }
        return instance;
    }


    /**
     * The BleConnectSubscriber is the OnSubscribe of the returned Observable, so its work runs
     * only when a caller subscribes, on the scheduler chosen by the shared transformer.
     */
    public Observable<Void> connect(String uuid, BluetoothDevice device, Context context) {
        // 连接时停止扫描设备
        stopScan();

        // Connecting again to an id already in use first tears down its old manager and
        // subscriber, so each id maps to one pair.
        if (connManagers.containsKey(uuid)){
            disconnect(uuid);
        }
        BleConnManager connManager = new BleConnManager();
        connManager.setDeviceId(uuid);
        connManagers.put(uuid, connManager);
        BleConnectSubscriber connSubscriber = new BleConnectSubscriber(connManager, device, uuid, context);
        connSubscribers.put(uuid, connSubscriber);
        return Observable.create(connSubscriber).compose(SchedulersCompat.jobExecutorTransformerOf());
    }

    public void removeDisconnected(String uuid){
        disconnected.remove(uuid);
    }

    /**
     * Duplicates are ignored, so a single removeDisconnected call clears the flag.
     */
    public void addDisconnected(String uuid){
        if (!disconnected.contains(uuid)){
            disconnected.add(uuid);
        }
    }

    public void log(String message){
        logMessage(message);
    }

    /**
     * Writes the packet as JSON to KLog and appends a block to the floating log. The block is the
     * direction tag, then "*" plus the description, then "*" plus the formatted JSON, then the
     * same tag again.
     */
    public void logPacket(BaseBean packet, boolean isSend, String description){
        String packetStr = JSON.toJSONString(packet);
        KLog.b(description+ ":" + packetStr);
        String packetFormat = logFloatMgr.formatJson(packetStr);
        String sendTag = "\n========BLE发送========\n";
        String receiveTag = "\n========BLE响应========\n";
        String printStr = String.format((isSend? sendTag : receiveTag) + "*%s\n*%s\n*%s\n", description,
                packetFormat, (isSend ? sendTag : receiveTag));
        logFloatMgr.appendLog(printStr);
    }

    public void logMessage(String message){
        KLog.b(message);
        logFloatMgr.appendLog("\n" + message);
    }

    /**
     * Returns to an idle state: the scan is stopped, every connection is closed and all
     * disconnected flags are dropped.
     */
    public void reset(){
        stopScan();
        disconnectAll();
        disconnected.clear();
    }

    /**
     * Returns false when the phone lacks the BLE feature, or when neither the system service nor
     * BluetoothAdapter.getDefaultAdapter yields an adapter.
     */
    public boolean initAdapter(Context context){
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            KLog.b("手机不支持低功耗蓝牙！");
            return false;
        }
        bluetoothManager = (BluetoothManager) context.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = bluetoothManager.getAdapter();
        if (adapter == null) {
            adapter = BluetoothAdapter.getDefaultAdapter();
        }
        return adapter != null;
    }

    /**
     * Returns false before initAdapter has stored the manager, or for a null device. Otherwise it
     * asks the system for the device's GATT connection state.
     */
    public boolean isDeviceConnected(BluetoothDevice device){
        return bluetoothManager != null && device != null
                && bluetoothManager.getConnectionState(device, BluetoothProfile.GATT) == BluetoothProfile.STATE_CONNECTED;
    }

    /**
     * Busy while a scan runs or a device connection is held.
     */
    public boolean isBusy(){
        return (scanManager != null && scanManager.isScanning()) || !connManagers.isEmpty();
    }

    public boolean isBluetoothEnabled(){
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Any earlier scan Observable is completed before a new subscriber replaces it. An existing
     * manager is reused: its found list is cleared so devices already seen are reported again, and
     * the scan restarts only if it has stopped.
     */
    public Observable<BleScanResult> startScan() {
        if (scanSubscriber != null) {
            scanSubscriber.completeAndUnsubscribe();
        }
        scanSubscriber = new BleScanSubscriber();

        if (scanManager != null) {
            scanManager.clearFound();
            if (!scanManager.isScanning()) {
                scanManager.startScan();
            }
        } else {
            scanManager = new BleScanManager(adapter);
            // The callback reads the scanSubscriber field at each event, so results go to
            // whichever subscriber is current. On error it also calls stopScan, which discards
            // this manager, so the next startScan builds a fresh one.
            scanManager.setCallback(new OnBleScanCallback() {
                @Override
                public void onScanResult(BleScanResult result) {
                    if (scanSubscriber != null) {
                        scanSubscriber.emitResult(result);
                    }
                }

                @Override
                public void onScanError(BleThrowable bleThrowable) {
                    if (scanSubscriber != null) {
                        scanSubscriber.emitError(bleThrowable);
                        stopScan();
                    }
                }
            });
            scanManager.startScan();
        }
        return Observable.create(scanSubscriber).compose(SchedulersCompat.jobExecutorTransformerOf());
    }

    /**
     * An unknown id does nothing. A known id is disconnected and cancelled, then removed from both
     * maps.
     */
    public void disconnect(String uuid){
        if (connManagers.containsKey(uuid)){
            BleConnManager connManager = connManagers.get(uuid);
            if (connManager != null) {
                connManager.disconnect();
                connManagers.remove(uuid);
            }
        }

        if (connSubscribers.containsKey(uuid)){
            BleConnectSubscriber connSubscriber = connSubscribers.get(uuid);
            if (connSubscriber != null) {
                connSubscriber.cancel();
                connSubscribers.remove(uuid);
            }
        }
    }

    public void disconnectAll() {
        KLog.a();
        for (BleConnManager connManager : connManagers.values()) {
            connManager.disconnect();
        }
        connManagers.clear();
        for (BleConnectSubscriber subscriber : connSubscribers.values()) {
            subscriber.cancel();
        }
        connSubscribers.clear();
    }

    /**
     * Setting both fields to null means isBusy no longer counts a scan and the next startScan
     * creates a new BleScanManager.
     */
    public void stopScan() {
        if (scanManager != null) {
            scanManager.stopScan();
            scanManager = null;
        }
        if (scanSubscriber != null) {
            scanSubscriber.completeAndUnsubscribe();
            scanSubscriber = null;
        }
    }

    /**
     * A listed disconnected id fails at once with code 12. An id with no registered manager passes
     * a null manager on, and BleWriteSubscriber turns that into a code -1 error on subscription.
     */
    public Observable<BaseBean> write(String deviceId, BaseBean packet) {
        BleConnManager connManager = connManagers.get(deviceId);
        if (disconnected.contains(deviceId)){
            logMessage("ble 连接已断开：" + deviceId);
            return Observable.error(new BleThrowable(12));
        }
        return Observable.create(new BleWriteSubscriber(connManager, packet)).compose(SchedulersCompat.jobExecutorTransformerOf());
    }

}
