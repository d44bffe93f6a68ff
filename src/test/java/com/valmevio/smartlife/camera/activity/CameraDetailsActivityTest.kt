/*
 * Checks the camera live view opened through helpers of TuyaCameraTestBase: camera() sets up a
 * camera in TuyaCloud with a flag for whether it connects and data points given as "id:code" to
 * value, and openLiveView() opens the screen for it. Assertions read the screen's views, the
 * TuyaSmartCameraP2P session and the data points stored in TuyaCloud. toasts() and since() are
 * read after mark(), so each holds only what came after it. The tests cover sound, orientation,
 * clarity, snapshot, recording, talk, pan-tilt, siren, failed connections and playback by region.
 */
package com.valmevio.smartlife.camera.activity

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Environment
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.tuya.smart.camera.middleware.p2p.TuyaSmartCameraP2P
import com.valmevio.smartlife.R
import com.valmevio.smartlife.view.CustomTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import standin.TuyaCloud
import java.io.DataInputStream
import java.io.File

/** The Tuya camera's live view, started from JS on a camera of the user's home. */
@RunWith(RobolectricTestRunner::class)
class CameraDetailsActivityTest : TuyaCameraTestBase() {

    /**
     * Casts the screen's session to TuyaSmartCameraP2P so its preview, mute, clarity, record and
     * talk state can be read.
     */
    private fun p2p(screen: CameraDetailsActivity) = screen.mCameraP2P as TuyaSmartCameraP2P

    @Test
    fun theLiveViewPlaysWithSoundAndTheSoundButtonMutes() {
        camera("cam1", true, "110:sd_status" to 1)
        val screen = openLiveView("cam1")
        assertTrue(p2p(screen).isPreviewing)
        // A mute value of 0 means sound is on, and the sound button sets it to 1.
        assertEquals(0, p2p(screen).mute)
        assertEquals("Door", screen.view<TextView>(R.id.tv_bar_title).text)
        assertEquals(View.GONE, screen.view<View>(R.id.ll_camera_loading).visibility)

        click(screen.view(R.id.rl_video_voice))
        assertEquals(1, p2p(screen).mute)

        // leaving the screen ends the session
        val session = p2p(screen)
        // The session is kept before back because leaving sets the screen's field to null.
        app.back()
        assertFalse(session.isConnecting)
        assertTrue(session.isDestroyed)
        assertNull(screen.mCameraP2P)
    }

    private fun turned(screen: CameraDetailsActivity, orientation: Int) {
        // Copies the current configuration, changes only its orientation, hands it straight to
        // onConfigurationChanged and lets follow() run the pending work.
        val config = Configuration(screen.resources.configuration)
        config.orientation = orientation
        screen.onConfigurationChanged(config)
        app.follow()
    }

    @Test
    fun theOrientationButtonTakesTheVideoFullScreenAndBackReturns() {
        camera("cam1", true)
        val screen = openLiveView("cam1")
        click(screen.view(R.id.rl_video_orientation))
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.requestedOrientation)
        // the screen handles its turns itself (the manifest says so): Android tells it the new configuration
        turned(screen, Configuration.ORIENTATION_LANDSCAPE)
        assertEquals(View.VISIBLE, screen.view<View>(R.id.rl_full_function).visibility)
        // A result of -1 means that in landscape the player is no longer inside the portrait
        // container.
        assertEquals(-1, screen.view<ViewGroup>(R.id.fl_video_container).indexOfChild(screen.view(R.id.fl_video_player)))
        // After 5000 ms without a touch the full-screen controls hide but keep their space.
        later(5000)
        assertEquals(View.INVISIBLE, screen.view<View>(R.id.rl_full_function).visibility)

