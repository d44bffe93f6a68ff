/*
 * Runs the headless JavaScript task "NasBackgroundTask" when the service is started by an Intent,
 * and passes the Intent's extras to the task as its arguments.
 */
package com.valmevio.smartlife.externPackages.jiajiaCloud;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.HeadlessJsTaskService;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.jstasks.HeadlessJsTaskConfig;

import javax.annotation.Nullable;

//继承HeadlessJsTaskService运行加家云盘的后台JS任务。
public class JiaJiaCloudService extends HeadlessJsTaskService {
    @Override
    public @Nullable
    HeadlessJsTaskConfig getTaskConfig(Intent intent) {
        Bundle extras = intent.getExtras();
        // An Intent without extras returns null, so no JS task is started.
        if (extras != null) {
            String taskName = "NasBackgroundTask";
            // The task gets 5000 ms (5 s), and it may still run while the app is in the
            // foreground.
            long timeout = 5000;
            boolean allowedInForeground = true;

            return new HeadlessJsTaskConfig(
                    taskName,
                    Arguments.fromBundle(extras),
                    timeout,
                    allowedInForeground);
        }
        return null;
    }
}
