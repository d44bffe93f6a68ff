/*
 * A plain AbsP2pCameraListener subclass that overrides nothing, so base behaviour applies.
 */
package com.valmevio.smartlife.camera.activity

import com.tuya.smart.camera.camerasdk.typlayer.callback.AbsP2pCameraListener

class CloudCameraListener : AbsP2pCameraListener()
