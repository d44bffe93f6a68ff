/*
 * Shows the live view of one camera on a detail page and drives its controls: play and stop,
 * sound, clarity, snapshots, local recording, push-to-talk, pan/tilt and siren. Intent extras give
 * the device id, host and token in initData. onResume calls initTuyaInstance, which builds the P2P
 * object and then runs startVideo, connect and playVideo. onPause calls stopVideo, which undoes
 * this. Results arrive in async callbacks, which update the views on the UI thread and the shared
 * flags CURRENT_VIDEO_PLAYING, CURRENT_VIDEO_RECORDING, CURRENT_VIDEO_VOICE and
 * CURRENT_VIDEO_INTERCOM. Timed work, such as the recording clock, auto-hiding the landscape bar
 * and connection retries, goes through the Handler.
 */
package com.valmevio.smartlife.camera.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.children

import com.valmevio.smartlife.R
import com.valmevio.smartlife.base.BaseApplication
import com.valmevio.smartlife.utils.ConventionalUtils
import com.valmevio.smartlife.utils.SRUtils
import com.valmevio.smartlife.utils.onClick
import com.valmevio.smartlife.view.CustomLinearLayout
import com.valmevio.smartlife.view.CustomTextView
import com.blankj.utilcode.util.NetworkUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.jaeger.library.StatusBarUtil
import com.tuya.smart.android.camera.sdk.TuyaIPCSdk
import com.tuya.smart.android.camera.sdk.api.ITuyaIPCCore
import com.tuya.smart.android.camera.sdk.api.ITuyaIPCDoorbell
import com.tuya.smart.android.camera.sdk.api.ITuyaIPCPTZ
import com.tuya.smart.android.user.api.ILoginCallback
import com.tuya.smart.android.user.bean.User
import com.tuya.smart.camera.camerasdk.typlayer.callback.AbsP2pCameraListener
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack
import com.tuya.smart.camera.middleware.p2p.ITuyaSmartCameraP2P
import com.tuya.smart.camera.middleware.widget.AbsVideoViewCallback
import com.tuya.smart.camera.middleware.widget.TuyaCameraView
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.home.sdk.bean.HomeBean
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback
import com.tuya.smart.sdk.api.IDevListener
import com.tuya.smart.sdk.api.IResultCallback
import com.tuya.smart.sdk.api.ITuyaDevice
import com.tuya.smart.sdk.bean.DeviceBean
import com.yh.superhelperx.activity.AppKtV4Activity
import com.yh.superhelperx.app.AppCallBack
import com.yh.superhelperx.http.Http
import com.yh.superhelperx.http.HttpServerAddress
import com.yh.superhelperx.scale.ScaleScreenHelperFactory
import com.yh.superhelperx.util.UtilLog
import com.yh.superhelperx.util.UtilToast

import java.io.File
import java.nio.ByteBuffer

import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

import org.json.JSONObject

/**
 * 摄像头详情页面
 */

class CameraDetailsActivity : AppKtV4Activity() {

    internal val TAG = CameraDetailsActivity::class.java.simpleName

    internal var region = ""                                 // 区域

    internal var tyHomeId = ""                               // 家庭Id

    internal var devId = ""                                  // 设备ID

    /**
     * Set when the device has both pan/tilt and the "159" siren point; the siren then appears in
     * the "more" popup instead of the bottom bar.
     */
    private var isPopSiren = false                          // 是否显示警笛选项

    private var mTuyaDevice: ITuyaDevice? = null            // 涂鸦设备

    private var tuyaIPCPTZ: ITuyaIPCPTZ? = null             // 涂鸦云台

    internal var mCameraP2P: ITuyaSmartCameraP2P<Any>? = null// P2P变量

    /**
     * Cleared after the first successful preview, so only the first play turns sound on whatever
     * CURRENT_VIDEO_VOICE holds.
     */
    private var isFirstPlay = true                          // 是否首次播放

    /**
     * 0 means preview is running; -1 means stopped, failed or not yet started. The play/stop
     * toggle and the recording start both branch on this value.
     */
    internal var CURRENT_VIDEO_PLAYING = -1                  // 指定当前视频播放状态
    private var CURRENT_VIDEO_VOICE = false                 // 指定当前视频开关声状态
    internal var CURRENT_VIDEO_RECORDING = false             // 指定当前视频录像状态
    internal var CURRENT_VIDEO_INTERCOM = false              // 指定当前视频是否开了对讲

    /**
     * Set when recording is asked for before preview runs; playVideo checks it after a successful
     * start and begins recording then.
     */
    internal var waitingRecord = false                       // 开启视频过程中，是否需要录像

    /**
     * Set on touch down and cleared on touch up of a talk button; startCameraIntercom reads it
     * after the permission check, so a release before permission is granted starts no talk.
     */
    internal var isTalkActionDown = false                    // 是否在按住说话

    /**
     * Last wedge sent to the pan/tilt: -1 for none, 0 to 3 for the left, top, right and bottom
     * wedges found by getHolderPosition.
     */
    private var CURRENT_HOLDER_DIRECTION = -1               // 指定当前云台方向

    /**
     * Message codes share one Handler and are never combined; removeMessages by code cancels only
     * that kind of pending work.
     */
    private val WHAT_VIDEO_RECORD = 1                       // 视频录制

    private val WHAT_VIDEO_CONTROLLER = 2                   // 视频控制栏

    private val WHAT_CAMERA_RETRY = 4                       // 重连摄像头

    private val DELAY_VIDEO_CONTROLLER = 5000L              // 延时隐藏视频控制栏

    /**
     * Turned true by initClick after the first initNewView, so the click and touch listeners are
     * attached once while enabling still runs each time.
     */
    internal var isInitClick = false                         // 是否初始化了点击事件

    private var isSupportPtzControl = false                 // 是否支持云台

