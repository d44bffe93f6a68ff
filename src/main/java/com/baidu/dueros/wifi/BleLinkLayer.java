/*
 * Connects to one chosen BLE device and serves as an ILinkLayer over two GATT characteristics of
 * one service. connect() starts a GATT connection and then blocks, polling mConnectionState. The
 * BluetoothGattCallbackImpl callbacks move that state forward through service discovery and
 * notification setup, and connect() returns once the state reaches SUBSCRIBED. write() splits a
 * payload into MTU-sized fragments and sends them one at a time; each fragment waits for
 * onCharacteristicWrite to set mSendState. Incoming notifications are passed to the ConfigListener
 * together with the Channel they arrived on.
 */
package com.baidu.dueros.wifi;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;

import com.baidu.dueros.common.Logger;
import com.baidu.dueros.common.utils.ConverterUtils;
import com.baidu.dueros.common.utils.ThreadUtils;
import com.baidu.dueros.wifi.utils.WifiUtils;

import java.util.Arrays;
import java.util.UUID;

public class BleLinkLayer implements ILinkLayer {

    public static final String TAG = "BleLinkLayer";

    // BLE连接超时时间，ms
    public static final int BLE_CONNECTION_TIMEOUT = 8000;
    /**
     * Upper bound in ms that sendMtu waits for onCharacteristicWrite to report one fragment before
     * it gives up and returns false.
     */
    public static int BLE_WRITE_TIMEOUT = 10000;
    public static String DUEROS_SERVICE_UUID = "00001111-0000-1000-8000-00805f9b34fb";
    public static String DUEROS_CHARACTERISTIC_UUID = "00002222-0000-1000-8000-00805f9b34fb";
    public static String DUEROS_CHARACTERISTIC_UUID_FOR_NEW = "00003333-0000-1000-8000-00805f9b34fb";

    // 监听特征值改变需要该UUID的描述
    public static String DUEROS_DESCRIPTOR_UUID = "00002902-0000-1000-8000-00805f9b34fb";

    /**
     * Fragment size in bytes used by send(); every characteristic write carries at most this many
     * bytes.
     */
    public static int MTU = 20;

    // 连接步骤休眠间隔，ms
    public static int COMMON_INTERVAL = 100;

    public Context mContext;
    public BluetoothDevice mChoseDevice;
    public ILinkLayer.ConnectListener mConnectListener;
    public ILinkLayer.ConfigListener mConfigListener;

    public BluetoothGattCallback mGattCallback = new BluetoothGattCallbackImpl();

    // 一些条件判断，打标记什么的
    public boolean flagOnConfigStep1to6 = false,
            flagOnInterruptConnect;
    /**
     * While this flag is true, onCharacteristicChanged drops notifications from
     * mCharacteristicForNew, so only the original characteristic's data reaches the
     * ConfigListener.
     */
    public void setFlagOnConfigStep1to6(boolean flag) {
        this.flagOnConfigStep1to6 = flag;
    }
    private boolean isFlagOnConfigStep1to6() {
        return flagOnConfigStep1to6;
    }

    /**
     * Set by connectBleServer to "connect timeout" or "connect were interrupt" and passed as the
     * extras of the failure event in connect().
     */
    public String mCurErrorMessage = "";


    // 标准BLE通信流程中可能涉及到的连接状态，打出来方便调试
    enum ConnectionState {
        DISCONNECTED,
        CONNECTING,
        CONNECTED,
        SERVICE_DISCOVERED,
        SUBSCRIBED
    }
    /**
     * The GATT callbacks write this state and connectBleServer reads it in its polling loop;
     * reaching SUBSCRIBED is the only outcome that counts as a successful connect.
     */
    public volatile ConnectionState mConnectionState = ConnectionState.DISCONNECTED;

    // 当前连接对象
    public volatile BluetoothGatt mBluetoothGatt = null;
    // Handle returned by the latest connectGatt call, closed if connectBleServer fails.
    private volatile BluetoothGatt mPendingGatt = null;
    /**
     * reconnectCount counts the retries made after a DISCONNECTED callback while still CONNECTING.
     * connect() resets it to 0, and close() raises it to reconnectMaxTimes so that no further
     * retry is started.
     */
    public int reconnectCount = 0, reconnectMaxTimes = 3;

