/*
 * Keeps one process-wide list of open activities so that screens can be finished one at a time or
 * all at once. getInstance lazily creates the shared holder. addActivity registers an activity at
 * most once. closeActivity and closeAllActivity take an activity out of the list before calling
 * finish on it, so a finished activity is never left registered.
 */
package com.valmevio.smartlife.utils;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ActivityControlUtils {
    public static ActivityControlUtils instance;
    public static String TAG = "ActivityControlUtils";
    /**
     * Holds activities in registration order; addActivity keeps each entry unique by equals.
     */
    public final List<Activity> activities = new ArrayList();

    /**
     * Double-checked creation: the lock is taken only while no instance exists yet, and the second
     * check stops two racing threads from each building one.
     */
    public static ActivityControlUtils getInstance() {
        if (instance == null) {
            synchronized (ActivityControlUtils.class) {
                if (instance == null) {
                    instance = new ActivityControlUtils();
                }
            }
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        Log.d(TAG, "addActivity activity = " + activity.toString());
        if (!this.activities.contains(activity)) {
            this.activities.add(activity);
        }
    }

    public void closeAllActivity() {
        try {
            Log.d(TAG, "closeAllActivity");
            int i = 0;
            // Walks the list by index while removing from it, so the list shrinks as the loop
            // runs.
            while (i < this.activities.size()) {
                Activity activity = this.activities.get(i);
                if (activity != null) {
                    this.activities.remove(activity);
                    activity.finish();
                    // Removing shifts the next activity into slot i, so stepping back cancels the
                    // i++ below and the same index is read again; null entries are stepped over
                    // and stay in the list.
                    i--;
                }
                i++;
            }
        } catch (Exception e) {
            Log.e(TAG, "closeAllActivity error = " + e.getMessage());
        }
    }

    public void closeActivity(Activity activity) {
        // Activities that were never registered are neither finished nor logged.
        if (this.activities.contains(activity)) {
            Log.d(TAG, "closeActivity activity = " + activity.toString());
            this.activities.remove(activity);
            activity.finish();
        }
    }
}
