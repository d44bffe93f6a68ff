/*
 * Runs one video call screen with a watch, for both incoming (callType 0) and outgoing (callType
 * 1) calls. For an outgoing call, initView posts WHAT_CALLING_START after 500 ms and startCall
 * dials through JCManager. When the STATUS_CALLING_START event arrives, the screen shows the local
 * preview, sends the PRYVCALL request and arms a 60 s timeout. For an incoming call, a ringtone
 * and vibration run until the user answers or refuses. STATUS_TALKING_START moves the video into
 * place and starts the timer, and the end events tear everything down and finish one second later.
 * The flags isCalling, isTermCall, isTermed, isCanTerm and callingFail are shared by the click
 * handlers, the Handler and the EventBus subscribers, and they decide which requests go out and
 * which toast appears.
 */
package com.valmevio.smartlife.wear.videocall.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.ViewGroup
import com.valmevio.smartlife.R
import com.valmevio.smartlife.base.BaseApplication
import com.valmevio.smartlife.map.conn.bean.WearDeviceLocEvent
import com.valmevio.smartlife.mqtt.MQTTService
import com.valmevio.smartlife.mqtt.MQTTServiceConnection
import com.valmevio.smartlife.utils.ConventionalUtils
import com.valmevio.smartlife.utils.SRUtils
import com.valmevio.smartlife.utils.setSingleClick
import com.valmevio.smartlife.wear.videocall.AudioPlayUtil
import com.valmevio.smartlife.wear.videocall.JCEvent
import com.valmevio.smartlife.wear.videocall.JCManager
import com.valmevio.smartlife.wear.videocall.PostVideoCall
import com.valmevio.smartlife.wear.videocall.VibrateUtil
import com.valmevio.smartlife.wear.videocall.VideoCallBean
import com.valmevio.smartlife.camera.view.PermissionRejectedDialog
import com.jaeger.library.StatusBarUtil
import com.juphoon.cloud.JCMediaDeviceVideoCanvas
import com.yh.superhelperx.activity.AppKtV4Activity
import com.yh.superhelperx.app.AppApplication
import com.yh.superhelperx.glide.GlideLoader
import com.yh.superhelperx.http.AsyCallBack
import com.yh.superhelperx.http.Http
import com.yh.superhelperx.permission.PermissionsManager
import com.yh.superhelperx.permission.PermissionsResultAction
import com.yh.superhelperx.util.UtilLog
import com.yh.superhelperx.util.UtilPermissionManager
import com.yh.superhelperx.util.UtilToast
import androidx.core.app.ActivityCompat
import kotlinx.android.synthetic.main.activity_video_call.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VideoCallActivity : AppKtV4Activity() {

    /**
     * Read from the "callType" extra with a default of 1, so an intent without that extra is
     * treated as an outgoing call.
     */
    private var callType = 0 //0呼入、1呼出

    lateinit var deviceSerial: String //手表序列号
    /**
     * Only serials longer than 14 characters yield an id, namely characters 4 through 13 (ten
     * characters). Any shorter serial gives an empty id, and then the refuse events in
     * callingEvent can never match.
     */
    lateinit var deviceId: String //手表ID，取自序列号
    lateinit var deviceName: String //手表备注名

    /**
     * The local canvas serves first as the full-screen preview while ringing and then as the small
     * self window. The remote canvas stays null until talking starts. removeAllVideo resets both
     * to null.
     */
    private var mCallLocalCanvas: JCMediaDeviceVideoCanvas? = null
    private var mCallRemoteCanvas: JCMediaDeviceVideoCanvas? = null

    //是否处于正在通话
    private var isCalling = false
    //主动挂断
    private var isTermCall = false
    //已挂断 防止二次挂断
    private var isTermed = false

    /**
     * Set when the PRYVCALL request fails or returns a code other than 200. A failure toast has
     * already been shown in that case, so the end-of-call toast in jcEventCall is suppressed.
     */
    private var callingFail = false

    //是否可以主动拒接
    private var isCanTerm = false

    private val TAG = VideoCallActivity::class.java.simpleName
    /**
     * 当前摄像头类型，取自camera.cameraType，为2时重新开启摄像头后需切换
     */
    private var currentCameraDirection: Int = 1

    /**
     * These are what codes for the Handler. WHAT_CALLING_TIME carries the elapsed seconds in obj,
     * and WHAT_PLAYING_SOUND carries the sound id in obj.
     */
    private val WHAT_CALLING_START = 10001
    private val WHAT_CALLING_TIME = 10002
    private val WHAT_CALLING_END = 10003
    private val WHAT_PLAYING_SOUND = 10004
    private val WHAT_CALLING_TIMEOUT = 10005
    private val WHAT_CAN_TERM = 10006

    /**
     * Bound in initMQTT and unbound in onDestroy. onDestroy therefore relies on onCreate having
     * reached initMQTT.
     */
    private lateinit var mqttServiceConnection: MQTTServiceConnection
    private lateinit var jCAccount: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.window.decorView.fitsSystemWindows = false
        setContentView(R.layout.activity_video_call)
        StatusBarUtil.setTranslucentForImageView(this, 0, null)

        // initData must run first because initView branches on callType and shows deviceName.
        initData()
        initView()
        initMQTT()
    }

    private fun initData() {
        // The check is needed because EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)

        deviceSerial = intent.getStringExtra("sn") ?: ""
        deviceId = if (deviceSerial.length > 14) deviceSerial.substring(4, 14) else ""
        deviceName = intent.getStringExtra("deviceName") ?: ""
        jCAccount = BaseApplication.basePreferences.getJcAccount()

        callType = intent.getIntExtra("callType", 1)
        UtilLog.log(TAG, "callType = $callType ,deviceSerial = $deviceSerial ,deviceId = $deviceId")

        AudioPlayUtil.getInstance(AppApplication.INSTANCE)
    }

    private fun initMQTT() {
        mqttServiceConnection = MQTTServiceConnection()
        val intent = Intent(this, MQTTService::class.java).putExtra("userId", BaseApplication.basePreferences.getUserId())
        bindService(intent, mqttServiceConnection, Context.BIND_AUTO_CREATE)
    }

    private fun initView() {
        // An incoming call shows the answer/refuse panel and starts ringing. An outgoing call
        // refreshes the permission icons and dials after a 500 ms delay.
        if (callType == 0) {
            tv_device_name.text = deviceName

            fl_incoming_call.visibility = View.VISIBLE
            startIncomingMusic()
        } else {
            initCameraAudio()

            fl_calling.visibility = View.VISIBLE
            handler.sendEmptyMessageDelayed(WHAT_CALLING_START, 500)
        }

        // Pushes the small self-video frame below the status bar so the bar does not cover it.
        val marginLayoutParams = fl_video_self.layoutParams as ViewGroup.MarginLayoutParams
        marginLayoutParams.topMargin = ConventionalUtils.getStatusBarHeight(this)
        fl_video_self.layoutParams = marginLayoutParams

        // Reports the refusal to the server, then ends the call locally. Disabling the button
        // stops repeated taps from sending the request again.
        img_refuse_answer.setOnClickListener {
            refuseAnswer()
            termCall()

            img_refuse_answer.isEnabled = false
        }
        img_answer.setOnClickListener {
            // Answering needs both camera and microphone. If either is denied, confirming the
            // dialog retries through performClick while the system can still ask, and otherwise
            // opens the settings page. Declining the dialog refuses and ends the call.
            permission(arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), object : PermissionsResultAction() {
                override fun onDenied(permission: String?) {
                    val shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(this@VideoCallActivity, permission!!)
                    UtilLog.log(TAG, "通话权限被拒绝 shouldShow = $shouldShow, result = $permission")
                    PermissionRejectedDialog(context, "视频通话需要照相机和麦克风麦权限，请给予授权！") {
                        if (it) {
                            if (shouldShow) {
                                img_answer.performClick()
                            } else {
                                UtilPermissionManager.openPermissionSettings()
                            }
                        } else {
                            refuseAnswer()
                            termCall()
                            img_answer.isEnabled = false
                        }
                    }
                }

                @SuppressLint("MissingPermission")
                override fun onGranted() {
                    answerCall()
                    img_answer.isEnabled = false
                }
            })
        }

        GlideLoader.getInstance().load(context, BaseApplication.basePreferences.getUserAvatar(), img_self_avatar)
        tv_self_nickname.text = BaseApplication.basePreferences.getUserNickName()

        // The microphone, speaker, camera and flip controls stay disabled until createRemoteVideo
        // enables them once talking has started.
        img_microphone.isEnabled = false
        img_microphone.setSingleClick(300) {
            //麦克风
            permission(arrayOf(Manifest.permission.RECORD_AUDIO), object : PermissionsResultAction() {
                override fun onDenied(permission: String?) {
                    val shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(this@VideoCallActivity, permission!!)
                    UtilLog.log(TAG, "麦克风权限被拒绝 shouldShow = $shouldShow, result = $permission")
                    PermissionRejectedDialog(context, "开启麦克风需要麦克风权限，请给予授权！") {
                        if (it) {
                            if (shouldShow) {
                                img_microphone.performClick()
                            } else
                                UtilPermissionManager.openPermissionSettings()
                        } else
                            UtilToast.show("开启麦克风失败，请开启麦克风权限")
                    }
                }

                override fun onGranted() {
                    // microphoneMute is the state before the toggle. For example, true (muted) is
                    // flipped to unmuted, so the icon and text show the microphone as open.
                    val activeCallItem = JCManager.instance.jcCall?.activeCallItem
                    val microphoneMute = activeCallItem?.microphoneMute!!
                    UtilLog.log(TAG, "microphoneMute = $microphoneMute")
                    JCManager.instance.jcCall?.muteMicrophone(activeCallItem, !microphoneMute)

                    img_microphone.setImageResource(if (microphoneMute) R.mipmap.icon_92 else R.mipmap.icon_95)
                    tv_microphone.text = if (microphoneMute) "麦克风已开" else "麦克风已关"
                }
            })
        }

        img_speaker.isEnabled = false
        img_speaker.setSingleClick(300) {
            // Inside run, this holds the speaker state before the toggle. If it was on, the
            // speaker is switched off and the label reads off.
            JCManager.instance.jcMediaDevice?.isSpeakerOn!!.run {
                JCManager.instance.jcMediaDevice?.enableSpeaker(!this)

                img_speaker.setImageResource(if (this) R.mipmap.icon_97 else R.mipmap.icon_94)
                tv_speaker.text = if (this) "扬声器已关" else "扬声器已开"
            }
        }
        img_camera.isEnabled = false
        img_camera.setSingleClick(300) {
            //摄像头
            permission(arrayOf(Manifest.permission.CAMERA), object : PermissionsResultAction() {
                override fun onDenied(permission: String?) {
                    val shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(this@VideoCallActivity, permission!!)
                    UtilLog.log(TAG, "照相机权限被拒绝 shouldShow = $shouldShow, result = $permission")
                    PermissionRejectedDialog(context, "开启摄像头需要照相机权限，请给予授权！") {
                        if (it) {
                            if (shouldShow)
                                img_camera.performClick()
                            else
                                UtilPermissionManager.openPermissionSettings()
                        } else
                            UtilToast.show("开启摄像头失败，请开启照相机权限")
                    }
                }

                override fun onGranted() {
                    // Closing the camera removes the local view and shows the placeholder. It then
                    // records cameraType and stops the camera in a post, after the view change.
                    // Reopening starts the camera, switches it when the recorded type was 2 so the
                    // same side is restored, and re-adds the local view.
                    val cameraOpen = JCManager.instance.jcMediaDevice?.isCameraOpen!!
                    if (cameraOpen) {
                        img_camera.setImageResource(R.mipmap.icon_96)
                        tv_camera.text = "摄像头已关"
                        img_camera_flip.visibility = View.GONE
                        fl_video_self.removeView(mCallLocalCanvas?.videoView)

                        ll_no_camera_self.visibility = View.VISIBLE

                        ll_no_camera_self.post {
                            currentCameraDirection = JCManager.instance.jcMediaDevice?.camera?.cameraType!!
                            JCManager.instance.jcMediaDevice?.stopCamera()
                        }
                    } else {
                        img_camera.setImageResource(R.mipmap.icon_93)
                        tv_camera.text = "摄像头已开"
                        img_camera_flip.visibility = View.VISIBLE

                        img_camera_flip.post {
                            JCManager.instance.jcMediaDevice?.startCamera()
                            if (currentCameraDirection == 2)
                                JCManager.instance.jcMediaDevice?.switchCamera()
                            ll_no_camera_self.visibility = View.GONE
                            fl_video_self.addView(mCallLocalCanvas?.videoView)
                        }
                    }
                }
            })
        }

        img_camera_flip.isEnabled = false
        img_camera_flip.setSingleClick(300) {
            JCManager.instance.jcMediaDevice?.switchCamera()
        }

        // Taps are ignored until isCanTerm becomes true. WHAT_CAN_TERM sets it 3 s after
        // startCall, 2 s after the PRYVCALL request ends and 1 s after talking starts, and
        // callingWatch clears it.
        img_hangup_call.setOnClickListener {
            if (isCanTerm) {
                termCall()
                img_hangup_call.isEnabled = false
            }
        }
    }

    /**
     * Only updates icons and labels to match the permissions already granted. It never requests
     * any permission.
     */
    private fun initCameraAudio() {
        if (!PermissionsManager.getInstance().hasPermission(context, Manifest.permission.RECORD_AUDIO)) { //没有麦克风权限
            img_microphone.setImageResource(R.mipmap.icon_95)
            tv_microphone.text = "麦克风已关"
        }
        if (!PermissionsManager.getInstance().hasPermission(context, Manifest.permission.CAMERA)) { //没有照相机权限
            img_camera.setImageResource(R.mipmap.icon_96)
            tv_camera.text = "摄像头已关"
            img_camera_flip.visibility = View.GONE
            ll_no_camera_self.visibility = View.VISIBLE
        }
    }

    @SuppressLint("MissingPermission")
    private fun answerCall() {
        // Answering after the call has already been ended does nothing.
        if (isTermed) return
        initCameraAudio()
        val activeCallItem = JCManager.instance.jcCall?.activeCallItem
        JCManager.instance.jcCall?.answer(activeCallItem!!, true)
    }

    private fun refuseAnswer() {
        val call = PostVideoCall(object : AsyCallBack<VideoCallBean>() {

        })
        call.sn = deviceSerial
        call.command = "RYVCALLREFUSE"
        // With jCAccount "a" and deviceId "d", the param becomes "0,a,d_a".
        call.param = "0,$jCAccount,$deviceId" + "_" + jCAccount
        call.execute(false)
    }

    @SuppressLint("HandlerLeak")
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                WHAT_CALLING_START -> {
                    startCall()
                }
                WHAT_CALLING_TIMEOUT -> {
                    termCall()
                }
                WHAT_CAN_TERM -> {
                    isCanTerm = true
                }
                // Displays obj seconds, then reposts itself with obj + 1 one second later.
                // startCallTime seeds 1 after a one-second delay, so the display counts 1, 2, 3
                // and so on until endCallTime removes the pending message.
                WHAT_CALLING_TIME -> {
                    tv_calling_time.text = SRUtils.formatTime(1000L * (msg.obj as Int))
                    val obj = Message()
                    obj.what = WHAT_CALLING_TIME
                    obj.obj = msg.obj as Int + 1
                    this.sendMessageDelayed(Message.obtain(obj), 1000)
                }
                // Cancels any toast still showing, then closes the screen.
                WHAT_CALLING_END -> {
                    UtilToast.cancel()
                    finish()
                }
                WHAT_PLAYING_SOUND -> {
                    // The calling sound is played with false, while the incoming sound is played
                    // with true and comes with a vibration pattern.
                    if ((msg.obj as Int) == AudioPlayUtil.CALLING_SOUND) {
                        AudioPlayUtil.getInstance(AppApplication.INSTANCE).playAudioFile(AudioPlayUtil.CALLING_SOUND, false)
                    } else {
                        AudioPlayUtil.getInstance(AppApplication.INSTANCE).playAudioFile(AudioPlayUtil.INCOMING_SOUND, true)
                        VibrateUtil.vibrate(this@VideoCallActivity, longArrayOf(100, 1000, 1000, 1000), 2)
                    }
                }
            }
        }
    }

    private fun startCall() {
        // Dials first, then restarts the 3 s delay before hang-up is allowed. Removing any pending
        // WHAT_CAN_TERM first keeps only one timer in flight.
        JCManager.instance.startCall(deviceSerial, deviceId)

        if (handler.hasMessages(WHAT_CAN_TERM))
            handler.removeMessages(WHAT_CAN_TERM)
        handler.sendEmptyMessageDelayed(WHAT_CAN_TERM, 3000)
    }

    private fun startIncomingMusic() {
        val obj = Message()
        obj.what = WHAT_PLAYING_SOUND
        obj.obj = AudioPlayUtil.INCOMING_SOUND
        handler.sendMessageDelayed(Message.obtain(obj), 500)
    }

    private fun startCallingMusic() {
        val obj = Message()
        obj.what = WHAT_PLAYING_SOUND
        obj.obj = AudioPlayUtil.CALLING_SOUND
        handler.sendMessageDelayed(Message.obtain(obj), 500)
    }

    /**
     * Removing the pending message matters because a sound scheduled in the 500 ms window would
     * otherwise start after the stop.
     */
    private fun stopMusic() {
        if (handler.hasMessages(WHAT_PLAYING_SOUND))
            handler.removeMessages(WHAT_PLAYING_SOUND)
        AudioPlayUtil.getInstance(AppApplication.INSTANCE).stopAudioPlay()
        VibrateUtil.vibrateCancel(this)
    }

    private fun startCallTime() {
        val obj = Message()
        obj.what = WHAT_CALLING_TIME
        obj.obj = 1
        handler.sendMessageDelayed(Message.obtain(obj), 1000)
    }

    private fun endCallTime() {
        if (handler.hasMessages(WHAT_CALLING_TIME))
            handler.removeMessages(WHAT_CALLING_TIME)
    }

    /**
     * Hang-up is blocked while the request is in flight. Any failure or non-200 reply marks
     * callingFail and ends the call. onEnd re-enables hang-up 2 s later whatever the outcome.
     */
    private fun callingWatch() {
        isCanTerm = false

        val call = PostVideoCall(object : AsyCallBack<VideoCallBean>() {
            override fun onFail(toast: String?, type: Int) {
                UtilToast.show("发送通话请求失败")
                callingFail = true
                termCall()

            }

            override fun onSuccess(toast: String?, type: Int, t: VideoCallBean?) {
                if (t == null || t.code != 200) {
                    UtilToast.show(t?.message)
                    callingFail = true
                    termCall()
                }
            }

            override fun onEnd(toast: String?, type: Int) {
                if (handler.hasMessages(WHAT_CAN_TERM))
                    handler.removeMessages(WHAT_CAN_TERM)
                handler.sendEmptyMessageDelayed(WHAT_CAN_TERM, 2000)
            }
        })
        call.sn = deviceSerial
        call.command = "PRYVCALL"
        // With jCAccount "a", deviceId "d" and a current time of 1000 s, the param becomes
        // "0,a,d_a,d_1000". The last part is epoch seconds.
        call.param = "0,$jCAccount,$deviceId" + "_" + jCAccount + "," + deviceId + "_" + System.currentTimeMillis() / 1000
        call.execute(false)
    }

    /**
     * Sent only from termCall, and only for an outgoing call that never reached talking.
     */
    private fun cancelCallingWatch() {
        val call = PostVideoCall(object : AsyCallBack<VideoCallBean>() {
            override fun onEnd(toast: String?, type: Int) {
                Http.getInstance().release()
            }
        })
        call.sn = deviceSerial
        call.command = "RYVCALLCANCEL"
        call.param = "0"
        call.execute(false)
    }

    //主动通话时，开始创建主叫视频
    private fun createLocVideo() {
        // The local preview fills the full-screen frame while the callee is being rung.
        mCallLocalCanvas = JCManager.instance.jcCall?.activeCallItem?.startSelfVideo(0)
        fl_full_video.addView(mCallLocalCanvas?.videoView)

        startCallingMusic()
    }

    //被动通话时，自己同意了创建远程视频
    //主动通话时，对方同意了创建远程视频
    private fun createRemoteVideo() {
        //取消超时操作
        if (handler.hasMessages(WHAT_CALLING_TIMEOUT))
            handler.removeMessages(WHAT_CALLING_TIMEOUT)

        stopMusic()
        fl_incoming_call.visibility = View.GONE
        fl_calling.visibility = View.VISIBLE
        tv_calling_time.visibility = View.VISIBLE

        isCalling = true

        //---------------------------- Juphoon SDK call ----------------------------
        val activeCallItem = JCManager.instance.jcCall?.activeCallItem

        // Video is attached only when the active call item reports state 3 and the other side
        // uploads video. The null check on mCallRemoteCanvas stops a repeated talking event from
        // adding the views twice.
        if (activeCallItem != null && activeCallItem.state == 3) {
            //防止重复处理，多存不会显示
            if (mCallRemoteCanvas == null && activeCallItem.uploadVideoStreamOther) {
                // Clears the full-size preview so the remote video can take its place. The same
                // local canvas is then moved into the small frame.
                fl_full_video.removeAllViews()
                mCallRemoteCanvas = activeCallItem.startOtherVideo(2)
                //显示远程画面
                fl_full_video.addView(mCallRemoteCanvas?.videoView)

                if (mCallLocalCanvas == null)
                    mCallLocalCanvas = activeCallItem.startSelfVideo(0)
                fl_video_self.addView(mCallLocalCanvas?.videoView)
                fl_video_self.visibility = View.VISIBLE

                // The speaker is turned on 200 ms after the views are added.
                fl_full_video.postDelayed({ JCManager.instance.jcMediaDevice?.enableSpeaker(true) }, 200)

                img_microphone.isEnabled = true
                img_speaker.isEnabled = true
                img_camera.isEnabled = true
                img_camera_flip.isEnabled = true
                startCallTime()
            }
        }

        // Allows hang-up 1 s after talking starts, replacing any pending delay.
        if (handler.hasMessages(WHAT_CAN_TERM))
            handler.removeMessages(WHAT_CAN_TERM)
        handler.sendEmptyMessageDelayed(WHAT_CAN_TERM, 1000)
    }

    /**
     * Stops the sound, the timer and the video views. It then finishes the screen 1 s later
     * through WHAT_CALLING_END, so the end toast stays readable.
     */
    private fun removeAllVideo() {
        stopMusic()
        endCallTime()

        fl_video_self.visibility = View.GONE
        tv_calling_time.visibility = View.INVISIBLE

        fl_video_self.removeAllViews()
        fl_full_video.removeAllViews()
        mCallLocalCanvas = null
        mCallRemoteCanvas = null

        handler.sendEmptyMessageDelayed(WHAT_CALLING_END, 1000)
    }

    /**
     * Runs at most once, guarded by isTermed. initiative records whether this side ended the call,
     * and that choice picks the toast. The cancel request is sent only for an outgoing call that
     * was never answered.
     */
    private fun termCall(initiative: Boolean = true) {
        if (isTermed) return
        isTermCall = initiative
        if (callType == 1 && !isCalling)
            cancelCallingWatch()
        JCManager.instance.termCall()
        isTermed = true
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun callingEvent(jcCallEvent: WearDeviceLocEvent) {
        UtilLog.log(TAG, "callData = ${jcCallEvent.locData}")
        try {
            if (!jcCallEvent.locData.startsWith("[") || !jcCallEvent.locData.endsWith("]"))
                return

            val list = ConventionalUtils.parseList(jcCallEvent.locData.replace("[", "").replace("]", ""))
            val items = ConventionalUtils.splitString(list[0] as String, "*")
            if (deviceId == items[1] && !isTermCall && items[3] == "RYVCALLREFUSE") {
                UtilLog.log(TAG, "对方拒绝接听")
                termCall(isTermCall)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun jcEventCall(jcEvent: JCEvent) {
        val talkStatus = jcEvent.talk_status
        if (talkStatus == JCEvent.STATUS_CALLING_START) {
            if (!isTermed) {
                createLocVideo()
                callingWatch()
                handler.sendEmptyMessageDelayed(WHAT_CALLING_TIMEOUT, 60 * 1000)
            } else {
                UtilLog.log(TAG, "已主动挂断，不通知被叫方")
            }
        } else if (talkStatus == JCEvent.STATUS_CALLING_INCOMING) {
            //来电
        } else if (talkStatus == JCEvent.STATUS_TALKING_START) {
            //通话已可以操作
            createRemoteVideo()
        } else if (talkStatus == JCEvent.STATUS_TALKING_END || talkStatus == JCEvent.STATUS_CALLING_CANCEL) {
            //被挂断或主动结束
            if (!callingFail)
                // The toast is skipped after a request failure. Otherwise it names who ended the
                // call.
                UtilToast.show(if (isTermCall) "通话结束" else "对方已挂断")
            removeAllVideo()
        } else if (talkStatus == JCEvent.STATUS_OTHER_VIDEO_OPEN) {
            //远端视频打开
        } else if (talkStatus == JCEvent.STATUS_OTHER_VIDEO_CLOSE) {
            //远端视频关闭
        }
    }

    /**
     * Back ends the call instead of closing the screen. The screen closes after the end event
     * arrives and removeAllVideo schedules finish.
     */
    override fun onBackPressed() {
        termCall()
    }

    override fun onDestroy() {
        // Dropping every pending message stops the timer, sounds, timeout and delayed finish from
        // running after destroy.
        handler.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)
        unbindService(mqttServiceConnection)
        super.onDestroy()
    }
}