    // 通信特征值的实例，用某个特征值标识某个通道
    public BluetoothGattCharacteristic mCharacteristic = null, mCharacteristicForNew = null;

    // 通知一次消息的发送进度
    enum SendState { IDLE, SENDING, SEND_SUCCEED, SEND_FAILED, TIMEOUT }
    /**
     * Handshake between sendMtu, which sets SENDING and polls, and onCharacteristicWrite, which
     * sets SEND_SUCCEED or SEND_FAILED.
     */
    public volatile SendState mSendState = SendState.IDLE;

    /**
     * Only stores its arguments; no Bluetooth work happens until connect() is called.
     */
    public BleLinkLayer(Context context, BluetoothDevice choseDevice) {
        this.mChoseDevice = choseDevice;
        this.mContext = context;
        this.flagOnInterruptConnect = false;
    }

    /**
     * Calls the listener only if one is set, so events raised after disconnect() has cleared
     * mConnectListener are dropped. A null device is reported by an empty name.
     */
    private void reportEvent(int event, String extras) {
        if (mConnectListener != null) {
            mConnectListener.onConnectionStateChange(event, (mChoseDevice == null)?"":mChoseDevice.getName(), extras);
        }
    }


    /**
     * Blocks the calling thread for up to BLE_CONNECTION_TIMEOUT while it waits for the callbacks.
     * With a null listener it returns at once and never connects.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void connect(ConnectListener listener) {
        // Resetting the count here gives each connect() call a fresh budget of reconnectMaxTimes
        // retries.
        reconnectCount = 0;
        flagOnInterruptConnect = false;
        if (mGattCallback == null) {
            mGattCallback = new BluetoothGattCallbackImpl();
        }
        if (null == listener) {
            return;
        } else {
            this.mConnectListener = listener;
        }

        // Success leads to reportEvent(0, ""), while a timeout or interruption leads to
        // reportEvent(2, ...) carrying mCurErrorMessage.
        if (connectBleServer()) {
            Logger.i(TAG, "connect success!");
            reportEvent(0, "");
        } else {
            Logger.i(TAG, "connect failed!");
            reportEvent(2, mCurErrorMessage);
        }

    }

    // 连接蓝牙GATT服务
    private boolean connectBleServer() {
        // 置一个状态
        mConnectionState = ConnectionState.CONNECTING;

        // 记下连接启动时间，后面用于设置连接超时
        long time = System.currentTimeMillis();

        Logger.i(TAG, "Request to connect to GATT server.");
        // bleConnect only starts the connection, and the rest happens in the callbacks. If
        // mChoseDevice is null, nothing starts and this loop simply waits until the timeout.
        bleConnect(mChoseDevice);
        // 判断是否连接成功，这里做个超时判断，超过指定时间直接放弃
        while( System.currentTimeMillis() - time < BLE_CONNECTION_TIMEOUT &&
                !flagOnInterruptConnect) {
            // Polling every COMMON_INTERVAL ms means success is noticed at most about 100 ms after
            // the callbacks reach SUBSCRIBED. With 8000/100 the loop checks roughly 80 times.
            if (mConnectionState == ConnectionState.SUBSCRIBED) {
                return true;
            }

            ThreadUtils.sleep(COMMON_INTERVAL);
        }

        // The loop exits either because the time ran out or because flagOnInterruptConnect was
        // set. The elapsed time is checked again to tell the two cases apart, so an exit before
        // 8000 ms means an interruption.
        if (System.currentTimeMillis() - time < BLE_CONNECTION_TIMEOUT) {
            mCurErrorMessage = "connect were interrupt";
            Logger.e(TAG, "connectBleServer 被中断");
        } else {
            mCurErrorMessage = "connect timeout";
            Logger.e(TAG, "connectBleServer 超时");
        }
        closeFailedGatt();

        return false;
    }

    @TargetApi(18)
    private void closeFailedGatt() {
        this.reconnectCount = reconnectMaxTimes;
        if (mPendingGatt != null) {
            mPendingGatt.close();
            mPendingGatt = null;
        }
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    /**
     * Setting flagOnInterruptConnect ends any polling loop in connectBleServer or sendMtu on its
     * next check. The GATT handle is closed, and the close time is recorded in
     * WifiUtils.LAST_STOP_TIME.
     */
    @TargetApi(18)
    private void close() {

        flagOnInterruptConnect = true;
        this.mGattCallback = null;
        // With the count at its maximum, a later DISCONNECTED callback takes the report branch and
        // does not call bleConnect again.
        this.reconnectCount = reconnectMaxTimes;
        if (mBluetoothGatt != null) {
            Logger.e(TAG, "close mBluetoothGatt");
            try {
                WifiUtils.LAST_STOP_TIME = System.currentTimeMillis();
                mBluetoothGatt.close();
                // 断开连接后要把该实例置空,不然再次发送的时候,不为空,发现状态异常,然后断掉连接不再发送
                mBluetoothGatt =null;
            } catch (Exception e){
                Logger.e(TAG, "stopConfig "+e);
            }
        }
    }

