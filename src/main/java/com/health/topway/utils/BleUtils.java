/*
 * Runs one Bluetooth LE health-measurement session at a time. It scans for a peripheral whose
 * advertised name contains the substring chosen by setMeasureType, connects over GATT and enables
 * notifications on that type's characteristic. It then decodes the notified bytes and hands
 * results and errors to EventBus as KeyValueItem objects. Control runs openBle → scan callback →
 * onConnectionStateChange → onServicesDiscovered → enableCharacteristicNotification →
 * onCharacteristicChanged, then into the per-type decoders further down. One shared instance holds
 * the connection, the selected type, a byte queue and frame buffer for streamed devices, and the
 * stamps and flags that drop repeated results. setMeasureType must run before scanning, and a
 * disconnect restarts scanning unless this_isDestroyed is set.
 */
package com.health.topway.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.health.topway.Health;
import com.health.topway.R;
import com.health.topway.base.KeyValueItem;
import com.health.topway.beans.BloodLipidsResult;
import com.health.topway.beans.ConnectState;
import com.health.topway.beans.OxygenResult;
import com.health.topway.beans.PressureResult;
import com.health.topway.beans.ScaleMeasureResult;
import com.health.topway.receiver.PairingBondStatusReceiver;
import com.health.topway.receiver.PairingCallback;
import com.health.topway.utils.ecg.ClsUtils;
import com.health.topway.utils.ecg.Wave;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import bodyfat.scale.algorithm.BodyFatCalculator;

/**
 * Also takes pairing callbacks, so it can confirm pairing and connect once bonding completes;
 * every field is read both from Bluetooth callback threads and from callers.
 */
public class BleUtils implements PairingCallback {

    /**
     * Current GATT client: set on connect, on service discovery and on each notification, and
     * nulled after close on disconnect. writeData and enableCharacteristicNotification need it
     * non-null with services already discovered.
     */
    public BluetoothGatt gatt;
    /**
     * Shared instance created by getInstance; setMeasureType writes bleName through it, so it
     * must exist before that call.
     */
    @SuppressLint("StaticFieldLeak")
    public static BleUtils instance;
    public BluetoothLeScanner scanner;
    /**
     * Stops scanCallback from connecting twice when several results for the matching device
     * arrive; cleared again on both connect and disconnect.
     */
    public boolean deviceFound = false;
    public static String logTag = "BleUtils:";
    public BluetoothDevice device;
    public BluetoothAdapter adapter;
    /**
     * When true, close also stops scanning and clears measureType, and a disconnect does not
     * restart openBle; getInstance sets it back to false on every call.
     */
    public boolean this_isDestroyed = false;

    public boolean byteReceived = false;
    /**
     * Frame reassembly state shared by the ECG and body-fat parsers: this_receiving says a header
     * byte was seen, this_byteIndex counts bytes stored in byteFilterBuffer, and a frame longer
     * than the 64-byte buffer is abandoned.
     */
    public boolean this_receiving = false;
    public int this_byteIndex = 0;
    public byte[] byteFilterBuffer = new byte[64];

    public MeasureType measureType;
    public String bleName;
    /**
     * receiveData queues bytes here and processReceivedBytes drains them in the same callback, so
     * a frame split across several notifications is rebuilt byte by byte.
     */
    public ConcurrentLinkedQueue<Byte> byteQueue = new ConcurrentLinkedQueue<>();
    /**
     * Static list of ECG samples that handleEcgPacket appends to; this class never clears it.
     */
    public static List<Wave> waves = new ArrayList<>();
    /**
     * Raw bytes of every ECG frame since the last result frame or the last openBle; copied out and
     * cleared when a result frame arrives.
     */
    public ArrayList<Byte> ecgBytes = new ArrayList<>();

    /**
     * Gathers blood-lipid notification payloads until the terminator is seen; reset on every
     * connection state change and after a report is parsed.
     */
    public byte[] resultPairingBondData = new byte[0];
    /**
     * Epoch millis used to drop repeated results; zero means no result yet and is restored on
     * service discovery and in close.
     */
    public long lastMeasureTime = 0;

    public BodyFatCalculator mWeightCalculator = new BodyFatCalculator();

    /**
     * Type captured at connect time, so the disconnect event reports the type that was connected
     * even if measureType changed since.
     */
    public MeasureType connectedType;
    public HeartbeatManager measureController;

