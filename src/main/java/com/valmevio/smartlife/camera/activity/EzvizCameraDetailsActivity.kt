/*
 * Shows a live view of one EZVIZ camera through EZOpenSDK and drives its controls: pan/tilt,
 * push-to-talk, sound, definition, snapshots, local recording and SD-card playback. On every
 * resume it fetches device info on a worker thread, retrying through the shared handler, then
 * creates or reuses one EZPlayer bound to camera_video_view's surface texture. onPause stops the
 * stream and onDestroy releases the player. SDK calls run on background threads, and view changes
 * are posted back with runOnUiThread, guarded by isFinishing. The handler is the single timer for
 * the recording clock, the landscape overlay auto-hide, pad image updates and connection retries,
 * while orientation changes rescale the layout through ScaleScreenHelperFactory's design width.
 */
package com.valmevio.smartlife.camera.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.view.Gravity
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import com.valmevio.smartlife.R
import com.valmevio.smartlife.base.BaseApplication
import com.valmevio.smartlife.utils.ConventionalUtils
import com.valmevio.smartlife.utils.SRUtils
import com.valmevio.smartlife.utils.setSingleClickListener
import com.blankj.utilcode.util.NetworkUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.jaeger.library.StatusBarUtil
import com.smarx.notchlib.INotchScreen
import com.smarx.notchlib.NotchScreenManager
import com.videogo.exception.BaseException
import com.videogo.openapi.EZConstants
import com.videogo.openapi.EZOpenSDK
import com.videogo.openapi.EZOpenSDKListener
import com.videogo.openapi.EZPlayer
import com.videogo.openapi.bean.EZCameraInfo
import com.videogo.openapi.bean.EZDeviceInfo
import com.yh.superhelperx.activity.AppKtV4Activity
import com.yh.superhelperx.app.AppCallBack
import com.yh.superhelperx.http.HttpServerAddress
import com.yh.superhelperx.scale.ScaleScreenHelperFactory
import com.yh.superhelperx.util.UtilLog
import com.yh.superhelperx.util.UtilToast
import kotlinx.android.synthetic.main.activity_ezviz_camera_details.*
import java.io.File
import kotlin.concurrent.thread
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * Implements SurfaceHolder.Callback only to detach the player's surface in surfaceDestroyed; the
 * other two callbacks are empty.
 */
class EzvizCameraDetailsActivity : AppKtV4Activity(), SurfaceHolder.Callback {

    internal val TAG: String = javaClass.simpleName

    /**
     * True until the first startVideo call, which reads PTZ support and reveals the PTZ controls
     * once and then flips this to false.
     */
    private var isFirst = true
    /**
     * While false, initNewView attaches every control listener on each call; the enabled-state
     * updates in that method happen regardless of this flag.
     */
    internal var isInitClick = false
    /**
     * Starts true and is overwritten by the notch callback in initView; the landscape layout pads
     * the video container by the cutout insets only while it is true.
     */
    private var hasNotch = true

    /**
     * Filled from the launching intent in initData, falling back to an empty string when an extra
     * is missing; the serial addresses every SDK call, and the verify code is given to the player
     * and to playback.
     */
    private var mDeviceSerial = ""
    private var mVerifyCode = ""
    /**
     * Read from the brandType extra; in this class it is only logged.
     */
    internal var ezCameraType = ""

    internal var mEZPlayer: EZPlayer? = null
    /**
     * Set together once getDeviceInfo returns a result; mCameraInfo is the first entry of the
     * device's camera list and supplies the channel number for PTZ, definition and playback calls,
     * with 0 used while it is null.
     */
    private var mDeviceInfo: EZDeviceInfo? = null
    internal var mCameraInfo: EZCameraInfo? = null

    /**
     * Compared against 0 by the rl_video_status toggle to choose between stopping and
     * reconnecting; starts at -1.
     */
    internal var CURRENT_VIDEO_PLAYING = -1
    /**
     * Mirrors the player's sound state; openOrCloseSound flips it only after the SDK call reports
     * success.
     */
    internal var CURRENT_VIDEO_VOICE = true
    /**
     * Set only on the UI thread by startRecord and stopRecordView; it keeps the duration ticker
     * running and picks between starting and stopping a recording.
     */
    private var CURRENT_VIDEO_RECORDING = false
    internal var CURRENT_VIDEO_INTERCOM = false
    /**
     * Last PTZ direction sent: -1 none, 0 left, 1 up, 2 right, 3 down, matching the command
     * mapping in showHolderDirection and startPtz.
     */
    internal var CURRENT_HOLDER_DIRECTION = -1

    /**
     * Message codes for the handler below; WHAT_CAMERA_RETRY carries the count of the failed
     * attempt in obj, and WHAT_VIDEO_HOLDER carries a direction.
     */
    internal val WHAT_VIDEO_RECORD = 1
    internal val WHAT_VIDEO_CONTROLLER = 2
    internal val WHAT_VIDEO_HOLDER = 3
    internal val WHAT_CAMERA_RETRY = 4

    internal var waitingRecord = false
    private var isTalkActionDown = false

    /**
     * Taken from the device info on the first startVideo; closing the full-screen intercom panel
     * brings the PTZ pad back only when this is true.
     */
    private var isSupportPtzControl = false

    /**
     * Delay in milliseconds before the landscape overlay rl_full_function is hidden; every
     * full-screen control restarts this countdown.
     */
    private val DELAY_VIDEO_CONTROLLER = 5000L

