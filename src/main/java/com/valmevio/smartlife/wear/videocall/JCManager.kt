/*
 * Wraps one Juphoon cloud client, media device and call object behind a lazily built singleton,
 * and turns the SDK's callbacks into JCEvent posts on the EventBus. Calls must follow an order:
 * initialize creates the client, login signs in with the stored account, and only a successful
 * onLogin creates the media device and call object that startCall and termCall use. An incoming
 * call is handled in one of two ways. When the main screen is in the stack and no call screen is
 * open, the device info is fetched over HTTP and then VideoCallActivity is opened. Otherwise the
 * call is hung up. Call item add, update and remove post status events, and the other callbacks
 * only log.
 */
package com.valmevio.smartlife.wear.videocall

import android.content.Context
import android.content.Intent

import com.valmevio.smartlife.MainActivity
import com.valmevio.smartlife.base.BaseApplication
import com.valmevio.smartlife.camera.conn.api.PostGetDeviceInfo
import com.valmevio.smartlife.camera.conn.bean.GetDeviceInfoBean
import com.valmevio.smartlife.wear.videocall.activity.VideoCallActivity
import com.juphoon.cloud.JCCall
import com.juphoon.cloud.JCCallCallback
import com.juphoon.cloud.JCCallItem
import com.juphoon.cloud.JCClient
import com.juphoon.cloud.JCClientCallback
import com.juphoon.cloud.JCMediaDevice
import com.juphoon.cloud.JCMediaDeviceCallback
import com.juphoon.cloud.JCMediaDeviceVideoCanvas
import com.yh.superhelperx.app.AppApplication
import com.yh.superhelperx.http.AsyCallBack
import com.yh.superhelperx.util.UtilLog
import com.yh.superhelperx.util.UtilMD5
import com.yh.superhelperx.util.UtilToast

import org.greenrobot.eventbus.EventBus

class JCManager : JCClientCallback, JCMediaDeviceCallback, JCCallCallback {