    public BleUtils(Context context) {
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // getDefaultAdapter returns null on hardware without Bluetooth; openBle fetches it again
        // in that case.
        adapter = BluetoothAdapter.getDefaultAdapter();
        measureController = new HeartbeatManager();
        // Pairing requests and bond changes reach onPairingRequest and onBondStateChanged.
        PairingBondStatusReceiver pairingReceiver = new PairingBondStatusReceiver();
        pairingReceiver.listeners.put(0, this);
        IntentFilter pairingFilter = new IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST);
        pairingFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        context.registerReceiver(pairingReceiver, pairingFilter);
    }

    /**
     * A Handler built with no arguments binds to the Looper of the thread running the constructor,
     * so the first getInstance call must come from a thread that has a Looper.
     */
    public Handler handler = new Handler();

    /**
     * Picks the advertised-name substring that both scan callbacks match with contains(). Blood
     * sugar, cholesterol and uric acid share one name, and the decoder for any of them accepts all
     * three result kinds. A type missing from the switch leaves bleName unchanged.
     */
    public synchronized void setMeasureType(MeasureType type) {
        this.measureType = type;
        Log.e(logTag, "setMeasureType-->" + type);
        switch (type) {
            case BLOOD_PRESSURE:
                // Writes through the static instance rather than this; the two are the same object
                // when called on the singleton.
                instance.bleName = "Belter_BT";
                break;
            case TEMPERATURE:
                instance.bleName = "Belter_TP";
                break;
            case BLOOD_SUGAR:
            case CHOLESTEROL:
            case URIC_ACID:
                instance.bleName = "BeneCheck";
                break;
            case ECG:
                instance.bleName = "PC80B";
                break;
            case BODY_FAT:
                instance.bleName = "Body Fat-B";
                break;
            case BLOOD_OXYGEN:
                instance.bleName = "POD";
                break;
            case BLOOD_LIPIDS:
                instance.bleName = "iGate";
                break;

        }
        byteReceived = false;
        Log.e(logTag, "setMeasureType:bleName-->" + instance.bleName);
    }

    /**
     * Double-checked creation of the shared instance. Every call, even one that returns an
     * existing instance, clears this_isDestroyed and so turns reconnect-on-disconnect back on.
     */
    public static BleUtils getInstance() {
        Log.e(logTag, "------>getInstance()");
        if (instance == null) {
            synchronized (BleUtils.class) {
                if (instance == null) {
                    instance = new BleUtils(Health.getApplication());
                    Log.e(logTag, "------>new BleUtils()");
                }
            }
        }
        instance.this_isDestroyed = false;
        return instance;
    }

    /**
     * Starts a legacy LE scan even when the adapter is disabled; in that case it first hands a
     * "ble_not_enabled" item to EventBus. Scanning ends only when leScanCallback finds a match,
     * when onBondStateChanged connects, or when close runs with this_isDestroyed set.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public synchronized void openBle() {
        Log.e(logTag, "openBle");
        // Each scan starts with an empty ECG byte buffer, so a result frame never carries bytes
        // from an earlier connection.
        ecgBytes.clear();
        if (adapter != null) {
            Log.e(logTag, "adapter.isEnabled()=" + adapter.isEnabled());
            if (!adapter.isEnabled()) {
                EventBus.getDefault().post(new KeyValueItem("ble_not_enabled", null));
            }
            this_hasScanResult = false;
            adapter.startLeScan(leScanCallback);
            // scanTimeoutTask runs 10 s later; it only logs whether any scan result arrived and
            // leaves the scan running.
            handler.postDelayed(scanTimeoutTask, 10000);
        } else {
            Log.e(logTag, "22222");
            // With no adapter yet, fetches the default one and calls openBle again if one exists.
            adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                openBle();
            }
        }
    }

    public Runnable scanTimeoutTask = new Runnable() {
        @Override
        public void run() {
            Log.e(logTag, "hasScanResult=" + this_hasScanResult);
        }
    };

    /**
     * Set by leScanCallback on any result, matching or not, and read only by the log in
     * scanTimeoutTask.
     */
    public boolean this_hasScanResult = false;

    public BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @SuppressLint("NewApi")
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public void onLeScan(android.bluetooth.BluetoothDevice device, int rssi, byte[] scanRecord) {
            this_hasScanResult = true;
            Log.e(logTag, "======scan:name:" + device.getName() + " -- mac:" + device.getAddress());
            // Locks the callback object, not BleUtils. Results are ignored until measureType is
            // set. The first device whose name contains bleName stops the scan and is connected
            // without auto-connect over the LE transport; the outcome arrives in gattCallback.
            synchronized (this) {
                String mac = device.getAddress();
                String name = device.getName();
                Log.e(logTag, "bleName=" + bleName);
                if (measureType == null) {
                    return;
                }
                if (!TextUtils.isEmpty(name) && name.contains(bleName)) {
                    BleUtils.this.device = device;
                    adapter.stopLeScan(leScanCallback);
                    // Looks the device up again by MAC from the adapter, replacing the object the
                    // scan passed in.
                    BleUtils.this.device = adapter.getRemoteDevice(mac);
                    Log.e(logTag, "蓝牙类型：" + BleUtils.this.device.getType());
                    BleUtils.this.device.connectGatt(Health.getApplication(), false, gattCallback, BluetoothDevice.TRANSPORT_LE);
                }
            }
        }
    };

    @TargetApi(Build.VERSION_CODES.M)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Matches the same way as leScanCallback, for the newer scanner API. deviceFound makes
            // a burst of results for one device yield a single connectGatt, and empty names or an
            // unset bleName are skipped.
            String mac = result.getDevice().getAddress();
            String name = result.getDevice().getName();
            Log.e(logTag, "======scan5.0:" + name + " -- mac:" + mac);
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(bleName)) {
                return;
            }
            if (!name.contains(bleName)) {
                return;
            }
            if (deviceFound) {
                return;
            }
            deviceFound = true;
            scanner.stopScan(scanCallback);
            device = adapter.getRemoteDevice(mac);
            Log.e(logTag, "蓝牙类型：" + device.getType());
            device.connectGatt(Health.getApplication(), false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        }
    };

    public BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int state, int newState) {
            // newState 2 and 0 are BluetoothProfile.STATE_CONNECTED and STATE_DISCONNECTED; other
            // states do nothing. Every change discards partial blood-lipid data.
            Log.e(logTag, "status：" + state + "  newState:" + newState);
            resultPairingBondData = new byte[0];
            if (newState == 2) {
                deviceFound = false;
                BleUtils.this.gatt = gatt;
                // The discovery result arrives in onServicesDiscovered, which enables the
                // notification for the current type.
                gatt.discoverServices();
                connectedType = measureType;
                Log.e(logTag, "连接成功-->" + device.getName() + "  设备类型：" + measureType);
                // Checks the connected name against bleName again, since bleName may have changed
                // after the scan; on a mismatch close disconnects and no success event is sent.
                if (!device.getName().contains(bleName)) {
                    close();
                } else
                    EventBus.getDefault().post(new KeyValueItem("connect_successful", new ConnectState(Health.getApplication().getString(R.string.health_connect_successful), measureType)));
            } else if (newState == 0) {
                byteReceived = false;
                if (connectedType == null) {
                    connectedType = measureType;
                }
                Log.e(logTag, "断开连接-->" + device.getName() + "  设备类型：" + connectedType);

                deviceFound = false;
                measureController.stopHeartbeat();
                EventBus.getDefault().post(new KeyValueItem("connect_failure", new ConnectState(Health.getApplication().getString(R.string.health_dis_connect), connectedType)));
                // Closes the client so its resources are released, and nulls the field before any
                // new scan starts.
                gatt.disconnect();
                gatt.close();
                BleUtils.this.gatt = null;
                // Unless this_isDestroyed is set, scanning restarts at once, so a device that
                // turns off and on again reconnects without any caller action.
                if (!this_isDestroyed) {
                    openBle();
                }
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int state) {
            if (state == BluetoothGatt.GATT_SUCCESS) {
                Log.e(logTag, "发现服务成功-->" + device.getName() + "  设备类型：" + measureType);
                BleUtils.this.gatt = gatt;
                // Clears the repeat-result stamp so the first reading on a new connection is
                // always accepted.
                lastMeasureTime = 0;
                if (measureType == null) {
                    Log.e(logTag, "type == null");
                    return;
                }
                // Each type enables notification on its own service and characteristic from
                // Constants; a type outside the switch enables nothing.
                switch (measureType) {
                    case BLOOD_PRESSURE:
                        enableCharacteristicNotification(Constants.CHARAC_SERV_PRESSURE, Constants.CHARAC_READ_PRESSURE);
                        break;
                    case TEMPERATURE:
                        try {
                            // Waits 400 ms before enabling the temperature notification, which
                            // blocks this GATT callback thread for that time.
                            Thread.sleep(400);
                            enableCharacteristicNotification(Constants.CHARAC_SERV_TEMPERATURE, Constants.CHARAC_READ_TEMPERATURE);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        break;
                    case BLOOD_SUGAR:
                    case CHOLESTEROL:
                    case URIC_ACID:
                        enableCharacteristicNotification(Constants.CHART_SERV_BENECHUCK, Constants.CHART_READ_BENECHUCK);
                        break;
                    case ECG:
                        enableCharacteristicNotification(Constants.CHAR_SERV_ECG, Constants.CHAR_READ_ECG);
                        break;
                    case BODY_FAT:
                        enableCharacteristicNotification(Constants.CHARAC_SERV_BODY, Constants.CHARAC_READ_BODY);
                        break;
                    case BLOOD_OXYGEN:
                        enableCharacteristicNotification(Constants.CHAR_SERV_POD, Constants.CHAR_READ_POD);
                        break;
                    case BLOOD_LIPIDS:
                        enableCharacteristicNotification(Constants.CHARACT_SERV_IGATE, Constants.CHARACT_READ_IGATE);
                        break;
                }
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            Log.e(logTag, "onDescriptorWrite");

            if (measureType == null) {
                Log.e(logTag, "type == null");
                return;
            }

            if (measureType == MeasureType.BLOOD_OXYGEN) {
                // Blood oxygen enables two notifications in sequence. The descriptor-write
                // callback for the read characteristic enables the write characteristic, and the
                // callback for that one sends the start command. The platform GATT client runs one
                // request at a time, so the second enable waits here for the first to finish,
                // after a 3.5 s blocking sleep.
                if (Constants.CHAR_READ_POD.equals(descriptor.getCharacteristic().getUuid())) {
                    Log.d(logTag, "CHARACTER_READ-> Notification Enabled");
                    try {
                        Thread.sleep(3500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Log.d(logTag, "-- wake up --");

                    enableCharacteristicNotification(Constants.CHAR_SERV_POD, Constants.CHAR_WRITE_POD);
                } else if (Constants.CHAR_WRITE_POD.equals(descriptor.getCharacteristic().getUuid())) {
                    Log.d(logTag, "CHARACTER_WRITE-> Notification Enabled");
                    // Fixed start command. addChecksum overwrites its last byte before sending,
                    // and its fifth byte is the one onCharacteristicWrite checks.
                    byte[] startLink = {(byte) 0xAA, (byte) 0x55, (byte) 0x0F, (byte) 0x03, (byte) 0x84, (byte) 0x01, (byte) 0xE0};
                    addChecksum(startLink, startLink.length);
                    logCommandBytes(startLink);
                    writeData(startLink, Constants.CHAR_SERV_POD, Constants.CHAR_WRITE_POD);
                }
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Log.e(logTag, "onCharacteristicChanged");
            BleUtils.this.gatt = gatt;
            // Decoding reads fixed byte offsets and switches on measureType. It therefore needs a
            // type to be set and each packet to be long enough for its frame kind.
            byte[] valus = characteristic.getValue();
            byteReceived = true;
            Log.e(logTag, "type : " + measureType);
            Log.e(logTag, "values=" + formatHex(valus));
            switch (measureType) {
                case BLOOD_PRESSURE: {
                    // The third byte selects the frame kind; a 0xD0 frame is only logged.
                    if ((valus[2] & 0xff) == 0xD0) {
                        Log.e(logTag, "" + (valus[5] & 0xFF));
                    } else if ((valus[2] & 0xff) == 0xD3) {
                        // In a 0xD3 frame, a seventh byte of 0xFF marks an error, and the code in
                        // the eighth byte picks the string resource; any other code sends no
                        // event. After every 0xD3 frame a fixed reply goes to the send
                        // characteristic.
                        if ((valus[6] & 0xFF) == 0xFF) {
                            switch (valus[7]) {
                                case (byte) 0x01:
                                    Log.e(logTag, "检测不到结果");
                                    EventBus.getDefault().post(new KeyValueItem("error_state", Health.getApplication().getString(R.string.health_no_result_detected)));
                                    break;

                                case (byte) 0x02:
                                    Log.e(logTag, "干扰太大");
                                    EventBus.getDefault().post(new KeyValueItem("error_state", Health.getApplication().getString(R.string.health_interference_big)));
                                    break;

                                case (byte) 0x03:
                                    Log.e(logTag, "充气异常，打不上气或者压力超过上限");
                                    EventBus.getDefault().post(new KeyValueItem("error_state", Health.getApplication().getString(R.string.health_inflatable_abnormal)));
                                    break;

                                case (byte) 0x05:
                                    Log.e(logTag, "测量结果异常");
                                    EventBus.getDefault().post(new KeyValueItem("error_state", Health.getApplication().getString(R.string.health_measure_abnormal)));
                                    break;

                                case (byte) 0x07:
                                    Log.e(logTag, "其他错误");
                                    EventBus.getDefault().post(new KeyValueItem("error_state", Health.getApplication().getString(R.string.health_other_wrong)));
                                    break;

                                case (byte) 0x0B:
                                    Log.e(logTag, "电池电量过低");
                                    EventBus.getDefault().post(new KeyValueItem("error_state", Health.getApplication().getString(R.string.health_low_battery)));
                                    break;
                            }
                        }
                        byte[] data = {(byte) 0x02, (byte) 0x40, (byte) 0xDD, (byte) 0x04, (byte) 0xFF, (byte) 0xFD, (byte) 0x02, (byte) 0x05, (byte) 0x9C};
                        writeData(data, Constants.CHARAC_SERV_PRESSURE, Constants.CHARAC_SEND_PRESSURE);

                    } else if ((valus[2] & 0xff) == 0xD1) {
                        // Repeat filter. The first 0xD1 frame on a connection is accepted and
                        // stamps the time. A later frame within 5 s of the stamp is dropped and
                        // moves the stamp forward, so frames at 0 s, 3 s and 7 s give only the
                        // first result (7 s is 4 s after the moved stamp). A frame 5 s or more
                        // after the stamp is accepted and leaves the stamp as it was.
                        if (lastMeasureTime == 0) {
                            lastMeasureTime = System.currentTimeMillis();
                        } else {
                            if (System.currentTimeMillis() - lastMeasureTime < 5000) {
                                Log.e(logTag, "System.currentTimeMillis()= " + System.currentTimeMillis());
                                lastMeasureTime = System.currentTimeMillis();
                                return;
                            }
                        }
                        // Systolic, diastolic and pulse come from byte pairs 5–6, 7–8 and 11–12;
                        // bytes 9 and 10 are not read.
                        String sys = "" + ScaleUtils.combineInts(valus[5] & 0xFF, valus[6] & 0xFF);//收缩压
                        String dia = "" + ScaleUtils.combineInts(valus[7] & 0xFF, valus[8] & 0xFF);//舒张压
                        String pule = "" + ScaleUtils.combineInts(valus[11] & 0xFF, valus[12] & 0xFF);//脉率

                        Log.e(logTag, "sys：" + sys + "  dia：" + dia + "  pule：" + pule);


                        PressureResult pressureResult = new PressureResult(measureType, ScaleUtils.getCurrentTime(), sys, dia, pule);
                        EventBus.getDefault().post(new KeyValueItem("pressure_result", pressureResult));
                        byte[] data = {(byte) 0x02, (byte) 0x40, (byte) 0xDD, (byte) 0x04, (byte) 0xFF, (byte) 0xFD, (byte) 0x02, (byte) 0x05, (byte) 0x9C};
                        writeData(data, Constants.CHARAC_SERV_PRESSURE, Constants.CHARAC_SEND_PRESSURE);
                    }
                    break;
                }
                case TEMPERATURE: {
                    Log.e(logTag, "values[0] & 0xff : " + (valus[0] & 0xff));
                    // A fifth byte of 0xFF marks a reading frame; the same repeat filter applies,
                    // with a 2 s window.
                    if ((valus[4] & 0xff) == 0xFF) {
                        if (lastMeasureTime == 0) {
                            lastMeasureTime = System.currentTimeMillis();
                        } else {
                            if (System.currentTimeMillis() - lastMeasureTime < 2000) {
                                Log.e(logTag, "System.currentTimeMillis()= " + System.currentTimeMillis());
                                lastMeasureTime = System.currentTimeMillis();
                                return;
                            }
                        }
                        // Integer division by 10 drops the last digit before the float division: a
                        // combined value of 3675 → 367 → 36.7.
                        int temperature = ScaleUtils.combineBytes(valus[6], valus[7]) / 10;
                        float temperatureFloat = (float) (temperature * 1.0 / 10);
                        Log.e(logTag, "体温：" + temperatureFloat);
                        // The fixed reply is written before the reading is handed to EventBus.
                        byte[] kdBytes = new byte[]{(byte) 0x02, (byte) 0x20, (byte) 0xDD, (byte) 0x02, (byte) 0xFD, (byte) 0x29, (byte) 0x2B};
                        writeData(kdBytes, Constants.CHARAC_SERV_TEMPERATURE, Constants.CHARAC_SEND_TEMPERATURE);
                        EventBus.getDefault().post(new KeyValueItem("temperature_result", temperatureFloat));
                    } else if ((valus[0] & 0xff) == 0xF0) {
                        Log.e(logTag, "设备关机或者错误");
                    }
                    break;
                }
                case BLOOD_SUGAR: {
                    // Every packet restarts the 3 s timer for message 101. Once a result has been
                    // decoded, the lock stays set until 3 s pass with no packets, so repeated
                    // copies of one result in a burst produce one event.
                    this_threeInOneSendTimeOut.removeMessages(101);
                    this_threeInOneSendTimeOut.sendEmptyMessageDelayed(101, 3000);
                    if (this_threeInOneMeasuring) {
                        Log.e(logTag, "收到三合一测量结束 return");
                        return;
                    }

                    // The fifth byte picks the decoder whichever of the three types was selected,
                    // so a 0x41 packet is decoded as glucose even with URIC_ACID chosen. 0xD0
                    // sends an error string. Any other value leaves the lock clear, so a later
                    // packet can still be decoded.
                    int type = valus[4] & 0xFF;
                    Log.e(logTag, "三合一测量类型 = " + Integer.toHexString(type));

                    switch (type) {
                        case 0x41: // 血糖
                            this_threeInOneMeasuring = true;
                            handleGlucoseResult(valus);
                            break;
                        case 0x51: //尿酸
                            this_threeInOneMeasuring = true;
                            handleUricAcidResult(valus);
                            break;
                        case 0x61: // 胆固醇
                            this_threeInOneMeasuring = true;
                            handleCholesterolResult(valus);
                            break;
                        // 测量值出错
                        case 0xD0:
                            this_threeInOneMeasuring = true;
                            EventBus.getDefault().post(new KeyValueItem("error_state", "测量值出错"));
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case URIC_ACID: {
                    // Handles packets exactly as the BLOOD_SUGAR branch does; a change to one of
                    // the three branches must be made to all of them.
                    this_threeInOneSendTimeOut.removeMessages(101);
                    this_threeInOneSendTimeOut.sendEmptyMessageDelayed(101, 3000);
                    if (this_threeInOneMeasuring) {
                        Log.e(logTag, "收到三合一测量结束 return");
                        return;
                    }

                    int type = valus[4] & 0xFF;
                    Log.e(logTag, "三合一测量类型 = " + Integer.toHexString(type));

                    switch (type) {
                        case 0x41: // 血糖
                            this_threeInOneMeasuring = true;
                            handleGlucoseResult(valus);
                            break;
                        case 0x51: //尿酸
                            this_threeInOneMeasuring = true;
                            handleUricAcidResult(valus);
                            break;
                        case 0x61: // 胆固醇
                            this_threeInOneMeasuring = true;
                            handleCholesterolResult(valus);
                            break;
                        // 测量值出错
                        case 0xD0:
                            this_threeInOneMeasuring = true;
                            EventBus.getDefault().post(new KeyValueItem("error_state", "测量值出错"));
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case CHOLESTEROL: {
                    // Same handling as the BLOOD_SUGAR and URIC_ACID branches; keep all three in
                    // step.
                    this_threeInOneSendTimeOut.removeMessages(101);
                    this_threeInOneSendTimeOut.sendEmptyMessageDelayed(101, 3000);
                    if (this_threeInOneMeasuring) {
                        Log.e(logTag, "收到三合一测量结束 return");
                        return;
                    }

                    int type = valus[4] & 0xFF;
                    Log.e(logTag, "三合一测量类型 = " + Integer.toHexString(type));

                    switch (type) {
                        case 0x41: // 血糖
                            this_threeInOneMeasuring = true;
                            handleGlucoseResult(valus);
                            break;
                        case 0x51: //尿酸
                            this_threeInOneMeasuring = true;
                            handleUricAcidResult(valus);
                            break;
                        case 0x61: // 胆固醇
                            this_threeInOneMeasuring = true;
                            handleCholesterolResult(valus);
                            break;
                        // 测量值出错
                        case 0xD0:
                            this_threeInOneMeasuring = true;
                            EventBus.getDefault().post(new KeyValueItem("error_state", "测量值出错"));
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case ECG: {
                    // ECG frames can span notifications, so bytes are queued and the reassembler
                    // runs after each notification.
                    receiveData(valus);
                    processReceivedBytes();
                    break;
                }
                case BODY_FAT: {
                    // Body-fat frames go through the same queue and reassembler, framed by their
                    // own header byte.
                    receiveData(valus);
                    processReceivedBytes();
                    break;
                }
                case BLOOD_OXYGEN: {
                    // Only frames whose fifth byte is 0x01 carry a reading. Oxygen is byte 5 read
                    // unsigned, pulse combines bytes 7 and 6, and a zero oxygen value sends
                    // nothing.
                    if ((valus[4] & 0xFF) == 0x01) {
                        int oxygen = valus[5] & 0xFF;
                        int pulseRate = ScaleUtils.combineBytes(valus[7], valus[6]);
                        Log.e(logTag, "oxygen=" + oxygen);
                        Log.e(logTag, "oxygenPulse=" + pulseRate);
                        if (oxygen <= 0) {
                            return;
                        }

                        OxygenResult oxygenResult = new OxygenResult(measureType, ScaleUtils.getCurrentTime(), "" + oxygen, "" + pulseRate);
                        EventBus.getDefault().post(new KeyValueItem("oxygen_result", oxygenResult));
                    }
                    break;
                }
                case BLOOD_LIPIDS: {
                    // The report arrives as text split over several notifications; each one is
                    // appended until the buffer ends in three CR LF pairs. Under 6 bytes, the data
                    // so far is kept and the method returns.
                    resultPairingBondData = ScaleUtils.concatArrays(resultPairingBondData, valus);
                    Log.e(logTag, "resultPairingBondData=" + formatHex(resultPairingBondData));
                    byte[] end = new byte[]{(byte) 0x0D, (byte) 0x0A, (byte) 0x0D, (byte) 0x0A, (byte) 0x0D, (byte) 0x0A};
                    if (resultPairingBondData.length < 6) {
                        Log.e(logTag, "血脂测量结果获取异常");
                        return;
                    }
                    // Compares the last 6 bytes with the terminator. Only then is the whole buffer
                    // parsed and cleared; a report without the terminator keeps growing until the
                    // next connection state change.
                    if (Arrays.equals(end, ScaleUtils.subArray(resultPairingBondData, resultPairingBondData.length - 6, 6))) {
                        Log.e(logTag, "血脂测量结果获取完毕");
                        handleBloodLipidsResult(resultPairingBondData);
                        resultPairingBondData = new byte[0];
                    }
                    break;
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.d(logTag, "onCharacteristicWrite " + status);
            if (measureType == MeasureType.BLOOD_OXYGEN) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    byte[] values = characteristic.getValue();
                    if (values != null && values.length > 0) {
                        // Matches the fifth byte of the start command built in onDescriptorWrite
                        // (0x84); this confirmation is only logged.
                        int val = values[4] & 0xFF;
                        if (val == 0x84) {
                            Log.i(logTag, "enable param of request-> send success");
                        }
                    }
                }
            }
        }
    };

    /**
     * Set when a three-in-one result or error is decoded, and blocks further decoding until the
     * timeout handler or close clears it.
     */
    public boolean this_threeInOneMeasuring = false;

    // Clears the three-in-one result lock 3 s after the last packet
    public Handler this_threeInOneSendTimeOut = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Only message 101 is used: each three-in-one notification schedules it and close
            // removes it.
            if (message.what == 101) {
                Log.e(logTag, "KEY_THREE_IN_ON_SEND_TIME_OUT");
                this_threeInOneMeasuring = false;
            }
        }
    };

    public void receiveData(byte[] bytes) {
        // Queues every byte in arrival order; only processReceivedBytes removes them.
        for (byte b : bytes) {
            byteQueue.offer(b);
        }
    }

    public float roundDecimal(double d, int newScale) {
        // new BigDecimal(double) keeps the exact binary value, so HALF_UP works on that value:
        // 2.675 is stored slightly below itself and rounds to 2.67 at scale 2, not 2.68. The
        // result is narrowed to float.
        BigDecimal bg = new BigDecimal(d);
        return bg.setScale(newScale, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * Connects to the bonded lipid meter once pairing has completed.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onBondStateChanged() {
        Log.e(logTag, "BLE state receiver --- onBondStateChanged");
        if (device == null) {
            Log.e(logTag, "this.currConnectDevice is null");
            return;
        }
        // Only devices whose name contains the lipid meter's name string are handled, and
        // getName() must be non-null here.
        if (!device.getName().contains("iGate"))
            return;
        Log.e(logTag, "this.currConnectDevice --- " + device.getName());
        // Once bonded, scanning stops and a GATT connection opens directly; the outcome arrives in
        // onConnectionStateChange just as for a scanned device.
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            Log.e(logTag, "----onBondStateChanged----蓝牙配对成功，开始连接设备");
            adapter.stopLeScan(leScanCallback);
            Log.e(logTag, "蓝牙类型：" + device.getType());
            device.connectGatt(Health.getApplication(), false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        }
    }

    /**
     * 设置配对码 固定
     */
    @Override
    public void onPairingRequest() {
        Log.e(logTag, "BLE state receiver --- onPairingRequest");
        if (device == null) {
            Log.e(logTag, "this.currConnectDevice is null");
            return;
        }
        if (!device.getName().contains("iGate"))
            return;
        try {
            Log.e(logTag, "this.currConnectDevice --- " + device.getName());
            // Confirms the pairing and sets the fixed PIN through ClsUtils; any exception is only
            // printed.
            ClsUtils.setPairingConfirmation(device.getClass(), device, true);
            ClsUtils.setPin(device.getClass(), device, "1234"); // 手机和蓝牙的配对
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Length of the ECG frame being assembled. It is computed when the third byte arrives and kept
     * across bytes and notifications.
     */
    public int ecgFrameLength;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void processReceivedBytes() {
        // Drains the whole queue. A frame still in progress stays in byteFilterBuffer, so the next
        // notification continues it.
        while (!byteQueue.isEmpty()) {
            byte b = byteQueue.poll();
            int value = b & 0xFF;  // 转换为无符号整数

            switch (measureType) {
                case BODY_FAT: {
                    // Any 0x8D byte starts a new body-fat frame, even one in the middle of a
                    // frame, and discards the bytes gathered so far.
                    if ((value & 0xFF) == 0x8D) {
                        byteFilterBuffer[0] = (byte) value;
                        this_byteIndex = 1;
                        this_receiving = true;
                    } else if (this_receiving) {
                        // A frame that would overflow the 64-byte buffer is abandoned, and the
                        // parser waits for the next header.
                        if (this_byteIndex >= byteFilterBuffer.length) {
                            this_receiving = false;
                            break;
                        }
                        byteFilterBuffer[this_byteIndex++] = (byte) value;
                        // The second byte is the payload length, and the frame is complete when
                        // the count equals that byte plus 3: a second byte of 0x10 (16) ends the
                        // frame at 19 bytes. The comparison uses the signed byte value.
                        if (byteFilterBuffer[1] == this_byteIndex - 3) {
                            this_receiving = false;
                            byte[] receivedBytes = new byte[this_byteIndex];
                            System.arraycopy(byteFilterBuffer, 0, receivedBytes, 0, this_byteIndex);
                            handleBodyFatPacket(receivedBytes);
                        }
                    }
                    break;
                }
                case ECG: {
                    // ECG frames start with 0xA5; as with body fat, any such byte restarts the
                    // frame.
                    if ((value & 0xFF) == 0xA5) {
                        byteFilterBuffer[0] = (byte) value;
                        this_byteIndex = 1;
                        this_receiving = true;
                    } else if (this_receiving) {
                        if (this_byteIndex >= byteFilterBuffer.length) {
                            this_receiving = false;
                            break;
                        }
                        byteFilterBuffer[this_byteIndex++] = (byte) value;

                        // 当解析到第三个字节（index=2）时，计算总长度
                        if (this_byteIndex == 3) {
                            // The third byte is the payload length, and the frame adds 4 to it: a
                            // third byte of 0x1E (30) gives 34 bytes. A length above 60 cannot fit
                            // the 64-byte buffer, so that frame is dropped.
                            ecgFrameLength = (byteFilterBuffer[2] & 0xFF) + 4;
                            if (ecgFrameLength > byteFilterBuffer.length) {
                                this_receiving = false;
                                break;
                            }
                        }

                        // 检查是否达到总长度
                        if (this_byteIndex == ecgFrameLength) {
                            this_receiving = false;
                            byte[] receivedBytes = new byte[this_byteIndex];
                            System.arraycopy(byteFilterBuffer, 0, receivedBytes, 0, this_byteIndex);
                            handleEcgPacket(receivedBytes);
                        }
                    }
                    break;
                }
            }
        }
    }

    private void handleEcgPacket(byte[] data) {
        // Every reassembled frame goes into ecgBytes before the type check, so a result event
        // carries all frames since the previous one.
        for (int i = 0; i < data.length; i++) {
            ecgBytes.add(data[i]);
        }

        // Only frames with 0xDD in the second byte are interpreted; the ninth byte chooses wave
        // data (0x01) or a result (0x02).
        if (data[1] == (byte) 0xDD) {
            switch (data[8]) {
                case (byte) 0x01:
                    // Wave samples start at byte 9, and sample i combines bytes 10+2i and 9+2i: a
                    // 34-byte frame gives (34-10)/2 = 12 samples from bytes 9–32, and byte 33 is
                    // left unread.
                    for (int i = 0; i < (data.length - 10) / 2; i++) {
                        int ecgData = ScaleUtils.combineBytes(data[10 + i * 2], data[9 + i * 2]);
                        waves.add(new Wave(ecgData, 1));
                    }
                    break;
                case (byte) 0x02:
                    byte[] ecg_byte = new byte[ecgBytes.size()];
                    for (int i = 0; i < ecgBytes.size(); i++) {
                        ecg_byte[i] = ecgBytes.get(i);
                    }
                    Log.e(logTag, "ecg_data:" + ecgBytes.size());
                    Log.e(logTag, "ecg_byte:" + ecg_byte.length);
                    Log.e(logTag, "心率:" + data[16] + "状态:" + data[17]);
                    // The result frame sends the whole accumulated byte stream plus the eighteenth
                    // byte under "ecg_result", then clears the buffer for the next recording; byte
                    // 16 is only logged.
                    EventBus.getDefault().post(new KeyValueItem("ecg_result", ecg_byte, data[17]));
                    ecgBytes.clear();
                    Log.e(logTag, "ecg_data:" + ecgBytes.size());
                    break;
            }
        }
    }

    public int this_byteIndexPlaceholderUnused;

    /**
     * 秤处理函数
     *
     * @param data
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void handleBodyFatPacket(byte[] data) {
        Log.e(logTag, "体脂称的整包数据:" + ScaleUtils.bytesToHex(data));
        // The third byte is the command code. 0x90 sends the user profile and, after blocking the
        // callback thread for 1.5 s, starts the heartbeat. 0x9E carries a result. The other listed
        // codes only log or do nothing.
        switch (data[2] & 0xff) {
            case 0x90:
                sendUserInfo();
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                measureController.startHeartbeat();
                break;
            case 0x9E: {
                // Same 5 s repeat filter as blood pressure, sharing lastMeasureTime.
                if (lastMeasureTime == 0) {
                    lastMeasureTime = System.currentTimeMillis();
                } else {
                    if (System.currentTimeMillis() - lastMeasureTime < 5000) {
                        Log.e(logTag, "System.currentTimeMillis()= " + System.currentTimeMillis());
                        lastMeasureTime = System.currentTimeMillis();
                        return;
                    }
                }
                ScaleMeasureResult measureResult = new ScaleMeasureResult();
                // Weight and fat arrive in tenths: a combined weight value of 655 → 65.5.
                // Resistance is used as the raw integer.
                int tempWeight = ScaleUtils.combineBytes(data[5], data[4]);
                float weight = tempWeight / 10f;
                measureResult.setWeight(weight);
                int tempFat = ScaleUtils.combineBytes(data[7], data[6]);
                float fat = tempFat / 10f;
                measureResult.setFat(fat);
                int tempData = ScaleUtils.combineBytes(data[17], data[16]);
                float resistance = tempData;
                measureResult.setResistance(resistance);
                // Unit codes 0, 1 and 2 map to kg, lb and st; any other value leaves the unit
                // unset.
                int weightUnit = data[18] & 0xff;
                if (weightUnit == 0) {
                    measureResult.setWeightUnit("kg");
                } else if (weightUnit == 1) {
                    measureResult.setWeightUnit("lb");
                } else if (weightUnit == 2) {
                    measureResult.setWeightUnit("st");
                }
                // Stores the measured weight in the shared user profile, so later readers of
                // userInfo see it.
                Health.getInstance().userInfo.setWeight(weight);
                int age = Health.getInstance().userInfo.getAge();
                // Age is clamped to 18–80 before use, so the age >= 18 test below always holds and
                // only fat > 0 decides whether the calculator values are filled.
                if (age < 18) {
                    age = 18;
                } else if (age > 80) {
                    age = 80;
                }
                measureResult.setAge(age);
                // Flips the profile's sex value for the calculator: 0 becomes 1 and 1 becomes 0.
                int sex = 1 - Health.getInstance().userInfo.getSex();
                measureResult.setSex(sex);
                float wr = 0;
                float bmr = 0;
                float vf = 0;
                float mv = 0;
                float sm = 0;
                float bv = 0;
                int ba = 0;
                int score = 0;
                float protein = 0;
                mWeightCalculator.setBodyParams(Health.getInstance().userInfo.getHeight(), weight, (byte) sex, age, resistance);
                mWeightCalculator.setRoleType(Health.getInstance().userInfo.getRoleType());
                if (fat > 0  && age >= 18) {
                    wr = mWeightCalculator.getWaterRate();
                    bmr = mWeightCalculator.getBmr();
                    vf = mWeightCalculator.getVisceralFat();
                    mv = mWeightCalculator.getMuscleVolume();
                    sm = mWeightCalculator.getSkeletalMuscle();
                    bv = mWeightCalculator.getBoneVolume();
                    ba = (int) mWeightCalculator.getBodyAge();
                    // Keeps body age within 10 years of age: at age 30, a value of 45 becomes 40
                    // and a value of 12 becomes 20. It is then floored at 0.
                    if (Math.abs(ba - age) > 10) {
                        if (ba > age) {
                            ba = age + 10;
                        } else {
                            ba = age - 10;
                        }
                    }
                    if (ba < 0) {
                        ba = 0;
                    }
                    protein = mWeightCalculator.getProtein();
                    score = mWeightCalculator.getScore();
                    protein = ScaleUtils.calcPercent(protein, weight);
                }
                // Each derived value is rounded to one decimal; when fat is 0 they all stay 0.
                measureResult.setWaterRate(ScaleUtils.roundToFloat(1, wr));
                measureResult.setBmr(ScaleUtils.roundToFloat(1, bmr));
                measureResult.setVisceralFat(ScaleUtils.roundToFloat(1, vf));
                measureResult.setMuscleVolume(ScaleUtils.roundToFloat(1, mv));
                measureResult.setBoneVolume(ScaleUtils.roundToFloat(1, bv));
                measureResult.setProtein(ScaleUtils.roundToFloat(1, protein));
                // BMI uses the profile height in centimetres; see calculateBmi.
                float calcBmi = calculateBmi(weight, (float) Health.getInstance().userInfo.getHeight());
                measureResult.setBmi(ScaleUtils.roundToFloat(1, calcBmi));
                EventBus.getDefault().post(new KeyValueItem("scale_result", measureResult));
                Log.e(logTag, "wr:" + wr + " bmr:" + bmr + " vf:" + vf + " mv:" + mv + " sm:" + sm + " bv:" + bv + " ba:" + ba + " protein:" + protein + " score:" + score + " protein:" + protein + " bmi:" + calcBmi);
                // The acknowledgement is transformed in place by decodeXor before sending, as in
                // sendUserInfo, and the heartbeat stops after the result.
                byte[] kdBytes = new byte[]{(byte) 0xAB, (byte) 0x02, (byte) 0xA3, (byte) 0x00};
                ScaleUtils.decodeXor(kdBytes);
                writeData(kdBytes, Constants.CHARAC_SERV_BODY, Constants.CHARAC_SEND_BODY);
                measureController.stopHeartbeat();
                break;
            }
            case 0xA4: {
                Log.e(logTag, "低电提示");
                EventBus.getDefault().post(new KeyValueItem("error_state", Health.getApplication().getString(R.string.health_low_battery)));
                break;
            }
            case 0xA5: {
                Log.e(logTag, "测量脂肪出错");
                EventBus.getDefault().post(new KeyValueItem("error_state", Health.getApplication().getString(R.string.health_measure_fat_wrong)));
                break;
            }
            case 0xA0:
                break;
            case 0xA1:
                break;
            case 0xB0:
                Log.e(logTag, "用户信息设置成功");
                break;
            case 0xB1:
                Log.e(logTag, "秤响应无连接前测量结果响应");
                break;
            case 0xB6:
                break;
            case 0xB7:
                Log.e(logTag, "绑定确认指令");
                break;
            default:
                break;
        }
    }

    /**
     * Ends the session without discarding the instance. Scanning stops and measureType is cleared
     * only when this_isDestroyed is set; otherwise the disconnect below makes
     * onConnectionStateChange scan again. The three-in-one lock, its timer and the repeat stamp
     * are always reset.
     */
    @SuppressLint("NewApi")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public synchronized void close() {
        Log.e(logTag, "------>close():isDestroy=" + this_isDestroyed);
        if (adapter != null && this_isDestroyed) {
            measureType = null;
            adapter.stopLeScan(leScanCallback);
            handler.removeCallbacks(scanTimeoutTask);
        }

        if (gatt != null) {
            // Only disconnects; closing and nulling gatt happen in the disconnected callback.
            gatt.disconnect();
        }
        this_threeInOneSendTimeOut.removeMessages(101);
        this_threeInOneMeasuring = false;
        lastMeasureTime = 0;
    }

    /**
     * Writes a table-based checksum of the first length - 1 bytes into the last position.
     */
    public void addChecksum(byte[] data, int length) {
        int i = 0;
        byte checksum = 0;
        // Each step looks up the table with the running value XOR the next byte. The loop stops
        // before the last index, which receives the checksum, and that byte's old value is
        // ignored. length must be between 1 and data.length.
        for (; i < length - 1; i++) {
            checksum = Constants.CRC_TABLE[(checksum ^ data[i]) & 0xff];
        }
        data[i] = checksum;
    }

    private void logCommandBytes(byte[] data) {
        String text = "";
        for (int i = 0; i < data.length; i++) {
            // Builds lowercase two-digit hex with a space after each byte, the last one included.
            text = text + String.format("%02x", Byte.valueOf(data[i])) + " ";
        }
        Log.i("FOSendCMDThread", "send cmd->" + text);
    }

    /**
     * 血脂测量结束处理
     *
     * @param data
     */
    private void handleBloodLipidsResult(byte[] data) {
        try {
            Log.e(logTag, "doPairingBondResult=" + formatHex(data));
            // Reads the whole report as GB2312 text and takes each value with a case-insensitive
            // regex; a field that is not found stays 0.
            String tmpValue = new String(data, "GB2312");
            Log.e(logTag, "doPairingBondResult tmpValue=" + tmpValue);
            // Captures lazily up to the next whitespace after the label and any colons and spaces:
            // "CHOL: 4.50mmol/L " → "4.50mmol/L", which the split on "mmol/L" turns into 4.50.
            String regex = "CHOL[:]*[\\s]*(.*?)\\s";
            Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(tmpValue);
            float resultChol = 0;
            if (matcher.find()) {
                Log.e(logTag, "doPairingBondResult matcher.group(1)=" + matcher.group(1));
                // A reading marked with < or > becomes the fixed bound set in that branch instead
                // of a parsed number.
                if (matcher.group(1).contains("<")) {
                    resultChol = 2.5f;
                } else if (matcher.group(1).contains(">")) {
                    resultChol = 13;
                } else {
                    String tmp = matcher.group(1).split("mmol/L")[0];
                    // A captured token that is not a number makes Float.valueOf throw
                    // NumberFormatException, which the catch below does not cover.
                    resultChol = Float.valueOf(tmp);
                }
            }

            String regex1 = "HDL[:]*[\\s]*(.*?)\\s";
            Pattern pattern1 = Pattern.compile(regex1, Pattern.CASE_INSENSITIVE);
            Matcher matcher1 = pattern1.matcher(tmpValue);
            float resultHDL = 0;
            if (matcher1.find()) {
                Log.e(logTag, "doPairingBondResult matcher.group(1)=" + matcher1.group(1));
                if (matcher1.group(1).contains("<")) {
                    resultHDL = 0.3f;
                } else if (matcher1.group(1).contains(">")) {
                    resultHDL = 2.7f;
                } else {
                    String tmp1 = matcher1.group(1).split("mmol/L")[0];
                    resultHDL = Float.valueOf(tmp1);
                }
            }

            String regex2 = "TRIG[:]*[\\s]*(.*?)\\s";
            Pattern pattern2 = Pattern.compile(regex2, Pattern.CASE_INSENSITIVE);
            Matcher matcher2 = pattern2.matcher(tmpValue);
            float resultTRIG = 0;
            if (matcher2.find()) {
                Log.e(logTag, "doPairingBondResult matcher.group(1)=" + matcher2.group(1));
                if (matcher2.group(1).contains("<")) {
                    resultTRIG = 0.4f;
                } else if (matcher2.group(1).contains(">")) {
                    resultTRIG = 7.45f;
                } else {
                    String tmp1 = matcher2.group(1).split("mmol/L")[0];
                    resultTRIG = Float.valueOf(tmp1);
                }
            }

            // The ratio has no unit to strip, and a token containing NA leaves it at 0.
            String regex3 = "CHOL/HDL[:]*[\\s]*(.*?)\\s";
            Pattern pattern3 = Pattern.compile(regex3, Pattern.CASE_INSENSITIVE);
            Matcher matcher3 = pattern3.matcher(tmpValue);
            float resultChol_HDL = 0;
            if (matcher3.find()) {
                Log.e(logTag, "doPairingBondResult matcher.group(1)=" + matcher3.group(1));
                if (!matcher3.group(1).contains("NA")) {
                    String tmp2 = matcher3.group(1);
                    resultChol_HDL = Float.valueOf(tmp2);
                }
            }

            // Unlike the other patterns, this one needs at least one whitespace after the label
            // and any colons.
            String regex4 = "LDL[:]*\\s(.*?)\\s";
            Pattern pattern4 = Pattern.compile(regex4, Pattern.CASE_INSENSITIVE);
            Matcher matcher4 = pattern4.matcher(tmpValue);
            float resultLDL = 0;
            if (matcher4.find()) {
                Log.e(logTag, "doPairingBondResult matcher.group(1)=" + matcher4.group(1));
                if (!matcher4.group(1).contains("NA")) {
                    if (matcher4.group(1).contains("<")) {
                        resultLDL = 1.2f;
                    } else if (matcher4.group(1).contains(">")) {
                        resultLDL = 5.25f;
                    } else {
                        String tmp4 = matcher4.group(1).split("mmol/L")[0];
                        resultLDL = Float.valueOf(tmp4);
                    }
                }
            }

            Log.e(logTag, "-------doPairingBondResult----CHOL=" + resultChol);
            Log.e(logTag, "-------doPairingBondResult----TRIG=" + resultTRIG);
            Log.e(logTag, "-------doPairingBondResult----HDL=" + resultHDL);
            Log.e(logTag, "-------doPairingBondResult----CHOL=" + resultLDL);

            BloodLipidsResult bloodLipidsResult = new BloodLipidsResult();
            bloodLipidsResult.setCHOL(resultChol);
            bloodLipidsResult.setHDL(resultHDL);
            bloodLipidsResult.setTRIG(resultTRIG);
            bloodLipidsResult.setCHOL_HDL(resultChol_HDL);
            bloodLipidsResult.setLDL(resultLDL);
            Log.e(logTag, "-------doPairingBondResult----get CHOL=" + bloodLipidsResult.getCHOL());
            Log.e(logTag, "-------doPairingBondResult----result=" + bloodLipidsResult.toString());
            EventBus.getDefault().post(new KeyValueItem("blood_lipids_result", bloodLipidsResult));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    /**
     * 尿酸测量结束处理
     *
     * @param data 数据
     */
    private void handleUricAcidResult(byte[] data) {
        double uaValue = 0;

        Log.e(logTag, "-----doUaResults------ data = " + formatHex(data));
        // Combines bytes 18 and 17 and scales by the constants. A combined value of 100 gives
        // 0.0594884 × 100 × 0.1 = 0.594884, which rounds to 0.595 and becomes 595.0; it is sent
        // with extra argument 1.
        uaValue = 0.0594883997620464 * ScaleUtils.combineBytes(data[18], data[17]) * 0.1;

        float roundedValue = roundDecimal(uaValue, 3);

        Log.e(logTag, "-----doUaResults------receive measure result. ua = " + uaValue);

        float uaResult = roundedValue * 1000.0f;
        Log.e(logTag, "-----doUaResults------receive measure result. ua = " + uaResult);

        EventBus.getDefault().post(new KeyValueItem("uric_acid_result", uaResult, 1));
    }


    /**
     * 血糖结果
     *
     * @param data 数据
     */
    private void handleGlucoseResult(byte[] data) {
        Log.e(logTag, "-----doGluResult------ data = " + formatHex(data));
        // A combined value of 100 gives 5.5556, rounded to one decimal as 5.6, and is sent with
        // extra argument 0.
        double glValue = ScaleUtils.combineBytes(data[18], data[17]) * 0.05555555555555555;
        //四舍五入一个小数点
        glValue = roundDecimal(glValue, 1);

        EventBus.getDefault().post(new KeyValueItem("sugar_result", (float) glValue, 0));
    }


    /**
     * 胆固醇测量结束处理
     *
     * @param data 数据
     */
    private void handleCholesterolResult(byte[] data) {
        double chValue = 0;
        Log.e(logTag, "-----doCholResult------ data = " + formatHex(data));
        // A combined value of 200 gives 5.1733, rounded to two decimals as 5.17, and is sent with
        // extra argument 2.
        chValue = ScaleUtils.combineBytes(data[18], data[17]) * 0.025866528711846873;
        chValue = roundDecimal(chValue, 2);

        EventBus.getDefault().post(new KeyValueItem("cholesterol_result", (float) chValue, 2));
    }

    private String formatHex(byte[] data) {
        // Lowercase, zero-padded and space-separated with no trailing space: {0x0A, 0xFF} → "0a
        // ff", and an empty array gives "".
        StringBuffer sb = new StringBuffer();
        sb.setLength(0);
        for (int i = 0; i < data.length; i++) {
            int k = data[i] & 0xff;
            if (k < 0x10) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(k & 0xff));
            sb.append(" ");
        }
        // 删除最后的空格
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void writeData(byte[] data, UUID serviceUUID, UUID charUUID) {
        // Needs a connected gatt that has this service and characteristic. The write type is
        // forced to write-without-response and stays that way on the characteristic afterwards.
        // The returned flag only says whether the request was queued, and it is only logged.
        BluetoothGattCharacteristic characteristic = gatt.getService(serviceUUID).getCharacteristic(charUUID);
        int writeType = characteristic.getWriteType();
        characteristic.setValue(data);
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        boolean success = gatt.writeCharacteristic(characteristic);
        Log.e(logTag, " 对应的数据 = " + ScaleUtils.bytesToHex(data) + " 是否成功 = " + success);

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void enableCharacteristicNotification(UUID serviceUUID, UUID charUUID) {
        // Enabling takes two steps. The local flag routes notifications to
        // onCharacteristicChanged, and writing the client-configuration descriptor makes the
        // peripheral send them; that write completes in onDescriptorWrite. A characteristic
        // without the descriptor gets only the local flag.
        BluetoothGattCharacteristic characteristic = gatt.getService(serviceUUID).getCharacteristic(charUUID);
        boolean result = gatt.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(Constants.CLIENT_CHARACTERISTIC_CONFIG);
        if (descriptor != null) {
            byte[] val = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
            descriptor.setValue(val);
            gatt.writeDescriptor(descriptor);
        }
    }

    public void sendUserInfo() {
        // The log shows the packet before decodeXor transforms it in place for sending.
        byte[] userInfo = ScaleUtils.buildUserInfoPacket(Health.getInstance().userInfo);
        Log.e(logTag, "下发个人信息：" + ScaleUtils.bytesToHex(userInfo));
        ScaleUtils.decodeXor(userInfo);
        writeData(userInfo, Constants.CHARAC_SERV_BODY, Constants.CHARAC_SEND_BODY);
    }

    /**
     * 计算bmi
     *
     * @param weight kg
     * @param height cm
     * @return bmi
     */
    private float calculateBmi(float weight, float height) {
        // Weight in kg and height in cm: 70 and 175 give 175×175/10000 = 3.0625, 70/3.0625 =
        // 22.857, ×10 = 228.57, rounded to 229 and divided by 10 as 22.9.
        return Math.round(weight / (height * height / 10000.0f) * 10.0f) / 10.0f;
    }
}
