/*
 * A broadcast receiver that names the actions it listens to, so the base activities can register
 * it by itself: AppV4Activity registers getFilterAction, AppKtV4Activity every action of
 * getActions, a comma-separated list that is getFilterAction alone unless overridden.
 */
package com.yh.superhelperx.receiver;

import android.content.BroadcastReceiver;

public abstract class AppReceiver extends BroadcastReceiver {

    public abstract String getFilterAction();

    public String getActions() {
        return getFilterAction();
    }
}
