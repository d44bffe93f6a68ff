/*
 * Reads the integer state from a broadcast and passes it to onStateChanged. An intent without the
 * extra yields 0.
 */
package com.yh.superhelperx.view.asy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class AsyStateReceiver extends BroadcastReceiver {

    public static final String EXTRA_STATE = "vegsdfe";

    @Override
    public void onReceive(Context context, Intent intent) {
        int state = intent.getIntExtra(EXTRA_STATE, 0);
        onStateChanged(state);
    }

    public abstract void onStateChanged(int state);
}
