// Stand-in for React Native's HeadlessJsTaskService: the real one runs a JS task through the native bridge, which can't run on the JVM.
package com.facebook.react;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.facebook.react.jstasks.HeadlessJsTaskConfig;

/**
 * Starts the task that getTaskConfig returns for each start intent, on the application's React
 * instance: the stand-in's JS side reports "task <taskKey> <json data>". No JS runs the task's
 * body, so the task ends at once and the service stops, as React Native's does after its last task.
 */
public abstract class HeadlessJsTaskService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        HeadlessJsTaskConfig taskConfig = getTaskConfig(intent);
        if (taskConfig != null) {
            startTask(taskConfig);
            return START_REDELIVER_INTENT;
        }
        return START_NOT_STICKY;
    }

    /** Null starts no task. */
    protected @Nullable HeadlessJsTaskConfig getTaskConfig(Intent intent) {
        return null;
    }

    protected void startTask(HeadlessJsTaskConfig taskConfig) {
        ReactInstanceManager manager = ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
        manager.getCurrentReactContext().getCatalystInstance()
                .startHeadlessTask(taskConfig.getTaskKey(), taskConfig.getData());
        stopSelf();
    }

    @Override
    public @Nullable IBinder onBind(Intent intent) {
        return null;
    }
}
