/*
 * Keeps the body-fat scale measuring: while started, it writes the scale's heartbeat packet every
 * two seconds over the shared BleUtils connection, from the main thread, until stopped (after a
 * result or on disconnect).
 */
package com.health.topway.utils;

import android.os.Handler;
import android.os.Looper;

public class HeartbeatManager {
    public static final long PERIOD_MILLIS = 2000;
    /** The scale's heartbeat command. */
    public static final byte HEARTBEAT = (byte) 0xA0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;

    private final Runnable beat = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            BleUtils ble = BleUtils.instance;
            if (ble != null && ble.gatt != null) {
                byte[] packet = {ScaleUtils.SCALE_HEADER, 2, HEARTBEAT, 0};
                ScaleUtils.decodeXor(packet);
                ble.writeData(packet, Constants.CHARAC_SERV_BODY, Constants.CHARAC_SEND_BODY);
            }
            handler.postDelayed(this, PERIOD_MILLIS);
        }
    };

    public synchronized void startHeartbeat() {
        if (running) {
            return;
        }
        running = true;
        handler.post(beat);
    }

    public synchronized void stopHeartbeat() {
        running = false;
        handler.removeCallbacks(beat);
    }
}
