// Stand-in for a Bluetooth LE peripheral near the phone (a device, not rebuilt: the health meters, a speaker): under
// Robolectric's Bluetooth shadows it advertises, takes the app's GATT connections, notifies and hears the app's writes.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A device as the app's Bluetooth code meets it, driven the way the device and the platform would:
 * it advertises its name (the app's LE scans, old and new API, see it), takes the connection the
 * app opens, offers its one service when discovered, has notifications turned on, notifies values,
 * asks to pair, and hears what the app writes ({@link #written}). Robolectric's shadows carry the
 * GATT objects; the callbacks are the app's own. Devices are known by name ({@link #named}).
 */
public class BleDevice {
    /** The descriptor through which the app turns a characteristic's notifications on. */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final Map<String, BleDevice> devices = new LinkedHashMap<>();
    private static int made;

    public final BluetoothDevice device;
    public final BluetoothGattService service;
    public BluetoothGatt gatt;
    private BluetoothGattCallback callback;

    /** A device with that advertised name, one service and its characteristics (each notifies and takes writes). */
    public BleDevice(String name, UUID service, UUID... characteristics) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(String.format("00:11:22:33:44:%02X", ++made % 256));
        shadowOf(device).setName(name);
        this.service = new BluetoothGattService(service, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID uuid : characteristics) {
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE);
            characteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CHARACTERISTIC_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
            this.service.addCharacteristic(characteristic);
        }
        devices.put(name, this);
    }

    /** The device with that name, or null. */
    public static BleDevice named(String name) {
        return devices.get(name);
    }

    /** Advertises once; true when the app's scan took it up and opened a GATT connection to it. */
    public boolean advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        byte[] record = advertisement();
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            scan.onLeScan(device, -55, record);
        }
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner != null) {
            ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(record), -55, 0);
            for (ScanCallback scan : new ArrayList<>(shadowOf(scanner).getScanCallbacks())) {
                scan.onScanResult(ScanSettingsCallbackType.ALL_MATCHES, result);
            }
        }
        return connectedAgain();
    }

    private static final class ScanSettingsCallbackType {
        static final int ALL_MATCHES = 1;
    }

    /** Flags, then the complete local name. */
    private byte[] advertisement() {
        byte[] name = device.getName().getBytes(StandardCharsets.UTF_8);
        byte[] record = new byte[3 + 2 + name.length];
        record[0] = 2;
        record[1] = 0x01;
        record[2] = 0x06;
        record[3] = (byte) (name.length + 1);
        record[4] = 0x09;
        System.arraycopy(name, 0, record, 5, name.length);
        return record;
    }

    /** True when the app has opened a new GATT connection to the device since the last one; the device takes it. */
    public boolean connectedAgain() {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        if (gatts.isEmpty() || gatts.get(gatts.size() - 1) == gatt) {
            return false;
        }
        take(gatts.get(gatts.size() - 1));
        return true;
    }

    /** Offers the service on that connection and listens in on the app's writes to it. */
    protected synchronized void take(BluetoothGatt newGatt) {
        gatt = newGatt;
        shadowOf(gatt).addDiscoverableService(service);
        callback = shadowOf(gatt).getGattCallback();
        shadowOf(gatt).setGattCallback(new Relay(callback));
    }

    /** The app's callback on the connection taken last. */
    public synchronized BluetoothGattCallback callback() {
        return callback;
    }

    /** The link comes up; the app discovers the service and turns notifications on. */
    public void connect() {
        linked(true);
        callback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
    }

    /** The platform's own record of the link, so that it answers the app's disconnect; set without a callback of its own. */
    private void linked(boolean up) {
        ShadowBluetoothGatt platform = shadowOf(gatt);
        BluetoothGattCallback relay = platform.getGattCallback();
        platform.setGattCallback(new BluetoothGattCallback() {
        });
        if (up) {
            platform.notifyConnection(device.getAddress());
        } else {
            platform.notifyDisconnection(device.getAddress());
        }
        platform.setGattCallback(relay);
    }

    /** Advertises and connects. */
    public BleDevice appear() {
        if (!advertise()) {
            throw new IllegalStateException(device.getName() + " was not connected by the app's scan");
        }
        connect();
        return this;
    }

    public void disconnect() {
        linked(false);
        callback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
    }

    /**
     * The device asks to pair (the platform's pairing request), is bonded (the bond state
     * broadcast); true when the app then opened a new connection, which the device takes and connects.
     */
    public boolean bond(Context context) {
        context.sendBroadcast(new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.PAIRING_VARIANT_PIN));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        context.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED)
                .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDING));
        shadowOf(Looper.getMainLooper()).idle();
        if (!connectedAgain()) {
            return false;
        }
        connect();
        return true;
    }

    /** Whether the app turned notifications on for the characteristic (wrote its configuration descriptor). */
    public boolean notifying(UUID characteristic) {
        BluetoothGattDescriptor descriptor = service.getCharacteristic(characteristic).getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        return Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
    }

    /** The device notifies a value on the characteristic, as the platform hands it on. */
    public void notify(UUID characteristic, int... bytes) {
        notify(characteristic, bytes(bytes));
    }

    public void notify(UUID characteristic, byte[] value) {
        BluetoothGattCharacteristic c = service.getCharacteristic(characteristic);
        c.setValue(value);
        callback().onCharacteristicChanged(gatt, c, value);
    }

    /** The value notified in pieces of at most 20 bytes, as BLE carries it. */
    public void notifyInPieces(UUID characteristic, byte[] value) {
        for (int from = 0; from < value.length; from += 20) {
            notify(characteristic, Arrays.copyOfRange(value, from, Math.min(value.length, from + 20)));
        }
    }

    /** What the app last wrote to the device. */
    public byte[] lastWritten() {
        return shadowOf(gatt).getLatestWrittenBytes();
    }

    /** The app wrote a value to one of the characteristics (on the app's thread); a device that answers overrides it. */
    protected void written(BluetoothGattCharacteristic characteristic, byte[] value) {
    }

    public static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }

    /** Hands the platform's callbacks on to the app's, letting the device hear each write first. */
    private final class Relay extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Relay(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS && c.getValue() != null) {
                written(c, c.getValue().clone());
            }
            app.onCharacteristicWrite(g, c, status);
        }

        /** The link went down at the app's request: the platform reports it a moment later, on the main thread. */
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            new Handler(Looper.getMainLooper()).post(() -> app.onConnectionStateChange(g, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            app.onCharacteristicRead(g, c, value, status);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            app.onCharacteristicChanged(g, c);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            app.onCharacteristicChanged(g, c, value);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorRead(g, d, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            app.onReadRemoteRssi(g, rssi, status);
        }
    }
}
