// Stand-in for AndroidAutoSize's AutoSizeCompat (see AutoSize): re-applies the adaptation to resources whose metrics the system reset.
package me.jessyan.autosize;

import android.content.res.Resources;

public final class AutoSizeCompat {
    private AutoSizeCompat() {
    }

    /** Adapts these resources to the global design size (nothing before AutoSize has started). */
    public static void autoConvertDensityOfGlobal(Resources resources) {
        AutoSize.apply(resources.getDisplayMetrics(), AutoSizeConfig.getInstance());
    }
}