    companion object {
        /**
         * The SYNCHRONIZED lazy builds a single JCManager on first access, even when several
         * threads reach it at once.
         */
        val instance: JCManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            JCManager()
        }
    }

    private val TAG = JCManager::class.java.simpleName
    private val APP_KEY = "YOUR_APP_KEY"

    /**
     * login, logout, startCall and termCall check this flag and do nothing while it is false.
     */
    private var initClient = false
    var jcClient: JCClient? = null
    var jcCall: JCCall? = null
    var jcMediaDevice: JCMediaDevice? = null

    //region init
    fun initialize(context: Context) {
        initClient(context)
    }

    private fun initClient(context: Context): Boolean {
        // Repeated initialize calls keep the first client. If creation failed, the flag stays
        // false and the next initialize tries JCClient.create again.
        if (!initClient) {
            jcClient = JCClient.create(context, APP_KEY, this, null)
            // 状态 1 表示客户端已初始化
            initClient = jcClient != null && jcClient?.state == 1
            UtilLog.log(TAG, "initClient = $initClient")
        }
        return initClient
    }

    private fun initJCCall() {
        if (initClient) {
            // The Elvis operators keep the objects from an earlier login, so a later login reuses
            // them. jcClient is non-null here because initClient is true only when create returned
            // a client.
            jcMediaDevice = jcMediaDevice ?: JCMediaDevice.create(jcClient, this)
            jcCall = jcCall ?: JCCall.create(jcClient!!, jcMediaDevice!!, this)
            // The mode-4 media config is applied on every successful login, including when jcCall
            // already existed.
            val play = JCCall.MediaConfig.generateByMode(4)
            jcCall?.updateMediaConfig(play)
        }
    }

    //endregion

    //region login
    fun login() = Unit.let {
        if (initClient) {
            val account = BaseApplication.basePreferences.getJcAccount()
            // The password comes from the stored account alone: it is the MD5 of "ccdt_" plus the
            // account, hashed in UTF-8.
            val password = UtilMD5.getMD5("ccdt_$account", "UTF-8")
            UtilLog.log(TAG, "account = $account")
            // The result arrives later in onLogin, and that callback creates the call objects.
            jcClient?.login(account, password, JCClient.LoginParam())
        }
    }

    fun logout() = Unit.let {
        if (initClient) {
            // The call objects are kept for the next login, so a call still going ends here.
            jcCall?.callItems?.toList()?.forEach { jcCall?.term(it, 0, null) }
            jcClient?.logout()
        }
    }
    //endregion

    //region JCClientCallback / JCCallCallback
    override fun onClientStateChange(p0: Int, p1: Int) {
        UtilLog.log(TAG, "onClientStateChange p0 = $p0 ,p1 = $p1")
    }

    override fun onLogin(p0: Boolean, p1: Int) {
        UtilLog.log(TAG, "onLogin p0 = $p0 ,p1 = $p1")
        // A failed login leaves jcCall as it was, so startCall does nothing until the first
        // success.
        if (p0) {
            initJCCall()
        }
    }

    override fun onLogout(p0: Int) {
        UtilLog.log(TAG, "onLogout p0 = $p0")
    }

    override fun onDtmfReceived(p0: JCCallItem?, p1: Int) {
        UtilLog.log(TAG, "onDtmfReceived p0 = $p0 ,p1 = $p1")
    }

    /**
     * Posts CALLING_START for outgoing items and CALLING_INCOMING for every other item, including
     * a null one. An incoming call opens the call screen only after the device lookup succeeds.
     */
    override fun onCallItemAdd(p0: JCCallItem?) {
        try {
            UtilLog.log(TAG, "onCallItemAdd p0 = $p0")
            if (p0?.direction == 1) {//主动呼出
                EventBus.getDefault().post(JCEvent().apply {
                    talk_status = JCEvent.STATUS_CALLING_START
                })
            } else {//来电
                EventBus.getDefault().post(JCEvent().apply {
                    talk_status = JCEvent.STATUS_CALLING_INCOMING
                })
                if (AppApplication.INSTANCE.hasActivity(MainActivity::class.java) && !AppApplication.INSTANCE.hasActivity(VideoCallActivity::class.java)) {
                    // A null item gives an empty device id, and that empty id is still sent to the
                    // lookup.
                    val deviceId = p0?.userId ?: ""
                    getDeviceInfo(deviceId)
                } else {
                    // 不在主界面或已在通话界面时挂断来电
                    jcCall?.term(p0!!, 8, null)
                }
            }
        } catch (e: Exception) {
            // Exceptions are printed and swallowed, so none leave this callback.
            e.printStackTrace()
        }
    }

    /**
     * Looks up the device by serial for the logged-in user. On code 200 it starts
     * VideoCallActivity from AppApplication's current activity, passing sn, deviceName and
     * callType 0. Any other code, or a failed request, shows a toast, and the call item is not
     * terminated here.
     */
    private fun getDeviceInfo(deviceId: String) = Unit.let {
        PostGetDeviceInfo(object : AsyCallBack<GetDeviceInfoBean>() {
            override fun onFail(toast: String?, type: Int) {
                UtilToast.show("获取设备信息失败")
            }

            override fun onSuccess(toast: String?, type: Int, getDeviceInfoBean: GetDeviceInfoBean?) {
                if (getDeviceInfoBean?.code == 200) {
                    AppApplication.INSTANCE.currentActivity().startActivity(
                        Intent(AppApplication.INSTANCE.currentActivity(), VideoCallActivity::class.java)
                            .putExtra("sn", deviceId)
                            .putExtra("deviceName", getDeviceInfoBean.data?.name)
                            .putExtra("callType", 0)
                    )
                    // Returns early so the success path does not also show the message toast.
                    return
                }
                UtilToast.show(getDeviceInfoBean?.message)
            }
        }).apply {
            // These request fields are set before execute sends the request.
            userId = BaseApplication.basePreferences.getUserId()
            sn = deviceId
        }.execute(AppApplication.INSTANCE, false)
    }

    /**
     * Stops local and remote video on the removed item, then posts TALKING_END. This happens on
     * every removal, whatever the end reason in p1.
     */
    override fun onCallItemRemove(p0: JCCallItem?, p1: Int, p2: String?) {
        UtilLog.log(TAG, "onCallItemRemove p0 = $p0 ,p1 = $p1 ,p2 = $p2")
        p0?.stopSelfVideo()
        p0?.stopOtherVideo()
        EventBus.getDefault().post(JCEvent().apply {
            talk_status = JCEvent.STATUS_TALKING_END
        })
    }

    override fun onMessageReceive(p0: String?, p1: String?, p2: JCCallItem?) {
        UtilLog.log(TAG, "onMessageReceive p0 = $p0 ,p1 = $p1 ,p2 = $p2")
    }

    override fun onCallItemUpdate(p0: JCCallItem?, p1: JCCallItem.ChangeParam?) {
        UtilLog.log(TAG, "onCallItemUpdate p0 = $p0 ,p1 = $p1")
        try {
            // State 5 posts CALLING_CANCEL and state 3 posts TALKING_START. Other states post no
            // status event.
            val state = p0?.state
            if (state == 5) {
                EventBus.getDefault().post(JCEvent().apply {
                    talk_status = JCEvent.STATUS_CALLING_CANCEL
                })
            } else if (state == 3) {
                EventBus.getDefault().post(JCEvent().apply {
                    talk_status = JCEvent.STATUS_TALKING_START
                })
            }

            // For video calls, every update also posts the remote video state, even when it has
            // not changed. For example, state 3 on a video call posts TALKING_START, then
            // OTHER_VIDEO_OPEN or OTHER_VIDEO_CLOSE.
            if (p0?.video!!) {
                EventBus.getDefault().post(JCEvent().apply {
                    talk_status =
                        if (p0?.uploadVideoStreamOther == true)
                            JCEvent.STATUS_OTHER_VIDEO_OPEN else JCEvent.STATUS_OTHER_VIDEO_CLOSE
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onOnlineMessageReceive(p0: String?, p1: String?) {
        UtilLog.log(TAG, "onOnlineMessageReceive p0 = $p0 ,p1 = $p1")
    }

    override fun onOnlineMessageSendResult(p0: Int, p1: Boolean) {
        UtilLog.log(TAG, "onOnlineMessageSendResult p0 = $p0 ,p1 = $p1")
    }

    override fun onMissedCallItem(p0: JCCallItem?) {
        UtilLog.log(TAG, "onMissedCallItem p0 = $p0")
    }
    //endregion

    //region JCMediaDeviceCallback
    override fun onCameraUpdate() {
        UtilLog.log(TAG, "onCameraUpdate")
    }

    override fun onAudioOutputTypeChange(p0: Int) {
        UtilLog.log(TAG, "onAudioOutputTypeChange p0 = $p0")
    }

    override fun onNeedKeyFrame() {
        UtilLog.log(TAG, "onNeedKeyFrame")
    }
    //endregion

    //region call
    /**
     * 发起呼叫
     * @param callId
     * 呼叫的用户ID
     * @param deviceId
     * 设备ID，用于生成流ID
     * @param isVideoCall
     * 是否视频通话
     */
    fun startCall(callId: String, deviceId: String, isVideoCall: Boolean = true) {
        try {
            if (initClient) {
                /* 流ID，需业务方保证其唯一性 */
                val publishId: String = deviceId + "_" + System.currentTimeMillis() / 1000
                // The first argument is "video" whatever the value of isVideoCall.
                val params = JCCall.CallParam("video", publishId)
                // Before a successful login, jcCall is null and the call is silently skipped.
                jcCall?.call(callId, isVideoCall, params)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    //endregion

    //region video canvas
    override fun onRenderStart(p0: JCMediaDeviceVideoCanvas?) {
        UtilLog.log(TAG, "onRenderStart")
    }

    override fun onRenderReceived(p0: JCMediaDeviceVideoCanvas?) {
        UtilLog.log(TAG, "onRenderReceived")
    }

    override fun onVideoError(p0: JCMediaDeviceVideoCanvas?) {
        UtilLog.log(TAG, "onVideoError")
    }
    //endregion

    /**
     * 结束呼叫
     */
    fun termCall() = Unit.let {
        // Ends only the active call item, with reason 0. When no item is active, the !! throws,
        // the catch prints the exception, and nothing is ended.
        try {
            if (initClient) {
                jcCall?.apply {
                    term(activeCallItem!!, 0, null)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
