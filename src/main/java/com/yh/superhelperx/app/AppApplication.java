/*
 * The library's Application: publishes itself as INSTANCE in onCreate, keeps the list of live
 * activities in the order they were added (the last one is the current activity) and a registry of
 * AppCallBack objects keyed by the class of the screen that set them, so one screen can call into
 * another. The app's own Application extends this and calls super.onCreate().
 */
package com.yh.superhelperx.app;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppApplication extends Application {
    public static AppApplication INSTANCE;

    /**
     * Oldest first; an activity appears at most once.
     */
    public List<Activity> activities = new ArrayList<>();
    public Map<Class<?>, AppCallBack> appCallBacks = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        INSTANCE = this;
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * Removes the activity from the list and finishes it unless it is already finishing, so an
     * activity can call this from its own onDestroy.
     */
    public void finishActivity(Activity activity) {
        activities.remove(activity);
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Finishes every listed activity whose class is one of the given classes.
     */
    public void finishActivity(Class<?>... classes) {
        List<Class<?>> finish = Arrays.asList(classes);
        for (Activity activity : new ArrayList<>(activities)) {
            if (finish.contains(activity.getClass())) {
                finishActivity(activity);
            }
        }
    }

    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            finishActivity(activity);
        }
    }

    public boolean hasActivity(Class<?> cls) {
        for (Activity activity : activities) {
            if (activity.getClass() == cls) {
                return true;
            }
        }
        return false;
    }

    /**
     * The most recently added activity that is still listed, or null when there is none.
     */
    public Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * Finishes every activity and ends the process.
     */
    public void appExit() {
        finishAllActivity();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    public void addAppCallBack(Class<?> cls, AppCallBack appCallBack) {
        appCallBacks.put(cls, appCallBack);
    }

    public AppCallBack getAppCallBack(Class<?> cls) {
        return appCallBacks.get(cls);
    }

    public void removeAppCallBack(Class<?> cls) {
        appCallBacks.remove(cls);
    }
}
