/*
 * Records the state codes the BLE scanner reports to its listener, using Robolectric's
 * package-manager and Bluetooth shadows. Each test switches on the LE feature, then either leaves
 * the adapter off or enables it. idle runs main-looper tasks up to the given time, and the
 * scanner's reports arrive through those tasks. Seen here: a start with Bluetooth off reports 1,
 * and a start followed by stop reports 0 then 2.
 */
package com.baidu.dueros.libscan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The speaker BLE scan's reports as its listener hears them: started, failed, stopped, completed. */
@RunWith(RobolectricTestRunner.class)
public class BleScannerTest {
    /**
     * Filled by onStateChange in the order reports arrive; scan results are ignored.
     */
    private final List<Integer> states = new ArrayList<>();
    private final IScanner.Listener<BluetoothDevice, String> listener = new IScanner.Listener<BluetoothDevice, String>() {
        @Override
        public void onScanResults(HashMap<BluetoothDevice, String> scanResults) {
        }

        @Override
        public void onStateChange(int state) {
            states.add(state);
        }
    };

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void aFirstStartWithBluetoothOffIsReportedAsFailed() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // With the adapter still off, the only report after the start is state 1.
        new BleScanner(RuntimeEnvironment.getApplication()).start(10, listener);
        idle(0);
        assertEquals(List.of(1), states);
    }

    @Test
    public void aStoppedScanIsReportedStopped() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // Enabling the shadow adapter lets the scan start, which is reported as 0.
        BluetoothAdapter.getDefaultAdapter().enable();
        BleScanner scanner = new BleScanner(RuntimeEnvironment.getApplication());
        scanner.start(10, listener);
        // 1000 ms of looper time passes before stop, and no other state is reported in that time.
        idle(1000);
        scanner.stop();
        idle(0);
        assertEquals(List.of(0, 2), states);
    }
}
