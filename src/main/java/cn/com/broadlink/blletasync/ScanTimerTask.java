/*
 * The manager's periodic clean-up: drops devices no scan has reported for a while.
 */
package cn.com.broadlink.blletasync;

import java.util.TimerTask;

public class ScanTimerTask extends TimerTask {
    public final DeviceManager manager;

    public ScanTimerTask(DeviceManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        synchronized (manager.deviceCache) {
            DeviceManager.removeExpired(manager);
        }
    }
}
