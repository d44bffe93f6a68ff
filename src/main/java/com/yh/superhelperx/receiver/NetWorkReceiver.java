/*
 * Listens for connectivity changes (register it for getAction) and tells onNetworkChanged whether
 * a connected network is now available.
 */
package com.yh.superhelperx.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public abstract class NetWorkReceiver extends BroadcastReceiver {

    /**
     * Register the receiver with an IntentFilter for this action; the suppression only silences
     * the constant's deprecation warning.
     */
    @SuppressWarnings("deprecation")
    public String getAction() {
        return ConnectivityManager.CONNECTIVITY_ACTION;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service or no active network the info is null, and the change is
        // reported as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No earlier state is kept, so repeated broadcasts can report the same value several times
        // in a row.
        onNetworkChanged(info != null && info.isConnected());
    }

    public abstract void onNetworkChanged(boolean connect);
}
