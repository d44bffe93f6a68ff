package com.valmevio.smartlife.camera.activity

import android.app.Activity
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.PopupWindow
import com.tuya.smart.android.camera.sdk.IpcCameras
import com.tuya.smart.api.service.MicroServiceManager
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.valmevio.smartlife.AppDriver
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.TuyaCloud
import java.time.Duration

/**
 * The Tuya camera screens as the app reaches them: the user logged in to the Tuya cloud with a
 * home, a camera put there (dps by "id:code"), the homes loaded, then the live view started from
 * JS as the home page does.
 */
abstract class TuyaCameraTestBase {
    lateinit var app: AppDriver
    private var mark = 0

    @Before
    fun loggedInWithAHome() {
        TuyaCloud.reset()
        IpcCameras.reset()
        app = AppDriver().launch().js("NativeUtils", "launcherDone", "[]")
        app.js("NativeUtils", "agreePrivacySet", "[true]")
        app.js("TuyaSmartModule", "init", "[]")
        app.js("TuyaSmartModule", "loginWithUid", "[{\"uid\":\"u1\",\"password\":\"pw\"}]")
        app.js("TuyaSmartModule", "createTuyaHome", "[\"Flat\"]")
    }

    @After
    fun forgetTheCloud() {
        TuyaCloud.reset()
        IpcCameras.reset()
        TuyaHomeSdk.onDestroy()
        MicroServiceManager.getInstance().clear()
    }

    /** A camera on the cloud, e.g. camera("cam1", true, "110:sd_status" to 1, "159:siren_switch" to false). */
    fun camera(devId: String, online: Boolean, vararg dps: Pair<String, Any>) {
        val codes = LinkedHashMap<String, String>()
        val values = LinkedHashMap<String, Any>()
        for ((dp, value) in dps) {
            val (id, code) = dp.split(":")
            codes[id] = code
            values[id] = value
        }
        IpcCameras.addCamera(devId, "Door", online, codes, values)
        app.js("TuyaSmartModule", "updateAllTuyaHomesDetail", "[]")
    }

    /** The live view as JS starts it; userFlag 0 is the camera's owner. */
    fun openLiveView(devId: String, region: String = ""): CameraDetailsActivity {
        mark()
        app.js("NativeUtils", "startNativeView", "[\"com.valmevio.smartlife.camera.activity.CameraDetailsActivity\", " +
                "{\"verifyCode\":\"$devId\",\"userFlag\":0,\"token\":\"t\",\"deviceName\":\"Door\",\"region\":\"$region\"}]")
        return app.top() as CameraDetailsActivity
    }

    fun mark() {
        mark = app.out.size
    }

    /** What the driver saw since mark(). */
    fun since(): List<String> = ArrayList(app.out.subList(mark, app.out.size))

    fun toasts(): List<String> = since().filter { it.startsWith("toast ") }.map { it.removePrefix("toast ") }

    fun <T : View> Activity.view(id: Int): T = findViewById(id)

    /** The popup last shown, for a click on one of its views. */
    fun popup(): PopupWindow = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

    fun click(view: View) {
        view.performClick()
        app.follow()
    }

    /** Lets that much time pass on the main looper (no other thread is waited for). */
    fun later(millis: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        app.follow()
    }

    /** A finger put down on (or lifted from) the view at x, y. */
    fun touch(view: View, action: Int, x: Float = 1f, y: Float = 1f) {
        val event = MotionEvent.obtain(0, 0, action, x, y, 0)
        view.dispatchTouchEvent(event)
        event.recycle()
        app.follow()
    }
}