    /**
     * All delayed work runs on this main-thread Handler, so its branches may touch views directly;
     * onDestroy clears every pending message.
     */
    @SuppressLint("HandlerLeak")
    val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Recording clock: msg.obj holds elapsed seconds. Each tick shows that value and
                // re-posts itself a second later with obj + 1. setRecordDuration starts it with 1,
                // so the first tick after one second shows 1000 ms, the next 2000 ms, and so on
                // until removeMessages stops it.
                WHAT_VIDEO_RECORD -> {
                    findViewById<TextView>(R.id.tv_recording_duration).text =
                        SRUtils.formatDuration(msg.obj as Int * 1000L)
                    val duration = Message()
                    duration.what = WHAT_VIDEO_RECORD
                    duration.obj = msg.obj as Int + 1
                    // A fresh copy is posted because the message being handled is reused by the
                    // looper after handleMessage returns.
                    sendMessageDelayed(Message.obtain(duration), 1000L)
                }
                // Fired DELAY_VIDEO_CONTROLLER after the landscape bar was shown or last touched,
                // and hides that bar.
                WHAT_VIDEO_CONTROLLER -> {
                    if (findViewById<RelativeLayout>(R.id.rl_full_function).visibility == View.VISIBLE) {
                        findViewById<RelativeLayout>(R.id.rl_full_function).visibility =
                            View.INVISIBLE
                    }
                }
                // msg.obj is the retry count that just failed, so posting 0 leads to the call
                // initTuyaInstance(1).
                WHAT_CAMERA_RETRY -> initTuyaInstance(msg.obj as Int + 1)
            }
        }
    }

    /**
     * 视频数据Callback
     */

    inner class DataCallBack : AppCallBack {

        /**
         * Invoked through the AppCallBack set in initView. The new name is also written into this
         * Activity's intent, which is the same intent passed on to the settings page, so that page
         * sees the updated name.
         */
        override fun updateCameraTitle(cameraTitle: String) {
            // 修改标题
            findViewById<TextView>(R.id.tv_bar_title).text = cameraTitle
            findViewById<TextView>(R.id.tv_video_full_title).text = cameraTitle
            intent.putExtra("deviceName", cameraTitle)
        }

        override fun saveRoomName(roomTitle: String) {
            intent.putExtra("roomName", roomTitle)
        }

    }

    /**
     * initData must run before initFunctionBar, because the device, pan/tilt and data-point
     * lookups all use devId. initView only reads intent extras directly and does not need devId.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera_details)
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
        initView()
        initData()
        initFunctionBar()
    }

    /**
     * 获取intent数据
     */

    private fun initData() {
        // A non-empty "ccdtHost" extra replaces the HTTP host used by Http; if the extra is empty
        // or missing, the current host is kept.
        if (!intent.getStringExtra("ccdtHost").isNullOrEmpty()) {                       // 非空
            HttpServerAddress.setHost(intent.getStringExtra("ccdtHost"))
        }
        region = intent.getStringExtra("region") ?: ""                                  // 区域
        tyHomeId = intent.getStringExtra("tyHomeId") ?: ""                              // 家庭Id
        // The device id comes from the "verifyCode" extra. A missing extra leaves devId empty, and
        // every SDK lookup below then uses "".
        devId = intent.getStringExtra("verifyCode") ?: ""                               // 设备ID

        // Stores the caller's token in the app preferences, or "" if the extra is missing.
        BaseApplication.basePreferences.setUserToken(intent.getStringExtra("token") ?: "")// 用户token

        UtilLog.log(TAG, "region = $region, devId = $devId")
    }

    /**
     * 初始化底部功能栏
     */

    private fun initFunctionBar() {
        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(devId)
        // The listener keeps the siren panel in step with the device. It reacts only to reports
        // that contain exactly one key, "159", and that value picks the on or off icon and label.
        // This is how the UI changes after controlSiren publishes a new value.
        mTuyaDevice?.registerDevListener(object : IDevListener {
            @SuppressLint("SetTextI18n")
            override fun onDpUpdate(devId: String?, dpStr: String?) {
                UtilLog.log(TAG, "devId = $devId, dpStr = $dpStr")
                val dpObject = JSONObject(dpStr ?: "")
                if (dpObject.length() == 1 && dpObject.has("159")) {
                    if (dpObject.optBoolean("159")) {
                        findViewById<ImageView>(R.id.img_siren_controller).setImageResource(R.mipmap.icon_78)
                        findViewById<TextView>(R.id.tv_siren_controller).text = "警笛已开启"
                    } else {
                        findViewById<ImageView>(R.id.img_siren_controller).setImageResource(R.mipmap.icon_77)
                        findViewById<TextView>(R.id.tv_siren_controller).text = "警笛已关闭"
                    }
                }
            }

            override fun onRemoved(p0: String?) {

            }

            override fun onStatusChanged(p0: String?, p1: Boolean) {

            }

            override fun onNetworkStatusChanged(p0: String?, p1: Boolean) {

            }

            override fun onDevInfoUpdate(p0: String?) {

            }
        })
        // Asks the PTZ instance whether the device has a "ptz_control" data point; only then are
        // the pan/tilt tab and pad shown, in portrait and landscape.
        tuyaIPCPTZ = TuyaIPCSdk.getPTZInstance(devId)
        isSupportPtzControl = tuyaIPCPTZ?.querySupportByDPCode("ptz_control") ?: false
        if (isSupportPtzControl) {
            // 云台面板
            findViewById<LinearLayout>(R.id.ll_function_ptz).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.img_ptz_controller).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.img_full_ptz).visibility = View.VISIBLE
        }
        // Reads the cached "159" siren value. With a siren and no pan/tilt, the siren gets its own
        // bar entry and panel. With both, it moves into the "more" popup through isPopSiren.
        getValueByDPID("159") { isSupport: Boolean, value: Any ->
            UtilLog.log(TAG, "警笛 isSupport = $isSupport, value = $value")
            isPopSiren = isSupport && isSupportPtzControl
            if (isSupport && (!isSupportPtzControl)) {
                findViewById<LinearLayout>(R.id.ll_function_siren).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_siren_controller).visibility = View.VISIBLE
                // Only the on state is set here, so the panel's initial off state comes from the
                // layout.
                if (value as Boolean) {
                    findViewById<ImageView>(R.id.img_siren_controller).setImageResource(R.mipmap.icon_78)
                    findViewById<TextView>(R.id.tv_siren_controller).text = "警笛已开启"
                }
            }

        }
    }

    /**
     * 初始化UI
     */

    private fun initView() {

        // Registers the callback that renames the title bars and records the room name in the
        // intent.
        setAppCallBack(DataCallBack())

        // 返回
        findViewById<RelativeLayout>(R.id.rl_bar_left).onClick {
            onBackPressed()
        }

        // 摄像头名称
        findViewById<TextView>(R.id.tv_bar_title).text = intent.getStringExtra("deviceName")
        findViewById<TextView>(R.id.tv_video_full_title).text = intent.getStringExtra("deviceName")

        // 摄像头设置
        UtilLog.log(TAG, "userFlag = ${intent.getIntExtra("userFlag", -1)}")
        // Only when "userFlag" is 0 does the right bar button get an icon and open the settings
        // page; for any other value, including a missing extra (-1), it has no action.
        if (intent.getIntExtra("userFlag", -1) == 0) {
            findViewById<ImageView>(R.id.img_bar_right).setImageResource(R.mipmap.icon_2)
            ScaleScreenHelperFactory.getInstance().scaleView(findViewById<ImageView>(R.id.img_bar_right), 40, 40)
            findViewById<RelativeLayout>(R.id.rl_bar_right).onClick {
                // Passes this Activity's own intent, with all its extras plus cameraType, to the
                // settings page.
                startVerifyActivity(CameraSettingsActivity::class.java, intent.apply {
                    putExtra("cameraType", "tuya")          // 摄像头的类型
                })
            }
        }

        // 视频开关
        findViewById<RelativeLayout>(R.id.rl_video_status).onClick {
            // Acts as a toggle. While preview runs it stops, otherwise it goes through the full
            // create, connect and play path again.
            if (CURRENT_VIDEO_PLAYING == 0) {
                stopVideo()
            } else {
                initTuyaInstance()
            }
        }
    }

    /**
     * 登陆涂鸦
     */

    private fun initTuya() {
        TuyaHomeSdk.getUserInstance().loginWithPhonePassword(
            "86",
            "13800000000",
            "YOUR_PASSWORD",
            object : ILoginCallback {
                override fun onSuccess(user: User?) {
                    UtilLog.log(TAG, "登陆成功")
                    TuyaHomeSdk.newHomeInstance(42447681).getHomeDetail(object :
                        ITuyaHomeResultCallback {
                        override fun onSuccess(bean: HomeBean?) {
                            UtilLog.log(TAG, "刷新设备成功")
                            initData()
                        }

                        override fun onError(errorCode: String?, errorMsg: String?) {
                            UtilLog.log(TAG, "刷新设备失败")
                        }

                    })
                }

                override fun onError(code: String?, error: String?) {
                    UtilLog.log(TAG, "登陆失败")
                }

            }
        )
    }

    /**
     * 创建摄像头对象、播放视频
     */

    private fun initTuyaInstance(retryCount: Int = 0) {
        // The loading overlay also disables the play/stop toggle, so a second start cannot begin
        // while this one is in progress.
        showOrDismissCameraLoading(loadingText = "视频连接中...")

        //创建摄像头对象
        if (mCameraP2P == null) {
            // The P2P object is created only once and reused on later resumes; only stopVideo on
            // finish sets it back to null.
            val mIpCameraSdk = TuyaIPCSdk.getCameraInstance()
            if (mIpCameraSdk != null) {
                mCameraP2P = mIpCameraSdk.createCameraP2P(devId)
                UtilLog.log(TAG, "mCameraP2P == ${mCameraP2P == null}")
                if (mCameraP2P == null) {
                    // A null result is retried every 200 ms through WHAT_CAMERA_RETRY while
                    // retryCount is below 10 and NetworkUtils.isConnected() returns true. Counts 0 to 9 each
                    // post a retry, so there are at most eleven attempts before the failure toast.
                    // The loading overlay stays up during the retries.
                    if (retryCount < 10 && NetworkUtils.isConnected()) {      // 仍在重试
                        UtilLog.log(TAG, "mCameraP2P = null, 重试第${retryCount + 1}次")
                        handler.sendMessageDelayed(Message.obtain(handler, WHAT_CAMERA_RETRY, retryCount), 200L)
                    } else {                                        // 重试失败
                        showOrDismissCameraLoading(false)
                        UtilToast.show("建立链接失败，请重试")
                    }
                }

            }
            if (mCameraP2P != null) {
                val videoView = findViewById<TuyaCameraView>(R.id.camera_video_view)
                videoView?.let {
                    // The render surface comes back asynchronously in onCreated, and is then bound
                    // to the P2P session. A tap on the video in landscape toggles the full-screen
                    // bar and restarts its 5 s hide timer.
                    videoView.setViewCallback(object : AbsVideoViewCallback() {
                        override fun onCreated(view: Any?) {
                            super.onCreated(view)
                            UtilLog.log(TAG, "渲染视图构造完成")
                            mCameraP2P?.generateCameraView(view)
                        }

                        override fun videoViewClick() {
                            super.videoViewClick()
                            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                                if (findViewById<RelativeLayout>(R.id.rl_full_function).visibility == View.VISIBLE) {
                                    if (handler.hasMessages(WHAT_VIDEO_CONTROLLER))
                                        handler.removeMessages(WHAT_VIDEO_CONTROLLER)
                                    findViewById<RelativeLayout>(R.id.rl_full_function).visibility =
                                        View.INVISIBLE
                                } else {
                                    findViewById<RelativeLayout>(R.id.rl_full_function).visibility =
                                        View.VISIBLE
                                    if (handler.hasMessages(WHAT_VIDEO_CONTROLLER))
                                        handler.removeMessages(WHAT_VIDEO_CONTROLLER)
                                    handler.sendEmptyMessageDelayed(WHAT_VIDEO_CONTROLLER, DELAY_VIDEO_CONTROLLER)
                                }
                            }
                        }
                    })

                    UtilLog.log(TAG, "构造渲染视图")
                    // Builds the native render view for this device; the callback above fires when
                    // it is ready.
                    videoView.createVideoView(devId)
                }

                // The listener is needed for push-to-talk: it forwards the echo PCM to the camera.
                mCameraP2P?.registerP2PCameraListener(p2pCameraListener)

                // Also binds any view that already exists, so rendering does not depend only on
                // the onCreated callback.
                mCameraP2P?.generateCameraView(findViewById<TuyaCameraView>(R.id.camera_video_view).createdView())
            }
        }
        // When creation failed and a retry is pending, nothing is started here; the retry calls
        // this method again.
        if (mCameraP2P != null)
            startVideo()
    }

    /**
     * 设置功能按键是否可用，并初始化点击事件
     */

    @SuppressLint("ClickableViewAccessibility")
    fun initNewView(isEnable: Boolean) {
        // 是否可以点击
        findViewById<LinearLayout>(R.id.ll_function_playback).isEnabled = isEnable              // 视频回放
        // Controls are enabled only while preview runs. playVideo calls this with true and
        // stopVideo with false, through initClick.
        findViewById<LinearLayout>(R.id.ll_function_ptz).isEnabled = isEnable                   // 功能栏-云台
        findViewById<ImageView>(R.id.img_ptz_controller).isEnabled = isEnable                   // 云台的触摸区域
        findViewById<LinearLayout>(R.id.ll_function_talkback).isEnabled = isEnable              // 功能栏-对讲
        findViewById<RelativeLayout>(R.id.rl_talkback_img).isEnabled = isEnable                 // 说话按键
        findViewById<LinearLayout>(R.id.ll_function_siren).isEnabled = isEnable                 // 功能栏-警笛
        findViewById<ImageView>(R.id.img_siren_controller).isEnabled = isEnable                 // 警笛按键
        findViewById<ImageView>(R.id.img_recording_controller).isEnabled = isEnable             // 录像按键
        findViewById<LinearLayout>(R.id.ll_function_more).isEnabled = isEnable                  // 功能栏-更多功能
        findViewById<ImageView>(R.id.img_full_ptz).isEnabled = isEnable                         // 横屏云台按键
        findViewById<CustomTextView>(R.id.tv_full_definition).isEnabled = isEnable              // 横屏清晰度按键
        findViewById<ImageView>(R.id.img_full_screenshot).isEnabled = isEnable                  // 横屏截图按键
        findViewById<ImageView>(R.id.img_full_recording).isEnabled = isEnable                   // 横屏录像按键
        findViewById<ImageView>(R.id.img_full_intercom).isEnabled = isEnable                    // 横屏对讲按键
        findViewById<ImageView>(R.id.img_full_intercom_open).isEnabled = isEnable               // 横屏开启对讲
        findViewById<ImageView>(R.id.img_full_intercom_close).isEnabled = isEnable              // 横屏关闭对讲
        findViewById<ImageView>(R.id.img_full_voice).isEnabled = isEnable                       // 横屏声音
        // Listeners are attached once. Calling this again only changes the enabled states, so
        // later calls do not stack duplicate handlers.
        if (!isInitClick) {

            // 点击事件只初始化一次
            // 点击回放
            findViewById<LinearLayout>(R.id.ll_function_playback).onClick(block = PlayBackEntryAction(this))

            // 云台
            findViewById<LinearLayout>(R.id.ll_function_ptz).onClick {
                showFunctionControllerUI("ptz")     // 显示云台菜单
            }
            // The pad reports every down and move event, and showHolderDirection drops repeats of
            // the same wedge. Any other action, such as up or cancel, sends a stop.
            findViewById<ImageView>(R.id.img_ptz_controller).setOnTouchListener { v, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                        /*** 按下、移动 处理点触动作 ***/
                        getHolderPosition(v, event)
                    }
                    else -> {
                        /*** 松开恢复 ***/
                        showHolderDirection(-1)
                    }
                }
                true
            }

            // 对讲
            findViewById<LinearLayout>(R.id.ll_function_talkback).onClick {
                showFunctionControllerUI("talkback")    // 显示对讲菜单
            }
            // Push-to-talk: talk is open only while the finger is down. Move is ignored, and only
            // an up or cancel event closes talk.
            findViewById<RelativeLayout>(R.id.rl_talkback_img).setOnTouchListener { v, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        /*** 按下 开启对讲 ***/
                        isTalkActionDown = true
                        startCameraIntercom()
                    }
                    MotionEvent.ACTION_MOVE -> {

                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        /*** 松开恢复 关闭对讲 ***/
                        isTalkActionDown = false
                        stopCameraIntercom()
                    }
                }
                true
            }

            // 警笛
            findViewById<LinearLayout>(R.id.ll_function_siren).onClick {
                showSirenController()    // 显示警笛菜单
            }
            findViewById<ImageView>(R.id.img_siren_controller).onClick {
                controlSiren()
            }

            findViewById<ImageView>(R.id.img_recording_controller).onClick {
                startOrStopRecord()
            }

            findViewById<LinearLayout>(R.id.ll_function_more).onClick {
                moreFunctionsPop()
            }

            // 返回
            findViewById<ImageView>(R.id.img_full_back).onClick {
                if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }

            // 清晰度
            findViewById<CustomTextView>(R.id.tv_full_definition).onClick {
                showFullScreenController()
                // The full-screen label works as a toggle. If it reads "高清" the request is 1 (超清,
                // clarity 4), otherwise 0 (高清, clarity 2). setVideoClarity returns early when the
                // portrait label already shows the target.
                setVideoClarity(if (findViewById<CustomTextView>(R.id.tv_full_definition).text.toString() == "高清") {
                    1
                } else {
                    0
                })
            }

            // 截图
            findViewById<ImageView>(R.id.img_full_screenshot).onClick {
                showFullScreenController()
                startSnapShot()
            }

            // 录像
            findViewById<ImageView>(R.id.img_full_recording).onClick {
                showFullScreenController()
                startOrStopRecord()
            }

            // 横屏云台
            findViewById<ImageView>(R.id.img_full_ptz).setOnTouchListener { v, event ->
                showFullScreenController()
                when (event.action) {
                    MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                        /*** 按下、移动 处理点触动作 ***/
                        getHolderPosition(v, event)
                    }
                    else -> {
                        /*** 松开恢复 ***/
                        showHolderDirection(-1)
                    }
                }
                true
            }

            // 横屏对讲
            findViewById<ImageView>(R.id.img_full_intercom).onClick {
                showFullScreenController()
                // Opening landscape talk hides the pan/tilt pad and shows the talk panel in its
                // place.
                findViewById<ImageView>(R.id.img_full_intercom).setImageResource(R.mipmap.icon_66)
                findViewById<ImageView>(R.id.img_full_ptz).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_full_intercom).visibility = View.VISIBLE
            }


            // 横屏开启对讲
            findViewById<ImageView>(R.id.img_full_intercom_open).setOnTouchListener { _, event ->
                showFullScreenController()
                // Same push-to-talk rule as in portrait: talk is open only between down and up or cancel.
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        /*** 按下 开启对讲 ***/
                        isTalkActionDown = true
                        startCameraIntercom(true)
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        /*** 松开恢复 关闭对讲 ***/
                        isTalkActionDown = false
                        stopCameraIntercom(true)
                    }
                }
                true
            }

            // 横屏关闭对讲
            findViewById<ImageView>(R.id.img_full_intercom_close).onClick {
                showFullScreenController()
                // Closing the talk panel brings the pan/tilt pad back only when the device
                // supports pan/tilt.
                findViewById<ImageView>(R.id.img_full_intercom).setImageResource(R.mipmap.icon_64)
                findViewById<RelativeLayout>(R.id.rl_full_intercom).visibility = View.GONE
                if (isSupportPtzControl) {
                    findViewById<ImageView>(R.id.img_full_ptz).visibility = View.VISIBLE
                }
            }

            // 横屏声音
            findViewById<ImageView>(R.id.img_full_voice).onClick {
                showFullScreenController()
                openOrCloseVoice()
            }

            // 横屏视频开关
            findViewById<ImageView>(R.id.img_full_status).onClick {
                showFullScreenController()
                // Goes through the portrait toggle, so landscape and portrait share one play/stop
                // path, along with its enabled state.
                findViewById<RelativeLayout>(R.id.rl_video_status).performClick()
            }
        }

    }

    /**
     * 横竖屏切换
     */

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The orientation is read from requestedOrientation, which the back button, the back arrow
        // and the rest of this page set. The player view is moved between its container and the
        // window decor view.
        when (requestedOrientation) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE -> {
                // The indexOfChild check makes the move happen only once: the player is moved only
                // if it is still inside fl_video_container.
                if (findViewById<FrameLayout>(R.id.fl_video_container).indexOfChild(findViewById<FrameLayout>(R.id.fl_video_player)) != -1) {
                    // Rescales for landscape with a design width of 750 × width/height. For a
                    // 2400×1080 screen that is 750 × 2.222 ≈ 1666.
                    ScaleScreenHelperFactory.create((750 * (ConventionalUtils.getScreenWidth(this).toFloat() / ConventionalUtils.getScreenHeight(this))).toInt(), 1f)
                    SRUtils.hideStatusBar(context)
                    SRUtils.hideNavigationBar(context)
                    // The player is detached first, because a view can have only one parent, and
                    // is then attached to the decor view so it covers the whole window; detached,
                    // it is no longer found by id, so it is held.
                    val player = findViewById<FrameLayout>(R.id.fl_video_player)
                    findViewById<FrameLayout>(R.id.fl_video_container).removeView(player)
                    (window.decorView as ViewGroup).addView(player)
                    findViewById<RelativeLayout>(R.id.rl_full_function).visibility = View.VISIBLE
                    if (handler.hasMessages(WHAT_VIDEO_CONTROLLER))
                        handler.removeMessages(WHAT_VIDEO_CONTROLLER)
                    // The landscape bar appears on entry and hides itself after
                    // DELAY_VIDEO_CONTROLLER unless it is touched.
                    handler.sendEmptyMessageDelayed(WHAT_VIDEO_CONTROLLER, DELAY_VIDEO_CONTROLLER)
                }
            }

            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT -> {
                // Moves the player back only if it has left its container, then restores the 750
                // scale and the system bars.
                if (findViewById<FrameLayout>(R.id.fl_video_container)
                        .indexOfChild(findViewById<FrameLayout>(R.id.fl_video_player)) == -1
                ) {
                    ScaleScreenHelperFactory.create(750, 1f)
                    SRUtils.showStatusBar(context)
                    SRUtils.showNavigationBar(context)
                    findViewById<RelativeLayout>(R.id.rl_full_function).visibility = View.INVISIBLE
                    val player = findViewById<FrameLayout>(R.id.fl_video_player)
                    (window.decorView as ViewGroup).removeView(player)
                    // Re-inserting at index 0 puts the player behind the container's other
                    // children again.
                    findViewById<FrameLayout>(R.id.fl_video_container).addView(player, 0)
                }
            }
        }
    }

    override fun onBackPressed() {

        // In landscape, back first returns to portrait; only a back press in portrait leaves the
        // page.
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            super.onBackPressed()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // 不保存页面状态
    }

    /**
     * Preview is stopped each time the page leaves the foreground, and onResume starts it again,
     * including right after onCreate.
     */
    override fun onPause() {
        super.onPause()
        UtilLog.log(TAG, "onPause")
        stopVideo()
    }

    override fun onResume() {
        super.onResume()
        UtilLog.log(TAG, "onResume")
        initTuyaInstance()
    }

    /**
     * The design scale is restored to 750 before leaving. Removing all messages stops the
     * recording clock, the bar hide and any pending connection retry from running after destroy.
     */
    override fun onDestroy() {
        UtilLog.log(TAG, "onDestroy")
        mTuyaDevice?.unRegisterDevListener()
        ScaleScreenHelperFactory.create(750, 1f)
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * 用户手指在屏幕上的点触点计算 方向
     *
     * @param view  View
     * @param event 触屏事件
     */

    private fun getHolderPosition(view: View, event: MotionEvent) {
        // dis is the distance from the touch point to the view's centre, and rr is half the width,
        // used as the radius of the round pad.
        val dis = sqrt(
            (abs(view.width / 2 - event.x.toDouble()).toFloat().pow(2) +
                    abs(view.height / 2 - event.y.toDouble()).toFloat().pow(2)).toDouble()
        ).toFloat()
        val rr = view.width / 2
        // Touches outside the view bounds or outside the circle count as "no direction" and stop
        // the pan/tilt.
        if ((event.x < 0) || (event.x > view.width) || (event.y < 0) || (event.y > view.height) || (rr < dis)) {
            showHolderDirection(-1)
        } else {
            // The pad is split into four wedges by its diagonals, which assumes a square view.
            // Wedge 0 is left, 1 top, 2 right, 3 bottom. Example for a 200×200 view at (20,100):
            // dis=80≤100, y is not below half, and 200−100=100>20, so only the left test holds and
            // direction 0 is sent.
            if (((event.y < view.height / 2) && (event.x < event.y)) ||
                    ((event.y >= view.height / 2) && (view.height - event.y > event.x))) showHolderDirection(0)
            // Top wedge: left of centre with the point above the main diagonal (x>y), or right of
            // centre above the anti-diagonal (width−x>y).
            if (((event.x < view.width / 2) && (event.x > event.y)) ||
                    ((event.x >= view.width / 2) && (view.width - event.x > event.y))) showHolderDirection(1)
            // Right wedge: upper half past the anti-diagonal (width−x<y), or lower half with y<x.
            if (((event.y < view.height / 2) && (view.width - event.x < event.y)) ||
                    ((event.y >= view.height / 2) && (event.y < event.x))) showHolderDirection(2)
            // Bottom wedge: left half below the anti-diagonal (x>height−y), or right half below
            // the main diagonal (x<y).
            if (((event.x < view.width / 2) && (event.x > view.height - event.y)) ||
                    ((event.x >= view.width / 2) && (event.x < event.y))) showHolderDirection(3)
        }
    }

    /**
     * 显示指定的方向
     *
     * @param direction 指定方向
     */

    private fun showHolderDirection(direction: Int) {
        // Move events fire many times per gesture. A direction is sent only when it changes; -1 is
        // always re-sent so release always stops the pan/tilt.
        if (CURRENT_HOLDER_DIRECTION != direction || direction == -1) {
            UtilLog.log(TAG, "direction = $direction")
            when (direction) {
                0 -> {
                    // Caching is off so the highlighted wedge image is loaded fresh each time;
                    // icon_12 is the neutral pad.
                    Glide.with(context).load(R.mipmap.icon_13)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.mipmap.icon_12)
                        .into(findViewById(R.id.img_ptz_controller))
                    // The wedge indices map to "ptz_control" values as follows: 0 to "6", 1 to
                    // "0", 2 to "2", 3 to "4".
                    ptzControl("6")
                }
                1 -> {
                    Glide.with(context).load(R.mipmap.icon_14)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.mipmap.icon_12)
                        .into(findViewById(R.id.img_ptz_controller))
                    ptzControl("0")
                }
                2 -> {
                    Glide.with(context).load(R.mipmap.icon_15)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.mipmap.icon_12)
                        .into(findViewById(R.id.img_ptz_controller))
                    ptzControl("2")
                }
                3 -> {
                    Glide.with(context).load(R.mipmap.icon_16)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.mipmap.icon_12)
                        .into(findViewById(R.id.img_ptz_controller))
                    ptzControl("4")
                }
                else -> {
                    Glide.with(context).load(R.mipmap.icon_12)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.mipmap.icon_12)
                        .into(findViewById(R.id.img_ptz_controller))
                    ptzStop()
                }
            }
            CURRENT_HOLDER_DIRECTION = direction
        }
    }

    /**
     * Remembers the open bottom-bar panel so tapping the same tab again does nothing.
     */
    private var lastFunction = ""

    /**
     * 指定功能栏的显示UI
     *
     * @param function 需要指定的功能
     */

    fun showFunctionControllerUI(function: String) {
        // On a change, all three tabs are reset to the unselected icon and colour, and every child
        // of the controller area is hidden. Then only the chosen tab is highlighted and its panel
        // shown. "recording" shows its panel without highlighting a tab.
        if (lastFunction != function) {
            lastFunction = function

            findViewById<ImageView>(R.id.img_function_ptz).setImageResource(R.mipmap.icon_55)
            findViewById<TextView>(R.id.tv_function_ptz)
                .setTextColor(ContextCompat.getColor(context, R.color.color_3))

            findViewById<ImageView>(R.id.img_function_talkback).setImageResource(R.mipmap.icon_51)
            findViewById<TextView>(R.id.tv_function_talkback)
                .setTextColor(ContextCompat.getColor(context, R.color.color_3))

            findViewById<ImageView>(R.id.img_function_siren).setImageResource(R.mipmap.icon_53)
            findViewById<TextView>(R.id.tv_function_siren)
                .setTextColor(ContextCompat.getColor(context, R.color.color_3))

            findViewById<RelativeLayout>(R.id.rl_function_controller).run {
                this.children.forEach {
                    it.visibility = View.INVISIBLE
                }
            }
            when (function) {
                "ptz" -> {
                    findViewById<ImageView>(R.id.img_function_ptz).setImageResource(R.mipmap.icon_50)
                    findViewById<TextView>(R.id.tv_function_ptz)
                        .setTextColor(ContextCompat.getColor(context, R.color.color_FD7F13))
                    findViewById<ImageView>(R.id.img_ptz_controller).visibility = View.VISIBLE
                }
                "talkback" -> {
                    findViewById<ImageView>(R.id.img_function_talkback).setImageResource(R.mipmap.icon_82)
                    findViewById<TextView>(R.id.tv_function_talkback)
                        .setTextColor(ContextCompat.getColor(context, R.color.color_FD7F13))
                    findViewById<RelativeLayout>(R.id.rl_talkback_controller).visibility = View.VISIBLE
                }
                "siren" -> {
                    findViewById<ImageView>(R.id.img_function_siren).setImageResource(R.mipmap.icon_56)
                    findViewById<TextView>(R.id.tv_function_siren)
                        .setTextColor(ContextCompat.getColor(context, R.color.color_FD7F13))
                    findViewById<RelativeLayout>(R.id.rl_siren_controller).visibility = View.VISIBLE
                }
                "recording" -> {
                    findViewById<RelativeLayout>(R.id.rl_recording_controller).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * 切换视频的清晰度
     */

    fun switchVideoDefinition() {
        // Each popup entry passes 0 for 高清 or 1 for 超清 to setVideoClarity.
        switchVideoDefinitionPop { definition ->
            setVideoClarity(definition)
        }
    }

    /**
     * 切换视频的清晰度 Pop
     *
     * @param onSwitchDefinitionListener 切换回调
     */

    private fun switchVideoDefinitionPop(onSwitchDefinitionListener: ((Int) -> Unit)? = null) {
        // A new popup is built on each call and scaled with the same helper as the page, so its
        // size matches the rest of the layout.
        val popView = View.inflate(context, R.layout.pop_video_definition, null)
        ScaleScreenHelperFactory.getInstance().scaleViewGroup(popView as ViewGroup)
        val popupWindow: PopupWindow = PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // A background drawable is set together with outside-touchable so a tap outside the popup
        // dismisses it.
        popupWindow.setBackgroundDrawable(BitmapDrawable())
        popupWindow.isOutsideTouchable = true

        popupWindow.animationStyle = R.style.common_alpha_anim
        popupWindow.update()

        popView.run {
            findViewById<TextView>(R.id.tv_definition_one).onClick(block = SwitchDefinitionToZero(popupWindow, this@CameraDetailsActivity, popView, onSwitchDefinitionListener))   // 高清
            findViewById<TextView>(R.id.tv_definition_two).onClick(block = SwitchDefinitionToOne(popupWindow, this@CameraDetailsActivity, popView, onSwitchDefinitionListener))   // 超清
        }

        val location = IntArray(2)
        findViewById<TextView>(R.id.tv_video_definition).getLocationOnScreen(location)
        // Measuring with unspecified specs gives the popup's natural size before it is shown,
        // which is needed to place it.
        popView.measure(0, 0)

        // Centres the popup above the clarity label. Example: label at x=300 with width 100, popup
        // width 160, so x = 300+50−80 = 270, and y is the label's top minus the popup height.
        popupWindow.showAtLocation(
            findViewById<TextView>(R.id.tv_video_definition),
            Gravity.NO_GRAVITY,
            location[0] + findViewById<TextView>(R.id.tv_video_definition).width / 2 - popView.measuredWidth / 2,
            location[1] - popView.measuredHeight
        )
    }

    /**
     * 更多功能 Pop
     */

    private fun moreFunctionsPop() {
        val popView = View.inflate(context, R.layout.pop_more_functions, null)
        ScaleScreenHelperFactory.getInstance().scaleViewGroup(popView as ViewGroup)
        val popupWindow: PopupWindow = PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.setBackgroundDrawable(BitmapDrawable())
        popupWindow.isOutsideTouchable = true
        popupWindow.animationStyle = R.style.common_alpha_anim
        popupWindow.update()

        popView?.run {

            // The siren entry appears only when initFunctionBar found both a siren and pan/tilt.
            if (isPopSiren) {
                findViewById<TextView>(R.id.tv_more_siren).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_more_siren).onClick(block = MoreFunctionsSirenAction(popupWindow, this@CameraDetailsActivity, popView)) // 警报
            }

            findViewById<TextView>(R.id.tv_more_screenshot).onClick(block = MoreFunctionsSnapShotAction(popupWindow, this@CameraDetailsActivity, popView))    // 截图
            findViewById<TextView>(R.id.tv_more_recording).onClick(block = MoreFunctionsRecordingAction(popupWindow, this@CameraDetailsActivity, popView))    // 录像
        }

        val location = IntArray(2)
        findViewById<LinearLayout>(R.id.ll_function_more).getLocationOnScreen(location)
        popView.measure(0, 0)

        // Right-aligned to the screen edge and placed just above the "more" button.
        popupWindow.showAtLocation(
            findViewById<LinearLayout>(R.id.ll_function_more),
            Gravity.NO_GRAVITY,
            ConventionalUtils.getScreenWidth(this) - popView.measuredWidth,
            location[1] - popView.measuredHeight
        )
    }

    /**
     * 设置视频分辨率
     *
     * @param definition 指定分辨率
     */

    private fun setVideoClarity(definition: Int) {
        // Only 0 and 1 are accepted. The request is skipped when the portrait label already shows
        // the target, so only real changes reach the camera.
        when (definition) {
            0 -> if (findViewById<TextView>(R.id.tv_video_definition).text == "高清") {
                return
            }
            1 -> if (findViewById<TextView>(R.id.tv_video_definition).text == "超清") {
                return
            }
            else -> return
        }


        // Definition 0 is sent to the camera as clarity 2, and any other accepted value as 4. The
        // same mapping is used by playVideo when it starts preview.
        mCameraP2P?.setVideoClarity(
            when (definition) {
                0 -> 2
                else -> 4
            },
            object : OperationDelegateCallBack {
                override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                    if (!isFinishing)
                        runOnUiThread {
                            // Both labels are updated only after the camera confirms, so they
                            // always show the clarity actually in use.
                            findViewById<TextView>(R.id.tv_video_definition).text = if (definition == 0) {
                                "高清"
                            } else {
                                "超清"
                            }
                            findViewById<CustomTextView>(R.id.tv_full_definition).text =
                                if (definition != 0) {
                                    "超清"
                                } else {
                                    "高清"
                                }
                            UtilToast.show("已切换至${findViewById<TextView>(R.id.tv_video_definition).text}")
                            UtilLog.log(TAG, "分辨率切换成功")
                        }
                }

                override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                    if (!isFinishing) {
                        runOnUiThread(ClarityFailedToast.instance)
                    }
                    UtilLog.log(TAG, "分辨率切换失败")
                }
            })
    }

    /*****************************视频播放***********************************************************************************/

    private fun playVideo() {
        // The preview clarity is taken from the portrait label: "超清" starts at 4, anything else at
        // 2.
        showOrDismissCameraLoading(loadingText = "视频加载中...")
        mCameraP2P?.startPreview(
            if ((findViewById<TextView>(R.id.tv_video_definition).text == "超清")) {
                4
            } else {
                2
            },
            object : OperationDelegateCallBack {
                override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                    UtilLog.log(TAG, "成功了")
                    if (!isFinishing)
                        runOnUiThread {
                            // Marks the preview as running and, on the UI thread, turns on sound
                            // when this is the first play or sound was on before.
                            CURRENT_VIDEO_PLAYING = 0
                            if (isFirstPlay || CURRENT_VIDEO_VOICE) {
                                openOrCloseVoice(fromPlayStart = true)
                                isFirstPlay = false
                            }
                            showOrDismissCameraLoading(false)
                            findViewById<ImageView>(R.id.img_video_status)
                                .setImageResource(R.mipmap.icon_63)
                            findViewById<ImageView>(R.id.img_full_status)
                                .setImageResource(R.mipmap.icon_63)
                            // Enables the controls only now, so they can't be used before video is
                            // showing.
                            initClick(true)
                            // A recording asked for while preview was stopped starts here.
                            if (waitingRecord) startOrStopRecord()
                        }
                }

                override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                    UtilLog.log(TAG, "失败了")
                    if ((!isFinishing)) {
                        runOnUiThread {
                            // A failed start resets the state so the toggle starts again.
                            CURRENT_VIDEO_PLAYING = -1
                            showOrDismissCameraLoading(false)
                            UtilToast.show("播放失败，请重试")
                        }
                    }
                }
            })
    }

    /**
     * 连接设备并开始播放
     */

    private fun startVideo() {
        // Resumes the render view before playing; stopVideo pauses it.
        findViewById<TuyaCameraView>(R.id.camera_video_view).onResume()
        mCameraP2P?.let { cameraP2P ->
            if (cameraP2P.isConnecting) {
                UtilLog.log(TAG, "设备已连接")
                playVideo()
            } else {
                UtilLog.log(TAG, "设备未连接")
                val cameraInstance: ITuyaIPCCore? = TuyaIPCSdk.getCameraInstance()
                // A low-power device is woken over the doorbell API before connect is called.
                if (cameraInstance != null && cameraInstance.isLowPowerDevice(devId)) {
                    // 低功耗设备需要先唤醒
                    val doorbell: ITuyaIPCDoorbell? = TuyaIPCSdk.getDoorbell()
                    doorbell?.wirelessWake(devId)
                }
                mCameraP2P?.connect(devId, object : OperationDelegateCallBack {
                    override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                        UtilLog.log(TAG, "链接成功")
                        if (!isFinishing) {
                            runOnUiThread {
                                playVideo()
                            }
                        }
                    }

                    override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                        UtilLog.log(TAG, "链接失败")
                        if (!isFinishing) {
                            runOnUiThread {
                                CURRENT_VIDEO_PLAYING = -1
                                showOrDismissCameraLoading(false)
                                CameraConnectFailedToast.run()
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * 视频停止播放
     */

    private fun stopVideo() {
        // A running recording is stopped first, so the file is closed before preview stops.
        if (CURRENT_VIDEO_RECORDING) {
            startOrStopRecord()
        }
        // Clears pending record and talk intents so they don't fire on the next start.
        waitingRecord = false
        isTalkActionDown = false
        showOrDismissCameraLoading(false)
        // Disables all controls on the UI thread; playVideo enables them again.
        initClick(false)
        findViewById<ImageView>(R.id.img_video_status)
            .setImageResource(R.mipmap.icon_3)
        findViewById<ImageView>(R.id.img_full_status)
            .setImageResource(R.mipmap.icon_3)
        findViewById<TuyaCameraView>(R.id.camera_video_view).onPause()
        CURRENT_VIDEO_PLAYING = -1
        // Preview is stopped every time. The P2P session is disconnected and released only when
        // the Activity is finishing, so a plain pause keeps the session for a fast resume.
        mCameraP2P?.let { cameraP2P ->
            cameraP2P.stopPreview(StopVideoCallback())
            // On both disconnect success and failure the listener is removed, the session destroyed
            // and mCameraP2P set to null, so a later create starts fresh. All pending Http
            // requests are also cancelled.
            if (isFinishing) {
                cameraP2P.disconnect(VideoDisconnectCallback(cameraP2P, this))
                Http.getInstance().cancelAll()
            }
        }
        if (isFinishing) UtilToast.show("")
    }

    /**
     * 进入视频回放
     *
     * @param onResultListener 是否有视频
     */

    fun enterVideoPlayBack(onResultListener: (isVideoExist: Boolean) -> Unit) {
        // The cached "110" SD-card status decides; a missing point only shows a toast.
        getValueByDPID("110", EnterVideoPlayBackAction(this, onResultListener))            // 是否进入视频回放模式
    }

    /*****************************录像***************************************************************************************/

    fun startOrStopRecord() {
        // The same button starts and stops recording, keyed on CURRENT_VIDEO_RECORDING.
        if (CURRENT_VIDEO_RECORDING) {  // 当前正在录像 -> 停止当前录像
            mCameraP2P?.stopRecordLocalMp4(object : OperationDelegateCallBack {
                @SuppressLint("SetTextI18n")
                override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                    if (!isFinishing)
                        runOnUiThread {
                            UtilLog.log(TAG, "停止录制成功 path = $data")
                            // The cover image path is derived by replacing "mp4" with "jpg" in the
                            // returned path, e.g. ".../a.mp4" becomes ".../a.jpg". Every
                            // occurrence is replaced, including in folder names.
                            val coverPath = data?.replace("mp4", "jpg")
                            if (!coverPath.isNullOrEmpty()) {
                                val coverFile = File(coverPath)
                                UtilLog.log(TAG, "snapShotFile = ${coverFile.path}")
                                if (coverFile.exists()) {
                                    UtilLog.log(TAG, "删除封面图片")
                                    coverFile.delete()
                                }
                            }
                            // A media scan broadcast for the saved file lets the gallery show the
                            // new recording.
                            sendBroadcast(
                                Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(data)))
                            )
                            Glide.with(context).load(R.mipmap.icon_80)
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(findViewById(R.id.img_recording_controller))
                            findViewById<TextView>(R.id.tv_recording_controller).text = "录像已关闭"
                            findViewById<ImageView>(R.id.img_full_recording)
                                .setImageResource(R.mipmap.icon_65)
                            findViewById<CustomLinearLayout>(R.id.ll_recording_duration).visibility =
                                View.GONE
                            findViewById<TextView>(R.id.tv_recording_duration).text = "00:00"
                            // Both success and failure flip the flag back and call
                            // setRecordMode(false), so the UI never stays stuck in recording mode
                            // after a stop attempt.
                            CURRENT_VIDEO_RECORDING = !CURRENT_VIDEO_RECORDING
                            setRecordMode(false)
                            if (CURRENT_VIDEO_PLAYING != 0) initClick(false)
                            UtilToast.show("录像已保存到相册")
                        }
                }

                @SuppressLint("SetTextI18n")
                override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                    if (!isFinishing)
                        runOnUiThread {
                            UtilLog.log(TAG, "停止录制失败")
                            Glide.with(context).load(R.mipmap.icon_80)
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(findViewById(R.id.img_recording_controller))
                            findViewById<TextView>(R.id.tv_recording_controller).text = "录像已关闭"
                            findViewById<ImageView>(R.id.img_full_recording)
                                .setImageResource(R.mipmap.icon_65)
                            findViewById<CustomLinearLayout>(R.id.ll_recording_duration).visibility =
                                View.GONE
                            findViewById<TextView>(R.id.tv_recording_duration).text = "00:00"
                            CURRENT_VIDEO_RECORDING = !CURRENT_VIDEO_RECORDING
                            setRecordMode(false)
                            if (CURRENT_VIDEO_PLAYING != 0) initClick(false)
                            UtilToast.show("停止录制失败")
                        }
                }

            })
        } else {
            // Storage permission is asked first. If preview isn't running, the request is kept in
            // waitingRecord and playVideo starts it after a successful preview.
            permission(
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ),
                StartOrStopRecordPermissionAction(this)
            )
        }
    }

    /**
     * While recording, every control that could stop or change the stream is disabled, including
     * play/stop, sound, clarity, settings, pan/tilt, talk, siren and snapshot. Only the two record
     * buttons stay enabled so recording can be stopped. The recording clock is started or stopped
     * to match.
     */
    fun setRecordMode(mode: Boolean) {
        findViewById<RelativeLayout>(R.id.rl_video_status).isEnabled = !mode
        findViewById<RelativeLayout>(R.id.rl_video_voice).isEnabled = !mode
        findViewById<TextView>(R.id.tv_video_definition).isEnabled = !mode
        findViewById<RelativeLayout>(R.id.rl_bar_right).isEnabled = !mode
        findViewById<LinearLayout>(R.id.ll_function_playback).isEnabled = !mode
        findViewById<LinearLayout>(R.id.ll_function_ptz).isEnabled = !mode
        findViewById<ImageView>(R.id.img_ptz_controller).isEnabled = !mode
        findViewById<LinearLayout>(R.id.ll_function_talkback).isEnabled = !mode
        findViewById<RelativeLayout>(R.id.rl_talkback_img).isEnabled = !mode
        findViewById<LinearLayout>(R.id.ll_function_siren).isEnabled = !mode
        findViewById<ImageView>(R.id.img_siren_controller).isEnabled = !mode
        findViewById<LinearLayout>(R.id.ll_function_more).isEnabled = !mode
        findViewById<ImageView>(R.id.img_full_ptz).isEnabled = !mode
        findViewById<CustomTextView>(R.id.tv_full_definition).isEnabled = !mode
        findViewById<ImageView>(R.id.img_full_screenshot).isEnabled = !mode
        findViewById<ImageView>(R.id.img_full_intercom).isEnabled = !mode
        findViewById<ImageView>(R.id.img_full_intercom_open).isEnabled = !mode
        findViewById<ImageView>(R.id.img_full_intercom_close).isEnabled = !mode
        findViewById<ImageView>(R.id.img_full_voice).isEnabled = !mode
        findViewById<ImageView>(R.id.img_full_status).isEnabled = !mode
        setRecordDuration(mode)
        if (mode) UtilToast.show("录制视频时，停用部分功能")
    }

    /**
     * 录像计时
     *
     * @param startOrStop true-开始 false-停止
     */

    private fun setRecordDuration(startOrStop: Boolean) {
        // The first tick is posted after one second with value 1; each tick then schedules the
        // next in the Handler.
        if (startOrStop) {
            val duration = Message()
            duration.what = WHAT_VIDEO_RECORD
            duration.obj = 1
            handler.sendMessageDelayed(Message.obtain(duration), 1000L)
        } else {
            handler.removeMessages(WHAT_VIDEO_RECORD)
        }
    }

    /**
     * 截图
     */

    fun startSnapShot() {
        // Each snapshot is named with the current time in milliseconds, so repeated snapshots
        // never overwrite each other.
        val snapShotPath = "${getExternalFilesDir(null)?.path}/TUYA"   // 截图和视频路径
        val snapShotName = "SmartHome_TUYA_${System.currentTimeMillis()}.jpg"   // 截图和视频名称
        mCameraP2P?.snapshot(snapShotPath, snapShotName, this, object : OperationDelegateCallBack {
            override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                if (!isFinishing) {
                    try {
                        // After the camera writes the file, it is also inserted into the system
                        // image store so it appears in the gallery. An exception is only printed,
                        // and no toast is shown.
                        MediaStore.Images.Media.insertImage(
                            contentResolver,
                            data,
                            snapShotName, null
                        )
                        UtilLog.log(TAG, "截图成功 data = $data")
                        runOnUiThread { UtilToast.show("截图成功") }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                UtilLog.log(TAG, "截图失败")
                if (!isFinishing) {
                    runOnUiThread(SnapShotFailureTask.SNAPSHOT_FAILURE_TASK)
                }
            }
        })
    }

    /*****************************云台控制************************************************************************************/

    /**
     * 云台移动
     *
     * @param direction 方向
     */

    private fun ptzControl(direction: String) {
        // Sends the wedge value to the "ptz_control" data point; showHolderDirection calls it only
        // when the direction changes.
        tuyaIPCPTZ?.publishDps("ptz_control", direction, object : IResultCallback {
            override fun onSuccess() {
                UtilLog.log(TAG, "移动成功")
            }

            override fun onError(code: String?, error: String?) {
                UtilLog.log(TAG, "移动失败")
                if (!isFinishing) runOnUiThread { UtilToast.show("移动失败") }
            }

        })
    }

    /**
     * 云台停止转动
     */

    private fun ptzStop() {
        // Publishes true to "ptz_stop"; sent whenever the pad is released or touched outside its
        // circle.
        tuyaIPCPTZ?.publishDps("ptz_stop", true, object : IResultCallback {
            override fun onSuccess() {
                UtilLog.log(TAG, "云台重置状态成功")
            }

            override fun onError(code: String?, error: String?) {
                UtilLog.log(TAG, "云台重置状态失败")
                if (!isFinishing) runOnUiThread { UtilToast.show("云台重置状态失败") }
            }

        })
    }

    /*****************************声音开关************************************************************************************/

    internal fun openOrCloseVoice(isOpen: Boolean = false, isClose: Boolean = false, fromPlayStart: Boolean = false) {
        // The setMute argument is 0 for sound on and 1 for muted. On play start it first forces
        // mute (1) and, once that succeeds, calls itself with isOpen to unmute (0). A plain call
        // toggles: any mute value other than 0 gives 0, and 0 gives 1.
        mCameraP2P?.apply {
            setMute(
                when (fromPlayStart) {
                    true -> 1
                    else -> when {
                        isOpen -> 0
                        isClose -> 1
                        mCameraP2P == null || mCameraP2P?.mute != 0 -> 0
                        else -> 1
                    }
                },
                object : OperationDelegateCallBack {
                    override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                        if (!isFinishing)
                            // Only the second step of the play-start sequence and ordinary toggles
                            // update the icons; the first mute step just chains on.
                            if (fromPlayStart) openOrCloseVoice(isOpen = true)
                            else {
                                runOnUiThread {
                                    // The sound flag and both icons are read from the camera's
                                    // mute state after the change, not from the requested value.
                                    CURRENT_VIDEO_VOICE = mCameraP2P?.mute == 0
                                    findViewById<ImageView>(R.id.img_video_voice).setImageResource(
                                        if (mCameraP2P?.mute == 1) {
                                            R.mipmap.icon_20
                                        } else {
                                            R.mipmap.icon_4
                                        }
                                    )
                                    findViewById<ImageView>(R.id.img_full_voice).setImageResource(
                                        if (mCameraP2P?.mute == 1) {
                                            R.mipmap.icon_20
                                        } else {
                                            R.mipmap.icon_62
                                        }
                                    )
                                }
                            }
                    }

                    override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                        UtilLog.log(TAG, "切换声音失败")
                    }
                })
        }

    }

    /*****************************开始对讲************************************************************************************/

    private fun startCameraIntercom(isFullScreen: Boolean = false) {
        // Talk starts only if the finger is still down once RECORD_AUDIO is granted;
        // CURRENT_VIDEO_INTERCOM becomes true only when the camera confirms.
        permission(arrayOf(Manifest.permission.RECORD_AUDIO), CameraIntercomPermissionAction(this, isFullScreen))
    }

    /**
     * Forwards local echo audio to the camera. The whole buffer capacity is copied into a new byte
     * array and sent with its length. The listener is registered in initTuyaInstance and removed
     * when the session is released.
     */
    private val p2pCameraListener = object : AbsP2pCameraListener() {
        override fun onReceiveSpeakerEchoData(pcm: ByteBuffer?, sampleRate: Int) {
            mCameraP2P?.run {
                val length = pcm!!.capacity()
                UtilLog.log(TAG, "receiveSpeakerEchoData pcmlength " + length + " sampleRate " + sampleRate)
                val bytes = ByteArray(length)
                pcm.get(bytes, 0, length)
                sendAudioTalkData(bytes, length)
            }
        }
    }

    /*****************************停止对讲************************************************************************************/

    private fun stopCameraIntercom(isFullScreen: Boolean = false) {
        // CURRENT_VIDEO_INTERCOM is cleared only on confirmed success, 200 ms later.
        mCameraP2P?.stopAudioTalk(StopCameraIntercomCallback(this, isFullScreen))
    }

    /*****************************开启/关闭警笛*******************************************************************************/

    /**
     * 显示警笛控制
     */

    fun showSirenController() {
        // The siren panel opens only when the cached "159" value exists, and its icon and label
        // are set from that value.
        getValueByDPID("159") { z: Boolean, value: Any ->
            UtilLog.log(TAG, "警笛 value = $value")
            if (z) {    // 获取成功
                showFunctionControllerUI("siren")    // 显示警笛菜单

                if (value as Boolean) {
                    findViewById<ImageView>(R.id.img_siren_controller).setImageResource(R.mipmap.icon_78)
                    findViewById<TextView>(R.id.tv_siren_controller).text = "警笛已开启"
                } else {
                    findViewById<ImageView>(R.id.img_siren_controller).setImageResource(R.mipmap.icon_77)
                    findViewById<TextView>(R.id.tv_siren_controller).text = "警笛已关闭"
                }
            }
        }
    }

    /**
     * 开启/关闭警笛
     */

    private fun controlSiren() {
        // Toggles the siren by publishing the opposite of the cached value as JSON. The panel
        // itself changes when onDpUpdate reports the new value.
        getValueByDPID("159") { z: Boolean, value: Any ->
            UtilLog.log(TAG, "警笛 value = $value")
            if (z) {    // 获取成功
                mTuyaDevice?.publishDps("{\"159\": ${!(value as Boolean)}}", object : IResultCallback {
                    override fun onSuccess() {
                        UtilLog.log(TAG, "操作成功")
                    }

                    override fun onError(code: String?, error: String?) {
                        UtilLog.log(TAG, "操作失败 code = $code, error = $error")
                        runOnUiThread(SirenSetFailedToast.instance)
                    }

                })
            }
        }
    }

    /*****************************公共类************************************************************************************/

    /**
     * 通过点DPID获取值
     *
     * @param dpId             点ID
     * @param onResultListener 查询结果回调（是否查询到，查询到的值）
     */

    fun getValueByDPID(dpId: String, onResultListener: (Boolean, Any) -> Unit) {
        // Reads from the SDK's local device cache without a network request, so the answer may lag
        // behind the device.
        val deviceBean: DeviceBean? = TuyaHomeSdk.getDataInstance().getDeviceBean(devId)

        if (deviceBean != null) {
            val dps: Map<String, Any>? = deviceBean.dps
            UtilLog.log(TAG, "dps = $dps")
            // A point that is absent or null gives (false, -1). Callers cast the value to Boolean
            // only when the flag is true.
            if (dps != null && dps[dpId] != null) {
                onResultListener(true, dps[dpId]!!)
                return
            }
        }
        onResultListener(false, -1)
    }

    /**
     * 显示或隐藏摄像头加载中动画
     *
     * @param show 显示
     */

    private fun showOrDismissCameraLoading(show: Boolean = true, loadingText: String = "") {
        // While loading, the play/stop toggle is disabled; hiding the overlay enables it again.
        if (show) {
            if (findViewById<LinearLayout>(R.id.ll_camera_loading).visibility != View.VISIBLE) {
                findViewById<LinearLayout>(R.id.ll_camera_loading).visibility = View.VISIBLE
            }
            findViewById<RelativeLayout>(R.id.rl_video_status).isEnabled = false
            findViewById<TextView>(R.id.tv_camera_loading).text = loadingText
        } else {
            findViewById<LinearLayout>(R.id.ll_camera_loading).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_video_status).isEnabled = true
        }
    }

    /**
     * 在主线程设置功能按键是否可用
     */

    @SuppressLint("ClickableViewAccessibility")
    private fun initClick(isEnable: Boolean) {
        // Posted to the UI thread because SDK callbacks and lifecycle paths both call it; the
        // listeners are marked as attached only after the first run.
        runOnUiThread(InitClickTask(this, isEnable))
    }

    /**
     * 显示控制栏
     */

    private fun showFullScreenController() {
        // Restarts the 5 s countdown after any landscape control is used, so the bar hides only
        // after a quiet period.
        if (handler.hasMessages(WHAT_VIDEO_CONTROLLER))
            handler.removeMessages(WHAT_VIDEO_CONTROLLER)
        handler.sendEmptyMessageDelayed(WHAT_VIDEO_CONTROLLER, DELAY_VIDEO_CONTROLLER)
    }
}
