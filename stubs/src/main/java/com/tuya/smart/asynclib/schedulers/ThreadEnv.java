// Stand-in for Tuya's async library thread pools (closed SDK, not served): the I/O pool.
package com.tuya.smart.asynclib.schedulers;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadEnv {
    private static final ExecutorService IO = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "tuya-io");
        t.setDaemon(true);
        return t;
    });

    private ThreadEnv() {
    }

    public static Executor io() {
        return IO;
    }
}
