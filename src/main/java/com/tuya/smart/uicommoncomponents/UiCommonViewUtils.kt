/*
 * Screen measures the common components adapt to.
 */
package com.tuya.smart.uicommoncomponents

import android.content.Context

object UiCommonViewUtils {
    /**
     * The screen's width in dp.
     */
    @JvmStatic
    fun getWidthDp(context: Context): Int {
        val metrics = context.resources.displayMetrics
        return (metrics.widthPixels / metrics.density).toInt()
    }
}
