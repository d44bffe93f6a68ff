// Stand-in for the HeyTap push SDK's DataMessageCallbackService: the real SDK is a vendor AAR in no registry.
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.msp.push.mode.DataMessage;

/**
 * The service the push service starts with each data message; the app's subclass handles it in
 * processMessage.
 */
public class DataMessageCallbackService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            processMessage(getApplicationContext(), DataMessage.fromIntent(intent));
        }
        return START_NOT_STICKY;
    }

    /** Handles one message; the SDK's own handling does nothing more. */
    public void processMessage(Context context, DataMessage dataMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
