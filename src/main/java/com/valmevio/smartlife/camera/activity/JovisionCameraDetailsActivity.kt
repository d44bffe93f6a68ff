/*
 * Drives a live camera screen. It looks up the device by serial, fetches a stream description,
 * starts the native Jni player with it, and reacts to the player's status events for live video,
 * recording and intercom. Calls run onResume → connectCamera → initCameraPlayUrl → initCameraPlay,
 * and results return through DataCallBack into setCameraStatus on the UI thread. Flags such as
 * mPlayId, CURRENT_VIDEO_PLAYING and CURRENT_VIDEO_RECORDING track the player and decide which
 * controls are enabled. One Handler runs the recording clock, the full-screen bar's auto-hide and
 * delayed reconnects. Rotation swaps between a portrait page and a full-screen landscape video.
 */
package com.valmevio.smartlife.camera.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.provider.MediaStore
import android.view.Gravity
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import com.valmevio.smartlife.R
import com.valmevio.smartlife.base.BaseApplication
import com.valmevio.smartlife.camera.conn.GsonHelper
import com.valmevio.smartlife.camera.conn.api.PostControlMoveZw
import com.valmevio.smartlife.camera.conn.api.PostGetZwDeviceInfo
import com.valmevio.smartlife.camera.conn.api.PostGetZwStorage
import com.valmevio.smartlife.camera.conn.api.PostGetZwStreamUrl
import com.valmevio.smartlife.camera.conn.api.PostSetZwControlReboot
import com.valmevio.smartlife.camera.conn.bean.GetZwDeviceInfoBean
import com.valmevio.smartlife.camera.conn.bean.GetZwStorageBean
import com.valmevio.smartlife.camera.conn.bean.GetZwStreamUrlBean
import com.valmevio.smartlife.camera.conn.bean.JovisionRecordBean
import com.valmevio.smartlife.camera.conn.bean.SetZwControlRebootBean
import com.valmevio.smartlife.utils.ConventionalUtils
import com.valmevio.smartlife.utils.SRUtils
import com.valmevio.smartlife.utils.singleClick
import com.valmevio.smartlife.view.FullScreenDialog
import com.blankj.utilcode.util.NetworkUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.jaeger.library.StatusBarUtil
import com.jovision.jvplayer.Jni
import com.smarx.notchlib.INotchScreen
import com.smarx.notchlib.NotchScreenManager
import com.yh.superhelperx.activity.AppKtV4Activity
import com.yh.superhelperx.app.AppCallBack
import com.yh.superhelperx.http.AsyCallBack
import com.yh.superhelperx.http.Http
import com.yh.superhelperx.http.HttpServerAddress
import com.yh.superhelperx.scale.ScaleScreenHelperFactory
import com.yh.superhelperx.util.UtilLog
import com.yh.superhelperx.util.UtilToast
import kotlinx.android.synthetic.main.activity_jovision_camera_details.*
import kotlinx.android.synthetic.main.dialog_camera_storage_init.view.*
import kotlinx.android.synthetic.main.pop_video_definition.view.*
import java.io.File
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * Acts as the video SurfaceView's SurfaceHolder.Callback so that surface size changes can be
 * passed on to the current player.
 */
class JovisionCameraDetailsActivity : AppKtV4Activity(), SurfaceHolder.Callback {

