// Stand-in for Tuya's device activator BizBundle (closed, not served): its discovery manager pops a dialog over the page naming the Bluetooth devices standin.TuyaCloud has waiting to be paired near the phone.
package com.tuya.smart.activator.config.api;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import standin.TuyaCloud;

public final class TuyaDeviceActivatorManager {
    private static final DiscoverManager DISCOVER = new DiscoverManager();

    private TuyaDeviceActivatorManager() {
    }

    public static DiscoverManager getDiscoverManager() {
        return DISCOVER;
    }

    public static final class DiscoverManager {
        private AlertDialog shown;

        /** Nothing when there's no page or no device waiting; the one dialog at a time otherwise. */
        public void popResponseView(Activity activity) {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            List<String> names = new ArrayList<>();
            for (TuyaCloud.Waiting w : TuyaCloud.waiting("BLE")) {
                names.add(w.name);
            }
            if (names.isEmpty() || (shown != null && shown.isShowing())) {
                return;
            }
            shown = new AlertDialog.Builder(activity)
                    .setTitle("Devices found")
                    .setItems(names.toArray(new String[0]), null)
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
    }
}
