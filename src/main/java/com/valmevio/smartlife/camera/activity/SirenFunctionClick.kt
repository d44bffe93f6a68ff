/*
 * No-op callback for a LinearLayout; invoking it changes nothing.
 */
package com.valmevio.smartlife.camera.activity

import android.widget.LinearLayout

object SirenFunctionClick: (LinearLayout) -> Unit{
    override fun invoke(it: LinearLayout) {
        // no action
    }
}