    /**
     * Created on the main thread, so its messages run on the UI thread and may touch views
     * directly. startVideo also hands this same instance to the player through setHandler (the
     * player's codes, such as 102 playing and 103 failed, besides the WHAT_ codes), and onDestroy
     * clears all of its pending messages.
     */
    internal val handler: Handler = EzvizCameraDetailsActivityHandler(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ezviz_camera_details)
        StatusBarUtil.setColorNoTranslucent(this, ContextCompat.getColor(context, R.color.color_white))
        StatusBarUtil.setLightMode(this)
        // Views are set up before initData reads the extras; the first connection is started by
        // onResume, not here.
        initView()
        initData()
    }

    override fun onResume() {
        super.onResume()
        // Reconnects on every resume, pairing with stopVideo in onPause; startVideo reuses an
        // existing player.
        initEzvizCamera()
    }

    override fun onPause() {
        super.onPause()
        stopVideo()
    }

    override fun onBackPressed() {
        // In landscape, back returns to portrait instead of leaving the screen.
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // The player is released and cleared first. The design width goes back to 750 because
        // ScaleScreenHelperFactory's setting is global and landscape mode may have changed it.
        // Clearing the handler drops pending retries, recording ticks and overlay hides, so none
        // of them run after the views are gone.
        mEZPlayer?.let {
            it.release()
            mEZPlayer = null
        }
        ScaleScreenHelperFactory.setDesignWidth(750, 1F)
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Branches on requestedOrientation rather than on newConfig, so the layout follows the
        // orientation this activity has requested.
        when (this.requestedOrientation) {
            // Portrait restores the 750-unit design width, the system bars and the title and
            // control sections, clears the no-limits flag, and sizes the video container to full
            // width by 422 design units.
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT -> {
                StatusBarUtil.setColorNoTranslucent(this, ContextCompat.getColor(context, R.color.color_white))
                this.window.decorView.fitsSystemWindows = true
                ScaleScreenHelperFactory.setDesignWidth(750, 1F)
                SRUtils.showStatusBar(context)
                SRUtils.showNavigationBar(context)
                window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                rl_full_function.visibility = View.INVISIBLE
                ll_title_bar.visibility = View.VISIBLE
                ll_camera_controller.visibility = View.VISIBLE
                ll_camera_function.visibility = View.VISIBLE
                ScaleScreenHelperFactory.getInstance().setViewPadding(fl_video_container, 0, 0, 0, 0)
                ScaleScreenHelperFactory.getInstance().setViewSize(fl_video_container, -1, 422)
            }

            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE -> {
                StatusBarUtil.setColorNoTranslucent(this, ContextCompat.getColor(context, R.color.color_black))
                this.window.decorView.fitsSystemWindows = false
                // Landscape widens the design width by the screen-to-video ratio. Example: if
                // getScreenWidth returns 2340 and getVideoHeight returns 1080, the ratio is about
                // 2.17 and the design width becomes about 1625.
                val videoHeight = ConventionalUtils.getVideoHeight(this)
                val ratio = ConventionalUtils.getScreenWidth(this) / videoHeight
                ScaleScreenHelperFactory.setDesignWidth((750 * ratio).toInt(), 1F)
                SRUtils.hideStatusBar(context)
                SRUtils.hideNavigationBar(context)
                window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                ll_title_bar.visibility = View.GONE
                ll_camera_controller.visibility = View.GONE
                ll_camera_function.visibility = View.GONE
                // FLAG_LAYOUT_NO_LIMITS lets the window extend under the cutout, so the video is
                // padded on both sides by the notch insets.
                if (hasNotch) {
                    fl_video_container.setPadding(SRUtils.getNotchLeftInset(context), 0, SRUtils.getNotchRightInset(context), 0)
                }
                // The layout params are edited and then reassigned, so the new height triggers a
                // relayout.
                fl_video_container.layoutParams.apply {
                    height = videoHeight.roundToInt()
                }.also {
                    fl_video_container.layoutParams = it
                }
                // The overlay is shown on entering landscape and queued to hide after 5 s; any
                // pending hide is removed first, so only one countdown runs.
                rl_full_function.visibility = View.VISIBLE
                if (handler.hasMessages(WHAT_VIDEO_CONTROLLER)) handler.removeMessages(WHAT_VIDEO_CONTROLLER)
                handler.sendEmptyMessageDelayed(WHAT_VIDEO_CONTROLLER, DELAY_VIDEO_CONTROLLER)
            }
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder?) {
    }

    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder?) {
        // Detaches the player from the surface when that surface goes away.
        mEZPlayer?.setSurfaceHold(null)
    }

    private fun initData() {
        // Missing extras become empty strings. The token is written into the shared preferences,
        // and a non-empty ccdtHost replaces the server host before this screen starts connecting.
        mDeviceSerial = intent.getStringExtra("deviceSerial") ?: ""
        mVerifyCode = intent.getStringExtra("verifyCode") ?: ""
        UtilLog.info(TAG, "mDeviceSerial = $mDeviceSerial, mVerifyCode = $mVerifyCode")
        BaseApplication.basePreferences.setUserToken(intent.getStringExtra("token") ?: "")
        if (!intent.getStringExtra("ccdtHost").isNullOrEmpty()) {
            HttpServerAddress.setCcdtHost(intent.getStringExtra("ccdtHost"))
        }
        ezCameraType = intent.getStringExtra("brandType") ?: ""
        UtilLog.info(TAG, "brandType = $ezCameraType")
    }

    // 获取设备信息并开始播放，失败时重试
    internal fun initEzvizCamera(retryCount: Int = 0) {
        // The loading view is shown on the calling thread, which is the main thread for the shown
        // callers (onResume, the retry message and rl_video_status); the SDK lookup then runs on a
        // new worker thread.
        showOrDismissCameraLoading(loadingText = "视频连接中...")
        thread {
            try {
                val deviceInfo = EZOpenSDK.getInstance().getDeviceInfo(mDeviceSerial)
                if (!isFinishing) {
                    if (deviceInfo != null) {
                        mDeviceInfo = deviceInfo
                        // Only the first camera of the device is used.
                        mCameraInfo = deviceInfo.cameraInfoList[0]
                        // Called from the worker thread; startVideo posts its own view updates.
                        startVideo()
                    } else if (retryCount < 10 && NetworkUtils.isConnected()) {
                        UtilLog.info(TAG, "deviceInfo = null, 重试第${retryCount + 1}次")
                        // The retry goes through the handler, so the next attempt starts on the
                        // main thread and is skipped once the activity is finishing.
                        handler.sendMessageDelayed(Message.obtain(handler, WHAT_CAMERA_RETRY, retryCount), 200)
                    } else {
                        runOnUiThread {
                            showOrDismissCameraLoading(false)
                            UtilToast.show("获取设备信息失败，请重试")
                        }
                    }
                }
            } catch (e: BaseException) {
                e.printStackTrace()
                UtilLog.info(TAG, "code = ${e.errorCode}, info = ${e.errorInfo}")
                UtilLog.info(TAG, "BaseException, 重试第${retryCount + 1}次")
                if (!isFinishing) {
                    // A BaseException follows the same retry rule as a null result.
                    if (retryCount < 10 && NetworkUtils.isConnected()) {
                        handler.sendMessageDelayed(Message.obtain(handler, WHAT_CAMERA_RETRY, retryCount), 200)
                    } else {
                        runOnUiThread {
                            showOrDismissCameraLoading(false)
                            UtilToast.show("获取设备信息失败，请重试")
                        }
                    }
                }
            }
        }
    }

    /**
     * Touches views only while the activity is not finishing. While loading, rl_video_status is
     * disabled so the play/stop toggle is not available; hiding the loader enables it again.
     */
    internal fun showOrDismissCameraLoading(show: Boolean = true, loadingText: String = "") {
        if (!isFinishing) {
            if (show) {
                if (ll_camera_loading.visibility != View.VISIBLE) {
                    ll_camera_loading.visibility = View.VISIBLE
                }
                rl_video_status.isEnabled = false
                tv_camera_loading.text = loadingText
            } else {
                ll_camera_loading.visibility = View.GONE
                rl_video_status.isEnabled = true
            }
        }
    }

    private fun initView() {
        val notchScreenManager = NotchScreenManager.getInstance()
        // hasNotch keeps its default of true until this callback delivers a result, and a null
        // result leaves it unchanged.
        notchScreenManager.getNotchInfo(this, object : INotchScreen.NotchScreenCallback {
            override fun onResult(notchScreenInfo: INotchScreen.NotchScreenInfo?) {
                notchScreenInfo?.let {
                    hasNotch = it.hasNotch
                }
            }
        })
        // On API 28 and above, the window may lay out into the short-edge cutout, which the
        // landscape padding then accounts for.
        if (hasNotch) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val lp = window.attributes
                lp.layoutInDisplayCutoutMode = android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                window.attributes = lp
            }
        }
        // DataCallBack keeps the titles and the intent in step when names change.
        setAppCallBack(DataCallBack())
        rl_bar_left.setSingleClickListener {
            onBackPressed()
        }
        tv_bar_title.text = intent.getStringExtra("deviceName")
        tv_video_full_title.text = intent.getStringExtra("deviceName")
        // The settings entry appears only when userFlag is 0. It forwards this activity's own
        // intent with cameraType added, so the settings screen receives the serial, verify code,
        // token and names this screen was launched with.
        if (intent.getIntExtra("userFlag", -1) == 0) {
            img_bar_right.setImageResource(R.mipmap.icon_2)
            ScaleScreenHelperFactory.getInstance().setViewSize(img_bar_right, 40, 40)
            rl_bar_right.setSingleClickListener {
                startVerifyActivity(CameraSettingsActivity::class.java, intent.apply {
                    putExtra("cameraType", "ezviz")
                })
            }
        }
        // Tapping the video matters only in landscape: it either hides the overlay and cancels the
        // pending hide, or shows it and restarts the 5 s countdown.
        camera_video_view.setOnClickListener {
            if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) return@setOnClickListener
            if (rl_full_function.visibility == View.VISIBLE) {
                if (handler.hasMessages(WHAT_VIDEO_CONTROLLER)) handler.removeMessages(WHAT_VIDEO_CONTROLLER)
                rl_full_function.visibility = View.INVISIBLE
            } else {
                rl_full_function.visibility = View.VISIBLE
                if (handler.hasMessages(WHAT_VIDEO_CONTROLLER)) handler.removeMessages(WHAT_VIDEO_CONTROLLER)
                handler.sendEmptyMessageDelayed(WHAT_VIDEO_CONTROLLER, DELAY_VIDEO_CONTROLLER)
            }
        }
        // A value of 0 in CURRENT_VIDEO_PLAYING stops the stream; any other value reconnects from
        // scratch through initEzvizCamera.
        rl_video_status.setSingleClickListener {
            if (CURRENT_VIDEO_PLAYING == 0) {
                stopVideo()
            } else {
                initEzvizCamera()
            }
        }
    }

    /**
     * Currently selected bottom panel; it starts empty, so the first showFunctionControllerUI call
     * always takes effect.
     */
    private var lastFunction = ""

    @SuppressLint("ClickableViewAccessibility")
    internal fun initClick(isClick: Boolean) {
        // May be called from any thread; the view updates are posted to the UI thread and skipped
        // once the activity is finishing.
        if (!isFinishing) {
            runOnUiThread(EzvizCameraDetailsActivityInitClick(this, isClick))
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    internal fun initNewView(isClick: Boolean) {
        ll_function_playback.isEnabled = isClick
        ll_function_ptz.isEnabled = isClick
        img_ptz_controller.isEnabled = isClick
        ll_function_talkback.isEnabled = isClick
        rl_talkback_img.isEnabled = isClick
        ll_function_siren.isEnabled = isClick
        img_siren_controller.isEnabled = isClick
        img_recording_controller.isEnabled = isClick
        ll_function_more.isEnabled = isClick
        img_full_ptz.isEnabled = isClick
        tv_full_definition.isEnabled = isClick
        img_full_screenshot.isEnabled = isClick
        img_full_recording.isEnabled = isClick
        img_full_intercom.isEnabled = isClick
        img_full_intercom_open.isEnabled = isClick
        img_full_intercom_close.isEnabled = isClick
        img_full_voice.isEnabled = isClick
        // Most controls use setSingleClickListener, while the PTZ pads and talk buttons need raw
        // touch events.
        if (!isInitClick) {
            // 录像回看
            ll_function_playback.setSingleClickListener {
                enterCameraPlayBack()
            }
            // 云台控制
            ll_function_ptz.setSingleClickListener {
                showFunctionControllerUI("ptz")
            }
            // 云台控制
            img_ptz_controller.setOnTouchListener { v, event ->
                when (event.action) {
                    // Down and move track the finger continuously. Any other action, such as up or
                    // cancel, releases to direction -1, which stops the motor. Returning true
                    // keeps the rest of the gesture coming to this view.
                    MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                        getHolderPosition(v, event)
                    }
                    else -> {
                        showHolderDirection(-1)
                    }
                }
                true
            }
            // 对讲功能
            ll_function_talkback.setSingleClickListener {
                // Talkback is refused only when the device reports EZTalkbackNoSupport; a null
                // device info also passes this check.
                if (mDeviceInfo?.isSupportTalk() != EZConstants.EZTalkbackCapability.EZTalkbackNoSupport) {
                    showFunctionControllerUI("talkback")
                } else {
                    UtilToast.show("设备不支持对讲")
                }
            }
            // 对讲按钮
            rl_talkback_img.setOnTouchListener { _, event ->
                when (event.action) {
                    // Press and hold to talk: talk starts on press and stops on release, and
                    // isTalkActionDown records whether the button is held.
                    MotionEvent.ACTION_DOWN -> {
                        isTalkActionDown = true
                        startIntercom()
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        isTalkActionDown = false
                        stopIntercom()
                    }
                }
                true
            }
            // 警笛
            ll_function_siren.setSingleClickListener(block = SirenFunctionClick)
            // 警笛
            img_siren_controller.setSingleClickListener(block = SirenControllerClick)
            // 摄像头录像
            img_recording_controller.setSingleClickListener {
                // The same button either stops an active recording or asks for storage permission
                // before starting one.
                if (CURRENT_VIDEO_RECORDING) {
                    stopRecord()
                } else {
                    requestRecordPermission()
                }
            }
            // 更多功能
            ll_function_more.setSingleClickListener {
                moreFunctionsPop()
            }
            // 取消横屏
            img_full_back.setSingleClickListener {
                // Leaving full screen only requests portrait; onConfigurationChanged does the
                // layout work.
                if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }
            // 切换视频清晰度
            tv_full_definition.setSingleClickListener {
                // Every full-screen control restarts the overlay hide timer first. The label shows
                // the current level, so "高清" requests super-clear and any other label requests HD;
                // the label itself changes only after the SDK confirms.
                showFullScreenController()
                setVideoDefinition(if (tv_full_definition.text.toString() == "高清") {
                    EZConstants.EZVideoLevel.VIDEO_LEVEL_SUPERCLEAR.videoLevel
                } else {
                    EZConstants.EZVideoLevel.VIDEO_LEVEL_HD.videoLevel
                })
            }
            // 视频截图
            img_full_screenshot.setSingleClickListener {
                showFullScreenController()
                startSnapShot()
            }
            // 摄像头录像
            img_full_recording.setSingleClickListener {
                showFullScreenController()
                if (CURRENT_VIDEO_RECORDING) {
                    stopRecord()
                } else {
                    requestRecordPermission()
                }
            }
            // 云台控制
            img_full_ptz.setOnTouchListener { v, event ->
                showFullScreenController()
                when (event.action) {
                    MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                        getHolderPosition(v, event)
                    }
                    else -> {
                        showHolderDirection(-1)
                    }
                }
                true
            }
            // 开启对讲
            img_full_intercom.setSingleClickListener {
                showFullScreenController()
                // Opening the intercom panel puts it where the PTZ pad was; closing the panel
                // reverses this.
                img_full_intercom.setImageResource(R.mipmap.icon_66)
                img_full_ptz.visibility = View.GONE
                rl_full_intercom.visibility = View.VISIBLE
            }
            // 对讲
            img_full_intercom_open.setOnTouchListener { _, event ->
                showFullScreenController()
                when (event.action) {
                    // Same press-and-hold talk as in portrait, with the full-screen visuals.
                    MotionEvent.ACTION_DOWN -> {
                        isTalkActionDown = true
                        startIntercom(true)
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        isTalkActionDown = false
                        stopIntercom(true)
                    }
                }
                true
            }
            // 关闭对讲
            img_full_intercom_close.setSingleClickListener {
                showFullScreenController()
                img_full_intercom.setImageResource(R.mipmap.icon_64)
                rl_full_intercom.visibility = View.GONE
                // The PTZ pad comes back only if the device supports PTZ.
                if (isSupportPtzControl) {
                    img_full_ptz.visibility = View.VISIBLE
                }
            }
            // 音频开关
            img_full_voice.setSingleClickListener {
                showFullScreenController()
                // isAuto flips the sound according to CURRENT_VIDEO_VOICE.
                openOrCloseSound(true)
            }
            img_full_status.setSingleClickListener {
                showFullScreenController()
                // Reuses the click handler of the portrait play/stop toggle.
                rl_video_status.performClick()
            }
        }
    }

    private fun requestRecordPermission() {
        // Recording writes to shared storage, so both storage permissions are requested through
        // the base activity's permission helper; RecordPermissionResultAction starts the recording
        // (or waits for the stream) or explains a refusal.
        permission(arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE), RecordPermissionResultAction(this))
    }

    private fun setRecordMode(isRecord: Boolean) {
        // While recording, every control except the two record buttons is disabled, which leaves
        // those buttons as the way to stop. The duration ticker starts or stops with the same
        // flag.
        rl_video_status.isEnabled = !isRecord
        rl_video_voice.isEnabled = !isRecord
        tv_video_definition.isEnabled = !isRecord
        ll_function_playback.isEnabled = !isRecord
        ll_function_ptz.isEnabled = !isRecord
        img_ptz_controller.isEnabled = !isRecord
        ll_function_talkback.isEnabled = !isRecord
        rl_talkback_img.isEnabled = !isRecord
        ll_function_siren.isEnabled = !isRecord
        img_siren_controller.isEnabled = !isRecord
        ll_function_more.isEnabled = !isRecord
        img_full_ptz.isEnabled = !isRecord
        tv_full_definition.isEnabled = !isRecord
        img_full_screenshot.isEnabled = !isRecord
        img_full_intercom.isEnabled = !isRecord
        img_full_intercom_open.isEnabled = !isRecord
        img_full_intercom_close.isEnabled = !isRecord
        img_full_voice.isEnabled = !isRecord
        img_full_status.isEnabled = !isRecord
        setRecordDuration(isRecord)
        if (isRecord) {
            UtilToast.show("录制视频时，停用部分功能")
        }
    }

    private fun setRecordDuration(isRecord: Boolean) {
        if (isRecord) {
            // The first tick fires after one second with obj 1, so a label starting at "00:00"
            // reads "00:01" one second after recording begins.
            handler.sendMessageDelayed(Message.obtain(Message().apply {
                what = WHAT_VIDEO_RECORD
                obj = 1
            }), 1000)
        } else {
            // Removing the messages ends the tick chain at once, without waiting for the handler
            // to see the flag change.
            handler.removeMessages(WHAT_VIDEO_RECORD)
        }
    }

    internal fun showFunctionControllerUI(function: String) {
        // Selecting the current panel again is ignored. Otherwise all three tabs go back to their
        // normal icon and text colour, every child of rl_function_controller is hidden, and only
        // the chosen one is highlighted and shown; "recording" shows its panel without
        // highlighting a tab.
        if (lastFunction == function) return
        lastFunction = function
        img_function_ptz.setImageResource(R.mipmap.icon_55)
        tv_function_ptz.setTextColor(ContextCompat.getColor(context, R.color.color_3))

        img_function_talkback.setImageResource(R.mipmap.icon_51)
        tv_function_talkback.setTextColor(ContextCompat.getColor(context, R.color.color_3))

        img_function_siren.setImageResource(R.mipmap.icon_53)
        tv_function_siren.setTextColor(ContextCompat.getColor(context, R.color.color_3))
        rl_function_controller.children.forEach {
            it.visibility = View.INVISIBLE
        }
        when (function) {
            "ptz" -> {
                img_function_ptz.setImageResource(R.mipmap.icon_50)
                tv_function_ptz.setTextColor(ContextCompat.getColor(context, R.color.color_FD7F13))
                img_ptz_controller.visibility = View.VISIBLE
            }
            "talkback" -> {
                img_function_talkback.setImageResource(R.mipmap.icon_82)
                tv_function_talkback.setTextColor(ContextCompat.getColor(context, R.color.color_FD7F13))
                rl_talkback_controller.visibility = View.VISIBLE
            }
            "siren" -> {
                img_function_siren.setImageResource(R.mipmap.icon_56)
                tv_function_siren.setTextColor(ContextCompat.getColor(context, R.color.color_FD7F13))
                rl_siren_controller.visibility = View.VISIBLE
            }
            "recording" -> {
                rl_recording_controller.visibility = View.VISIBLE
            }
        }
    }

    // 开始播放
    private fun startVideo() {
        // Runs on the initEzvizCamera worker thread: view updates are posted, while player
        // creation and startRealPlay happen on this thread.
        if (!isFinishing) {
            runOnUiThread {
                showOrDismissCameraLoading(true, "视频加载中...")
                if (isFirst) {
                    // Uses !! because startVideo is reached only after mDeviceInfo has been set
                    // from a non-null result.
                    isSupportPtzControl = mDeviceInfo?.isSupportPTZ()!!
                    ll_function_ptz.visibility = View.VISIBLE
                    img_ptz_controller.visibility = View.VISIBLE
                    img_full_ptz.visibility = View.VISIBLE
                    isFirst = !isFirst
                }
            }
            // The player is created once per activity and kept across pause and resume. It is
            // bound to the serial and channel of mCameraInfo, the verify code, this handler and
            // camera_video_view's surface texture. startRealPlay is issued on every call, so a
            // resume restarts the stream on the existing player.
            synchronized(this) {
                if (null == mEZPlayer) {
                    mEZPlayer = EZOpenSDK.getInstance().createPlayer(mCameraInfo?.deviceSerial ?: "", mCameraInfo?.cameraNo ?: 0)
                    mEZPlayer?.let {
                        it.setPlayVerifyCode(mVerifyCode)
                        it.setHandler(handler)
                        it.setSurfaceEx(camera_video_view.surfaceTexture)
                        it.startRealPlay()
                    }
                } else {
                    mEZPlayer?.startRealPlay()
                }
            }
        }
    }

    // 截图
    internal fun startSnapShot() {
        thread {
            // The snapshot is saved in an EZVIZ folder under the app's external files directory,
            // named with the current time in milliseconds; the capture runs on a worker thread.
            val saveDir = getExternalFilesDir(null)?.path + "/EZVIZ"
            val fileName = "${"SmartHome_EZVIZ_${System.currentTimeMillis()}.jpg"}"
            val saveFile = File(saveDir, fileName).path
            mEZPlayer?.apply {
                val captureResult = this.capturePicture(saveFile)
                if (!isFinishing) {
                    // A capturePicture result of 0 counts as success; the saved file is then
                    // inserted into the MediaStore image collection so it appears in the gallery.
                    if (captureResult == 0) {
                        // 更新相册
                        try {
                            MediaStore.Images.Media.insertImage(contentResolver, saveFile, fileName, null)
                            runOnUiThread(SnapShotSavedRunnable.instance)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        UtilToast.show("截图失败，请检查设备状态")
                    }
                }
            }
        }
    }

    // 录制视频
    internal fun startRecord() {
        // Recordings go to an EZVIZ folder inside the public Pictures directory under a
        // millisecond-timestamp name; the path is built on the calling thread and the SDK call
        // runs on a worker thread.
        val saveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).path + "/示例应用/EZVIZ"
        val saveFile = File(saveDir, "SmartHome_${System.currentTimeMillis()}.mp4").path
        thread {
            waitingRecord = false
            mEZPlayer?.let {
                val isSuccess = it.startLocalRecordWithFile(saveFile)
                // Only a true result switches the UI into recording mode on the main thread, and
                // that also starts the duration ticker through setRecordMode.
                if (isSuccess) {
                    if (!isFinishing) {
                        runOnUiThread {
                            CURRENT_VIDEO_RECORDING = true
                            Glide.with(context).load(R.mipmap.icon_79).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(img_recording_controller)
                            tv_recording_controller.text = "录像已开启"
                            img_full_recording.setImageResource(R.mipmap.icon_112)
                            ll_recording_duration.visibility = View.VISIBLE
                            ll_recording_duration.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_common_alpha_show))
                            setRecordMode(true)
                        }
                    }
                } else {
                    runOnUiThread(RecordFailedToastRunnable.recordFailedToast)
                }
            }
        }
    }

    // 停止录像
    @SuppressLint("SetTextI18n")
    private fun stopRecord() {
        // The callback is registered before stopLocalRecord, so the outcome of stopping is
        // reported through it: onSuccess asks the media scanner to index the file, and onError
        // maps each SDK error to a message. Both paths end in stopRecordView.
        mEZPlayer?.setStreamDownloadCallback(object : EZOpenSDKListener.EZStreamDownloadCallback {
            override fun onError(error: EZOpenSDKListener.EZStreamDownloadError?) {
                val errorMessage = when (error) {
                    EZOpenSDKListener.EZStreamDownloadError.ERROR_EZSTREAM_DOWNLOAD_START -> {
                        "启动录像失败"
                    }
                    EZOpenSDKListener.EZStreamDownloadError.ERROR_EZSTREAM_DOWNLOAD_STOP -> {
                        "停止录像失败"
                    }
                    EZOpenSDKListener.EZStreamDownloadError.ERROR_EZSTREAM_DOWNLOAD_VERIFYCODE -> {
                        "录像失败，验证码错误"
                    }
                    EZOpenSDKListener.EZStreamDownloadError.ERROR_EZSTREAM_DOWNLOAD_SYSTRANSFORM -> {
                        "录像失败，转封装失败"
                    }
                    EZOpenSDKListener.EZStreamDownloadError.ERROR_EZSTREAM_DOWNLOAD_MAX_CONNECTIONS -> {
                        "录像失败，设备达到最大连接数"
                    }
                    EZOpenSDKListener.EZStreamDownloadError.ERROR_EZSTREAM_DOWNLOAD -> {
                        "录像失败，错误原因未明确"
                    }
                    else -> {
                        "录像失败，未知错误"
                    }
                }
                UtilLog.info(TAG, "errorMessage = $errorMessage")
                stopRecordView(errorMessage)
            }

            override fun onSuccess(path: String?) {
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).apply {
                    data = Uri.fromFile(File(path))
                })
                UtilLog.info(TAG, "停止录制成功 path = $path")
                stopRecordView("录像已保存到相册")
            }
        })
        thread {
            mEZPlayer?.apply {
                // A false return from stopLocalRecord resets the UI at once with its own message.
                if (!stopLocalRecord()) {
                    stopRecordView("录像失败，未获取到视频流")
                }
            }
        }
    }

    /**
     * Puts the recording UI back to idle on the main thread: clears the flag, resets the clock
     * label to "00:00", hides it, enables the controls again (only while the stream plays) and then
     * shows the given message.
     */
    @SuppressLint("SetTextI18n")
    private fun stopRecordView(text: String) {
        if (!isFinishing) {
            runOnUiThread {
                CURRENT_VIDEO_RECORDING = false
                Glide.with(context).load(R.mipmap.icon_80).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(img_recording_controller)
                tv_recording_controller.text = "录像已关闭"
                tv_recording_duration.text = "00:00"
                img_full_recording.setImageResource(R.mipmap.icon_65)
                ll_recording_duration.visibility = View.GONE
                setRecordMode(false)
                if (CURRENT_VIDEO_PLAYING != 0) initClick(false)
                UtilToast.show(text)
            }
        }
    }

    // 关闭播放
    internal fun stopVideo() {
        // Called from onPause. An active recording is first ended through ll_video_recording's
        // click handler, and an active intercom is stopped before the stream stops;
        // initClick(false) then disables all controls.
        if (CURRENT_VIDEO_RECORDING) {
            stopRecord()
        }
        waitingRecord = false
        if (CURRENT_VIDEO_INTERCOM) {
            stopIntercom()
        }
        mEZPlayer?.stopRealPlay()
        initClick(false)
        if (isFinishing) {
            UtilToast.show("")
        }
    }

    // 云台判断所在图标位置
    private fun getHolderPosition(view: View, event: MotionEvent) {
        // Distance from the view centre to the touch. A touch outside the view bounds, or farther
        // from the centre than half the width, counts as releasing the pad (-1).
        val radius = sqrt((Math.abs(view.width / 2 - event.x).toDouble().pow(2)).toFloat() + (Math.abs(view.height / 2 - event.y).toDouble().pow(2)).toFloat())
        if (event.x < 0 || event.x > view.width || event.y < 0 || event.y > view.height || view.width / 2 < radius) {
            showHolderDirection(-1)
            return
        }
        when {
            // The four tests compare x and y directly, which divides the pad along its diagonals
            // when width equals height. Each test is checked separately and the last match wins.
            // Example on a 200×200 pad: (20,100) passes only the left test, since 200 - 100 > 20,
            // and (100,20) passes only the up test.
            event.y < view.height / 2 && event.x < event.y || event.y >= view.height / 2 && view.height - event.y > event.x -> {// 左
                showHolderDirection(0)
            }
        }
        when {
            event.x < view.width / 2 && event.x > event.y || event.x >= view.width / 2 && view.width - event.x > event.y -> {// 上
                showHolderDirection(1)
            }
        }
        when {
            event.y < view.height / 2 && view.width - event.x < event.y || event.y >= view.height / 2 && event.y < event.x -> {// 右
                showHolderDirection(2)
            }
        }
        when {
            event.x < view.width / 2 && event.x > view.height - event.y || event.x >= view.width / 2 && event.x < event.y -> {// 下
                showHolderDirection(3)
            }
        }
    }

    internal fun showHolderDirection(direction: Int) {
        // Acts only on a new direction or on a release. It updates the pad image, sends STOP for
        // the direction held before on a worker thread, and once that call returns starts the new
        // direction through startPtz, whether or not the stop succeeded. CURRENT_HOLDER_DIRECTION
        // is updated right after the thread is launched.
        if (CURRENT_HOLDER_DIRECTION != direction || direction == -1) {
            setPtzImage(direction)
            // With no direction held before (-1), the else arm sends STOP for left.
            ptzStop(when (CURRENT_HOLDER_DIRECTION) {
                0 -> {
                    EZConstants.EZPTZCommand.EZPTZCommandLeft
                }
                1 -> {
                    EZConstants.EZPTZCommand.EZPTZCommandUp
                }
                2 -> {
                    EZConstants.EZPTZCommand.EZPTZCommandRight
                }
                3 -> {
                    EZConstants.EZPTZCommand.EZPTZCommandDown
                }
                else -> {
                    EZConstants.EZPTZCommand.EZPTZCommandLeft
                }
            }) {
                startPtz(direction)
            }
            CURRENT_HOLDER_DIRECTION = direction
        }
    }

    private fun setPtzImage(direction: Int) {
        // Each direction loads its own image into img_ptz_controller with memory and disk caching
        // turned off; -1 and any other value load the neutral image.
        when (direction) {
            0 -> {
                Glide.with(context).load(R.mipmap.icon_13).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.mipmap.icon_12).into(img_ptz_controller)
            }
            1 -> {
                Glide.with(context).load(R.mipmap.icon_14).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.mipmap.icon_12).into(img_ptz_controller)
            }
            2 -> {
                Glide.with(context).load(R.mipmap.icon_15).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.mipmap.icon_12).into(img_ptz_controller)
            }
            3 -> {
                Glide.with(context).load(R.mipmap.icon_16).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.mipmap.icon_12).into(img_ptz_controller)
            }
            else -> {
                Glide.with(context).load(R.mipmap.icon_12).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.mipmap.icon_12).into(img_ptz_controller)
            }
        }
    }

    private fun sendHolderDirectionMessage(direction: Int, sendDelayMillis: Long = 0) {
        // Only one pending pad-image update is kept: an earlier one is dropped before the new
        // direction is posted, with no delay by default.
        if (handler.hasMessages(WHAT_VIDEO_HOLDER)) handler.removeMessages(WHAT_VIDEO_HOLDER)
        handler.sendMessageDelayed(Message.obtain(handler, WHAT_VIDEO_HOLDER, direction), sendDelayMillis)
    }

    /**
     * isAuto toggles according to CURRENT_VIDEO_VOICE, while isOpen or isClose force a direction;
     * with none of them set, nothing happens. Example: sound on and isAuto → closeSound(); if that
     * returns true, the flag becomes false, both speaker icons change and action runs. A false
     * return leaves the flag, icons and action untouched.
     */
    internal fun openOrCloseSound(isAuto: Boolean = false, isOpen: Boolean = false, isClose: Boolean = false, action: (() -> Unit)? = null) {
        UtilLog.info(TAG, "isSupportAudioOnOff = ${mDeviceInfo?.isSupportAudioOnOff}")
        UtilLog.info(TAG, "isSupportTalk = ${mDeviceInfo?.isSupportTalk()}")
        if ((isAuto && CURRENT_VIDEO_VOICE) || isClose) {
            mEZPlayer?.apply {
                closeSound().apply {
                    if (!isFinishing && this) {
                        CURRENT_VIDEO_VOICE = !this // 识别当前声音状态
                        img_video_voice.setImageResource(R.mipmap.icon_20)
                        img_full_voice.setImageResource(R.mipmap.icon_20)
                        action?.invoke()
                    }
                }
            }
        } else if ((isAuto && !CURRENT_VIDEO_VOICE) || isOpen) {
            mEZPlayer?.apply {
                openSound().apply {
                    if (!isFinishing && this) {
                        CURRENT_VIDEO_VOICE = this // 识别当前声音状态
                        img_video_voice.setImageResource(R.mipmap.icon_4)
                        img_full_voice.setImageResource(R.mipmap.icon_62)
                        action?.invoke()
                    }
                }
            }
        }
    }

    /**
     * Sends the START command for the given direction on a worker thread
     * (EzvizCameraDetailsActivityPtzControl, which stops it again if the pad was let go meanwhile).
     */
    private fun ptzControl(direction: EZConstants.EZPTZCommand) {
        thread(block = EzvizCameraDetailsActivityPtzControl(this, direction))
    }

    /**
     * Sends STOP on a worker thread (PtzStopAction); on success action runs 500 ms later on the
     * main thread, a failure shows a toast.
     */
    internal fun ptzStop(direction: EZConstants.EZPTZCommand, action: ((Boolean) -> Unit)? = null) {
        thread(block = PtzStopAction(this, direction, action))
    }

    private fun startIntercom(isFullScreen: Boolean = false) {
        // Requires RECORD_AUDIO. IntercomPermissionResultAction then forces sound on and, once it is
        // on, IntercomGrantedAction starts the talk and swaps the talk visuals (full screen or
        // portrait); a refusal is explained in a dialog.
        permission(arrayOf(android.Manifest.permission.RECORD_AUDIO), IntercomPermissionResultAction(this, isFullScreen))
    }

    private fun stopIntercom(isFullScreen: Boolean = false) {
        // The talk session stops at once. The UI reset waits 200 ms on img_talkback_micro's queue,
        // then clears CURRENT_VIDEO_INTERCOM and restores either the full-screen or the portrait
        // talk visuals.
        mEZPlayer?.apply {
            stopVoiceTalk()
        }
        if (!isFinishing) {
            img_talkback_micro.postDelayed({
                UtilLog.info(TAG, "对讲结束")
                CURRENT_VIDEO_INTERCOM = false
                if (isFullScreen) {
                    ScaleScreenHelperFactory.getInstance().setViewSize(img_full_intercom_open, 204, 204)
                    Glide.with(context).load(R.mipmap.icon_81).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(img_full_intercom_open)
                } else {
                    tv_talkback_bg.visibility = View.INVISIBLE
                    Glide.with(context).load(R.mipmap.icon_81).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(img_talkback_micro)
                }
                UtilToast.show("对讲结束")
            }, 200)
        }
    }

    internal fun setVideoDefinition(definition: Int) {
        thread(block = SetVideoDefinitionAction(this, definition))
    }

    private fun showFullScreenController() {
        // Restarts the overlay hide countdown: any pending hide is removed and a new one is queued
        // for DELAY_VIDEO_CONTROLLER ms.
        if (handler.hasMessages(WHAT_VIDEO_CONTROLLER)) handler.removeMessages(WHAT_VIDEO_CONTROLLER)
        handler.sendEmptyMessageDelayed(WHAT_VIDEO_CONTROLLER, DELAY_VIDEO_CONTROLLER)
    }

    private fun startPtz(direction: Int) {
        // Directions 0 to 3 start the matching PTZ command; any other value sends STOP for the
        // direction in CURRENT_HOLDER_DIRECTION, or for left when none is held.
        when (direction) {
            0 -> {
                ptzControl(EZConstants.EZPTZCommand.EZPTZCommandLeft)
            }
            1 -> {
                ptzControl(EZConstants.EZPTZCommand.EZPTZCommandUp)
            }
            2 -> {
                ptzControl(EZConstants.EZPTZCommand.EZPTZCommandRight)
            }
            3 -> {
                ptzControl(EZConstants.EZPTZCommand.EZPTZCommandDown)
            }
            else -> {
                ptzStop(when (CURRENT_HOLDER_DIRECTION) {
                    0 -> {
                        EZConstants.EZPTZCommand.EZPTZCommandLeft
                    }
                    1 -> {
                        EZConstants.EZPTZCommand.EZPTZCommandUp
                    }
                    2 -> {
                        EZConstants.EZPTZCommand.EZPTZCommandRight
                    }
                    3 -> {
                        EZConstants.EZPTZCommand.EZPTZCommandDown
                    }
                    else -> {
                        EZConstants.EZPTZCommand.EZPTZCommandLeft
                    }
                })
            }
        }
    }

    // 视频搜索
    private fun enterCameraPlayBack() {
        // Camera info is needed to build the playback intent; without it a device-state toast is
        // shown.
        if (mCameraInfo != null) {
            thread {
                try {
                    runOnUiThread(ShowLoadingRunnable)
                    // Storage status is fetched on a worker thread, and each returned entry is
                    // judged by its status: 0 or 1 opens playback with the serial, verify code and
                    // channel, 2 asks to format the card, 3 reports formatting in progress, and 4
                    // asks to insert one. A null or empty list also asks for a card.
                    val storageStatusList = EZOpenSDK.getInstance().getStorageStatus(mDeviceSerial)
                    if (!isFinishing && !storageStatusList.isNullOrEmpty()) {
                        runOnUiThread {
                            storageStatusList.forEach {
                                when (it.status) {
                                    0, 1 -> {
                                        startVerifyActivity(EzvizCameraPlayBackActivity::class.java, Intent().apply {
                                            putExtra("cameraSerial", mCameraInfo?.deviceSerial ?: "")
                                            putExtra("cameraVerifyCode", mVerifyCode)
                                            putExtra("cameraNo", mCameraInfo?.cameraNo ?: 0)
                                        })
                                    }
                                    2 -> {
                                        UtilToast.show("请先格式化SD卡")
                                    }
                                    3 -> {
                                        UtilToast.show("SD卡格式化中，请稍后")
                                    }
                                    4 -> {
                                        UtilToast.show("请插入SD卡")
                                    }
                                }
                            }
                        }
                    } else {
                        runOnUiThread(InsertSdCardToast)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    runOnUiThread {
                        UtilToast.show("设备状态异常，请重试")
                    }
                } finally {
                    runOnUiThread(DismissLoadingRunnable)
                }
            }
        } else {
            UtilToast.show("设备状态异常，请重试")
        }
    }

    // 开始选择视频质量
    internal fun switchVideoDefinition(action: ((Int) -> Unit)? = null) {
        // Builds a definition picker popup; its content is scaled with the same helper as the
        // activity before being measured.
        val definitionContentView = View.inflate(context, R.layout.pop_video_definition, null)
        val definitionContentGroup = definitionContentView as ViewGroup?
        ScaleScreenHelperFactory.getInstance().scaleViewTree(definitionContentGroup)
        // The background drawable together with isOutsideTouchable makes a touch outside the popup
        // dismiss it.
        val definitionPopupWindow = PopupWindow(definitionContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        definitionPopupWindow.setBackgroundDrawable(BitmapDrawable())
        definitionPopupWindow.isOutsideTouchable = true
        definitionPopupWindow.animationStyle = R.style.common_alpha_anim
        definitionPopupWindow.update()
        definitionContentGroup?.apply {
            findViewById<TextView>(R.id.tv_definition_one).setSingleClickListener(block = SwitchDefinitionHdListener(definitionPopupWindow, this@EzvizCameraDetailsActivity, definitionContentView))
            findViewById<TextView>(R.id.tv_definition_two).setSingleClickListener(block = SwitchDefinitionSuperClearListener(definitionPopupWindow, this@EzvizCameraDetailsActivity, definitionContentView))
        }
        val location = IntArray(2)
        tv_video_definition.getLocationOnScreen(location)
        // 第一步先测量大小（必须有,否则height跟width值 都为0不对）
        definitionContentView.measure(0, 0)
        // measure(0, 0) passes UNSPECIFIED specs, so the content reports its natural size before
        // being shown. The popup is centred over tv_video_definition and placed just above it.
        // Example: a view at x 300 that is 100 wide, with a popup 160 wide → x = 300 + 50 - 80 =
        // 270; y = view top minus popup height.
        definitionPopupWindow.showAtLocation(tv_video_definition, Gravity.NO_GRAVITY, location[0] + tv_video_definition.width / 2 - definitionContentView.measuredWidth / 2, location[1] - definitionContentView.measuredHeight)
    }

    // 开启更多功能弹窗
    private fun moreFunctionsPop() {
        // Offers a snapshot entry and a record/stop-record entry; each dismisses the popup before
        // acting.
        val moreFunctionsContentView = View.inflate(context, R.layout.pop_more_functions, null)
        val moreFunctionsContentGroup = moreFunctionsContentView as ViewGroup?
        ScaleScreenHelperFactory.getInstance().scaleViewTree(moreFunctionsContentGroup)
        val popupWindow = PopupWindow(moreFunctionsContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.setBackgroundDrawable(BitmapDrawable())
        popupWindow.isOutsideTouchable = true
        popupWindow.animationStyle = R.style.common_alpha_anim
        popupWindow.update()
        moreFunctionsContentGroup?.apply {
            findViewById<TextView>(R.id.tv_more_screenshot).setSingleClickListener(block = MoreFunctionsScreenshotClick(popupWindow, this@EzvizCameraDetailsActivity, moreFunctionsContentView))
            findViewById<TextView>(R.id.tv_more_recording).setSingleClickListener(block = MoreFunctionsRecordingClick(popupWindow, this@EzvizCameraDetailsActivity, moreFunctionsContentView))
        }
        val location = IntArray(2)
        ll_function_more.getLocationOnScreen(location)
        // 第一步先测量大小（必须有,否则height跟width值 都为0不对）
        moreFunctionsContentView.measure(0, 0)
        // Right-aligns the popup to the screen edge just above ll_function_more. Example: a screen
        // width of 1080 and a popup width of 300 give x = 780.
        popupWindow.showAtLocation(ll_function_more, Gravity.NO_GRAVITY, ConventionalUtils.getScreenWidth(this) - moreFunctionsContentView.measuredWidth, location[1] - moreFunctionsContentView.measuredHeight)
    }

    /**
     * Registered in initView through setAppCallBack. Besides updating both title bars, it writes
     * new names into this activity's intent, which the settings button forwards, so later screens
     * receive the current names.
     */
    inner class DataCallBack : AppCallBack {
        fun setRoomTitle(roomTitle: String) {
            intent.putExtra("roomName", roomTitle)
        }

        fun setCameraTitle(cameraTitle: String) {
            tv_bar_title.text = cameraTitle
            tv_video_full_title.text = cameraTitle
            intent.putExtra("deviceName", cameraTitle)
        }
    }
}