        // back leaves landscape first, then the screen
        app.back()
        // The first back only asks for portrait: the screen is not finishing, and after the turn
        // the player is again the container's first child.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.requestedOrientation)
        turned(screen, Configuration.ORIENTATION_PORTRAIT)
        assertEquals(0, screen.view<ViewGroup>(R.id.fl_video_container).indexOfChild(screen.view(R.id.fl_video_player)))
        assertFalse(screen.isFinishing)
    }

    @Test
    fun theClarityIsPickedInItsPopupAndShownOnceTheCameraTookIt() {
        camera("cam1", true)
        val screen = openLiveView("cam1")
        click(screen.view(R.id.tv_video_definition))
        mark()
        // The second option is clarity 4, and both the portrait label and the full-screen label
        // show its name.
        click(popup().contentView.findViewById(R.id.tv_definition_two))
        assertFalse(popup().isShowing)
        assertEquals(4, p2p(screen).videoClarity)
        assertEquals("超清", screen.view<TextView>(R.id.tv_video_definition).text.toString())
        assertEquals("超清", screen.view<CustomTextView>(R.id.tv_full_definition).text.toString())
        assertEquals(listOf("已切换至超清"), toasts())

        // the clarity it has already is not asked for again
        click(screen.view(R.id.tv_video_definition))
        mark()
        click(popup().contentView.findViewById(R.id.tv_definition_two))
        assertEquals(listOf<String>(), toasts())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aSnapshotFromTheMorePopupIsAPictureFile() {
        camera("cam1", true)
        val screen = openLiveView("cam1")
        click(screen.view(R.id.ll_function_more))
        // With no pan-tilt data point the siren item stays hidden in the More popup; the pan-tilt
        // test below shows the other case.
        assertEquals(View.GONE, popup().contentView.findViewById<View>(R.id.tv_more_siren).visibility)
        mark()
        click(popup().contentView.findViewById(R.id.tv_more_screenshot))
        assertEquals(listOf("截图成功"), toasts())
        // The snapshot goes into the TUYA folder of the app's own external files, named with a run
        // of digits; native graphics mode gives the bitmap real content, so the file is not empty.
        val pictures = File(screen.getExternalFilesDir(null), "TUYA").listFiles()!!
        assertEquals(1, pictures.size)
        assertTrue(pictures[0].name.matches(Regex("SmartHome_TUYA_\\d+\\.jpg")))
        assertTrue(pictures[0].length() > 0)
    }

    @Test
    fun recordingFromItsPanelWritesAnMp4OfTheRecordedLength() {
        camera("cam1", true)
        val screen = openLiveView("cam1")
        click(screen.view(R.id.ll_function_more))
        click(popup().contentView.findViewById(R.id.tv_more_recording))
        assertEquals(View.VISIBLE, screen.view<View>(R.id.rl_recording_controller).visibility)

        click(screen.view(R.id.img_recording_controller))
        // The first press asks for storage write permission; allow() grants it and the same press
        // goes on to record.
        assertTrue(since().any { it.startsWith("permissions [android.permission.WRITE_EXTERNAL_STORAGE") })
        app.allow()
        assertTrue(p2p(screen).isRecording)
        assertTrue(screen.CURRENT_VIDEO_RECORDING)
        assertEquals(View.VISIBLE, screen.view<View>(R.id.ll_recording_duration).visibility)
        // The status button is disabled while recording and enabled again once recording stops.
        assertFalse(screen.view<View>(R.id.rl_video_status).isEnabled)
        app.waitMs(3000)
        // Three seconds of recording shows as 00:03.
        assertEquals("00:03", screen.view<TextView>(R.id.tv_recording_duration).text.toString())

        mark()
        click(screen.view(R.id.img_recording_controller))
        assertFalse(screen.CURRENT_VIDEO_RECORDING)
        assertTrue(screen.view<View>(R.id.rl_video_status).isEnabled)
        assertEquals("录像已关闭", screen.view<TextView>(R.id.tv_recording_controller).text.toString())
        assertTrue(toasts().contains("录像已保存到相册"))
        // The finished recording goes to the public Pictures folder under ExampleHome/TUYA.
        val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ExampleHome/TUYA")
        val records = folder.listFiles()!!
        assertEquals(1, records.size)
        // The file starts with a 4-byte box size and the ftyp tag; 48 bytes later, at offset 56,
        // the test expects the 32-bit big-endian value 3000, the 3 s recording counted in
        // milliseconds.
        DataInputStream(records[0].inputStream()).use {
            it.skipBytes(4)
            assertEquals("ftyp", String(ByteArray(4).also { b -> it.readFully(b) }))
            it.skipBytes(48)
            assertEquals(3000, it.readInt())
        }
    }

    @Test
    fun talkRunsWhileTheButtonIsHeldOnceTheMicrophoneIsAllowed() {
        camera("cam1", true)
        val screen = openLiveView("cam1")
        click(screen.view(R.id.ll_function_talkback))
        assertEquals(View.VISIBLE, screen.view<View>(R.id.rl_talkback_controller).visibility)
        // Talk follows touches on this button: pressing down starts it and lifting up stops it.
        val button = screen.view<RelativeLayout>(R.id.rl_talkback_img)

        touch(button, MotionEvent.ACTION_DOWN)
        assertTrue(since().contains("permissions [android.permission.RECORD_AUDIO]"))
        app.allow()
        // The prompt paused the screen, which let go of the camera: the first press only got the permission.
        touch(button, MotionEvent.ACTION_UP)
        app.waitMs(1000)
        touch(button, MotionEvent.ACTION_DOWN)
        assertTrue(p2p(screen).isTalking)
        assertTrue(screen.CURRENT_VIDEO_INTERCOM)
        assertEquals(View.VISIBLE, screen.view<View>(R.id.tv_talkback_bg).visibility)
        app.waitMs(500)
        // While the button is held, microphone bytes keep going to the session.
        assertTrue(p2p(screen).talkBytes > 0)

        mark()
        touch(button, MotionEvent.ACTION_UP)
        app.waitMs(300)
        assertFalse(p2p(screen).isTalking)
        assertFalse(screen.CURRENT_VIDEO_INTERCOM)
        assertEquals(View.INVISIBLE, screen.view<View>(R.id.tv_talkback_bg).visibility)
        assertEquals(listOf("对讲结束"), toasts())
    }

    @Test
    fun talkWithTheMicrophoneRefusedExplainsWhy() {
        camera("cam1", true)
        val screen = openLiveView("cam1")
        touch(screen.view(R.id.rl_talkback_img), MotionEvent.ACTION_DOWN)
        // Refusing the microphone leaves talk off and shows a dialog explaining the permission,
        // and cancelling that dialog adds a toast.
        app.deny()
        assertFalse(p2p(screen).isTalking)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("开启对讲需要录音和麦克风权限，请给予授权！", dialog.findViewById<TextView>(R.id.tv_permission_message).text.toString())
        mark()
        app.click("tv_permission_cancel")
        assertEquals(listOf("开启对讲失败，请开启录音权限"), toasts())
    }

    @Test
    fun thePanTiltPadSendsTheTouchedDirectionAndStopsOnRelease() {
        // Data point 119 carries the direction and 116 the stop; the pad must be square for the
        // wedge positions below to hold.
        camera("cam1", true, "119:ptz_control" to "0", "116:ptz_stop" to false)
        val screen = openLiveView("cam1")
        assertEquals(View.VISIBLE, screen.view<View>(R.id.ll_function_ptz).visibility)
        // With no siren data point the siren button is hidden.
        assertEquals(View.GONE, screen.view<View>(R.id.ll_function_siren).visibility)
        val pad = screen.view<ImageView>(R.id.img_ptz_controller)
        val size = pad.width.toFloat()
        assertTrue(size > 0 && pad.height.toFloat() == size)

        // the left wedge, then the bottom one
        touch(pad, MotionEvent.ACTION_DOWN, size * 0.1f, size * 0.5f)
        assertEquals("6", TuyaCloud.device("cam1").dps["119"])
        touch(pad, MotionEvent.ACTION_MOVE, size * 0.5f, size * 0.9f)
        assertEquals("4", TuyaCloud.device("cam1").dps["119"])
        touch(pad, MotionEvent.ACTION_UP, size * 0.5f, size * 0.9f)
        // Lifting the finger sets the stop data point 116 to true.
        assertEquals(true, TuyaCloud.device("cam1").dps["116"])
    }

    @Test
    fun theSirenSwitchesThroughItsDpAndShowsWhatTheCameraReports() {
        camera("cam1", true, "159:siren_switch" to false)
        val screen = openLiveView("cam1")
        assertEquals(View.VISIBLE, screen.view<View>(R.id.ll_function_siren).visibility)
        click(screen.view(R.id.ll_function_siren))
        // The siren button first opens its panel, and the panel's switch then sets data point 159.
        click(screen.view(R.id.img_siren_controller))
        assertEquals(true, TuyaCloud.device("cam1").dps["159"])
        // The label follows the value the camera reports.
        assertEquals("警笛已开启", screen.view<TextView>(R.id.tv_siren_controller).text.toString())

        // offline, the switch fails
        TuyaCloud.deviceOnline("cam1", false)
        // The 600 ms wait lets the offline report reach the screen before the switch is tried.
        app.waitMs(600)
        mark()
        click(screen.view(R.id.img_siren_controller))
        assertEquals(listOf("设置失败，请重试"), toasts())
    }

    @Test
    fun withPanTiltTheSirenMovesIntoTheMorePopup() {
        // With pan-tilt present, the siren leaves the bottom bar for the More popup.
        camera("cam1", true, "119:ptz_control" to "0", "159:siren_switch" to true)
        val screen = openLiveView("cam1")
        assertEquals(View.GONE, screen.view<View>(R.id.ll_function_siren).visibility)
        click(screen.view(R.id.ll_function_more))
        val siren = popup().contentView.findViewById<TextView>(R.id.tv_more_siren)
        assertEquals(View.VISIBLE, siren.visibility)
        click(siren)
        // The siren panel takes the place of the pan-tilt pad, which turns invisible, and shows
        // the reported siren state.
        assertEquals(View.VISIBLE, screen.view<View>(R.id.rl_siren_controller).visibility)
        assertEquals(View.INVISIBLE, screen.view<View>(R.id.img_ptz_controller).visibility)
        assertEquals("警笛已开启", screen.view<TextView>(R.id.tv_siren_controller).text.toString())
    }

    @Test
    fun aCameraThatNeverConnectsSaysSo() {
        camera("cam1", false)
        val screen = openLiveView("cam1")
        assertEquals(listOf("摄像机连接失败，请重试"), toasts())
        assertFalse(p2p(screen).isPreviewing)
        // A value of -1 means no video is playing, and the status button stays enabled.
        assertEquals(-1, screen.CURRENT_VIDEO_PLAYING)
        assertTrue(screen.view<View>(R.id.rl_video_status).isEnabled)
    }

    @Test
    fun aCameraWithoutASessionIsRetriedTenTimesThenGivenUp() {
        // No camera was set up for "nope", so no session is made.
        val screen = openLiveView("nope")
        app.waitMs(1500)
        assertEquals(listOf<String>(), toasts())
        assertEquals(View.VISIBLE, screen.view<View>(R.id.ll_camera_loading).visibility)
        // The tenth failed try falls between 1500 and 2500 ms after opening; the screen then stops
        // loading and drops the session.
        app.waitMs(1000)
        assertEquals(listOf("建立链接失败，请重试"), toasts())
        assertNull(screen.mCameraP2P)
        assertEquals(View.GONE, screen.view<View>(R.id.ll_camera_loading).visibility)
    }

    @Test
    fun playbackOpensForAnyRegionButTwoThatAskTheSdCardFirst() {
        camera("cam1", true, "110:sd_status" to 1)
        val screen = openLiveView("cam1")
        mark()
        click(screen.view<LinearLayout>(R.id.ll_function_playback))
        // With no region given, playback opens without a card check and gets an empty region and
        // tyHomeId.
        assertTrue(since().contains("start com.valmevio.smartlife.camera.activity.CameraPlayBackActivity {devId=cam1, region=, tyHomeId=}"))
    }

    @Test
    fun inRegions021And037TheSdCardDecidesWhetherPlaybackOpens() {
        // In region 021, a card with status 5 and size 0 counts as no card.
        camera("cam1", true, "110:sd_status" to 5, "109:sd_storge" to "0|0|0")
        val screen = openLiveView("cam1", "021")
        mark()
        click(screen.view<LinearLayout>(R.id.ll_function_playback))
        assertEquals(listOf("请插入SD卡"), toasts())

        // short of space: the card counts when its size (first of DP 109) is not 0
        TuyaCloud.deviceReports("cam1", "{\"110\":3}")
        // Each report gets 600 ms to reach the screen before playback is tried.
        app.waitMs(600)
        mark()
        click(screen.view<LinearLayout>(R.id.ll_function_playback))
        assertEquals(listOf("请插入SD卡"), toasts())
        // Status 3 remains from the earlier report; with a size of 32000 the card now counts and
        // playback opens.
        TuyaCloud.deviceReports("cam1", "{\"109\":\"32000|100|31900\"}")
        mark()
        app.waitMs(600)
        click(screen.view<LinearLayout>(R.id.ll_function_playback))
        assertTrue(since().any { it.startsWith("start com.valmevio.smartlife.camera.activity.CameraPlayBackActivity") })
    }
}
