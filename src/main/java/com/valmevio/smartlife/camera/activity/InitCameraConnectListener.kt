/*
 * Subclasses AbsP2pCameraListener without overrides, keeping every inherited callback behaviour.
 */
package com.valmevio.smartlife.camera.activity

import com.tuya.smart.camera.camerasdk.typlayer.callback.AbsP2pCameraListener

class InitCameraConnectListener : AbsP2pCameraListener()
