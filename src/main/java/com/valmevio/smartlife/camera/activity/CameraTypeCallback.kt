/*
 * Dispatches a camera type code to the matching storage setup: 0 Ezviz, 1 Tuya, 2 Jovision; other
 * codes do nothing.
 */
package com.valmevio.smartlife.camera.activity

class CameraTypeCallback internal constructor(private val chooser: CameraTypeChooser): Function1<Int, Unit> {
    override fun invoke(p1: Int) {
        when(p1){
            0 -> chooser.activity.initEzvizCameraStorage(true)
            1 -> chooser.activity.initTuyaCameraStorage(true)
            2 -> chooser.activity.initJovisionCameraStorage(true,true)
        }
    }
}