    /**
     * The listener is cleared before close(), so this teardown does not itself deliver further
     * connection events.
     */
    @Override
    public void disconnect() {
        Logger.e(TAG, "disconnect!");
        mConnectListener = null;
        close();
    }

    /**
     * Reports true from the moment the CONNECTED callback stores the handle, which is before
     * services are discovered or notifications are enabled. It turns false only after close().
     */
    @Override
    public boolean isConnected() {
        return (null != mBluetoothGatt);
    }

    @Override
    public void config(ConfigListener listener) {
        this.mConfigListener = listener;
    }

    @Override
    public void removeConfig() {
        mConfigListener = null;
    }

    /**
     * Copies count bytes starting at offset; System.arraycopy throws if this range falls outside
     * array. onWrite(4) is reported only for DipbChannel successes, and onWrite(6) for any
     * failure.
     */
    @Override
    public boolean write(byte[] array, int offset, int count, Channel channel) {
        byte[] data = new byte[count];
        System.arraycopy(array, offset, data, 0, count);
        if (send(data, channel)) {
            if(channel == Channel.DipbChannel && mConfigListener != null) mConfigListener.onWrite(4);
            return true;
        } else {
            Logger.e(TAG, "write fail : " + ConverterUtils.bytesToHexString(array));
            if (mConfigListener != null) mConfigListener.onWrite(6);
            return false;
        }
    }

    /**
     * Splits data into MTU chunks. For example, 45 bytes are sent as 20, 20 and 5 bytes. Each
     * chunk is written and acknowledged before the next one starts. An empty array skips the loop
     * and returns false.
     */
    private boolean send(byte[] data, Channel channel) {
        byte[] buffer;
        boolean returnValue = false;
        int offset = 0;
        int remainLength = data.length;
        while(remainLength > 0) {
            // On either characteristic, a failed middle chunk aborts the whole send at once,
            // and the remaining chunks are never written.
            if (remainLength > MTU) {
                buffer = Arrays.copyOfRange(data, offset, offset + MTU);
                if (!shouldSendMtuByNewCharactristc(channel)) {
                    returnValue = sendMtuForV5(buffer);
                    if (!returnValue) {
                        return false;
                    }
                }else{
                    returnValue=sendMtuForNewCharactristic(buffer);
                    if (!returnValue) {
                        return false;
                    }
                }
                offset += MTU;
                remainLength -= MTU;
            } else {
                // The last (or only) chunk decides the result, and the loop always ends after it.
                buffer = Arrays.copyOfRange(data, offset, offset + remainLength);
                if (!shouldSendMtuByNewCharactristc(channel)) {
                    returnValue = sendMtuForV5(buffer);
                }else{
                    returnValue=sendMtuForNewCharactristic(buffer);
                }
                break;
            }
        }

        return returnValue;
    }