    internal val TAG = javaClass.simpleName
    /**
     * Assumed true until the notch callback in initView reports otherwise. It controls the cutout
     * mode and the landscape padding.
     */
    private var hasNotch = true
    internal var mDeviceSn: String = ""
    /**
     * Holds the id returned when a player is started, and -1 means no player. When a play-started
     * event arrives, it is only acted on if its playerId equals this value.
     */
    internal var mPlayId = -1
    internal var mIntercomPlayId = -1
    /**
     * Holds a pending quality choice from setDefinition (0 or 1). It is shown as a label once
     * playback starts, then reset to -1.
     */
    private var currentDefinition = -1
    /**
     * Stays true until the first successful start. That start turns audio on once and lets the
     * recording control be enabled.
     */
    private var isFirstPlay = true
    /**
     * Set to 0 while video is playing and -1 otherwise. rl_video_status uses it to choose between
     * disconnecting and connecting.
     */
    private var CURRENT_VIDEO_PLAYING = -1
    private var CURRENT_VIDEO_VOICE: Boolean = false
    /**
     * Last pad region sent: 0 left, 1 up, 2 right, 3 down, -1 released. It is used to avoid
     * resending the same move.
     */
    private var CURRENT_HOLDER_DIRECTION: Int = -1
    private var CURRENT_VIDEO_RECORDING: Boolean = false
    internal var CURRENT_VIDEO_INTERCOM: Boolean = false
    private val WHAT_VIDEO_RECORD = 1
    private val WHAT_VIDEO_CONTROLLER = 2
    private val WHAT_CAMERA_RETRY = 4
    /**
     * Counts reconnect attempts since the loading overlay was last dismissed. setCameraStatus caps
     * it at five.
     */
    private var retryCount = 0
    internal var isInitClick = false
    /**
     * Device info from the last successful lookup. Null means onResume must look the device up
     * again before fetching a stream.
     */
    internal var zwDeviceInfoBean: GetZwDeviceInfoBean.Data? = null
    private var deviceAbility: List<String?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_jovision_camera_details)
        StatusBarUtil.setColorNoTranslucent(this, ContextCompat.getColor(context, R.color.color_white))
        StatusBarUtil.setLightMode(this)
        initView()
        initData()
    }

    override fun onDestroy() {
        // Restores the 750-unit design width that landscape mode may have changed. It also drops
        // all pending handler messages so that no clock tick or reconnect runs after the views are
        // gone.
        ScaleScreenHelperFactory.init(750, 1.0f)
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Stopping playback here means onResume always starts a new player. When a player existed,
        // disconnectCamera also clears zwDeviceInfoBean, which sends onResume down the full
        // device-lookup path.
        disconnectCamera()
        if (isFinishing) {
            // The shared HTTP instance is released only when the screen is really closing, not on
            // a plain pause.
            Http.getInstance().release()
        }
    }

    override fun onResume() {
        super.onResume()
        if (zwDeviceInfoBean == null) {
            // The stream id is taken from the quality label: 1 when it reads 高清, 0 otherwise.
            connectCamera(if (tv_video_definition.text == "高清") 1 else 0)
        } else {
            initCameraPlayUrl()
        }
    }

    override fun onBackPressed() {
        // In full-screen landscape, back returns to portrait instead of leaving the screen.
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            super.onBackPressed()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Branches on requestedOrientation, which this screen sets itself, rather than on
        // newConfig.
        when (this.requestedOrientation) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE -> {
                StatusBarUtil.setColorNoTranslucent(this, ContextCompat.getColor(context, R.color.color_black))
                window.decorView.fitsSystemWindows = false
                val ratio = ConventionalUtils.getScreenHeight(this@JovisionCameraDetailsActivity)
                // Uses the screen height as the scale reference. For example, a screen width of
                // 2340 and a height of 1080 give a design width of 750 × 2340 / 1080 ≈ 1625, so
                // scaled views keep their proportions in landscape.
                val width = (750 * (ConventionalUtils.getScreenWidth(this@JovisionCameraDetailsActivity).toFloat() / ratio)).toInt()
                ScaleScreenHelperFactory.init(width, 1.0f)
                //若存在导航栏，则隐藏
                SRUtils.hideNavigationBar(context)
                //若存在状态栏，则隐藏
                SRUtils.hideStatusBar(context)
                window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                ll_title_bar.visibility = View.GONE
                ll_camera_controller.visibility = View.GONE
                rl_camera_function.visibility = View.GONE
                // With a notch, the video is padded on the left by the status bar height and on
                // the right by the navigation bar height, so it is not drawn under the cutout.
                if (hasNotch) {
                    fl_video_container.setPadding(
                        SRUtils.getStatusBarHeight(context),
                        0,
                        SRUtils.getNavigationBarHeight(context),
                        0
                    )
                }
                val videoParams = fl_video_container.layoutParams
                // The container takes the full screen height in landscape, rounded to whole
                // pixels.
                videoParams.height = ratio.roundToInt()
                fl_video_container.layoutParams = videoParams
                rl_video_full_bar.visibility = View.VISIBLE
                // Re-arms the five-second timer that hides the full-screen bar. Any earlier timer
                // is removed first so it cannot fire early.
                if (handler.hasMessages(WHAT_VIDEO_CONTROLLER)) {
                    handler.removeMessages(WHAT_VIDEO_CONTROLLER)
                }
                handler.sendEmptyMessageDelayed(WHAT_VIDEO_CONTROLLER, 5000)
            }

            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT -> {
                StatusBarUtil.setColorNoTranslucent(this, ContextCompat.getColor(context, R.color.color_white))
                window.decorView.fitsSystemWindows = true
                // Portrait goes back to the 750 design width, and the container is reset to no
                // margins and a height of 422 design units.
                ScaleScreenHelperFactory.init(750, 1.0f)
                //若存在导航栏，则显示
                SRUtils.showNavigationBar(context)
                //若存在状态栏，则显示
                SRUtils.showStatusBar(context)
                window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                rl_video_full_bar.visibility = View.INVISIBLE
                ll_title_bar.visibility = View.VISIBLE
                ll_camera_controller.visibility = View.VISIBLE
                rl_camera_function.visibility = View.VISIBLE
                ScaleScreenHelperFactory.getInstance().setMargin(fl_video_container, 0, 0, 0, 0)
                fl_video_container.setPadding(0, 0, 0, 0)
                ScaleScreenHelperFactory.getInstance()
                    .setWidthHeight(fl_video_container, ViewGroup.LayoutParams.MATCH_PARENT, 422)
            }
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder?) {
        UtilLog.log(TAG, "surfaceCreated")
    }

    override fun surfaceChanged(
        holder: SurfaceHolder?,
        format: Int,
        width: Int,
        height: Int
    ) {
        UtilLog.log(
            TAG,
            "surfaceChanged w = ${camera_video_view.holder.surfaceFrame.width()}, h = ${camera_video_view.holder.surfaceFrame.height()}, width = $width, height = $height"
        )
        // Passes the changed surface and its current frame size to the native player identified by
        // mPlayId.
        Jni.setVideoSurface(
            mPlayId,
            holder?.surface,
            0,
            0,
            camera_video_view.holder.surfaceFrame.width(),
            camera_video_view.holder.surfaceFrame.height()
        )
    }

    override fun surfaceDestroyed(holder: SurfaceHolder?) {
        UtilLog.log(TAG, "surfaceDestroyed")
    }

    private fun initView() {
        // The notch result arrives through a callback. hasNotch keeps its default of true if
        // nothing has been reported before the check below.
        NotchScreenManager.getInstance().getNotchInfo(
            this,
            object : INotchScreen.NotchScreenCallback {
                override fun onResult(info: INotchScreen.NotchScreenInfo) {
                    hasNotch = info.hasNotch
                }
            }
        )
        // Cutout mode only exists from Android P, so older versions keep the default layout.
        if (hasNotch && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val windowManager = window.attributes
            windowManager.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = windowManager
        }
        setAppCallBack(DataCallBack())
        rl_bar_left.singleClick { onBackPressed() }
        tv_bar_title.text = intent.getStringExtra("deviceName")
        tv_video_full_title.text = intent.getStringExtra("deviceName")
        UtilLog.log(TAG, "userFlag = ${intent.getIntExtra("userFlag", -1)}")
        // Only a userFlag of 0 gets the settings button.
        if (intent.getIntExtra("userFlag", -1) == 0) {
            img_bar_right.setImageResource(R.mipmap.icon_2)
            ScaleScreenHelperFactory.getInstance().setWidthHeight(img_bar_right, 40, 40)
            rl_bar_right.singleClick {
                // deviceAbility is only filled by a successful device lookup, so the settings
                // screen cannot open before one.
                if (deviceAbility.isNullOrEmpty()) {
                    UtilToast.show("设备不在线，请重试")
                } else {
                    // The extras are added to this screen's own intent. The settings screen
                    // therefore also receives deviceSerial, token, deviceName and everything else
                    // this screen was started with.
                    intent.putExtra("cameraType", "jovision")
                    intent.putExtra("jovisionAbility", GsonHelper.instance.toJson(zwDeviceInfoBean?.ability))
                    startVerifyActivity(CameraSettingsActivity::class.java, intent)
                }
            }
        }
        camera_video_view.holder.addCallback(this@JovisionCameraDetailsActivity)
        camera_video_view.setOnClickListener {
            // Tapping the video only toggles the full-screen bar in landscape. In portrait the tap
            // does nothing.
            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                if (rl_video_full_bar.visibility == View.VISIBLE) {
                    // Hiding by tap cancels the auto-hide timer first, so the hide animation does
                    // not run a second time.
                    if (handler.hasMessages(WHAT_VIDEO_CONTROLLER)) {
                        handler.removeMessages(WHAT_VIDEO_CONTROLLER)
                    }
                    rl_video_full_bar.startAnimation(
                        AnimationUtils.loadAnimation(
                            context,
                            R.anim.anim_common_top_up
                        )
                    )
                    rl_video_full_bar.visibility = View.INVISIBLE
                } else {
                    rl_video_full_bar.visibility = View.VISIBLE
                    rl_video_full_bar.startAnimation(
                        AnimationUtils.loadAnimation(
                            context,
                            R.anim.anim_common_top_down
                        )
                    )
                    if (handler.hasMessages(WHAT_VIDEO_CONTROLLER)) {
                        handler.removeMessages(WHAT_VIDEO_CONTROLLER)
                    }
                    // Each time the bar is shown, it hides itself again after five seconds unless
                    // tapped.
                    handler.sendEmptyMessageDelayed(WHAT_VIDEO_CONTROLLER, 5000)
                }
            }
        }
        rl_video_status.singleClick {
            // A value of 0 means a stream is playing, so the button stops it. Otherwise the button
            // reconnects at the quality the label shows.
            if (CURRENT_VIDEO_PLAYING == 0) {
                disconnectCamera()
            } else {
                connectCamera(if (tv_video_definition.text == "高清") 1 else 0)
            }
        }
        // The full-screen bar's buttons run the actions of their portrait twins.
        img_full_video_status.singleClick { rl_video_status.performClick() }
        img_full_video_voice.singleClick { rl_video_voice.performClick() }
        ll_full_video_intercom.singleClick { ll_video_intercom.performClick() }
        ll_full_video_screenshot.singleClick { ll_video_screenshot.performClick() }
        ll_full_video_recording.singleClick { ll_video_recording.performClick() }
    }

    private fun initData() {
        // Runs in onCreate, before the first onResume request, so the serial, token and host are
        // in place for connectCamera.
        mDeviceSn = intent.getStringExtra("deviceSerial") ?: ""
        BaseApplication.basePreferences.setUserToken(intent.getStringExtra("token") ?: "")
        // The server host is only overridden when ccdtHost is given and not empty.
        if (!intent.getStringExtra("ccdtHost").isNullOrEmpty()) {
            HttpServerAddress.setHost(intent.getStringExtra("ccdtHost"))
        }
    }

    private fun connectCamera(streamCount: Int = 1) {
        // Shows the overlay and disables the play button until a result or an error dismisses it.
        showOrDismissCameraLoading(loadingText = "视频连接中...")
        PostGetZwDeviceInfo(object : AsyCallBack<GetZwDeviceInfoBean>() {
            override fun onSuccess(msg: String?, type: Int, bean: GetZwDeviceInfoBean?) {
                // Success requires code 200. The returned data then has its channel and stream
                // counts overwritten, so that initCameraPlayUrl and initCameraPlay send them as
                // channel and stream ids: channel ids start at 1, so the first channel is 1 (0
                // when the device reports none).
                if (bean?.code == 200) {
                    bean.data?.channelCount =
                        min(bean.data?.channelCount ?: 0, 1)
                    // streamCount carries the requested quality (1 for 高清, 0 otherwise), not a
                    // value from the server.
                    bean.data?.streamCount = streamCount
                    deviceAbility = bean.data?.ability
                    zwDeviceInfoBean = bean.data
                    initCameraPlayUrl()
                } else {
                    showOrDismissCameraLoading(false)
                    UtilToast.show(bean?.message)
                }
            }

            override fun onFail(toast: String?, type: Int) {
                UtilToast.show("数据请求失败，请重试")
                showOrDismissCameraLoading(false)
            }
        }).apply {
            sn = mDeviceSn
            execute(false)
        }
    }

    private fun initCameraPlayUrl() {
        PostGetZwStreamUrl(object : AsyCallBack<GetZwStreamUrlBean>() {
            override fun onSuccess(msg: String?, type: Int, bean: GetZwStreamUrlBean?) {
                // Both the outer response code 200 and an inner data code of 1000 are needed. The
                // data is then serialized back to JSON for the player.
                if (bean?.code == 200 && bean.data?.code == 1000) {
                    initCameraPlay(GsonHelper.instance.toJson(bean.data))
                } else {
                    showOrDismissCameraLoading(false)
                    UtilToast.show(bean?.message)
                }
            }

            override fun onFail(toast: String?, type: Int) {
                UtilToast.show("数据请求失败，请重试")
                showOrDismissCameraLoading(false)
            }
        }).apply {
            sn = mDeviceSn
            // With no device info, both ids fall back to 0.
            channelId = zwDeviceInfoBean?.channelCount ?: 0
            streamId = zwDeviceInfoBean?.streamCount ?: 0
            execute(false)
        }
    }

    private fun initCameraPlay(playInfo: String) {
        // Any earlier player is stopped first, so only one player id is live at a time.
        disconnectCamera()
        showOrDismissCameraLoading(loadingText = "视频加载中...")
        // Later status events carry this id as playerId and are matched against it.
        mPlayId =
            Jni.javPlayerConnect(
                playInfo,
                zwDeviceInfoBean?.channelCount ?: 0,
                zwDeviceInfoBean?.streamCount ?: 0
            )
    }

    private fun disconnectCamera() {
        // Does nothing when no player exists, so repeated calls from onPause, retries and quality
        // switches have no further effect.
        if (mPlayId > -1) {
            // An active recording's control is clicked first, while mPlayId still names the player
            // that is recording.
            if (CURRENT_VIDEO_RECORDING) {
                ll_video_recording.performClick()
            }
            Jni.stopPlay(mPlayId)
            mPlayId = -1
            CURRENT_VIDEO_PLAYING = -1
            // Clearing the device info makes the next onResume repeat the device lookup.
            zwDeviceInfoBean = null
            ScaleScreenHelperFactory.getInstance().setWidthHeight(img_video_status, 44, 44)
            img_video_status.setImageResource(R.mipmap.icon_3)
            initClick(false)
            if (isFinishing) {
                UtilToast.show("")
            }
        }
    }

    /**
     * Handles a status event from the native player. The event type selects live playback (0),
     * recording (3) or intercom (4), and the state selects the case within it. All view work is
     * wrapped in runOnUiThread.
     */
    private fun setCameraStatus(
        playerId: Int,
        eventType: Int,
        eventState: Int,
        json_data: String
    ) {
        UtilLog.log(
            TAG,
            "player_id = $playerId, event_type = $eventType, event_state = $eventState, json_data = $json_data"
        )
        runOnUiThread {
            when (eventType) {
                0 -> {
                    UtilLog.log(TAG, "直播播放类-event_state = $eventState")
                    when (eventState) {
                        // 播放流程
                        0x9 -> {
                            // Only the current player's start event is acted on. A late event from
                            // a stopped player is dropped.
                            if (mPlayId == playerId) {
                                showOrDismissCameraLoading(false)
                                CURRENT_VIDEO_PLAYING = 0
                                // Gives the player the current surface and its size now that
                                // playback has started.
                                Jni.setVideoSurface(
                                    playerId,
                                    camera_video_view.holder.surface,
                                    0,
                                    0,
                                    camera_video_view.holder.surfaceFrame.width(),
                                    camera_video_view.holder.surfaceFrame.height()
                                )
                                // Blocks the UI thread for 40 ms between attaching the surface and
                                // turning audio on.
                                SystemClock.sleep(40)
                                // Audio is forced on for the very first start and whenever sound
                                // was already on before a reconnect. A reconnect therefore keeps
                                // the user's sound setting.
                                if (isFirstPlay || CURRENT_VIDEO_VOICE) {
                                    startOrStopAudio(audioStatus = 1)
                                    if (isFirstPlay) {
                                        isFirstPlay = false
                                    }
                                }
                                ScaleScreenHelperFactory.getInstance().setWidthHeight(img_video_status, 28, 28)
                                img_video_status.setImageResource(R.mipmap.icon_21)
                                // A pending quality switch is announced here: 1 becomes 高清 and any
                                // other value becomes 超清.
                                if (currentDefinition > -1) {
                                    tv_video_definition.text =
                                        if (currentDefinition == 1) "高清" else "超清"
                                    UtilToast.show("已切换至${tv_video_definition.text}")
                                    currentDefinition = -1
                                }
                                // By this point isFirstPlay is already false, so the recording
                                // control is enabled too.
                                initClick(true)
                            }
                        }
                        0x6 -> {
                            showOrDismissCameraLoading(false)
                        }
                        // 录像结束
                        0x5 -> {
                            showOrDismissCameraLoading(false)
                            UtilLog.log(TAG, "录像/回放结束")
                        }
                        // 错误状态
                        0x2, 0x3, 0x4, 0x8 -> {
                            if (mPlayId != playerId) return@runOnUiThread
                            // All four error states share the same handling and differ only in the
                            // message shown.
                            var errorStr = ""
                            CURRENT_VIDEO_PLAYING = -1
                            when (eventState) {
                                //当前连接失败,可尝试重连
                                0x2 -> {
                                    errorStr = "连接失败，请重试"
                                }
                                // 设备连接达到上限
                                0x3 -> {
                                    errorStr = "设备连接达到上线，请重试"
                                }
                                // 网络异常或服务中断
                                0x4 -> {
                                    errorStr = "网络异常或服务中断，请重试"
                                }
                                // 解码失败
                                0x8 -> {
                                    errorStr = "解码失败，请重试"
                                }
                            }
                            // Allows up to five retries. While retryCount is 0 to 4, the player is
                            // released and a reconnect is queued after 200 ms, and the handler
                            // increments the count when it runs. At 5, or when NetworkUtils.isConnected() is
                            // false, the overlay is dismissed (which resets the count to 0) and
                            // the error is shown.
                            if (retryCount < 5 && NetworkUtils.isConnected()) {
                                UtilLog.log(TAG, "播放失败, 重试第${retryCount + 1}次")
                                disconnectCamera()
                                handler.sendEmptyMessageDelayed(WHAT_CAMERA_RETRY, 200)
                            } else {
                                showOrDismissCameraLoading(false)
                                UtilToast.show(errorStr)
                            }
                        }
                    }
                }
                3 -> {
                    UtilLog.log(TAG, "录像类-event_state = $eventState")
                    when (eventState) {
                        //录像文件创建状态回调
                        0x1 -> Http.getInstance().showLoading()
                        //开始录制(回调类型)
                        0x2 -> {
                            Http.getInstance().dismissLoading()
                            Glide.with(context).load(R.mipmap.icon_18)
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(img_video_recording)
                            ll_recording_duration.visibility = View.VISIBLE
                            ll_recording_duration.startAnimation(
                                AnimationUtils.loadAnimation(
                                    this,
                                    R.anim.anim_common_alpha_show
                                )
                            )
                            // The flag is flipped here and flipped back at 0x8, so while
                            // recording, startOrStopRecord sends the next tap to stopRecord.
                            CURRENT_VIDEO_RECORDING = !CURRENT_VIDEO_RECORDING
                            // Also starts the on-screen clock and disables the other controls.
                            setRecordMode(true)
                        }
                        //录像文件创建失败
                        0x3 -> {
                            Http.getInstance().dismissLoading()
                            UtilToast.show("创建录像文件失败")
                        }
                        //录像文件保存成功回调
                        0x4 -> {
                            // The saved file path from the JSON result is sent in a media-scanner
                            // broadcast. If parsing yields null, nothing is broadcast or shown.
                            GsonHelper.instance.fromJson(
                                json_data,
                                JovisionRecordBean::class.java
                            )?.apply {
                                this@JovisionCameraDetailsActivity.sendBroadcast(
                                    Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                        Uri.fromFile(File(result?.file_name)))
                                )
                                UtilToast.show("录像已保存到相册")
                            }
                        }
                        //录像文件关闭失败
                        0x5 -> {
                            UtilToast.show("关闭录像文件失败")
                        }
                        //录像文件写入失败
                        0x6 -> {
                            UtilToast.show("录像文件写入失败")
                        }
                        //存空间不足,录像保存失败
                        0x7 -> {
                            UtilToast.show("储存空间不足，录像保存失败")
                        }
                        //结束录制
                        0x8 -> {
                            Glide.with(context).load(R.mipmap.icon_10)
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(img_video_recording)
                            // The clock is hidden and reset to 00:00 before setRecordMode removes
                            // its pending ticks.
                            ll_recording_duration.visibility = View.GONE
                            tv_recording_duration.text = "00:00"
                            CURRENT_VIDEO_RECORDING = !CURRENT_VIDEO_RECORDING
                            setRecordMode(false)
                            if (CURRENT_VIDEO_PLAYING != 0) initClick(false)
                        }
                    }
                }
                4 -> {
                    when (eventState) {
                        //无状态
                        0x0 -> {
                            UtilLog.log(TAG, "对讲类-无状态")
                        }
                        //开始对讲成功
                        0x1 -> {
                            UtilLog.log(TAG, "对讲类-开始对讲成功")
                            // The intercom's player id is kept separately from mPlayId.
                            mIntercomPlayId = playerId
                            // Sound on mPlayId is turned on when intercom starts.
                            startOrStopAudio(audioStatus = 1)
                            rl_intercom_controller.visibility = View.VISIBLE
                            rl_intercom_controller.startAnimation(
                                AnimationUtils.loadAnimation(
                                    context,
                                    R.anim.anim_common_up
                                )
                            )
                            CURRENT_VIDEO_INTERCOM = true
                        }
                        //开始对讲失败
                        0x2 -> {
                            UtilLog.log(TAG, "对讲类-开始对讲失败")
                        }
                        //对讲中断
                        0x3 -> {
                            UtilLog.log(TAG, "对讲类-对讲中断")
                        }
                        //对讲结束
                        0x4 -> {
                            UtilLog.log(TAG, "对讲类-对讲结束")
                        }
                    }
                }
            }
        }
    }

    /**
     * Enables or disables the portrait and landscape playback controls together, all but the
     * play/stop buttons, so that a stopped stream can be played again (the loading overlay disables
     * rl_video_status while connecting). It is posted to the UI thread, so it can be called from
     * network or player callbacks.
     */
    private fun initClick(clickStatus: Boolean) {
        runOnUiThread {
            InitClickRunnable(this, clickStatus).run()
            rl_video_voice.isEnabled = clickStatus == true
            tv_video_definition.isEnabled = clickStatus == true
            ll_video_intercom.isEnabled = clickStatus == true
            ll_video_screenshot.isEnabled = clickStatus == true
            // The recording control additionally requires a first successful start to have
            // happened.
            ll_video_recording.isEnabled = clickStatus == true && !isFirstPlay
            img_full_video_voice.isEnabled = clickStatus == true
            ll_full_video_intercom.isEnabled = clickStatus == true
            ll_full_video_screenshot.isEnabled = clickStatus == true
            ll_full_video_recording.isEnabled = clickStatus == true
        }
    }

    /**
     * While recording, play, sound, quality, intercom and screenshot are disabled. The recording
     * controls stay enabled so that recording can be stopped.
     */
    private fun setRecordMode(recordStatus: Boolean) {
        rl_video_status.isEnabled = !recordStatus
        rl_video_voice.isEnabled = !recordStatus
        tv_video_definition.isEnabled = !recordStatus
        ll_video_intercom.isEnabled = !recordStatus
        ll_video_screenshot.isEnabled = !recordStatus
        img_full_video_status.isEnabled = !recordStatus
        img_full_video_voice.isEnabled = !recordStatus
        ll_full_video_intercom.isEnabled = !recordStatus
        ll_full_video_screenshot.isEnabled = !recordStatus
        setRecordDuration(recordStatus = recordStatus)
        if (recordStatus) {
            UtilToast.show("录制视频时，停用部分功能")
        }
    }

    fun setDefinition(definition: Int) {
        // The chosen value is held in currentDefinition and only applied to the label when the new
        // stream reports it has started. A failed switch therefore leaves the label unchanged.
        currentDefinition = definition
        disconnectCamera()
        // 在当前清晰度的另一档上重新连接
        connectCamera(if (tv_video_definition.text != "高清") 1 else 0)
    }

    internal fun startOrStopAudio(audioStatus: Int = 0) {
        // audioStatus 0 toggles sound, 1 forces it on and 2 forces it off. The voice icon is then
        // set from CURRENT_VIDEO_VOICE.
        when (audioStatus) {
            0 -> {
                if (CURRENT_VIDEO_VOICE) {
                    Jni.enableAudio(mPlayId, 0)
                } else {
                    Jni.enableAudio(mPlayId, 1)
                }
                CURRENT_VIDEO_VOICE = !CURRENT_VIDEO_VOICE
            }
            1 -> {
                Jni.enableAudio(mPlayId, 1)
                CURRENT_VIDEO_VOICE = true
            }
            2 -> {
                Jni.enableAudio(mPlayId, 0)
                CURRENT_VIDEO_VOICE = false
            }
        }
        img_video_voice.setImageResource(if (CURRENT_VIDEO_VOICE) R.mipmap.icon_4 else R.mipmap.icon_20)
    }

    fun startOrStopRecord() {
        // Chooses by CURRENT_VIDEO_RECORDING, which only changes when the player reports a
        // recording start or end.
        if (CURRENT_VIDEO_RECORDING) {
            stopRecord()
        } else {
            startRecord()
        }
    }

    fun startSnapShot() {
        // Files go under the app's external files directory in a JOVOSION folder, named with the
        // current time in milliseconds.
        val iPath = "${getExternalFilesDir(null)?.path}/JOVOSION"
        val iName = "SmartHome_JOVISION_${System.currentTimeMillis()}.jpg"
        val iFullName = File(iPath, iName).path
        // The player is asked to write the frame to iFullName before it is copied into the gallery
        // below.
        Jni.snapshot(mPlayId, 1, iFullName)
        //保存至系统相册
        try {
            // If the copy throws, the stack trace is printed and no success message is shown. The
            // message is posted with runOnUiThread, so this method can run off the main thread.
            MediaStore.Images.Media.insertImage(contentResolver, iFullName, iName, null)
            runOnUiThread { UtilToast.show("截图已保存到相册") }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun startCameraIntercom() {
        permission(
            arrayOf(Manifest.permission.RECORD_AUDIO),
            IntercomPermissionAction(this)
        )
    }

    private fun setRecordDuration(recordStatus: Boolean) {
        // Starting posts the first tick, with obj 1, one second later. The handler then re-posts
        // itself every second until stopping removes the pending ticks.
        if (recordStatus) {
            handler.apply {
                sendMessageDelayed(
                    Message.obtain(Message().apply {
                        what = WHAT_VIDEO_RECORD
                        obj = 1
                    }), 1000
                )
            }
        } else {
            handler.removeMessages(WHAT_VIDEO_RECORD)
        }
    }

    fun rebootZWCamera() {
        PostSetZwControlReboot(object : AsyCallBack<SetZwControlRebootBean>() {
            override fun onSuccess(msg: String?, type: Int, bean: SetZwControlRebootBean?) {
                // Success here is code 1000, unlike the 200 used for device info. On success, the
                // screen closes after the message.
                if (bean?.code == 1000) {
                    UtilToast.show("设备正在重启，请等待")
                    finish()
                } else {
                    UtilToast.show(bean?.msg)
                }
            }

            override fun onFail(toast: String?, type: Int) {
                UtilToast.show("数据请求失败，请重试")
            }
        }).apply {
            deviceSn = mDeviceSn
            execute()
        }
    }

    private fun startRecord() {
        permission(
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ),
            RecordPermissionAction(this)
        )
    }

    /**
     * Reports through the listener a success flag (code 1000) and the data. A failed request
     * reports false and null.
     */
    fun getCameraStorage(onStorageResultListener: (Boolean, GetZwStorageBean.Data?) -> Unit) {
        PostGetZwStorage(CameraStorageCallback(onStorageResultListener)).apply {
            deviceSn = mDeviceSn
            execute()
        }
    }

    private fun stopRecord() {
        // Only asks the current player to stop. The UI is reset when the end-of-recording event
        // arrives in setCameraStatus.
        Jni.stopRecord(mPlayId)
    }

    /**
     * Asks for confirmation before enabling storage. Confirming dismisses the dialog and requests
     * a reboot, which closes this screen on success.
     */
    fun initCameraStorageDialog() {
        val contentView = View.inflate(context, R.layout.dialog_camera_storage_init, null)
        val dialog = FullScreenDialog(context)
        dialog.setContentView(ScaleScreenHelperFactory.getInstance().scale(contentView as ViewGroup))
        dialog.setSize(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog.setCanceledOnTouchOutside(false)
        contentView.tv_storage_message.text = "设备重启后，方可开启录像存储功能，是否继续？"
        contentView.tv_camera_storage_cancel.singleClick(block = CameraStorageDismissAction(dialog, this, contentView))
        contentView.tv_camera_storage_init.singleClick(block = CameraStorageRebootAction(dialog, this, contentView))
        dialog.show()
    }

    /**
     * Shows the two quality choices in a popup above the quality label and reports 1 or 0 to the
     * listener.
     */
    fun switchVideoDefinition(onSwitchDefinitionListener: ((definition: Int) -> Unit)? = null) {
        val contentView = View.inflate(context, R.layout.pop_video_definition, null)
        ScaleScreenHelperFactory.getInstance().scale(contentView as ViewGroup)
        val definitionPopWindow = PopupWindow(
            contentView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            // A background is set together with isOutsideTouchable so that taps outside close the
            // popup.
            this.setBackgroundDrawable(BitmapDrawable())
            this.isOutsideTouchable = true
            this.animationStyle = R.style.common_alpha_anim
            this.update()
        }
        contentView.tv_definition_one.singleClick(block = DefinitionOneClick(definitionPopWindow, this, contentView, onSwitchDefinitionListener))
        contentView.tv_definition_two.singleClick(block = DefinitionTwoClick(definitionPopWindow, this, contentView, onSwitchDefinitionListener))
        val location = IntArray(2)
        tv_video_definition.getLocationOnScreen(location)
        // The content is measured first so that its size can be used for placement.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // Centres the popup horizontally over the label and puts its bottom edge at the label's
        // top. For example, a label at x 600 that is 100 wide, with a popup 160 wide, gives x =
        // 600 + 50 − 80 = 570.
        definitionPopWindow.showAtLocation(
            tv_video_definition,
            Gravity.NO_GRAVITY,
            location[0] + tv_video_definition.width / 2 - contentView.measuredWidth / 2,
            location[1] - contentView.measuredHeight
        )
    }

    /**
     * Maps a pad region to pan and tilt values: 0 sends panLeft 178, 2 sends −178, 1 sends tiltUp
     * 178 and 3 sends −178. The unused axis and zoom are 0, requests go to channel "0" and the
     * response is ignored.
     */
    private fun ptzControl(direction: Int) {
        PostControlMoveZw(PtzControlCallback()).apply {
            sn = mDeviceSn
            channelId = "0"
            panLeft = when (direction) {
                0 -> "178"
                2 -> "-178"
                else -> "0"
            }
            tiltUp = when (direction) {
                1 -> "178"
                3 -> "-178"
                else -> "0"
            }
            zoomIn = "0"
            execute(false)
        }
    }

    /**
     * Sends all three axes as 0. It is used when the pad is released or the touch leaves the pad.
     */
    private fun ptzStop() {
        PostControlMoveZw(PtzStopCallback()).apply {
            sn = mDeviceSn
            channelId = "0"
            panLeft = "0"
            tiltUp = "0"
            zoomIn = "0"
            execute(false)
        }
    }

    @SuppressLint("HandlerLeak")
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            when (msg?.what) {
                WHAT_VIDEO_RECORD -> {
                    // obj counts elapsed seconds, so after 65 ticks the label shows
                    // formatDuration(65000).
                    tv_recording_duration.text = SRUtils.formatDuration(msg.obj as Int * 1000L)
                    Message().apply {
                        this.what = WHAT_VIDEO_RECORD
                        this.obj = msg.obj as Int + 1
                    }.also {
                        // Each tick schedules the next with the count increased by one, until
                        // setRecordDuration(false) removes the pending ticks.
                        sendMessageDelayed(Message.obtain(it), 1000)
                    }
                }
                WHAT_VIDEO_CONTROLLER -> {
                    // Hides the full-screen bar with the slide-up animation if it is still visible
                    // when the five-second timer fires.
                    if (rl_video_full_bar.visibility == View.VISIBLE) {
                        rl_video_full_bar.startAnimation(
                            AnimationUtils.loadAnimation(
                                context,
                                R.anim.anim_common_top_up
                            )
                        )
                        rl_video_full_bar.visibility = View.INVISIBLE
                    }
                }
                WHAT_CAMERA_RETRY -> {
                    // The attempt is counted before reconnecting at the quality the label shows.
                    retryCount += 1
                    connectCamera(
                        streamCount = if (tv_video_definition.text == "高清") 1 else 0
                    )
                }
            }
        }
    }

    /**
     * Turns a touch on the round direction pad into a region. The touch must lie inside the view
     * and within half the width of the centre, otherwise -1 is sent and movement stops. Inside the
     * circle, the region is chosen by comparing x and y against each other and against the
     * opposite edges.
     */
    fun getHolderPosition(v: View, event: MotionEvent) {
        val distance =
            sqrt(
                (abs(v.width / 2 - event.x).pow(2)) +
                        (abs(v.height / 2 - event.y).pow(2))
            )
        if (!(event.x < 0 ||
                    event.x > v.width ||
                    event.y < 0 ||
                    event.y > v.height ||
                    v.width / 2 < distance)
        ) {
            // For example, on a 200 × 200 pad, a touch at (20, 100) is 80 from the centre, inside
            // the radius of 100. y is not below 100 and 200 − 100 > 20, so direction 0 is chosen
            // and the other three tests fail.
            if (event.y < v.height / 2 && event.x < event.y ||
                event.y >= v.height / 2 && v.height - event.y > event.x
            ) {
                showHolderDirection(0)
            }
            if (event.x < v.width / 2 && event.x > event.y ||
                event.x >= v.width / 2 && v.width - event.x > event.y
            ) {
                showHolderDirection(1)
            }
            if (event.y < v.height / 2 && v.width - event.x < event.y ||
                event.y >= v.height / 2 && event.y < event.x
            ) {
                showHolderDirection(2)
            }
            if (event.x < v.width / 2 && event.x > v.height - event.y ||
                event.x >= v.width / 2 && event.x < event.y
            ) {
                showHolderDirection(3)
            }
        } else {
            showHolderDirection(-1)
        }
    }

    fun showHolderDirection(direction: Int) {
        // Repeated touches in the same region do nothing, so a move request is only sent when the
        // region changes. -1 always passes, so a stop is sent on every release.
        if (CURRENT_HOLDER_DIRECTION != direction || direction == -1) {
            UtilLog.log(TAG, "direction = $direction")
            when (direction) {
                0 -> {
                    // Each region loads its own pad image with caching off, using the plain pad
                    // image as the placeholder, and then sends the move.
                    Glide.with(context).load(R.mipmap.icon_13).skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.mipmap.icon_12)
                        .into(img_holder_controller)
                    ptzControl(direction)
                }
                1 -> {
                    Glide.with(context).load(R.mipmap.icon_14).skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.mipmap.icon_12)
                        .into(img_holder_controller)
                    ptzControl(direction)
                }
                2 -> {
                    Glide.with(context).load(R.mipmap.icon_15).skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.mipmap.icon_12)
                        .into(img_holder_controller)
                    ptzControl(direction)
                }
                3 -> {
                    Glide.with(context).load(R.mipmap.icon_16).skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.mipmap.icon_12)
                        .into(img_holder_controller)
                    ptzControl(direction)
                }
                else -> {
                    Glide.with(context).load(R.mipmap.icon_12).skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.mipmap.icon_12)
                        .into(img_holder_controller)
                    ptzStop()
                }
            }
            CURRENT_HOLDER_DIRECTION = direction
        }
    }

    private fun showOrDismissCameraLoading(
        show: Boolean = true,
        loadingText: String? = ""
    ) {
        // Showing updates the text and disables the play button. Dismissing hides the overlay,
        // re-enables the button and resets retryCount, so after every successful start or final
        // error the next failure gets a fresh five retries.
        if (show == true) {
            if (ll_camera_loading.visibility != View.VISIBLE) {
                ll_camera_loading.visibility = View.VISIBLE
            }
            rl_video_status.isEnabled = false
            tv_camera_loading.text = loadingText
        } else {
            ll_camera_loading.visibility = View.GONE
            rl_video_status.isEnabled = true
            retryCount = 0
        }
    }

    /**
     * Registered in initView through setAppCallBack. It receives title changes and player status
     * events.
     */
    inner class DataCallBack : AppCallBack {
        override fun onCameraTitleChanged(cameraTitle: String) {
            tv_bar_title.text = cameraTitle
            tv_video_full_title.text = cameraTitle
            // The updated extras are what later get forwarded to the settings screen.
            intent.putExtra("deviceName", cameraTitle)
        }

        override fun onRoomTitleChanged(roomTitle: String) {
            intent.putExtra("roomName", roomTitle)
        }

        override fun onCameraStatus(
            playerId: Int,
            eventType: Int,
            eventState: Int,
            json_data: String
        ) {
            // Events that arrive while the screen is finishing are dropped, so no views are
            // touched during shutdown.
            if (!isFinishing) {
                setCameraStatus(
                    playerId = playerId,
                    eventType = eventType,
                    eventState = eventState,
                    json_data = json_data
                )
            }
        }
    }
}
