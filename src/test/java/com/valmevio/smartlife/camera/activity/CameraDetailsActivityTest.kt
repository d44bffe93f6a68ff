package com.valmevio.smartlife.camera.activity

import android.widget.TextView
import com.tuya.smart.camera.middleware.p2p.TuyaSmartCameraP2P
import com.valmevio.smartlife.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CameraDetailsActivityTest : TuyaCameraTestBase() {

    @Test
    fun theLiveViewConnectsAndPlaysWithSound() {
        camera("cam1", true, "110:sd_status" to 1, "159:siren_switch" to false)
        val screen = openLiveView("cam1")
        println(since())
        val p2p = screen.mCameraP2P as TuyaSmartCameraP2P
        assertTrue(p2p.isPreviewing)
        assertEquals(0, p2p.mute)
        assertEquals("Door", screen.view<TextView>(R.id.tv_bar_title).text)
    }
}
