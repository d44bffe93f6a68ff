/*
 * A measuring device as the app's Bluetooth code meets it, driven the way the device and the
 * platform would: it advertises (the app's LE scan sees it), takes the connection, offers its
 * service when discovered, has notifications turned on, notifies readings, and records what the
 * app writes to it. Robolectric's Bluetooth shadows carry the GATT objects; the callbacks are the
 * app's own.
 */
package com.health.topway;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.health.topway.utils.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class FakeBleDevice {
    private static int devices;

    final BluetoothDevice device;
    final BluetoothGattService service;
    BluetoothGatt gatt;

    /** A device with that advertised name, one service and its characteristics (each notifies and takes writes). */
    FakeBleDevice(String name, UUID service, UUID... characteristics) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(String.format("00:11:22:33:44:%02X", ++devices % 256));
        shadowOf(device).setName(name);
        this.service = new BluetoothGattService(service, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID uuid : characteristics) {
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE);
            characteristic.addDescriptor(new BluetoothGattDescriptor(Constants.CLIENT_CHARACTERISTIC_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
            this.service.addCharacteristic(characteristic);
        }
    }

    /** Advertises once; true when the app's scan took it up and opened a GATT connection to it. */
    boolean advertise() {
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            scan.onLeScan(device, -55, new byte[0]);
        }
        return connectedAgain();
    }

    /** True when the app has opened a new GATT connection to the device since the last one. */
    boolean connectedAgain() {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        if (gatts.isEmpty() || gatts.get(gatts.size() - 1) == gatt) {
            return false;
        }
        gatt = gatts.get(gatts.size() - 1);
        shadowOf(gatt).addDiscoverableService(service);
        return true;
    }

    BluetoothGattCallback callback() {
        return shadowOf(gatt).getGattCallback();
    }

    /** The link comes up; the app discovers the service and turns notifications on. */
    void connect() {
        callback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
    }

    /** Advertises and connects. */
    FakeBleDevice appear() {
        if (!advertise()) {
            throw new AssertionError(device.getName() + " was not connected by the app's scan");
        }
        connect();
        return this;
    }

    void disconnect() {
        callback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
    }

    /** Whether the app turned notifications on for the characteristic (wrote its configuration descriptor). */
    boolean notifying(UUID characteristic) {
        BluetoothGattDescriptor descriptor = service.getCharacteristic(characteristic).getDescriptor(Constants.CLIENT_CHARACTERISTIC_CONFIG);
        return java.util.Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
    }

    /** The device notifies a value on the characteristic, as the platform hands it on. */
    void notify(UUID characteristic, int... bytes) {
        byte[] value = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            value[i] = (byte) bytes[i];
        }
        notify(characteristic, value);
    }

    void notify(UUID characteristic, byte[] value) {
        BluetoothGattCharacteristic c = service.getCharacteristic(characteristic);
        c.setValue(value);
        callback().onCharacteristicChanged(gatt, c, value);
    }

    /** What the app last wrote to the device. */
    byte[] lastWritten() {
        return shadowOf(gatt).getLatestWrittenBytes();
    }

    /** The value notified in pieces of at most 20 bytes, as BLE carries it. */
    void notifyInPieces(UUID characteristic, byte[] value) {
        for (int from = 0; from < value.length; from += 20) {
            notify(characteristic, java.util.Arrays.copyOfRange(value, from, Math.min(value.length, from + 20)));
        }
    }

    static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }
}
