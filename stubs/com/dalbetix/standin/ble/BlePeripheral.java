package com.dalbetix.standin.ble;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.SystemClock;

import com.dalbetix.standin.device.DeviceStandIn;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

/**
 * Stand-in for a device's Bluetooth LE side in setup mode (a grow light added over BLE), for runs
 * under Robolectric, whose Bluetooth shadows stand in for the phone's radio. It advertises to the
 * app's LE scan (the scanner shadow; name, service A00A, "ffffff" and the uuid in the manufacturer
 * data) and, once the app opened a GATT link, serves it over the GATT shadow: service A00A, writes
 * on B002, replies as notifications on B003, each message framed as 55AA, length, JSON (or its
 * encrypted text), CRC32, AA55. The device stand-in (DeviceStandIn) answers the messages.
 */
public final class BlePeripheral {
    private static final UUID SERVICE = UUID.fromString("0000A00A-0000-1000-8000-00805F9B34FB");
    private static final UUID WRITE = UUID.fromString("0000B002-0000-1000-8000-00805F9B34FB");
    private static final UUID NOTIFY = UUID.fromString("0000B003-0000-1000-8000-00805F9B34FB");
    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final DeviceStandIn device;
    private final BluetoothDevice bluetoothDevice;
    private final String name;
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
    private final ExecutorService replies = Executors.newSingleThreadExecutor();
    private BluetoothGatt gatt;

    public BlePeripheral(DeviceStandIn device, String address, String name) {
        this.device = device;
        this.name = name;
        bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(bluetoothDevice).setName(name);
    }

    /** Shows itself to the app's running LE scans, and to the later ones. */
    public void advertise() {
        byte[] nameBytes = name.getBytes(StandardCharsets.US_ASCII);
        ByteBuffer record = ByteBuffer.allocate(3 + 4 + 2 + nameBytes.length + 20);
        record.put(new byte[]{2, 0x01, 0x06});
        record.put(new byte[]{3, 0x03, 0x0A, (byte) 0xA0});
        record.put((byte) (1 + nameBytes.length)).put((byte) 0x09).put(nameBytes);
        record.put((byte) 19).put((byte) 0xFF).put((byte) 0xFF).put((byte) 0xFF);
        for (int i = 0; i < 32; i += 2) {
            record.put((byte) Integer.parseInt(device.uuid.substring(i, i + 2), 16));
        }
        ScanResult result = new ScanResult(bluetoothDevice, ScanRecord.parseFromBytes(record.array()), -50,
                SystemClock.elapsedRealtimeNanos());
        BluetoothManager manager = (BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE);
        ShadowBluetoothLeScanner scanner = shadowOf(manager.getAdapter().getBluetoothLeScanner());
        scanner.addScanResult(result);
        for (ScanCallback callback : scanner.getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /** Completes the link the app asked for; false while it has not called connectGatt yet. */
    public boolean serve() {
        List<BluetoothGatt> gatts = shadowOf(bluetoothDevice).getBluetoothGatts();
        if (gatts.isEmpty() || gatts.get(gatts.size() - 1) == gatt) {
            return false;
        }
        gatt = gatts.get(gatts.size() - 1);
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattCallback app = shadow.getGattCallback();
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadow.addDiscoverableService(service);
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                app.onCharacteristicWrite(g, c, status);
                receive(c.getValue(), app, notify);
            }
        });
        shadow.notifyConnection(bluetoothDevice.getAddress());
        app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        app.onMtuChanged(gatt, 203, BluetoothGatt.GATT_SUCCESS);
        return true;
    }

    private synchronized void receive(byte[] chunk, BluetoothGattCallback app, BluetoothGattCharacteristic notify) {
        byte[] head = incoming.toByteArray();
        if (chunk.length > 1 && chunk[0] == 0x55 && chunk[1] == (byte) 0xAA) {
            incoming.reset();
        } else if (head.length == 0) {
            return;
        }
        incoming.write(chunk, 0, chunk.length);
        byte[] frame = incoming.toByteArray();
        int length = ((frame[2] & 0xff) << 8) | (frame[3] & 0xff);
        if (frame.length < length + 10) {
            return;
        }
        incoming.reset();
        String request = new String(frame, 4, length, StandardCharsets.UTF_8);
        replies.execute(() -> {
            try {
                // a device takes a moment to answer
                Thread.sleep(100);
                byte[] reply = frame(device.answerBody(request));
                for (int at = 0; at < reply.length; at += 200) {
                    notify.setValue(Arrays.copyOfRange(reply, at, Math.min(reply.length, at + 200)));
                    app.onCharacteristicChanged(gatt, notify);
                }
            } catch (Exception e) {
                // no answer: the app's time-out takes it
            }
        });
    }

    private static byte[] frame(String data) {
        byte[] body = data.getBytes(StandardCharsets.UTF_8);
        CRC32 crc = new CRC32();
        crc.update(body);
        return ByteBuffer.allocate(body.length + 10).put((byte) 0x55).put((byte) 0xAA).putShort((short) body.length)
                .put(body).putInt((int) crc.getValue()).put((byte) 0xAA).put((byte) 0x55).array();
    }
}
