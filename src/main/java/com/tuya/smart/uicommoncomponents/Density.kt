/*
 * dp to pixels for the common components, unrounded.
 */
package com.tuya.smart.uicommoncomponents

import android.content.Context

object Density {
    @JvmStatic
    fun dp2px(dp: Float, context: Context): Float = dp * context.resources.displayMetrics.density
}
