/*
 * Scans for nearby Bluetooth LE devices whose advertised name starts with a configurable prefix
 * and reports them to a Listener. start checks that BLE is present and enabled and clears earlier
 * results. It then starts either the platform LE scanner (Lollipop and later) or the older adapter
 * callback, and arms a timeout that calls stop. Each raw advertisement is parsed into a ParsedAd,
 * filtered by name and stored once per device. The listener then gets a snapshot of all results.
 * Every listener call is posted through mHandler, so state codes and result maps arrive on the
 * main looper whatever thread Bluetooth reports on.
 */
package com.baidu.dueros.libscan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.dueros.common.Logger;
import com.baidu.dueros.wifi.utils.BluetoothHackUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BLE 设备扫描类。
 */
public class BleScanner implements IScanner {

    public static final String TAG = "BleScanner";

    // 扫描开始
    public static final int FLAG_ON_SCAN_STARTED = 2;
    // 扫描结束
    public static final int FLAG_ON_SCAN_STOPPED = 4;
    // 扫描完成
    public static final int FLAG_ON_SCAN_COMPLETE = 5;
    // 扫描结果更新
    public static final int FLAG_ON_SCAN_RESULT_UPDATED = 1;
    // 扫描失败
    public static final int FLAG_ON_SCAN_FAILURE = 3;
    // 扫描超时到，自动结束扫描
    public static final int FLAG_STOP_SCAN_IN_TIMEOUT = 6;

    // 回调接口
    public Listener mListener = null;
    // 蓝牙BLE适配器
    public BluetoothAdapter mBluetoothAdapter = null;
    // 上下文
    public Context mContext;
    // 是否正在扫描
    public boolean mIsScanning = false;
    // 已扫描到的设备
    public HashSet<BluetoothDevice> mScannedDevice;
    // 设备名前缀
    public String mDevicePrefix = "xiaodu-";

    // 回调句柄，5.0以上
    public ScanCallback mScanCallback;
    // 回调句柄，5.0以下
    public BluetoothAdapter.LeScanCallback mLeScanCallback;

    // 扫描结果集
    public ConcurrentHashMap<BluetoothDevice, String> scanResults;

    /**
     * Bound to the main looper, so listener calls and the timeout-driven stop both run on the main
     * thread. Any message handled while mListener is null is ignored.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (mListener == null) {
                return false;
            }
            // Maps internal message codes to the state codes the listener receives: started 0,
            // failure 1, stopped 2, complete 3.
            switch (message.what) {
                case FLAG_ON_SCAN_STARTED:
                    mListener.onStateChange(0);
                    break;
                case FLAG_ON_SCAN_STOPPED:
                    mListener.onStateChange(2);
                    break;
                case FLAG_ON_SCAN_COMPLETE:
                    mListener.onStateChange(3);
                    break;
                case FLAG_ON_SCAN_FAILURE:
                    mListener.onStateChange(1);
                    break;
                case FLAG_ON_SCAN_RESULT_UPDATED:
                    // Hands over a copy rather than scanResults itself, so the listener keeps a
                    // stable map while Bluetooth callbacks go on adding entries.
                    mListener.onScanResults(copyScanResults());
                    break;
                case FLAG_STOP_SCAN_IN_TIMEOUT:
                    // The delayed timeout message ends the scan through the same stop path a
                    // caller would use.
                    stop();
                    break;
                default:
                    Logger.i(TAG, "Handler could not handleMessage!");
                    break;
            }
            return false;
        }
    });
    /**
     * Wall-clock time in ms at which the timeout falls due. stop compares against it to choose
     * between the stopped and complete reports.
     */
    public long timeMark;

    /**
     * 默认构造函数。
     *
     * @param context 上下文对象，一般为Activity或Application。不能为空。
     * @throws IllegalArgumentException 当参数不合法时，抛出该异常
     */
    public BleScanner(Context context) throws IllegalArgumentException {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        mContext = context;
        scanResults = new ConcurrentHashMap<>();
        mScannedDevice = new HashSet<>();
        // The callbacks are created once here, so the choice between old and new Bluetooth API is
        // fixed for the object's whole life.
        initCallback();
    }

    /**
     * 设置设备名前缀
     *
     * @param devicePrefix 设备名前缀
     */
    public void setDevicePrefix(String devicePrefix) {
        // Both name filters call startsWith on this, so a null prefix throws there. A change made
        // mid-scan applies only to advertisements handled afterwards.
        mDevicePrefix = devicePrefix;
    }

