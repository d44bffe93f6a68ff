/*
 * Holds the design width that layouts are drawn for (750 by default, factor 1) and the shared
 * ScaleScreenHelper built from it and the current screen width. init, create, setDesignWidth and
 * setPiex all set a new design width and factor (the names are the ones callers use); reset drops
 * the helper so the next getInstance measures the screen again, as after a rotation.
 */
package com.yh.superhelperx.scale;

import android.content.res.Resources;

public class ScaleScreenHelperFactory {
    public static int designWidth = 750;
    public static float factor = 1f;
    public static ScaleScreenHelper scaleScreenHelper;

    public static synchronized ScaleScreenHelper getInstance() {
        if (scaleScreenHelper == null) {
            int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
            scaleScreenHelper = new ScaleScreenHelper(designWidth, factor, screenWidth);
        }
        return scaleScreenHelper;
    }

    public static ScaleScreenHelper getScaleScreenHelper() {
        return getInstance();
    }

    public static synchronized void init(int designWidth, float factor) {
        ScaleScreenHelperFactory.designWidth = designWidth;
        ScaleScreenHelperFactory.factor = factor;
        reset();
    }

    public static void create(int designWidth, float factor) {
        init(designWidth, factor);
    }

    public static void setDesignWidth(int designWidth, float factor) {
        init(designWidth, factor);
    }

    public static void setPiex(int designWidth, float factor) {
        init(designWidth, factor);
    }

    public static synchronized void reset() {
        scaleScreenHelper = null;
    }
}
