/*
 * Thread that calls the controller's static runProbe with the controller it was built with, so
 * probing runs off the starting thread.
 */
package cn.com.broadlink.sdk;

public final class ProbeThread extends Thread {
    public final BLControllerCore controller;

    public ProbeThread(BLControllerCore controller) {
        super();
        this.controller = controller;
    }

    @Override
    public final void run() {
        super.run();
        BLControllerCore.runProbe(this.controller);
    }
}
