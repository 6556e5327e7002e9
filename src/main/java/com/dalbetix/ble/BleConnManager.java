/*
 * Manages one BLE GATT link to a device. connect opens the GATT, a connected state triggers one
 * MTU request, and the MTU reply sets the chunk size and starts service discovery. A successful
 * write of the notification descriptor then marks the link connected. sendData turns a BaseBean,
 * encrypted when the device has a shared key, into a frame of 55AA, a 2-byte length, the payload,
 * a CRC32 and AA55, and writes it in MTU-sized chunks paced by write confirmations and timers.
 * Incoming notification chunks are gathered as hex text until a frame ends with AA55; the frame is
 * then checked, decoded and passed to the write callback only when its messageId matches the last
 * one sent.
 */
package com.dalbetix.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSON;
import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.PackageFactory;
import com.dalbetix.localEncrypt.AddDeviceEncryptManager;
import com.dalbetix.localEncrypt.LocalEncryptUtils;
import com.dalbetix.logfloat.LogFloatMgr;
import com.dalbetix.logfloat.LogFloatMgrImp;
import com.dalbetix.model.protocol.BaseBean;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

import rx.Observable;
import rx.Subscription;

/**
 * description：蓝牙Gatt托管类
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
@SuppressLint("MissingPermission")
class BleConnManager
{

    /**
     * Current GATT handle: openGatt replaces it and disconnect closes and clears it. The callbacks
     * use this field through BleConnManager.this rather than their own gatt parameter.
     */
    private BluetoothGatt gatt;
    /**
     * connecting is true from connect until the link is ready or fails. connected is set only
     * after the notification descriptor write succeeds, and sendData refuses to send without it.
     */
    private boolean connecting;
    private boolean connected;
    private BluetoothDevice device;
    private Context context;
    private onBleWriteDataCallback writeCallback;
    private onBleConnCallBack connCallback;
    /**
     * Counts connection-error retries since the last connect; only one reconnect is tried before
     * onFailure is reported.
     */
    private int retryCount;
    /**
     * Write characteristic found during service discovery; writeBytes and sendCurrentPacket do
     * nothing while it is null.
     */
    private BluetoothGattCharacteristic characteristic;
    /**
     * CRC32 instance reused by computeCrc, created lazily and dropped on disconnect.
     */
    private CRC32 crc;
    private String deviceId;
    private boolean awaitingReply;
    //设备响应数据
    private final StringBuffer receiveBuffer;

    private final int magicSize = 2;
    private final int lengthFieldSize = 2;
    private final int headerSize = magicSize + lengthFieldSize;
    private final int footerSize = magicSize;
    /**
     * Fixed frame overhead in bytes: 2 magic + 2 length + 2 footer + 4 CRC = 10, so a frame with
     * an N-byte payload is N + 10 bytes long.
     */
    private final int minPacketLength = headerSize + footerSize + 4;
    /**
     * Largest chunk per characteristic write. It stays 20 until onMtuChanged succeeds, then
     * becomes the MTU minus the 3-byte ATT header.
     */
    private int payloadSize = 20;
    /**
     * Chunks of the current outgoing frame, sent in order starting at packetIndex; each
     * sendMessage rebuilds the list.
     */
    private final List<byte[]> packets;
    private int packetIndex;
    /**
     * messageId of the last sent bean; only a reply carrying this id reaches onWriteSuccess.
     */
    private String pendingMessageId;
    private long sendStartTime;
    private long connectStartTime;
    private boolean mtuRequested;
    /**
     * Time of the last chunk write, used to keep at least 50 ms between chunks.
     */
    private long lastPacketTime;
    /**
     * Pending 500 ms fallback that sends the next chunk if no write confirmation has moved the
     * queue on.
     */
    private Subscription retrySubscription;
    /**
     * Array of the last written chunk. onCharacteristicWrite compares it by reference to tell
     * whether a confirmation belongs to the current chunk.
     */
    private byte[] lastPacket;

    //region default
    public BleConnManager()
    {
        retryCount = 0;
        payloadSize = 20;
        connecting = false;
        receiveBuffer = new StringBuffer();
        awaitingReply = false;
        connected = false;
        packets = new ArrayList<>();
        packetIndex = 0;
        mtuRequested = false;
    }
    //endregion

    //region private
    private void copyBytesAt(byte[] buffer, byte[] src, int offset)
    {
        System.arraycopy(src, 0, buffer, offset, src.length);
    }

    /**
     * Sends one bean as a framed message. It refreshes the header, remembers the messageId and
     * picks encrypted or plain JSON text. It then frames the text and either writes it whole or
     * splits it into payloadSize chunks.
     */
    private void sendMessage(BaseBean bean)
    {
        PackageFactory.refreshHeader(bean);
        if (bean.getHeader() != null)
        {
            pendingMessageId = bean.getHeader().messageId;
        }
        //日志记录
        BleRepository.getInstance().logPacket(bean, true, deviceId);
        awaitingReply = true;
        //判断是否需要加密发送：设备已携带密钥信息，且要发送的指令需要加密
        String data;
        AddDeviceEncryptManager encryptManager = AddDeviceEncryptManager.getInstance();
        if (encryptManager.hasSharedKey(deviceId) && LocalEncryptUtils.needsEncryption(bean))
        {
            data = encryptManager.encryptMessage(deviceId, bean);

            LogFloatMgr logMgr = LogFloatMgrImp.getInstance();
            if (logMgr.isShowLogFloat())
            {
                String logText = String.format("\n========加密报文========\n*enMessageStr: %s", data);
                if (logMgr.isShowLogFloat())
                {
                    logMgr.appendLog(logText);
                }
            }
        } else
        {
            data = JSON.toJSONString(bean);
        }
        byte[] content = buildFrame(data);
        // Resets the chunk queue and cancels any fallback left from an earlier message, so that
        // timer cannot send chunks of this one.
        packetIndex = 0;
        packets.clear();
        lastPacket = null;
        if (retrySubscription != null && !retrySubscription.isUnsubscribed())
        {
            retrySubscription.unsubscribe();
            retrySubscription = null;
        }
        if (content.length > payloadSize)
        {
            // Ceiling division. For example, a 450-byte frame with payloadSize 200 gives 2 + 1 = 3
            // chunks of 200, 200 and 50 bytes.
            int size = content.length / payloadSize + (content.length % payloadSize == 0 ? 0 : 1);
            for (int i = 0; i < size; i++)
            {
                int length = payloadSize;
                if (content.length - i * payloadSize < payloadSize)
                    length = content.length - i * payloadSize;
                byte[] temp = new byte[length];
                System.arraycopy(content, i * payloadSize, temp, 0, length);
                packets.add(temp);
            }
            // Only the first chunk is written here; the rest follow from write confirmations or
            // from the fallback timer.
            sendCurrentPacket();
        } else
        {
            writeBytes(content);
        }
    }

    /**
     * Builds the frame 55AA, 2-byte payload length, payload, 4-byte CRC32 of the payload, AA55.
     * For a 5-byte payload, the length sits at offset 2, the payload at 4, the CRC at 9 and the
     * footer at 13, in a 15-byte array.
     */
    private byte[] buildFrame(String data)
    {
        // The length uses the byte count of the encoded payload.
        byte[] payload = data.getBytes();
        int len = minPacketLength + payload.length;
        byte[] total = new byte[len];
        //捆绑设备要求的头部与尾部
        copyBytesAt(total, HexUtils.hexToBytes("55AA"), 0);
        copyBytesAt(total, HexUtils.shortToBytes((short) payload.length), magicSize);
        copyBytesAt(total, payload, headerSize);
        copyBytesAt(total, HexUtils.intToBytes(computeCrc(payload)), headerSize + payload.length);
        copyBytesAt(total, HexUtils.hexToBytes("AA55"), headerSize + payload.length + 4);
        KLog.b("ble conn: create data with header footer：" + " totalLen=" + len);
        return total;
    }

    /**
     * Called after a chunk write is confirmed. If under 500 ms have passed since the last write,
     * the fallback is cancelled and the next chunk goes out now, or after the rest of the 50 ms
     * gap (20 ms elapsed gives a 30 ms delay). At 500 ms or more nothing is sent from here.
     */
    private void sendNextPacket()
    {
        if (packetIndex >= packets.size())
        {
            return;
        }
        long current = System.currentTimeMillis();
        long elapsed = current - lastPacketTime;
        if (retrySubscription != null && !retrySubscription.isUnsubscribed() && elapsed < 500)
        {
            retrySubscription.unsubscribe();
        }
        if (elapsed < 50)
        {
            Observable.just(null)
                    .delay(50 - elapsed, TimeUnit.MILLISECONDS)
                    .subscribe(new AwesomeSubscriber<Object>()
                    {
                        @Override
                        public void onSuccess(Object aLong)
                        {
                            sendCurrentPacket();
                        }

                        @Override
                        public void onFailure(int code, String msg)
                        {
                            KLog.b(msg);
                        }
                    });
        } else if (elapsed < 500)
        {
            sendCurrentPacket();
        }
    }

    /**
     * Closes any previous GATT before opening a new one, so only one handle exists. It clears
     * mtuRequested so the next connected state asks for the MTU again. autoConnect is false, and
     * on Android M and later the LE transport is forced.
     */
    private void openGatt()
    {
        KLog.b("开始连接:" + deviceId);
        mtuRequested = false;
        if (device == null || context == null)
            return;
        if (gatt != null)
        {
            gatt.close();
            gatt = null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        else
            gatt = device.connectGatt(context, false, gattCallback);
    }

    /**
     * Returns the CRC32 of the bytes as an int. The cast keeps the low 32 bits, so the value can
     * be negative but has the same 4-byte pattern that frames carry.
     */
    private int computeCrc(byte[] bytesValue)
    {
        if (null == crc)
        {
            crc = new CRC32();
        } else
        {
            crc.reset();
        }
        crc.update(bytesValue);
        return (int) crc.getValue();
    }

    /**
     * Checks and decodes one complete frame given as uppercase hex, two characters per byte. It
     * returns false for a bad header or footer, a frame under 10 bytes, no write callback, a
     * length field longer than the frame, or a CRC mismatch. Any frame that passes returns true.
     */
    private boolean parseFrame(String data) throws Exception
    {
        if (data.startsWith("55AA") && data.endsWith("AA55"))
        {
            //解析数据长度的长度
            int realLength = data.length() / 2;
            if (realLength < minPacketLength)
            {
                KLog.b("ble conn: device data length error :less than " + minPacketLength);
                return false;
            }
            if (writeCallback == null)
            {
                KLog.b("ble conn: write callback is null");
                return false;
            }
            // The length field is hex characters 4 to 8, right after the 55AA magic. For example,
            // a 15-byte frame (30 hex chars) with length 5 passes, since 15 >= 10 + 5.
            int dataLen = HexUtils.hexToInt(data.substring(headerSize * 2 - 4, headerSize * 2));
            if (realLength < minPacketLength + dataLen)
            {
                KLog.b("ble conn: data lenght error: real length != datalen+EXCESS_LEN");
                return false;
            }
            // The payload starts at hex char 8 and takes 2 chars per byte. The next 8 chars are
            // the CRC, which is recomputed over the decoded text encoded back to bytes.
            String datastr = new String(HexUtils.hexToBytes(data.substring(headerSize * 2, headerSize * 2 + dataLen * 2)));
            String crcvalue = data.substring(headerSize * 2 + dataLen * 2, headerSize * 2 + dataLen * 2 + 8);
            if (!crcvalue.equalsIgnoreCase(HexUtils.intToPaddedHex(computeCrc(datastr.getBytes()), 4)))
            {
                KLog.b("ble conn: CRC32 check fail:data=" + crcvalue + "  my=" + Integer.toHexString(computeCrc(datastr.getBytes())));
                return false;
            }
            KLog.b("ble conn: device data parse success");
            //判断是否是加密报文
            AddDeviceEncryptManager encryptManager = AddDeviceEncryptManager.getInstance();
            BaseBean bean;
            // Decryption is attempted only when this device has a shared key; otherwise the
            // payload is parsed directly as JSON.
            if (encryptManager.hasSharedKey(deviceId))
            {
                bean = encryptManager.decryptMessage(deviceId, datastr);
                if (bean == null)
                {
                    //解密失败，可能就是明文
                    bean = JSON.parseObject(datastr, BaseBean.class);
                } else
                {
                    LogFloatMgr logMgr = LogFloatMgrImp.getInstance();
                    if (logMgr.isShowLogFloat())
                    {
                        String logText = String.format("\n========解密报文========\n*enMessageStr: %s", datastr);
                        if (logMgr.isShowLogFloat())
                        {
                            logMgr.appendLog(logText);
                        }
                    }
                }
            } else
            {
                bean = JSON.parseObject(datastr, BaseBean.class);
            }
            //日志记录
            BleRepository.getInstance().logPacket(bean, false, deviceId);
            //判断messageId是否一致
            if (TextUtils.isEmpty(pendingMessageId) || bean == null || bean.getHeader() == null || !pendingMessageId.equals(bean.getHeader().getMessageId()))
            {
                // Replies with no header or another messageId, and anything that arrives while no
                // id is pending, are logged but not delivered. They still count as parsed, so no
                // parse error is raised.
                return true;
            }
            // Logs the round-trip time measured from sendStartTime, which sendData set.
            BleRepository.getInstance().log("设备回复：" + deviceId + " namespace:" + bean.getHeader().getNamespace() + " 时间：" + (System.currentTimeMillis() - sendStartTime));
            writeCallback.onWriteSuccess(bean);
            return true;
        } else
        {
            KLog.b("ble conn: device data header footer error");
            return false;
        }
    }

    /**
     * Retries the same GATT handle after 500 ms. The retry is skipped if disconnect or a final
     * failure cleared connecting or the handle in the meantime.
     */
    private void scheduleReconnect()
    {
        Observable.timer(500, TimeUnit.MILLISECONDS)
                .subscribe(new AwesomeSubscriber<Long>()
                {
                    @Override
                    public void onSuccess(Long along)
                    {
                        if (gatt != null && connecting)
                            gatt.connect();
                    }

                    @Override
                    public void onFailure(int code, String msg)
                    {
                    }
                });
    }

    /**
     * Turns on notifications locally and writes the standard Client Characteristic Configuration
     * descriptor (0x2902). The result arrives in onDescriptorWrite, which completes the
     * connection; without that descriptor no write is made from here.
     */
    private void enableNotification(BluetoothGattCharacteristic characteristic)
    {

        if (characteristic == null)
        {
            return;
        }
        if (gatt == null)
            return;
        gatt.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
        if (descriptor != null)
        {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }
    }

    /**
     * Writes the chunk at packetIndex and advances the index. It is synchronized because
     * sendMessage, the delayed send and the fallback timer can all reach it, the latter two on Rx
     * scheduler threads. A call within 50 ms of the previous chunk write does nothing.
     */
    private synchronized void sendCurrentPacket()
    {
        if (characteristic == null || gatt == null)
        {
            return;
        }
        if (packetIndex >= packets.size())
        {
            return;
        }
        byte[] bytes = packets.get(packetIndex);
        if (bytes == null || bytes.length <= 0)
        {
            return;
        }
        long current = System.currentTimeMillis();
        if (current - lastPacketTime < 50)
        {
            return;
        }
        writeBytes(bytes);
        lastPacketTime = current;
        lastPacket = bytes;
        packetIndex++;
        if (packetIndex < packets.size())
        {
            // Fallback: if no confirmation moves the queue on within 500 ms, this timer sends the
            // next chunk. Each such send arms a new fallback until no chunks remain.
            retrySubscription = Observable.just(packetIndex)
                    .delay(500, TimeUnit.MILLISECONDS)
                    .subscribe(new AwesomeSubscriber<Integer>()
                    {
                        @Override
                        public void onSuccess(Integer integer)
                        {
                            sendCurrentPacket();
                        }

                        @Override
                        public void onFailure(int code, String msg)
                        {
                            KLog.b(msg);
                        }
                    });
        }
    }

    /**
     * Writes one chunk; the outcome comes back through onCharacteristicWrite.
     */
    private void writeBytes(byte[] bytes)
    {
        if (characteristic == null || gatt == null)
            return;
        characteristic.setValue(bytes);
        gatt.writeCharacteristic(characteristic);
    }

    /**
     * Collects notification chunks as uppercase hex. A chunk starting with 55AA begins a new frame
     * and drops any partial one. Later chunks are appended only while a frame is open, so chunks
     * that arrive before a header are ignored.
     */
    private void accumulateResponse(byte[] data)
    {
        String value = HexUtils.bytesToHex(data).toUpperCase();
        if (value.startsWith("55AA"))
        {
            receiveBuffer.delete(0, receiveBuffer.length());
            receiveBuffer.append(value);
        } else if (!TextUtils.isEmpty(receiveBuffer))
        {
            int dataLen = HexUtils.hexToInt(receiveBuffer.substring(headerSize * 2 - 4, headerSize * 2));
            // Overflow check against the declared length. With length 5 the whole frame may be 30
            // hex chars, so a 20-char buffer plus a 12-char chunk gives 32 - 20 = 12 > 10, and the
            // frame is discarded with an error.
            if (receiveBuffer.length() + value.length() - (headerSize + footerSize + 4) * 2 > dataLen * 2)
            {
                receiveBuffer.delete(0, receiveBuffer.length());
                if (characteristic != null && writeCallback != null)
                    writeCallback.onWriteError(new RuntimeException("device length error "));
            } else
            {
                receiveBuffer.append(value);
            }
        }
    }

    //endregion

    //region public
    public void disconnect()
    {
        // Clears both callbacks first, so GATT events that still arrive for this link reach no
        // listener, then closes the handle. The characteristic is dropped, so it must be found
        // again after the next connect.
        KLog.b("停止连接：" + deviceId);
        connecting = false;
        connected = false;
        connCallback = null;
        writeCallback = null;
        if (gatt != null)
        {
            gatt.close();
            gatt = null;
        }
        characteristic = null;
        crc = null;
    }

    public boolean isConnecting()
    {
        return connecting;
    }

    public void setConnectionState(boolean connecting, boolean connected)
    {
        this.connecting = connecting;
        this.connected = connected;
    }

    /**
     * Refuses to send without a callback, a bean with a header, or a connected link, and reports
     * onWriteFail when a callback exists. Otherwise the new callback replaces the previous one, so
     * only the latest sender receives replies.
     */
    public void sendData(BaseBean bean, onBleWriteDataCallback writeDataCallback)
    {
        if (writeDataCallback == null || bean == null || bean.getHeader() == null || !connected)
        {
            if (!connected)
            {
                BleRepository.getInstance().log(deviceId + ":连接已中断");
            }
            //如果没有回调，不执行
            if (writeDataCallback != null)
                writeDataCallback.onWriteFail();
            return;
        }
        writeCallback = writeDataCallback;
        sendStartTime = System.currentTimeMillis();
        sendMessage(bean);
    }
    //endregion


    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    public void setAwaitingReply(boolean awaitingReply)
    {
        this.awaitingReply = awaitingReply;
    }

    //region 连接回调部分
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback()
    {

        /**
         * 数据回复
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
        {
            // Runs for every notification chunk. Parsing waits until the buffer ends with the AA55
            // footer. The buffer is cleared after each parse attempt, whether it passed, failed or
            // threw.
            byte[] value = characteristic.getValue();
            accumulateResponse(value);

            if (receiveBuffer.toString().endsWith("AA55"))
            {
                awaitingReply = false;
                String completeData = receiveBuffer.toString().toUpperCase();
                try
                {
                    if (!parseFrame(completeData))
                    {
                        if (writeCallback != null)
                            writeCallback.onWriteError(new RuntimeException("parse error"));
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                    if (writeCallback != null)
                        writeCallback.onWriteError(e);
                }
                receiveBuffer.delete(0, receiveBuffer.length());
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
        {
            super.onCharacteristicRead(gatt, characteristic, status);
            if (status == BluetoothGatt.GATT_SUCCESS)
            {
                byte[] value = characteristic.getValue();
                KLog.b("ble conn: characteristic read:" + new String(value));
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
        {
            byte[] bytes = characteristic.getValue();
            // On success, onWriteStart fires for each confirmed chunk. The queue moves on only
            // when the confirmed array is the last chunk written and the message was split. A
            // failed write ends the wait for a reply and reports onWriteFail.
            if (status == BluetoothGatt.GATT_SUCCESS)
            {
                KLog.b(deviceId + "：ble conn: write success ：" + bytes.length);
                if (writeCallback != null)
                {
                    writeCallback.onWriteStart();
                    if (bytes == lastPacket && packets.size() > 1)
                    {
                        sendNextPacket();
                    }
                }
            } else
            {
                KLog.b(deviceId + "：ble conn: write fail: " + bytes.length);
                awaitingReply = false;
                if (writeCallback != null)
                    writeCallback.onWriteFail();
            }
            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        /**
         * 连接状态变化
         */
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
        {
            KLog.b("ble conn:onConnectionStateChange status=" + status + " newState=" + newState);
            // A drop after a completed connection is reported through onReceive. Otherwise a
            // non-success status counts as a connection error: the first one disconnects and
            // retries after 500 ms, and a second reports onFailure. A successful connect requests
            // the MTU once per opened GATT, and service discovery starts from onMtuChanged.
            if (connected && newState == BluetoothProfile.STATE_DISCONNECTED)
            {
                KLog.b("ble conn: disconnected :" + deviceId);
                setConnectionState(false, false);
                if (connCallback != null)
                {
                    BleRepository.getInstance().log(new Date().toString() + "连接断开：" + deviceId);
                    connCallback.onReceive(deviceId, status);
                }
            } else
            {
                //连接异常
                if (status != BluetoothGatt.GATT_SUCCESS)
                {
                    KLog.b("ble conn: ble :" + deviceId + ", connect fail status:" + status);
                    if (retryCount < 1)
                    {
                        KLog.b(deviceId + ":retry index:" + retryCount);
                        retryCount++;
                        if (device != null && context != null && BleConnManager.this.gatt != null)
                        {
                            BleConnManager.this.gatt.disconnect();
                            mtuRequested = false;
                            scheduleReconnect();
                        }
                    } else
                    {
                        setConnectionState(false, false);
                        if (connCallback != null)
                            connCallback.onFailure(status, deviceId);
                    }
                }
                //已连接，请求MTU
                else if (newState == BluetoothProfile.STATE_CONNECTED)
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !mtuRequested)
                    {
                        mtuRequested = true;
                        // With an MTU of 203, onMtuChanged sets payloadSize to 200.
                        BleConnManager.this.gatt.requestMtu(203);
                    }
                }
            }
        }

        /**
         * 开启notify回调
         */
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
        {
            // The link counts as connected only here, after notifications are on, and only while a
            // connection callback is still set.
            if (status == BluetoothGatt.GATT_SUCCESS)
            {
                KLog.b("ble conn: listen device notify success : " + deviceId);
                if (connCallback != null)
                {
                    BleRepository.getInstance().log("连接成功：" + deviceId + " 时间：" + (System.currentTimeMillis() - connectStartTime));
                    connCallback.onConnected(deviceId);
                    setConnectionState(false, true);
                }
            }
        }


        /**
         * onMtuChanged回调
         */
        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status)
        {
            KLog.b("ble conn: change mtu callback:" + mtu);
            if (status == BluetoothGatt.GATT_SUCCESS)
            {
                // Subtracts the 3-byte ATT write header. If the MTU change fails, the previous
                // size stays, which is 20 by default.
                payloadSize = mtu - 3;
            }
            //连接成功，蓝牙服务扫描，获取蓝牙服务可通讯Characteristic
            BleConnManager.this.gatt.discoverServices();
            KLog.b("ble conn: connected,start discoverServices:" + deviceId);

        }

        /**
         * onServicesDiscovered回调
         */
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status)
        {
            // B003 is subscribed for notifications and B002 kept for writes. If the service is
            // missing, nothing further happens and the link is never marked connected.
            BluetoothGattService gattService = BleConnManager.this.gatt.getService(UUID.fromString("0000A00A-0000-1000-8000-00805F9B34FB"));
            KLog.b("ble conn: services discovered:" + gattService + deviceId);
            if (gattService != null)
            {
                BluetoothGattCharacteristic gattCharacteristic = gattService.getCharacteristic(UUID.fromString("0000B003-0000-1000-8000-00805F9B34FB"));
                characteristic = gattService.getCharacteristic(UUID.fromString("0000B002-0000-1000-8000-00805F9B34FB"));
                enableNotification(gattCharacteristic);
            }
        }
    };

    public void connect(BluetoothDevice device, Context context, onBleConnCallBack callBack)
    {
        // Rejects a second connect while one is in progress, or missing arguments, reporting
        // onFailure with -1 when a callback exists. Otherwise it marks the link as connecting,
        // resets the retry count and opens a new GATT.
        if (connecting || device == null || context == null || callBack == null)
        {
            if (callBack != null)
                callBack.onFailure(-1, deviceId);
            return;
        }
        connectStartTime = System.currentTimeMillis();
        setConnectionState(true, false);
        this.device = device;
        this.context = context;
        this.connCallback = callBack;
        retryCount = 0;
        openGatt();
    }


    //endregion
}