    // 直接向指定的特征值写数据，发送一个数据包（MTU），并等待发送结果
    @TargetApi(18)
    private boolean sendMtu(byte[] frag,BluetoothGattCharacteristic mCharacteristic) {

        // With no GATT handle or no resolved characteristic, the method writes nothing and returns
        // false at once.
        if (mBluetoothGatt != null && mCharacteristic != null) {
            Logger.i(TAG, "BLE send frag: " + ConverterUtils.bytesToHexString(frag) + " thread:" + Thread.currentThread().getName());
            // SENDING is set before the write is issued, so a callback that arrives quickly is not
            // missed by the polling loop.
            mSendState = SendState.SENDING;
            // 写入数据
            mCharacteristic.setValue(frag);
            if (!mBluetoothGatt.writeCharacteristic(mCharacteristic)) {
                Logger.e(TAG, "BLE send writeCharacteristic returned false");
                mSendState = SendState.SEND_FAILED;
                return false;
            }
            long time = System.currentTimeMillis();
            // Waits until onCharacteristicWrite changes mSendState, the BLE_WRITE_TIMEOUT expires,
            // or close() sets the interrupt flag.
            while (System.currentTimeMillis() - time < BLE_WRITE_TIMEOUT &&
                    !flagOnInterruptConnect) {
                if (mSendState == SendState.SEND_SUCCEED) {
                    return true;
                } else if (mSendState == SendState.SEND_FAILED) {
                    Logger.e(TAG, "BLE send mSendState: SendState.SEND_FAILED");
                    return false;
                }

                try {
                    Thread.sleep(COMMON_INTERVAL);
                } catch (Exception e) {
                    Logger.e(TAG, "BLE send mSendState: Exception");
                    e.printStackTrace();
                }
            }
            // The timeout and interrupt exits both end here and return false.
            Logger.e(TAG, "BLE send mSendState: TIMEOUT");
            mSendState = SendState.TIMEOUT;
        }

        // 只要跳到这一步来了，就说明肯定是发送失败了
        return false;
    }

    private boolean sendMtuForV5(byte[] frag){
        return sendMtu(frag, mCharacteristic);
    }

    private boolean sendMtuForNewCharactristic(byte[] frag){
        return sendMtu(frag, mCharacteristicForNew);
    }

    // 判断是否应使用新特征值发送
    private boolean shouldSendMtuByNewCharactristc(Channel channel) {
        // Chooses the characteristic for a channel: StatusChannel goes to mCharacteristicForNew,
        // while DipbChannel and any other channel go to mCharacteristic.
        switch (channel) {
            // 配网消息使用原特征值
            case DipbChannel:
                return false;
            // 状态通道使用新特征值
            case StatusChannel:
                return true;
            default:
                return false;
        }
    }

