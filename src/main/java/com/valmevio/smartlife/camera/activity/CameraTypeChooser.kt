/*
 * Handles a layout click by asking the activity for the camera type, then passing it to
 * CameraTypeCallback.
 */
package com.valmevio.smartlife.camera.activity

import android.widget.LinearLayout

class CameraTypeChooser internal constructor(val activity: CameraSettingsActivity): Function1<LinearLayout,Unit> {
    override fun invoke(p1: LinearLayout) {
        activity.getCameraType(CameraTypeCallback(this))

    }
}
