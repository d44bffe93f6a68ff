/*
 * No-op callback for an ImageView; invoking it changes nothing.
 */
package com.valmevio.smartlife.camera.activity

import android.widget.ImageView

object SirenControllerClick: (ImageView) -> Unit{
    override fun invoke(it: ImageView) {
        // no action
    }
}