    /**
     * 复制一份扫描的设备.
     *
     * @return 已扫描的设备.
     */
    private HashMap<BluetoothDevice, String> copyScanResults() {
        Logger.d(TAG, "copyScanResults length:" + scanResults.size());
        // Copies entry by entry out of the concurrent map, so the snapshot reflects whatever was
        // present during the iteration.
        HashMap<BluetoothDevice, String> devices = new HashMap<>();
        Set<BluetoothDevice> blueDevices = scanResults.keySet();
        for (BluetoothDevice blueDevice : blueDevices) {
            devices.put(blueDevice, scanResults.get(blueDevice));
        }
        return devices;
    }

    /**
     * 开始扫描，该方法非阻塞,调用该方法之前确保 {@link #isSupportBle()} 方法返回true
     *
     * @return 返回true，表示扫描开始成功，否则表示扫描开始失败。
     * @see #isSupportBle()
     */
    private boolean doStartScan() {
        // Relies on mBluetoothAdapter having been set by isSupportBle, which start calls first. On
        // failure the failure state is posted and false is returned, so start leaves mIsScanning
        // false and arms no timeout.
        if (useNewBluetoothApi()) {
            // 5.0以上系统
            BluetoothLeScanner bluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
            // getBluetoothLeScanner can return null, for example while the adapter is not on.
            if (bluetoothLeScanner == null) {
                onScanFailure();
                return false;
            }
            bluetoothLeScanner.startScan(mScanCallback);
        } else {
            if (!mBluetoothAdapter.startLeScan(mLeScanCallback)) {
                onScanFailure();
                return false;
            }
        }
        return true;
    }

