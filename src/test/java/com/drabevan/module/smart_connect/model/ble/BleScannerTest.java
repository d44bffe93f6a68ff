/*
 * Runs BleScanner on Robolectric's Bluetooth shadows and checks two ends a scan can have besides
 * finding devices: the platform reporting a failure, and Bluetooth being switched off. In both
 * cases the scanner's LiveData ends in UiState.Error. The scan stream fails in the first case and
 * completes normally in the second.
 */
package com.drabevan.module.smart_connect.model.ble;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.drabevan.module.smart_connect.utils.UiState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import io.reactivex.subscribers.TestSubscriber;

/** The gateway BLE scan's ends as its observers see them: a failed scan and Bluetooth switched off mid-scan. */
@RunWith(RobolectricTestRunner.class)
public class BleScannerTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void bluetoothOn() {
        // Scanning needs the adapter switched on, so every test starts from that.
        BluetoothAdapter.getDefaultAdapter().enable();
    }

    @Test
    public void aScanThePlatformFailsLeavesTheErrorForObservers() {
        BleScanner scanner = new BleScanner(app);
        TestSubscriber<?> scan = scanner.observeScan(100).test();
        // This is the callback BleScanner registered with the shadow LE scanner; calling it is how
        // the test reports what the platform would.
        ScanCallback callback = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        callback.onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
        // Runs whatever the callback queued on the main looper before the LiveData is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scanner.getScanResultLiveData().getValue() instanceof UiState.Error);
        // awaitDone limits the wait to five seconds, so a stream that never ends fails the test
        // instead of hanging it.
        scan.awaitDone(5, TimeUnit.SECONDS).assertError(Throwable.class);
    }

    @Test
    public void bluetoothSwitchedOffEndsTheScanStream() {
        BleScanner scanner = new BleScanner(app);
        TestSubscriber<?> scan = scanner.observeScan(100).test();
        BluetoothAdapter.getDefaultAdapter().disable();
        // The state-changed broadcast with STATE_OFF is sent explicitly, after the adapter has
        // been switched off.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // Switching Bluetooth off completes the stream rather than failing it, yet the LiveData
        // still reports an error.
        scan.awaitDone(5, TimeUnit.SECONDS).assertComplete();
        assertTrue(scanner.getScanResultLiveData().getValue() instanceof UiState.Error);
    }
}
