// Stand-in for AndroidAutoSize (me.jessyan:autosize), which no registry serves: it adapts each activity's display metrics to the design size, as the library does, with only the members the app calls.
package me.jessyan.autosize;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * Once started, every activity created is adapted before its layout is inflated: the registered
 * listener is told first, then the metrics are set from the screen and design sizes.
 */
public final class AutoSize {
    private static Application registeredOn;

    private AutoSize() {
    }

    /** Starts adapting the activities of the application that context belongs to. */
    public static void initCompatMultiProcess(Context context) {
        Application app = (Application) context.getApplicationContext();
        AutoSizeConfig.getInstance().init(app);
        if (registeredOn == app) {
            return;
        }
        registeredOn = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Dispatched from Activity.onCreate, before the subclass sets its content view.
                autoConvertDensity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** Adapts one activity: listener before, metrics, listener after. */
    static void autoConvertDensity(Activity activity) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        onAdaptListener listener = config.getOnAdaptListener();
        if (listener != null) {
            listener.onAdaptBefore(activity, activity);
        }
        apply(activity.getResources().getDisplayMetrics(), config);
        if (listener != null) {
            listener.onAdaptAfter(activity, activity);
        }
    }

    /**
     * The design width spans the screen width: in dp (density) and sp when those are supported, and
     * in the chosen subunit (pt, in or mm, through xdpi) when that is.
     */
    static void apply(DisplayMetrics metrics, AutoSizeConfig config) {
        if (!config.isInitialized() || config.getDesignWidthInDp() <= 0 || config.getScreenWidth() <= 0) {
            return;
        }
        float width = config.getScreenWidth();
        float design = config.getDesignWidthInDp();
        if (config.getUnitsManager().isSupportDP()) {
            float density = width / design;
            float scaled = config.getUnitsManager().isSupportSP() ? density * (metrics.scaledDensity / metrics.density) : metrics.scaledDensity;
            metrics.density = density;
            metrics.densityDpi = (int) (density * 160);
            metrics.scaledDensity = scaled;
        }
        switch (config.getUnitsManager().getSupportSubunits()) {
            case PT:
                metrics.xdpi = width * 72f / design;
                break;
            case IN:
                metrics.xdpi = width / design;
                break;
            case MM:
                metrics.xdpi = width * 25.4f / design;
                break;
            default:
                break;
        }
    }
}
