/*
 * Runs the playback's background work (starting downloads) one task after another on its own
 * thread.
 */
package com.valmevio.smartlife.EzvizPlay.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class TaskManager {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }
}