    /**
     * Drives the connection through CONNECTING, CONNECTED, SERVICE_DISCOVERED and SUBSCRIBED, each
     * step started by the result of the step before it.
     */
    @TargetApi(18)
    class BluetoothGattCallbackImpl extends BluetoothGattCallback {
        /**
         * What a callback does depends on the current state. Once past CONNECTING, a disconnect is
         * reported as event 1 and tears everything down. During CONNECTING, a connect moves on to
         * discovery, and a disconnect leads to a retry.
         */
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (mConnectionState == ConnectionState.CONNECTED
                    || mConnectionState == ConnectionState.SUBSCRIBED || mConnectionState == ConnectionState.SERVICE_DISCOVERED) {
                Logger.e(TAG, "onConnectionStateChange1 status=" + status + " newState="
                        + newState + " mConnectionState : " + mConnectionState);
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    reportEvent(1, mConnectionState +" 状态时回调断开事件,status from :" +status);

                    mConnectionState = ConnectionState.DISCONNECTED;
                    disconnect();
                }
            }else if(mConnectionState == ConnectionState.CONNECTING){
                // In this state the callback comes either from the first bleConnect call or from a
                // retry it started.
                Logger.e(TAG, "onConnectionStateChange2 status=" + status + " newState="
                        + newState + " mConnectionState : ConnectionState.CONNECTING");
                // Storing gatt here is what makes isConnected() return true and lets sendMtu
                // write.
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    mConnectionState = ConnectionState.CONNECTED;
                    mBluetoothGatt = gatt;

                    // 连接成功，发现GATT服务
                    try {
                        //增加800ms延时,避免discoverServices()方法返回失败
                        Thread.sleep(800);
                        // Discovery is retried once after another 800 ms. A second failure is not
                        // checked, and then the state stays CONNECTED until connectBleServer times
                        // out.
                        if(!gatt.discoverServices()) {
                            Logger.e(TAG, "discoverServices error,Try to re-discover...");
                            Thread.sleep(800);
                            gatt.discoverServices();
                        }
                    }catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }else if(newState == BluetoothProfile.STATE_DISCONNECTED){
                    // 连接失败时重连，重连次数用完后上报连接错误
                    if(reconnectCount < reconnectMaxTimes) {
                        // Closes the failed handle before trying again. With reconnectMaxTimes =
                        // 3, there are at most three retries, each 700 ms after the failure.
                        if (gatt != null) gatt.close();
                        reconnectCount++;
                        Logger.e(TAG, "Try to reconnect to GATT server: " + reconnectCount);
                        try {
                            Thread.sleep(700);
                            bleConnect(mChoseDevice);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }else{
                        // Once the retries are used up, this reports the failure. connectBleServer
                        // still keeps waiting until its own timeout and then reports a second
                        // failure event.
                        reportEvent(2, "connect fail, status :133");
                        mConnectionState = ConnectionState.DISCONNECTED;
                    }
                }else {
                    // 其他状态作为log
                    Logger.e(TAG, "onConnectionStateChange3 status=" + status + " newState="
                            + newState + " mConnectionState : ConnectionState.DISCONNECTED");
                }
            }
        }

        /**
         * Resolves the service and main characteristic, enables local notification, and writes the
         * descriptor; onDescriptorWrite continues from there. Every early return leaves the state
         * short of SUBSCRIBED, so connect() later fails by timeout.
         */
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Logger.i(TAG, "onServicesDiscovered status=" + status);
            if (status != BluetoothGatt.GATT_SUCCESS) {
                Logger.e(TAG, "onServicesDiscovered error");
                reportEvent(2, "target service Discovered error");
                return;
            }

            // 获取配网服务
            BluetoothGattService mWifiConfigService =
                    gatt.getService(UUID.fromString(DUEROS_SERVICE_UUID));

            // 查找配网服务
            if (mWifiConfigService != null) {
                // SERVICE_DISCOVERED is set as soon as the service exists, even if the
                // characteristic or descriptor lookup below then fails.
                mConnectionState = ConnectionState.SERVICE_DISCOVERED;
            } else {
                Logger.e(TAG, "Can't find config network service.");
                reportEvent(2, "target service not found");
                return;
            }

            // 根据服务查找服务特征值
            mCharacteristic = mWifiConfigService.getCharacteristic(
                    UUID.fromString(DUEROS_CHARACTERISTIC_UUID));

            if (mCharacteristic == null) {
                Logger.e(TAG, "Can't find config network characteristic.");
                reportEvent(2, " target characteristic not found");
                return;
            }

            // 开启特征值通知
            gatt.setCharacteristicNotification(mCharacteristic, true);

            // 该描述允许配网模块的特征值发生变化时会通知到手机端，并执行onCharacteristicChanged回调
            // 下面设置描述完成后会回调onDescriptorWrite
            BluetoothGattDescriptor descriptor = mCharacteristic.getDescriptor(
                    UUID.fromString(DUEROS_DESCRIPTOR_UUID)
            );

            // 写入描述以开启通知
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
            } else {
                Logger.e(TAG, "config network descriptor == null！！");
                reportEvent(2, " target descriptor not found");
                return;
            }
        }

        /**
         * Notifications from mCharacteristic are delivered as DipbChannel and all others as
         * StatusChannel. A null value is never passed on.
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

            // Compares object references, so it matches only the instance resolved in
            // onDescriptorWrite.
            if (isFlagOnConfigStep1to6() && characteristic == mCharacteristicForNew) {
                Logger.e(TAG, "onCharacteristicChanged in config 1 to 6, ignore new characteristic!!");
                return;
            }

            if (characteristic.getValue() == null) {
                Logger.e(TAG, "characteristic.getValue() == null");
                return;
            }

            if (mConfigListener != null) {
                mConfigListener.onRead(characteristic == mCharacteristic
                                ? Channel.DipbChannel : Channel.StatusChannel,
                        3,
                        characteristic.getValue());
            } else {
                Logger.e(TAG, "mConfigListener == null");
            }
        }

        /**
         * Its only role is to release the wait in sendMtu by setting mSendState.
         */
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mSendState = SendState.SEND_SUCCEED;
            } else {
                Logger.e(TAG, "onCharacteristicWrite: SEND_FAILED");
                mSendState = SendState.SEND_FAILED;
            }
        }

        /**
         * Runs once for the main characteristic's descriptor and, if the second characteristic is
         * found, a second time for that one. Only the second run, or a fallback here, sets
         * SUBSCRIBED.
         */
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (UUID.fromString(DUEROS_DESCRIPTOR_UUID).equals(descriptor.getUuid())) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Logger.i(TAG, "SUCCESS to set ENABLE_NOTIFICATION_VALUE:" + descriptor.getCharacteristic().getUuid().toString());
                    // After the main characteristic succeeds, notification for the second
                    // characteristic is chained. A missing service, characteristic or descriptor
                    // still ends in SUBSCRIBED, so the connection works without the status
                    // channel.
                    if (UUID.fromString(DUEROS_CHARACTERISTIC_UUID).equals(descriptor.getCharacteristic().getUuid())) {

                        // 获取配网特征值所属的服务
                        BluetoothGattService mWifiConfigService =
                                descriptor.getCharacteristic().getService();

                        if (mWifiConfigService != null) {

                            // 根据服务查找新特征值
                            mCharacteristicForNew = mWifiConfigService.getCharacteristic(
                                    UUID.fromString(DUEROS_CHARACTERISTIC_UUID_FOR_NEW));

                            // 查找特征值成功，设置服务通知
                            if (mCharacteristicForNew != null) {
                                gatt.setCharacteristicNotification(mCharacteristicForNew, true);

                                // 写入描述以开启新特征值的通知，完成后会再次回调onDescriptorWrite
                                BluetoothGattDescriptor descriptorForNew = mCharacteristicForNew.getDescriptor(
                                        UUID.fromString(DUEROS_DESCRIPTOR_UUID)
                                );
                                // Descriptor writes are issued one at a time: this second write is
                                // started only after the first has completed.
                                if (descriptorForNew != null) {
                                    descriptorForNew.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                    gatt.writeDescriptor(descriptorForNew);
                                    Logger.i(TAG, "writting Descriptor : DUEROS_CHARACTERISTIC_UUID_FOR_NEW");
                                } else {
                                    Logger.e(TAG, "mCharacteristicForNew descriptor == null！！");
                                    mConnectionState = ConnectionState.SUBSCRIBED;
                                }

                            } else {
                                Logger.e(TAG, "Can't find mCharacteristicForNew.");
                                mConnectionState = ConnectionState.SUBSCRIBED;
                            }

                        }else {
                            Logger.e(TAG, "BluetoothGattService is closed.");
                            mConnectionState = ConnectionState.SUBSCRIBED;
                        }
                    } else {
                        // This branch is reached on the second run, for the new characteristic,
                        // and finishes the connect sequence.
                        mConnectionState = ConnectionState.SUBSCRIBED;
                    }


                } else {
                    Logger.e(TAG, "Failed to set ENABLE_NOTIFICATION_VALUE");
                    // A failure on the main characteristic is reported and the state is not
                    // advanced, so connectBleServer runs until its timeout. A failure on any other
                    // characteristic is tolerated.
                    if (UUID.fromString(DUEROS_CHARACTERISTIC_UUID).equals(descriptor.getCharacteristic().getUuid())) {
                        reportEvent(2, "fail to enable notification");
                    } else {
                        Logger.e(TAG, "非配网特征值通知开启失败不影响配网流程");
                        mConnectionState = ConnectionState.SUBSCRIBED;
                    }
                }
            }
        }
    }

    // 连接蓝牙GATT服务
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void bleConnect(BluetoothDevice device) {
        // 检测传入的设备是否有效
        if (device != null) {
            // 连上GATT服务前最好把扫描停止
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // Stops any ongoing device discovery on the adapter before the GATT connection is
            // made.
            if (adapter != null) adapter.cancelDiscovery();

            // 我们这里只需要有GATT服务就行，所以autoConnect直接选false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From Android M onward, the LE transport is requested explicitly. Each call
                // creates a new BluetoothGatt, which the CONNECTED callback later stores in
                // mBluetoothGatt.
                mPendingGatt = device.connectGatt(mContext, false, mGattCallback,
                        BluetoothDevice.TRANSPORT_LE);
            } else {
                mPendingGatt = device.connectGatt(mContext, false, mGattCallback);
            }
        }
    }
}
