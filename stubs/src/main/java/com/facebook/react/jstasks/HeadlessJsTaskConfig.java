// Stand-in for React Native's HeadlessJsTaskConfig: the real library needs the native bridge, which can't run on the JVM.
package com.facebook.react.jstasks;

import com.facebook.react.bridge.WritableMap;

/** A headless JS task: its registered name, its data, its timeout in ms, and whether it may run in the foreground. */
public class HeadlessJsTaskConfig {
    private final String taskKey;
    private final WritableMap data;
    private final long timeout;
    private final boolean allowedInForeground;

    public HeadlessJsTaskConfig(String taskKey, WritableMap data, long timeout, boolean allowedInForeground) {
        this.taskKey = taskKey;
        this.data = data;
        this.timeout = timeout;
        this.allowedInForeground = allowedInForeground;
    }

    public String getTaskKey() {
        return taskKey;
    }

    public WritableMap getData() {
        return data;
    }

    public long getTimeout() {
        return timeout;
    }

    public boolean isAllowedInForeground() {
        return allowedInForeground;
    }
}
