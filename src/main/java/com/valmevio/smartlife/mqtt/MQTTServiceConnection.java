/*
 * The connection screens hold while they are bound to MQTTService; the service posts its messages
 * on EventBus, so the connection only logs its state.
 */
package com.valmevio.smartlife.mqtt;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.yh.superhelperx.util.UtilLog;

public class MQTTServiceConnection implements ServiceConnection {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        UtilLog.log(MQTTService.TAG, "onServiceConnected " + name);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        UtilLog.log(MQTTService.TAG, "onServiceDisconnected " + name);
    }
}