    /**
     * 停止扫描
     */
    private void doStopScan() {
        // Stops through whichever callback the constructor created for this API level.
        if (useNewBluetoothApi() && mBluetoothAdapter.getBluetoothLeScanner() != null) {
            mBluetoothAdapter.getBluetoothLeScanner().stopScan(mScanCallback);
        } else {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
        // 停止扫描时同时取消正在进行的蓝牙发现
        if (mBluetoothAdapter.isDiscovering()) {
            Logger.e(TAG, "取消Discovering");
            mBluetoothAdapter.cancelDiscovery();
        }
    }

    /**
     * 初始化扫描回调函数
     */
    private void initCallback() {
        // Only one of mScanCallback and mLeScanCallback is ever created, matching the branch that
        // doStartScan and doStopScan take.
        if (useNewBluetoothApi()) {
            // 5.0以上的扫描回调
            mScanCallback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    // On the new API, results are rejected early when they have no scan record or
                    // when the record's own device name lacks the prefix. This happens before any
                    // parsing.
                    if (result.getScanRecord() == null) {
                        return;
                    }
                    if (result.getScanRecord() != null) {
                        if (TextUtils.isEmpty(result.getScanRecord().getDeviceName()) || !
                                result.getScanRecord().getDeviceName().startsWith(mDevicePrefix)) {
                            return;
                        }
                    }
                    // Only the raw record bytes move on, so both API paths meet in onGetScanResult
                    // with the same input.
                    onGetScanResult(result.getDevice(), result.getScanRecord().getBytes());
                }

                @Override
                public void onScanFailed(int errorCode) {
                    Logger.e(TAG, "onScanFailed:" + errorCode);
                    // On registration failure, BluetoothHackUtil.releaseAllScanClient is called
                    // and the scan is stopped and restarted with the same callback. Every other
                    // error code is reported to the listener as failure.
                    if (errorCode == ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED) {
                        Logger.e(TAG, "***********达到最大cient限制*************");
                        BluetoothHackUtil.releaseAllScanClient();
                        doStopScan();
                        doStartScan();
                    } else {
                        onScanFailure();
                    }
                }
            };
        } else {
            mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

                @Override
                public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                    // No name check on this path; the prefix is checked only later, in
                    // isValidDevice, after parsing.
                    if (scanRecord == null) {
                        return;
                    }

                    onGetScanResult(device, scanRecord);
                }
            };
        }
    }

    /**
     * 判断是否支持蓝牙，蓝牙是否打开
     *
     * @return 返回true表示支持，并且蓝牙已经打开，否则返回false
     */
    private boolean isSupportBle() {
        // The default adapter is fetched lazily and cached. Both start and stop pass through here,
        // so stop returns early while Bluetooth is off.
        if (!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Logger.e(TAG, "系统不支持BLE");
            return false;
        }
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            Logger.e(TAG, "系统不支持蓝牙");
            return false;
        }
        return true;
    }

    /**
     * Parses the ParsedAd text as JSON and requires a localName key starting with the prefix. A
     * missing key or text that is not JSON throws JSONException and yields false. With the default
     * prefix, "xiaodu-1234" passes and "abc" fails.
     */
    private boolean isValidDevice(String scanRecord) {
        try {
            JSONObject obj = new JSONObject(scanRecord);
            String deviceName = obj.getString("localName");
            if (TextUtils.isEmpty(deviceName) || !deviceName.startsWith(mDevicePrefix)) {
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void onGetScanResult(BluetoothDevice device, byte[] scanRecord) {
        if (device == null) {
            return;
        }
        // The device is recorded before parsing and name checking. A device is therefore processed
        // at most once per scan, and if its first advertisement fails the name check, its later
        // ones are ignored too.
        if (!mScannedDevice.add(device)) { // 已存在不再处理
            return;
        }
        if (scanResults.containsKey(device)) {
            return;
        }
        ParsedAd scanData = BleScanner.parseAdvData(scanRecord);
        Logger.d(TAG, "device : " + device.toString() + " --- scanData:" + scanData.toString());
        // 设备名不符合前缀的设备，直接忽略
        if (!isValidDevice(scanData.toString())) {
            return;
        }
        // The stored value is the text form of ParsedAd, the same string isValidDevice just
        // accepted.
        scanResults.put(device, scanData.toString());
        // One update message is posted per newly accepted device, and each one sends the listener
        // a full copy of all results.
        onScanResultsUpdated();
    }

    // ---------------------- 扫描状态回调 ----------------------

    // 扫描到新的设备 或 扫描到的设备信息更新
    private void onScanResultsUpdated() {
        mHandler.obtainMessage(FLAG_ON_SCAN_RESULT_UPDATED).sendToTarget();
    }

    // 扫描失败
    private void onScanFailure() {
        Logger.e(TAG, "onScanFailure");
        mHandler.obtainMessage(FLAG_ON_SCAN_FAILURE).sendToTarget();
    }

    // 扫描开始
    private void onScanStarted() {
        Logger.i(TAG, "onScanStarted");
        mHandler.obtainMessage(FLAG_ON_SCAN_STARTED).sendToTarget();
    }

    // 扫描在超时前被停止
    private void onScanStopped() {
        Logger.i(TAG, "onScanStopped");
        mHandler.obtainMessage(FLAG_ON_SCAN_STOPPED).sendToTarget();
    }

    // 扫描到达超时时间后完成
    private void onScanComplete() {
        Logger.e(TAG, "onScanComplete");
        mHandler.obtainMessage(FLAG_ON_SCAN_COMPLETE).sendToTarget();
    }

    private boolean useNewBluetoothApi() {
        // Lollipop is API level 21, the first level with BluetoothLeScanner.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /*
     * 解析广播包。
     */
    private static ParsedAd parseAdvData(byte[] advData) {
        // Walks the advertisement as a chain of AD structures. Each is a length byte, then a type
        // byte, then length-1 data bytes. Multi-byte fields are read little-endian, as the BLE
        // format stores them.
        ParsedAd parsedAd = new ParsedAd();
        ByteBuffer buffer = ByteBuffer.wrap(advData).order(
                ByteOrder.LITTLE_ENDIAN);
        // A new structure needs more than two bytes left. Zero padding at the end stops the loop
        // through the length == 0 check.
        while (buffer.remaining() > 2) {
            int length = buffer.get() & 0xFF;
            // A length running past the end of the buffer stops parsing instead of reading beyond
            // it.
            if (length == 0 || length > buffer.remaining())
                break;

            byte type = buffer.get();
            // From here, length counts data bytes only. Each case subtracts what it reads so the
            // skip below lands on the next structure. Example: 02 01 06 gives length 2, type 1,
            // length 1, flags 0x06, length 0, and the next structure starts right after.
            length -= 1;
            switch (type) {
                case 1: // Flags
                    if (length >= 1) {
                        parsedAd.setFlags(buffer.get());
                        length--;
                    }
                    break;
                case 0x02: // Partial list of 16-bit UUIDs
                case 0x03: // Complete list of 16-bit UUIDs
                case 0x14: // List of 16-bit Service Solicitation UUIDs
                    while (length >= 2) {
                        // Each 16-bit value is placed into the fixed Bluetooth base UUID template.
                        String uuid = String.format("%08x-0000-1000-8000-00805f9b34fb",
                                buffer.getShort());
                        parsedAd.getUuids().add(uuid);
                        length -= 2;
                    }
                    break;
                case 0x04: // Partial list of 32 bit service UUIDs
                case 0x05: // Complete list of 32 bit service UUIDs
                    while (length >= 4) {
                        String uuid = String.format("%08x-0000-1000-8000-00805f9b34fb",
                                buffer.getInt());
                        parsedAd.getUuids().add(uuid);
                        length -= 4;
                    }
                    break;
                case 0x06: // Partial list of 128-bit UUIDs
                case 0x07: // Complete list of 128-bit UUIDs
                case 0x15: // List of 128-bit Service Solicitation UUIDs
                    while (length >= 16) {
                        // The least significant half comes first because the bytes are
                        // little-endian.
                        long lsb = buffer.getLong();
                        long msb = buffer.getLong();
                        String uuid = (new UUID(msb, lsb)).toString();
                        parsedAd.getUuids().add(uuid);
                        length -= 16;
                    }
                    break;
                case 0x08: // Short local device name
                case 0x09: // Complete local device name
                    // The name takes all remaining data bytes, decoded with the platform default
                    // charset and trimmed.
                    byte sb[] = new byte[length];
                    buffer.get(sb, 0, length);
                    length = 0;
                    parsedAd.setLocalName(new String(sb).trim());
                    break;
                case (byte) 0xFF: // Manufacturer Specific data
                    if (length >= 2) {
                        // The first two data bytes are a company id read little-endian. Only for
                        // id 0x011C with at least two more bytes is a version taken: the high byte
                        // of the next little-endian short, which is the second of those bytes.
                        // Example: bytes 05 03 read as 0x0305, so the version is 3.
                        short manufacturer = buffer.getShort();
                        length -= 2;
                        if (manufacturer == 0x011C && length >= 2) {
                            short tmp = buffer.getShort();
                            length -= 2;
                            parsedAd.setVersion((byte) (tmp >>> 8));
                        }
                    }
                    break;
                default: // skip
                    break;
            }
            // Skips data bytes the case did not read, such as unknown types or surplus bytes, to
            // keep the walk aligned.
            if (length > 0) {
                try {
                    buffer.position(buffer.position() + length);
                } catch (Exception e) {
                    Logger.e(TAG, "Bad position:" + buffer.position() + length);
                }
            }
        }
        Logger.d(TAG, "parseAd : " + parsedAd.toString());
        return parsedAd;
    }


    /**
     * 延时 seconds 秒后自动停止扫描
     *
     * @param seconds 多少秒
     */
    private void stopScanInTimeout(int seconds) {
        Logger.e(TAG, seconds + "秒后自动停止!");
        // Any pending timeout is removed first, so a repeated start leaves only one timer.
        // Example: 10 seconds posts the stop message 10000 ms ahead.
        mHandler.removeMessages(FLAG_STOP_SCAN_IN_TIMEOUT);
        Message message = mHandler.obtainMessage(FLAG_STOP_SCAN_IN_TIMEOUT);
        mHandler.sendMessageDelayed(message, seconds * 1000);

    }

    @Override
    public void start(int timeoutInSeconds, Listener listener) {
        // A null listener makes start return without any callback or state change.
        if (listener == null) {
            return;
        }
        mListener = listener;
        if (!isSupportBle()) {
            onScanFailure();
            return;
        }
        // 清空上一次扫描的结果
        scanResults.clear();
        mScannedDevice.clear();
        // 开始扫描
        if (doStartScan()) {
            // The scanning flag, timeout and started report are set only when the scan actually
            // began. The failure path has already been reported by doStartScan.
            mIsScanning = true;
            Logger.e(TAG, "开始ble扫描");
            // 超时时间结束
            stopScanInTimeout(timeoutInSeconds);
            // Uses the same duration as the timer, so a stop triggered by the timeout runs at or
            // after timeMark.
            timeMark = System.currentTimeMillis() + timeoutInSeconds * 1000;
            onScanStarted();
        }
    }

    @Override
    public void stop() {
        if (!isSupportBle()) {
            // 未支持，则直接回退
            return;
        }
        // Clearing the pending timeout first keeps the timer from calling stop a second time. The
        // listener stays, so it hears the stopped or complete report.
        mHandler.removeMessages(FLAG_STOP_SCAN_IN_TIMEOUT);
        if (mIsScanning) {
            Logger.e(TAG, "停止ble扫描所有设备");
            doStopScan();
            // A stop before timeMark is reported as stopped, and one at or after it as complete.
            // Example: start(10) followed by stop 4 s later gives stopped, while the timeout
            // itself gives complete.
            if (System.currentTimeMillis() < timeMark) {
                onScanStopped();
            } else {
                onScanComplete();
            }
            mIsScanning = false;
            // Results are cleared only when a scan was running; otherwise they stay until the next
            // start.
            scanResults.clear();
            mScannedDevice.clear();
        }

    }

    private void testScan() {
    }
}
