/*
 * Runs a camera settings screen that serves three device back ends, picked by the "cameraType"
 * intent extra. The "ezviz" branch calls EZOpenSDK on worker threads, "tuya" reads and publishes
 * Tuya SDK data points, and "jovision" sends HTTP Post requests. onCreate reads the intent extras,
 * loads device info from the server, wires every row and switch, then runs the setup for that
 * branch. While an SD card is formatting, its state is polled every 500 ms through one main-thread
 * handler, and progress goes into a single dialog that is built on first use. Other screens push
 * room, night vision and picture changes in through DataCallBack.
 */
package com.valmevio.smartlife.camera.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.valmevio.smartlife.R
import com.valmevio.smartlife.camera.conn.GsonHelper
import com.valmevio.smartlife.camera.conn.api.PostDeviceDel
import com.valmevio.smartlife.camera.conn.api.PostEZDeviceControl
import com.valmevio.smartlife.camera.conn.api.PostGetDeviceInfo
import com.valmevio.smartlife.camera.conn.api.PostGetZwLedStatus
import com.valmevio.smartlife.camera.conn.api.PostGetZwStorage
import com.valmevio.smartlife.camera.conn.api.PostSetOftenFlag
import com.valmevio.smartlife.camera.conn.api.PostSetZwControlReboot
import com.valmevio.smartlife.camera.conn.api.PostSetZwLedStatus
import com.valmevio.smartlife.camera.conn.api.PostSetZwSdcardFormat
import com.valmevio.smartlife.camera.conn.api.PostUpdateDeviceInfo
import com.valmevio.smartlife.camera.conn.bean.EZDeviceControlBean
import com.valmevio.smartlife.camera.conn.bean.GetDeviceInfoBean
import com.valmevio.smartlife.camera.conn.bean.GetZwLedStatusBean
import com.valmevio.smartlife.camera.conn.bean.GetZwStorageBean
import com.valmevio.smartlife.camera.conn.bean.SetZwControlRebootBean
import com.valmevio.smartlife.camera.conn.bean.SetZwLedStatusBean
import com.valmevio.smartlife.camera.conn.bean.SetZwSdcardFormatBean
import com.valmevio.smartlife.camera.conn.bean.UpdateDeviceInfoBean
import com.valmevio.smartlife.camera.tuya.TuyaCameraManager
import com.suke.widget.SwitchButton
import com.valmevio.smartlife.utils.CcdtSPNameUtil
import com.valmevio.smartlife.utils.ConventionalUtils
import com.valmevio.smartlife.utils.SharedPreferencesHelper
import com.valmevio.smartlife.utils.singleClick
import com.valmevio.smartlife.view.FullScreenDialog
import com.jaeger.library.StatusBarUtil
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.sdk.api.IDevListener
import com.tuya.smart.sdk.api.IResultCallback
import com.tuya.smart.sdk.api.ITuyaDevice
import com.videogo.exception.BaseException
import com.videogo.openapi.EZOpenSDK
import com.yh.superhelperx.activity.AppKtV4Activity
import com.yh.superhelperx.app.AppApplication
import com.yh.superhelperx.app.AppCallBack
import com.yh.superhelperx.http.AsyCallBack
import com.yh.superhelperx.http.Http
import com.yh.superhelperx.scale.ScaleScreenHelperFactory
import com.yh.superhelperx.util.UtilLog
import com.yh.superhelperx.util.UtilToast
import kotlinx.android.synthetic.main.activity_camera_settings.*
import kotlinx.android.synthetic.main.dialog_camera_delete.view.*
import kotlinx.android.synthetic.main.dialog_camera_storage_init.view.*
import kotlinx.android.synthetic.main.dialog_change_camera_title.view.*
import kotlin.concurrent.thread
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * Holds the device identity from the intent plus server and SDK state, shared by the click
 * listeners, the storage polling loops and DataCallBack.
 */
class CameraSettingsActivity : AppKtV4Activity() {

    internal val TAG = CameraSettingsActivity::class.java.simpleName
    /**
     * Region code read from the intent. initBranchDiff uses it to leave out the extra settings
     * group for some regions.
     */
    private var mRegion = ""
    private var mCameraType: String? = null
    internal var mDeviceSerial: String? = null
    /**
     * On the "tuya" branch this value is passed as the device id to TuyaHomeSdk, so Tuya lookups
     * go through it rather than mDeviceSerial.
     */
    private var mVerifyCode: String? = null
    private var mUserId: String? = null
    /**
     * Stays -1 when the extra is missing. It becomes part of the quick-play preference key and of
     * the often-flag request.
     */
    private var mHomeId = -1
    private var mBrandSn: String? = null
    private var mToken: String? = null
    private var mDeviceName: String? = null
    private var mRoomName: String? = null
    /**
     * Starts at -1 and is replaced by the room id from the device info response, or by
     * DataCallBack.updateRoom.
     */
    private var mRoomId = -1
    /**
     * Defaults to "-1" when the extra is absent, and is parsed with toLong only when the
     * add-service row is clicked.
     */
    private var tyHomeId = ""
    /**
     * Null until PostGetDeviceInfo returns code 200. Every action that needs a server device id
     * checks it through getCameraInfo.
     */
    private var cameraInfo: GetDeviceInfoBean? = null
    internal var mDevice: ITuyaDevice? = null
    /**
     * Built lazily by showFormatSDDialog and reused by every branch's progress updates for the
     * life of the activity.
     */
    internal var formatSDDialog: FullScreenDialog? = null
    /**
     * Assigned at the same moment as formatSDDialog, so it is only read once that dialog exists.
     */
    private lateinit var formatSDView: View
    /**
     * Reset to 0 whenever the format dialog is first built. It is read by the progress renderer.
     */
    internal var lastFormatProgress = 0
    /**
     * Created only on the "tuya" branch outside the excluded regions. Otherwise it stays null and
     * the update and add-service rows do nothing.
     */
    private var mTuyaCameraManager: TuyaCameraManager? = null
    private lateinit var sharedPreferencesHelper: SharedPreferencesHelper
    /**
     * Created with the activity on the main thread, so delayed polls posted here from worker
     * threads still run on the main thread. onDestroy clears them all.
     */
    internal val handler: Handler = Handler()

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        // The order matters: initView only attaches listeners, and initData must run before
        // initBranchDiff and initCameraSettings, because those read mRegion, mCameraType and the
        // lateinit sharedPreferencesHelper it sets.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera_settings)
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
        initView()
        initData()
        initBranchDiff()
        initCameraSettings()
    }

    private fun initView() {
        // Registers the inner DataCallBack so other activities can find this screen through
        // getAppCallBack and push updates into it.
        setAppCallBack(DataCallBack())
        rl_bar_left.singleClick { onBackPressed() }
        ll_camera_storage.singleClick(block = CameraTypeChooser(this))
        ll_camera_title.singleClick { changeCameraTitleDialog(mDeviceName ?: "") }
        ll_camera_location.singleClick {
            // If device info has not loaded yet, getCameraInfo shows a toast and starts a new
            // request. This click then does nothing, and the user has to tap again once the info
            // has arrived.
            if (getCameraInfo() != null) {
                startVerifyActivity(
                    CameraRoomsActivity::class.java, Intent().apply {
                        putExtra("deviceId", cameraInfo?.data?.id)
                        putExtra("deviceType", cameraInfo?.data?.modelId)
                        putExtra("userId", mUserId)
                        putExtra("roomName", mRoomName)
                        putExtra("roomId", mRoomId)
                        putExtra("homeId", mHomeId)
                        putExtra("token", mToken)
                    })
            }
        }
        ll_camera_info.singleClick {
            if (getCameraInfo() != null) {
                startVerifyActivity(
                    CameraInfoActivity::class.java, Intent().apply {
                        // The serial is read again from the intent here instead of using
                        // mDeviceSerial. Both come from the same "deviceSerial" extra.
                        putExtra("cameraSerial", intent.getStringExtra("deviceSerial"))
                        putExtra("cameraModel", cameraInfo?.data?.model?.sn)
                        putExtra("cameraVersion", cameraInfo?.data?.softVersion)
                    })
            }
        }
        ll_camera_share.singleClick(block = shareCameraListener())
        // Safe call: on branches without a TuyaCameraManager the tap has no effect.
        ll_camera_update.singleClick { mTuyaCameraManager?.upgradeFirmware(mVerifyCode ?: "") }
        ll_camera_add_service.singleClick {
            // tyHomeId falls back to "-1" in initData, so with no extra this passes -1L.
            mTuyaCameraManager?.switchHome(tyHomeId.toLong(), mVerifyCode ?: "")
        }
        ll_camera_questions.singleClick {
            startVerifyActivity(
                CameraWebViewActivity::class.java, Intent().apply {
                    putExtra("title", "常见问题")
                    putExtra("linkUrl", "https://www.baidu.com/")
                })
        }
        tv_camera_delete.singleClick { cameraDeleteDialog() }
    }

    /**
     * Copies the intent extras into fields first, because every later init step and request reads
     * those fields.
     */
    private fun initData() {
        intent.apply {
            mRegion = getStringExtra("region") ?: ""
            mCameraType = getStringExtra("cameraType")
            mDeviceSerial = getStringExtra("deviceSerial")
            mVerifyCode = getStringExtra("verifyCode")
            mUserId = getStringExtra("userId")
            mHomeId = getIntExtra("homeId", -1)
            mBrandSn = getStringExtra("brandSn")
            mToken = getStringExtra("token")
            mDeviceName = getStringExtra("deviceName")
            mRoomName = getStringExtra("roomName")
            tyHomeId = getStringExtra("tyHomeId") ?: "-1"
            UtilLog.info(TAG, "deviceSerial = $mDeviceSerial")
            UtilLog.info(TAG, "verifyCode = $mVerifyCode")
            UtilLog.info(TAG, "userId = $mUserId")
            UtilLog.info(TAG, "homeId = $mHomeId")
            UtilLog.info(TAG, "brandSn = $mBrandSn")
        }
        // Must be set before initQuickPlay and the ezviz LED setup read preferences, since the
        // field is lateinit.
        sharedPreferencesHelper = SharedPreferencesHelper(this)
        // Starts the asynchronous device info request. The switch setup below runs at once and
        // does not wait for it.
        initCameraInfo()
        tv_bar_title.text = "摄像机设置"
        tv_camera_title.text = mDeviceName
        initCommonDev() // 常用设备
        initCameraLED() // 摄像头灯
        initCameraMode() // 摄像头模式
        initCameraMotionTracking() // 移动追踪
        initCameraFloodlight() // 夜视灯
        initCameraSiren() // 鸣笛警告
        initCameraBasicPrivate()
        initQuickPlay() // 快捷播放
        tv_camera_position.text = mRoomName
    }

    /**
     * Fetches server-side device details by user id and serial. On code 200 it caches the bean,
     * derives mRoomId and syncs the often-used switch; any other code shows the server message.
     */
    private fun initCameraInfo() {
        PostGetDeviceInfo(object : AsyCallBack<GetDeviceInfoBean>() {
            override fun onFail(toast: String?, type: Int) {
                UtilToast.show("请求失败，请重试")
            }

            override fun onSuccess(toast: String?, type: Int, t: GetDeviceInfoBean?) {
                if (t?.code?.toInt() == 200) {
                    cameraInfo = t
                    // A missing room yields -1, the same sentinel mRoomId starts with.
                    mRoomId = cameraInfo?.data?.room?.id ?: -1
                    // An often flag of "1" turns the switch on. Any other value, including null,
                    // turns it off.
                    sb_common_dev.setChecked(t.data?.oftenFlag == "1")
                    UtilLog.info(TAG, "DeviceId = ${t.data?.id}")
                    UtilLog.info(TAG, "ModelId = ${t.data?.modelId}")
                    UtilLog.info(TAG, "SoftVersion = ${t.data?.softVersion}")
                    UtilLog.info(TAG, "DeviceName = ${t.data?.name}")
                } else {
                    UtilToast.show(t?.message)
                }
            }
        }).apply {
            userId = mUserId ?: ""
            sn = mDeviceSerial ?: ""
            execute()
        }
    }

    /**
     * Sends the often-used flag for the server device id, home and room. On a non-200 code or a
     * network failure it sets the switch back to the opposite state.
     */
    private fun setCommonDev(oftenFlag: Boolean) {
        val cameraInfoBean = getCameraInfo()
        if (cameraInfoBean != null) {
            PostSetOftenFlag(object : AsyCallBack<EZDeviceControlBean>() {

                override fun onSuccess(toast: String?, type: Int, t: EZDeviceControlBean?) {
                    if (t?.code?.toInt() != 200) {
                        sb_common_dev.setBack(!oftenFlag)
                        UtilToast.show("设置失败，${t?.message}")
                    }
                }

                override fun onFail(toast: String?, type: Int) {
                    sb_common_dev.setBack(!oftenFlag)
                    UtilToast.show("网络异常，设置失败")
                }

            }).apply {
                deviceId = cameraInfoBean.data?.id.toString()
                homeId = mHomeId.toString()
                roomId = mRoomId.toString()
                // The boolean is sent as "1" or "0", the same encoding initCameraInfo reads back.
                this.oftenFlag = if (oftenFlag) "1" else "0"
                execute(false)
            }
        }
    }

    /**
     * Shows the storage confirmation dialog. Type 1 swaps in the reboot prompt text, and type and
     * partition index are handed to the cancel and confirm listeners, which decide what the
     * buttons do.
     */
    internal fun initCameraStorageDialog(type: Int = 0, ezvizPartitionIndex: Int = -1) {
        val view = View.inflate(context, R.layout.dialog_camera_storage_init, null)
        val mDialog = FullScreenDialog(context)
        mDialog.setContentView(ScaleScreenHelperFactory.getInstance().scaleView(view as ViewGroup))
        mDialog.setSize(-1, -2)
        mDialog.setCanceledOnTouchOutside(false)
        if (type == 1) view.tv_storage_message.text = "设备重启后，方可开启录像存储功能，是否继续？"
        view.tv_camera_storage_cancel.singleClick(block = StorageDialogDismissClick(mDialog, this, view, type, ezvizPartitionIndex))
        view.tv_camera_storage_init.singleClick(block = StorageDialogConfirmClick(mDialog, this, view, type, ezvizPartitionIndex))
        mDialog.show()
    }

    @SuppressLint("SetTextI18n")
    internal fun initJovisionCameraStorage(
        showDialog: Boolean = false
        ,
        showReboot: Boolean = false
        ,
        isFormatting: Boolean = false
    ) {
        var storageCapacity = "" // 存储介质信息
        var storageStatus = "" // 健康状态信息
        var storageInit = "" // 格式化状态
        // Stays true for "normal", "using", "unformated", "none" and "full", so a user-started
        // query on those states opens the format dialog.
        var isDialog = true // 是否弹出初始化对话框
        var mReboot = false // 是重启
        if (showDialog) Http.getInstance().showLoading()
        getZWCameraStorage { isSuccess: Boolean, bean: GetZwStorageBean.Data? ->

            Http.getInstance().dismissLoading()
            if (isSuccess) {
                if (bean != null && !bean.disk.isNullOrEmpty()) {
                    // Only disk index 0 is examined. A null status or an unlisted one keeps the
                    // empty labels.
                    when (bean.disk!![0]?.status) {
                        "normal" -> { // normal：SD卡正常
                            // The amount passed to formatSize is (sizeMB minus usedMB) times 1024.
                            // For example, 30000 and "10000" give 20000 × 1024.0 = 20480000.0.
                            val available = ConventionalUtils.formatSize(
                                (bean.disk!![0]!!.sizeMB!!
                                        - bean.disk!![0]!!.usedMB!!.toInt()) * 1024.0
                            )
                            storageCapacity = "存储介质($available)"
                            storageStatus = "健康状态良好"
                            storageInit = ""
                            // 格式化进度100%弹框取消
                            if (formatSDDialog != null && formatSDDialog?.isShowing() == true) {
                                showFormatSDDialog(100)
                            }
                        }

                        "using" -> { // using：使用中
                            val available = ConventionalUtils.formatSize(
                                (bean.disk!![0]!!.sizeMB!!
                                        - bean.disk!![0]!!.usedMB!!.toInt()) * 1024.0
                            )
                            storageCapacity = "存储介质($available)"
                            storageStatus = "健康状态良好"
                            storageInit = ""
                            // 格式化进度100%弹框取消
                            if (formatSDDialog != null && formatSDDialog?.isShowing() == true) {
                                showFormatSDDialog(100)
                            }
                        }

                        "unformated" -> { // unformated: 未格式化
                            storageCapacity = "存储介质"
                            storageStatus = "健康状态良好"
                            storageInit = "格式化"
                        }

                        "formating" -> { // formating: 正在格式化
                            storageCapacity = "存储介质"
                            storageStatus = "健康状态良好"
                            storageInit = "正在格式化..."
                            isDialog = false
                            // Progress for this branch is not reported by the device, so a fixed
                            // 10 is shown while formatting continues.
                            showFormatSDDialog(10)
                            // This is the polling step: the next query runs without dialog or
                            // reboot flags but with isFormatting, so the "idle" case below can
                            // tell that a format just finished.
                            handler.postDelayed({ initJovisionCameraStorage(false, false, true) }, 500)
                        }

                        "idle" -> { // idle:闲置
                            val available = ConventionalUtils.formatSize(
                                (bean.disk!![0]!!.sizeMB!!
                                        - bean.disk!![0]!!.usedMB!!.toInt()) * 1024.0
                            )
                            storageCapacity = "存储介质($available)"
                            storageStatus = "健康状态良好"
                            // The reboot hint appears only on a plain background query. It is
                            // cleared during a user-started query and in the post-format loop.
                            storageInit = if (!showDialog && !showReboot && !isFormatting) "重启摄像头" else ""
                            isDialog = false
                            if (showReboot) mReboot = true
                            // Right after a format finishes, this waits 500 ms, shows 10% again,
                            // then queries once more with showReboot so the following "idle"
                            // result sets mReboot and asks to restart the camera.
                            if (isFormatting) handler.postDelayed({
                                showFormatSDDialog(10)
                                initJovisionCameraStorage(true, showReboot = true)
                            }, 500)
                        }

                        "none" -> { // none:无SD卡
                            storageCapacity = "存储介质"
                            storageStatus = "健康状态异常"
                            storageInit = "SD卡异常"
                        }

                        "full" -> { // full:SD卡满
                            val available = ConventionalUtils.formatSize(
                                (bean.disk!![0]!!.sizeMB!!
                                        - bean.disk!![0]!!.usedMB!!.toInt()) * 1024.0
                            )
                            storageCapacity = "存储介质($available)"
                            storageStatus = "SD卡空间不足"
                            storageInit = "空间不足"
                        }

                        else -> {}
                    }
                }

            } else {
                // A failed storage request is shown as "no SD card". The toast appears only when
                // the query was both user-started and in the reboot stage.
                storageCapacity = "存储介质"
                storageStatus = "无SD卡"
                storageInit = "无SD卡"
                isDialog = false
                if (showDialog && showReboot) UtilToast.show("请插入SD卡")
            }
            tv_camera_storage_capacity.text = storageCapacity
            tv_camera_storage_status.text = storageStatus
            tv_camera_storage_init.text = storageInit
            // 主动查询时弹出对应的对话框
            if (showDialog) {
                // mReboot wins over isDialog. A dialog opens only for a user-started query, never
                // for the polling calls.
                if (mReboot) initCameraStorageDialog(1)
                else if (isDialog) initCameraStorageDialog()
            }
        }
    }

    internal fun initEzvizCameraStorage(
        showDialog: Boolean = false
        ,
        isFormatting: Boolean = false
        ,
        partitionIndex: Int = -1
    ) {
        thread {
            try {
                // Returns with no request and no UI change when the serial or verify code is
                // missing.
                if (mDeviceSerial == null || mVerifyCode == null) return@thread
                if (isFormatting) {
                    try {
                        // A format error is only logged; the disk info query below still runs.
                        EZOpenSDK.getInstance().formatDiskV2(mDeviceSerial, partitionIndex)
                    } catch (e: BaseException) {
                        UtilLog.error(TAG, "formatDiskV2.formatDiskV2.error(${e.errorCode}):", e)
                    }
                }
                // A failed SDK call yields null, which leaves all labels empty and the dialog flag
                // true.
                val mCameraDiskInfo = try {
                    EZOpenSDK.getInstance().getCameraDiskInfoV2(mDeviceSerial)
                } catch (e: BaseException) {
                    UtilLog.error(TAG, "getCameraDiskInfoV2.error(${e.errorCode}):", e)
                    null
                }
                var storageCapacity = "" // 存储介质信息
                var storageStatus = "" // 健康状态信息
                var storageInit = "" // 格式化状态
                var isDialog = true // 是否弹出初始化对话框
                var mReboot = false // 是重启
                if (mCameraDiskInfo != null) {
                    // Maps the numeric health code to a word so the label code below and the
                    // partition loop can compare strings. A code outside 0 to 2 becomes "未知",
                    // which matches no case below.
                    val status = when (mCameraDiskInfo.diskInfo_health_status) { // 0 健康 1 非健康 2 无卡
                        0 -> "健康"
                        1 -> "非健康"
                        2 -> "无卡"
                        else -> "未知"
                    }
                    // The filter logs each volume it looks at, and stops at the first one with
                    // disk number 1.
                    val mStorage = mCameraDiskInfo.mVolumes.firstOrNull { mBean ->
                        UtilLog.info(TAG, "EZOpenSDK.getInstance().getCameraDiskInfoV2 = $mBean")
                        mBean.volume_diskNo == 1
                    }
                    if (mStorage != null) {
                        // 格式化进度100%弹框取消
                        if (formatSDDialog != null && formatSDDialog?.isShowing() == true) {
                            runOnUiThread { showFormatSDDialog(100) }
                        }
                        // The volume's sizes are in MB; formatSize takes KB.
                        val available = ConventionalUtils.formatSize(
                            mStorage.volume_freeSize * 1024.0
                        )
                        storageCapacity = "存储介质($available)"
                        when (status) { // 0 健康 1 非健康 2 无卡
                            "健康" -> {
                                storageStatus = "健康状态良好"
                                storageInit = ""
                                // 格式化进度100%弹框取消
                                if (formatSDDialog != null && formatSDDialog?.isShowing() == true) {
                                    runOnUiThread { showFormatSDDialog(100) }
                                }
                            }

                            "非健康" -> {
                                storageStatus = "健康状态异常"
                                storageInit = "SD卡异常"
                            }

                            "无卡" -> {
                                storageStatus = "无SD卡"
                                storageInit = "无SD卡"
                                isDialog = false
                            }
                        }
                    } else {
                        storageCapacity = "存储介质"
                        storageStatus = "无SD卡"
                        storageInit = "无SD卡"
                        isDialog = false
                    }
                    // Partition status overrides the volume-based labels: 1 is in progress, 2 is
                    // done, 3 is failed, as the code's own comments say. Every partition is
                    // visited, so the last matching one decides the labels.
                    for (mBean in mCameraDiskInfo.mPartitions) {
                        UtilLog.info(TAG, "EZOpenSDK.getInstance().getCameraDiskInfoV2 = $mBean")
                        when (mBean.partition_status) {
                            1 -> { // 1 格式化中  2 格式化完成  3 格式化失败
                                storageInit = "正在格式化-已完成${mBean.partition_processRate}%"
                                storageCapacity = "存储介质"
                                storageStatus = "健康状态良好"
                                isDialog = false
                                runOnUiThread { showFormatSDDialog(mBean.partition_processRate) }
                                // Polls without isFormatting, so the re-query only reads status
                                // and does not start another format.
                                handler.postDelayed({ initEzvizCameraStorage(false, false, mBean.partition_no) }, 500)
                            }
                            2 -> { // 1 格式化中  2 格式化完成  3 格式化失败
                                storageInit = "正在格式化-已完成100%"
                                storageCapacity = "存储介质"
                                storageStatus = if (status == "健康") {
                                    "健康状态良好"
                                } else {
                                    "健康状态异常"
                                }
                                runOnUiThread { showFormatSDDialog(mBean.partition_processRate) }
                                // A completed partition, seen while polling a format, is re-queried
                                // once without a partition, so polling ends there.
                                if (partitionIndex != -1) handler.postDelayed({ initEzvizCameraStorage() }, 500)
                            }
                            3 -> { // 1 格式化中  2 格式化完成  3 格式化失败
                                storageStatus = if (status == "健康") {
                                    "健康状态良好"
                                } else {
                                    "健康状态异常"
                                }
                            }
                        }
                    }
                }
                // View updates and dialogs must run on the main thread, so the results computed on
                // the worker thread are handed over here.
                runOnUiThread {
                    // 主动查询时弹出对应的对话框
                    if (showDialog) {
                        // The "ezviz" dialog always targets partition 0, whatever partition index
                        // this query used.
                        if (mReboot) initCameraStorageDialog(1, 0)
                        else if (isDialog) initCameraStorageDialog(ezvizPartitionIndex = 0)
                    }
                    tv_camera_storage_capacity.text = storageCapacity
                    tv_camera_storage_status.text = storageStatus
                    tv_camera_storage_init.text = storageInit
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun initCommonDev() {
        sb_common_dev.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(s: SwitchButton, isChecked: Boolean) {
                UtilLog.info(TAG, "CommonDev = $isChecked")
                // Every change the user makes goes straight to the server; setCommonDev's
                // reverts (setBack) are not heard here.
                setCommonDev(isChecked)
            }

        })
    }

    private fun initCameraLED() {
        sb_camera_led.setOnCheckedChangeListener(LedSwitchListener(this))
    }

    private fun initCameraMode() {
        sb_camera_mode.setOnCheckedChangeListener(object : com.suke.widget.SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(view: com.suke.widget.SwitchButton, button: Boolean) {
                UtilLog.info(TAG, "MODE = $button")
                // Mode goes out as data point 151, with "2" when checked and "1" otherwise.
                // initTuyaCameraSettings reads the same encoding back. Without a Tuya device this
                // is a no-op.
                mDevice?.publishDps(
                    if (button) "{\"151\": \"2\"}" else "{\"151\": \"1\"}", object : IResultCallback {
                        override fun onSuccess() {
                            UtilLog.info(TAG, "操作成功")
                        }

                        override fun onError(code: String?, error: String?) {
                            UtilLog.info(TAG, "操作失败 code = $code, error = $error")
                            // The SDK callback may not arrive on the main thread, so the switch is
                            // reverted and the toast shown through runOnUiThread.
                            runOnUiThread {
                                sb_camera_mode.setBack(!button)
                                UtilToast.show("设置失败，请重试")
                            }
                        }

                    })
            }

        })
    }

    private fun initCameraMotionTracking() {
        sb_camera_motion_tracking.setOnCheckedChangeListener(MotionTrackingSwitchListener(this))
    }

    private fun initCameraFloodlight() {
        sb_camera_floodlight.setOnCheckedChangeListener(FloodlightSwitchListener(this))
    }

    private fun initCameraSiren() {
        sb_camera_siren.setOnCheckedChangeListener(SirenSwitchListener(this))
    }

    private fun initCameraBasicPrivate() {
        sb_camera_basic_private.setOnCheckedChangeListener(BasicPrivateCheckListener(this))
    }

    private fun initQuickPlay() {
        // The preference key is per home and holds the serial of the single quick-play camera for
        // that home.
        val value = sharedPreferencesHelper[CcdtSPNameUtil.getFirstVideoNameByHomeId(mHomeId), ""]
        // The initial state is set before the listener is attached, so loading does not write the
        // preference back.
        if (value.toString() == mDeviceSerial) sb_quick_play.isChecked = true
        sb_quick_play.setOnCheckedChangeListener(object : com.suke.widget.SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(view: com.suke.widget.SwitchButton, isChecked: Boolean) {
                // Turning the switch on overwrites any other camera chosen for this home. Turning
                // it off stores "" and clears the home's choice.
                sharedPreferencesHelper.put(
                    CcdtSPNameUtil.getFirstVideoNameByHomeId(mHomeId),
                    if (isChecked) mDeviceSerial else ""
                )
            }

        })
    }

    /**
     * Builds the non-cancelable delete confirmation dialog. What each button does is left to the
     * cancel and confirm listener factories.
     */
    private fun cameraDeleteDialog() {
        val view = View.inflate(context, R.layout.dialog_camera_delete, null)
        val mDialog = FullScreenDialog(context)
        mDialog.setContentView(ScaleScreenHelperFactory.getInstance().scaleView(view as ViewGroup))
        mDialog.setSize(-1, -2)
        mDialog.setCanceledOnTouchOutside(false)
        view.tv_camera_delete_cancel.singleClick(block = CameraDeleteCancelClick(mDialog, this, view))
        view.tv_camera_delete_confirm.singleClick(block = CameraDeleteConfirmClick(mDialog, this, view))
        mDialog.show()
    }

    /**
     * Sends the server delete only when device info is loaded, using its device id and model id.
     * The result is handled by deleteCameraDeviceCallback.
     */
    internal fun deleteCameraDevice() {
        if (getCameraInfo() != null) {
            UtilLog.debug(TAG, "deleteCameraDevice from acme")
            PostDeviceDel(DeleteCameraCallback(this)).apply {
                userId = mUserId ?: ""
                sn = mDeviceSerial ?: ""
                // These ids are turned into text with toString after a safe call, so a missing id
                // is sent as the word "null".
                deviceId = cameraInfo?.data?.id.toString()
                deviceType = cameraInfo?.data?.modelId.toString()
                execute()
            }
        }
    }

    /**
     * Returns the cached info. When it is missing, this toasts and starts a refetch but still
     * returns null, and callers treat null as "do nothing this time".
     */
    private fun getCameraInfo(): GetDeviceInfoBean? {
        if (cameraInfo == null) {
            UtilToast.show("获取设备信息失败")
            initCameraInfo()
        }
        return cameraInfo
    }

    /**
     * Builds the rename dialog. The confirm listener gets the inflated view, and is expected to
     * validate the input with checkCameraName and getStringCharsLength before calling
     * changeCameraTitle.
     */
    private fun changeCameraTitleDialog(cameraTitle: String) {
        val view = View.inflate(context, R.layout.dialog_change_camera_title, null)
        val mDialog = FullScreenDialog(context)
        mDialog.setContentView(ScaleScreenHelperFactory.getInstance().scaleView(view as ViewGroup))
        mDialog.setSize(-1, -2)
        mDialog.setCanceledOnTouchOutside(false)
        view.tv_camera_title_cancel.singleClick(block = CameraTitleCancelClick(mDialog, this, view))
        view.tv_camera_title_confirm.singleClick(block = CameraTitleConfirmClick(view, mDialog, this, view))
        mDialog.show()
    }

    /**
     * Renames the device on the server. On code 200 it updates the local name and title, then
     * pushes the new name to every camera details screen whose callback is registered.
     */
    internal fun changeCameraTitle(cameraTitle: String) {
        PostUpdateDeviceInfo(object : AsyCallBack<UpdateDeviceInfoBean>() {
            override fun onSuccess(toast: String?, type: Int, t: UpdateDeviceInfoBean?) {
                if (t?.code?.toInt() == 200) {
                    mDeviceName = cameraTitle
                    tv_camera_title.text = cameraTitle
                    UtilToast.show("修改成功")
                    (getAppCallBack(EzvizCameraDetailsActivity::class.java) as EzvizCameraDetailsActivity.DataCallBack?)
                        ?.setCameraTitle(cameraTitle)
                    (getAppCallBack(CameraDetailsActivity::class.java) as CameraDetailsActivity.DataCallBack?)
                        ?.updateCameraTitle(cameraTitle)
                    (getAppCallBack(JovisionCameraDetailsActivity::class.java) as JovisionCameraDetailsActivity.DataCallBack?)
                        ?.onCameraTitleChanged(cameraTitle)
                } else {
                    UtilToast.show(t?.message)
                }
            }

            override fun onFail(toast: String?, type: Int) {
                UtilToast.show("请求失败，请重试")
            }
        }).apply {
            userId = mUserId ?: ""
            sn = mDeviceSerial ?: ""
            name = cameraTitle
            execute()
        }
    }

    /**
     * Accepts only characters that ConventionalUtils.isChinese recognises, plus ASCII letters and
     * digits. Spaces and punctuation fail, and an empty name passes.
     */
    internal fun checkCameraName(cameraName: String): Boolean {
        for (c: Char in cameraName.toCharArray()) {
            if (!ConventionalUtils.isChinese(c) && ('a' > c || c > 'z') && ('A' > c || c > 'Z') && ('0' > c || c > '9')) return false
        }
        return true
    }

    /**
     * Counts display width: a Chinese character counts as 2, anything else as 1. For example,
     * "ab中" gives 1 + 1 + 2 = 4.
     */
    internal fun getStringCharsLength(string: String): Int {
        var count = 0
        for (i in 0..<string.length) count += if (ConventionalUtils.isChinese(string[i])) 2 else 1
        return count
    }

    /**
     * Maps the type string to 0, 1 or 2 and calls the listener synchronously. A null or unknown
     * type gives -1, which none of the callers' branches handle.
     */
    internal fun getCameraType(onCameraTypeListener: (cameraType: Int) -> Unit) {
        val type = when (mCameraType) {
            "ezviz" -> 0 // 萤石
            "tuya" -> 1 // 涂鸦
            "jovision" -> 2 // 中维
            else -> -1
        }
        onCameraTypeListener.invoke(type)
    }

    /**
     * Runs the branch-specific setup. A type of -1 leaves all optional rows as the layout defines
     * them.
     */
    private fun initCameraSettings() {
        getCameraType {
            when (it) {
                0 -> initEzvizCameraSettings()

                1 -> initTuyaCameraSettings()

                2 -> initJovisionCameraSettings()
            }
        }
    }

    /**
     * Regions "021" and "037" skip this step, so for them the settings group stays as in the
     * layout and no TuyaCameraManager exists.
     */
    private fun initBranchDiff() {
        // 指定地区不显示涂鸦设置项
        when (mRegion) {
            "021", "037" -> ""
            else -> {
                getCameraType {
                    if (it == 1) {
                        ll_gw_settings.visibility = View.VISIBLE
                        mTuyaCameraManager = TuyaCameraManager(this)
                    }
                }
            }
        }
    }

    private fun initEzvizCameraSettings() {
        ll_camera_led.visibility = View.VISIBLE
        // The LED state is read from preferences keyed by the device serial, defaulting to on when
        // nothing is stored. setEZLEDStatus writes the same key after a successful change.
        val isOpen = sharedPreferencesHelper[mDeviceSerial, true] as Boolean
        sb_camera_led.setChecked(isOpen)
        initEzvizCameraStorage()
    }

    /**
     * The ability list arrives as a JSON array of strings. The LED row and its status request
     * appear only when the list contains "statuslight", and the mode row is always hidden.
     */
    private fun initJovisionCameraSettings() {
        // 判断设备是否支持LED灯
        val cameraTypeJson = intent.getStringExtra("jovisionAbility")
        val cameraType = GsonHelper.instance.fromJson(cameraTypeJson, Array<String>::class.java)
        if (cameraType != null && cameraType.contains("statuslight")) {
            ll_camera_led.visibility = View.VISIBLE
            getJovisionLedStatus()
        }
        ll_camera_mode.visibility = View.GONE
        initJovisionCameraStorage()
    }

    private fun initTuyaCameraSettings() {
        // The verify code is used as the Tuya device id. A null device skips listener
        // registration, but the data-point reads below still run.
        mDevice = TuyaHomeSdk.newDeviceInstance(mVerifyCode)
        if (mDevice != null) {
            mDevice!!.registerDevListener(object : IDevListener {
                override fun onDpUpdate(devId: String?, dpStr: String?) {
                    UtilLog.info(TAG, "devId = $devId, dpStr = $dpStr")
                    val jsonObject = JSONObject(dpStr ?: "")
                    // Only a payload holding data point 117 alone is treated as format progress.
                    // Values outside 0 to 100 are ignored.
                    if (jsonObject.length() == 1 && jsonObject.has("117")) {
                        val formatProgress = jsonObject.optInt("117")
                        if (formatProgress in 0..100) {
                            tv_camera_storage_init?.text = ""
                            showFormatSDDialog(jsonObject.optInt("117"))
                        }
                    }
                }

                override fun onRemoved(devId: String?) {
                }

                override fun onStatusChanged(devId: String?, online: Boolean) {
                }

                override fun onNetworkStatusChanged(devId: String?, status: Boolean) {
                }

                override fun onDevInfoUpdate(devId: String?) {
                }

            })
        }
        // Each read uses the cached data points synchronously. A row becomes visible only when its
        // data point exists, and the value is cast to the type that row expects.
        getTuyaValueByDPID("101") { isSupport, value ->
            UtilLog.info(TAG, "isSupport = $isSupport, value = $value")
            if (isSupport) {
                ll_camera_led.visibility = View.VISIBLE
                sb_camera_led.setChecked(value as Boolean)
            }
        }
        getTuyaValueByDPID("151") { isSupport, value ->
            UtilLog.info(TAG, "isSupport = $isSupport, value = $value")
            if (isSupport) {
                ll_camera_mode.visibility = View.VISIBLE
                // Mode data point 151 is a string, and only "2" counts as checked, matching
                // initCameraMode.
                sb_camera_mode.setChecked(value as String == "2")
            }
        }
        getTuyaValueByDPID("161") { isSupport, value ->
            UtilLog.info(TAG, "isSupport = $isSupport, value = $value")
            if (isSupport) {
                ll_camera_motion_tracking.visibility = View.VISIBLE
                sb_camera_motion_tracking.setChecked(value as Boolean)
            }
        }
        getTuyaValueByDPID("138") { isSupport, value ->
            UtilLog.info(TAG, "isSupport = $isSupport, value = $value")
            if (isSupport) {
                ll_camera_floodlight.visibility = View.VISIBLE
                val isOpen = value as Boolean
                // The label shows the action the next toggle would take, so it reads the opposite
                // of the current state.
                tv_floodlight_status.text = if (isOpen) "关闭夜视灯" else "开启夜视灯"
                sb_camera_floodlight.setChecked(isOpen)
            }
        }
        // Night vision, flip and other data points use shared listener factories, which fill in
        // their rows from the same cached values.
        getTuyaValueByDPID("108", NightVisionStatusListener(this))
        getTuyaValueByDPID("103", PictureRotationListener(this))
        getTuyaValueByDPID("102", PictureFlipStatusListener(this))
        initTuyaCameraStorage(false)
    }

    @SuppressLint("SetTextI18n")
    internal fun initTuyaCameraStorage(
        showToast: Boolean = false
    ) {
        // While the label shows a percentage below 100, a new query is refused with a toast.
        if (tv_camera_storage_init.text.contains("正在格式化-已完成")
            && !tv_camera_storage_init.text.contains("正在格式化-已完成100%")
        ) {
            UtilToast.show("正在格式化SD卡")
            return
        }
        val isDialog = Ref.IntRef().apply { element = 1 }
        getTuyaValueByDPID("110", TuyaCameraStorageCallback(this, showToast, isDialog))
        // The dialog opens only for a user-started query that the listener did not veto.
        if (showToast && isDialog.element == 1) initCameraStorageDialog() // 需要时弹窗确认初始化
    }

    /**
     * Formats the first "jovision" disk using the name, number and current partition from a fresh
     * storage query. It does nothing when no disk is listed, and toasts when the query fails.
     */
    internal fun formatZWSDCard() {
        getZWCameraStorage { isSuccess: Boolean, bean: GetZwStorageBean.Data? ->
            if (isSuccess) {
                if (bean == null || bean.disk.isNullOrEmpty()) return@getZWCameraStorage // 无存储卡信息时不格式化
                PostSetZwSdcardFormat(object : AsyCallBack<SetZwSdcardFormatBean>() {
                    override fun onSuccess(toast: String?, type: Int, t: SetZwSdcardFormatBean?) {
                        // This API family reports success as code 1000, not the 200 used by the
                        // device-info requests.
                        if (t?.code?.toInt() == 1000) {
                            showFormatSDDialog(0)
                            // Shows 0% and starts the storage query; its "formating" result then
                            // keeps polling every 500 ms.
                            initJovisionCameraStorage()
                        } else {
                            UtilToast.show(t?.message)
                        }
                    }

                    override fun onFail(toast: String?, type: Int) {
                        UtilToast.show("格式化SD卡失败，请重试")
                    }

                }).apply {
                    deviceSn = mDeviceSerial ?: ""
                    diskName = bean.disk!![0]!!.devName.toString()
                    diskNum = bean.disk!![0]!!.diskNum.toString()
                    curPart = bean.disk!![0]!!.curPart.toString()
                    execute(false)
                }
            } else {
                UtilToast.show("未检测到SD卡")
            }
        }
    }

    /**
     * Formats the given "ezviz" partition on a worker thread, because formatDiskV2 is a blocking
     * SDK call. Success is followed by an immediate query, and either way a follow-up status
     * query is posted 500 ms later on the main-thread handler.
     */
    internal fun formattingEzvizSD(mEzvizPartitionIndex: Int) {
        thread {
            try {
                try { // 完整格式化磁盘
                    EZOpenSDK.getInstance().formatDiskV2(mDeviceSerial, mEzvizPartitionIndex)
                    initEzvizCameraStorage()
                } catch (e: BaseException) {
                    UtilLog.error(TAG, "formatDiskV2.formatDiskV2.error(${e.errorCode}):", e)
                    UtilToast.show("SD卡正忙，请稍后再试")
                }
                handler.postDelayed({ initEzvizCameraStorage(false, false, mEzvizPartitionIndex) }, 500)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    internal fun formattingTuyaSD() {
        // Publishes data point 111 as true. Progress then comes back through the data point 117
        // updates handled in initTuyaCameraSettings, and errors are only logged.
        mDevice?.publishDps("{\"111\": true}", object : IResultCallback {
            override fun onSuccess() {
                UtilLog.info(TAG, "操作成功")
            }

            override fun onError(code: String?, error: String?) {
                UtilLog.info(TAG, "操作失败 code = $code, error = $error")
            }

        })
    }

    private fun getJovisionLedStatus() {
        PostGetZwLedStatus(object : AsyCallBack<GetZwLedStatusBean>() {
            override fun onSuccess(toast: String?, type: Int, t: GetZwLedStatusBean?) {
                // The switch is turned on only for code 1000 with status 1. Any other reply leaves
                // it as it was.
                if (t?.code?.toInt() == 1000 && t.data?.status?.toInt() == 1) sb_camera_led?.setChecked(true)
            }

            override fun onFail(toast: String?, type: Int) {
                UtilToast.show("获取LED灯状态失败")
            }

        }).apply {
            deviceSn = mDeviceSerial ?: ""
            execute(false)
        }
    }

    /**
     * Sends an ezviz LED command. On code 200 it stores true only for "openIndicatorLight". On
     * failure it sets the switch to the state before the command: checked only if the command was
     * "closeIndicatorLight".
     */
    internal fun setEZLEDStatus(command: String) {
        PostEZDeviceControl(object : AsyCallBack<EZDeviceControlBean>() {
            override fun onSuccess(toast: String?, type: Int, t: EZDeviceControlBean?) {
                if (t?.code?.toInt() == 200) {
                    sharedPreferencesHelper.put(mDeviceSerial, command == "openIndicatorLight")
                } else {
                    sb_camera_led?.setBack(command == "closeIndicatorLight")
                    UtilToast.show("设置LED灯状态失败， ${t?.message}")
                }
            }

            override fun onFail(toast: String?, type: Int) {
                sb_camera_led?.setBack(command == "closeIndicatorLight")
                UtilToast.show("设置LED灯状态失败")
            }

        }).apply {
            sn = mDeviceSerial ?: ""
            userId = mUserId ?: ""
            this.command = command
            execute(false)
        }
    }

    /**
     * Sends the "jovision" LED state as "1" for on and "2" for off, and sets the switch back to
     * the other state on failure.
     */
    internal fun setJovisionLedStatus(status: Boolean) {
        PostSetZwLedStatus(object : AsyCallBack<SetZwLedStatusBean>() {
            override fun onSuccess(toast: String?, type: Int, t: SetZwLedStatusBean?) {
                if (t?.code?.toInt() != 1000) {
                    sb_camera_led?.setBack(!status)
                    UtilToast.show("设置LED灯状态失败，${t?.message}")
                }
            }

            override fun onFail(toast: String?, type: Int) {
                sb_camera_led?.setBack(!status)
                UtilToast.show("设置LED灯状态失败")
            }

        }).apply {
            deviceSn = mDeviceSerial ?: ""
            this.status = if (status) "1" else "2"
            execute(false)
        }
    }

    /**
     * Asks the server to reboot the "jovision" camera. On code 1000 it closes the details screens
     * and this one through AppApplication; the device shows as rebooting, so the user has to
     * reopen it.
     */
    internal fun rebootZWCamera() {
        PostSetZwControlReboot(object : AsyCallBack<SetZwControlRebootBean>() {

            override fun onSuccess(toast: String?, type: Int, t: SetZwControlRebootBean?) {
                if (t?.code?.toInt() == 1000) {
                    UtilToast.show("设备正在重启，请等待")
                    AppApplication.INSTANCE.finishActivity(
                        CameraDetailsActivity::class.java, JovisionCameraDetailsActivity::class.java,
                        this@CameraSettingsActivity.javaClass
                    )
                } else UtilToast.show(t?.msg)
            }

            override fun onFail(toast: String?, type: Int) {
                UtilToast.show("数据请求失败，请重试")
            }

        }).apply {
            deviceSn = mDeviceSerial ?: ""
            execute()
        }
    }

    /**
     * Shared by the storage query and the format flow. The listener receives a success flag and
     * the storage data, as produced by getZWCameraStorageCallback.
     */
    private fun getZWCameraStorage(onStorageResultListener: (isSuccess: Boolean, bean: GetZwStorageBean.Data?) -> Unit) {
        PostGetZwStorage(GetZwCameraStorageCallback(onStorageResultListener)).apply {
            deviceSn = mDeviceSerial ?: ""
            execute(false)
        }
    }

    private fun shareCameraListener(): (LinearLayout) -> Unit = { }

    /**
     * Handles a tap on the storage row: it runs the branch's storage query with its dialog flag
     * set, so the result may open a confirmation dialog.
     */
    private fun storageLayoutListener(activity: CameraSettingsActivity): (LinearLayout) -> Unit =
        {
            activity.getCameraType { cameraType ->
                when (cameraType) {
                    0 -> activity.initEzvizCameraStorage(true)
                    1 -> activity.initTuyaCameraStorage(true)
                    2 -> activity.initJovisionCameraStorage(true)
                }
            }
        }

    /**
     * Looks up a data point in the SDK's cached device bean and calls the listener exactly once,
     * synchronously. It gives (true, value) when the point exists and (false, -1) when the device
     * or point is missing.
     */
    fun getTuyaValueByDPID(dpId: String, onResultListener: (isSuccess: Boolean, value: Any) -> Unit) {
        val bean = TuyaHomeSdk.getDataInstance().getDeviceBean(mVerifyCode)
        if (bean != null) {
            val dps = bean.getDps()
            UtilLog.info(TAG, "dps = $dps")
            if (dps != null && dps[dpId] != null) {
                onResultListener.invoke(true, dps[dpId]!!)
                return
            }
        }
        onResultListener.invoke(false, -1)
    }

    /**
     * Dismisses the format dialog 500 ms later, and only if it is showing now. The delay posts on
     * the dialog's view, so the 100% state stays visible briefly.
     */
    internal fun dismissFormatSDDialog() {
        if (formatSDDialog != null && formatSDDialog?.isShowing()!!) formatSDView.postDelayed({
            UtilToast.show("")
            formatSDDialog!!.dismiss()
        }, 500)
    }

    /**
     * Creates the progress dialog on first use, then hands the view and progress to the
     * branch-specific renderer. At 100 it schedules dismissal, and it shows the dialog if it is
     * not showing yet.
     */
    internal fun showFormatSDDialog(formatProgress: Int) {
        if (formatSDDialog == null) {
            formatSDDialog = FullScreenDialog(context)
            formatSDView = View.inflate(formatSDDialog!!.getContext(),
                R.layout.dialog_format_sd, null)
            formatSDDialog!!.setContentView(ScaleScreenHelperFactory.getInstance().scaleView(formatSDView as ViewGroup))
            formatSDDialog!!.setSize(-1, -2)
            formatSDDialog!!.setCancelable(false)
            lastFormatProgress = 0
        }
        // The renderer is chosen per camera type through getCameraType and runs synchronously
        // before the checks below.
        getCameraType(FormatProgressHandler(formatSDView, this, formatProgress))
        // 格式化完成，100%，停留500ms关闭
        if (formatProgress == 100) dismissFormatSDDialog()
        if (formatSDDialog?.isShowing() != true) formatSDDialog?.show()
    }

    override fun onPause() {
        super.onPause()
        // Pending HTTP requests are cancelled only when the activity is finishing, not on every
        // pause.
        if (isFinishing) {
            Http.getInstance().cancelAll()
            UtilToast.show("")
        }
    }

    override fun onDestroy() {
        // Stops Tuya data point callbacks and drops every pending 500 ms storage poll before the
        // views go away.
        mDevice?.unRegisterDevListener()
        handler.removeCallbacksAndMessages(null)
        mTuyaCameraManager?.destroyCloudService()
        super.onDestroy()

    }

    /**
     * Entry points that other screens reach through getAppCallBack. They change this screen's
     * fields and views directly.
     */
    inner class DataCallBack : AppCallBack {
        /**
         * Updates the room fields and label, then passes the room name to whichever camera details
         * screens are registered.
         */
        fun updateRoom(roomId: Int, roomName: String) {
            mRoomId = roomId
            mRoomName = roomName
            tv_camera_position.text = mRoomName
            (getAppCallBack(EzvizCameraDetailsActivity::class.java) as EzvizCameraDetailsActivity.DataCallBack?)
                ?.setRoomTitle(mRoomName ?: "")
            (getAppCallBack(CameraDetailsActivity::class.java) as CameraDetailsActivity.DataCallBack?)
                ?.saveRoomName(mRoomName ?: "")
            (getAppCallBack(JovisionCameraDetailsActivity::class.java) as JovisionCameraDetailsActivity.DataCallBack?)
                ?.onRoomTitleChanged(mRoomName ?: "")
        }

        /**
         * Publishes night vision mode as data point 108. The label changes only on success: "1"
         * shows off, "2" shows on, and any other mode shows auto.
         */
        fun setNightVisionMode(mode: String) {
            mDevice?.publishDps(
                "{\"108\": \"$mode\"}", object : IResultCallback {

                    override fun onSuccess() {
                        UtilLog.info(TAG, "操作成功")
                        tv_camera_nightvision.text = when (mode) {
                            "1" -> "关闭"
                            "2" -> "开启"
                            else -> "自动"
                        }
                    }

                    override fun onError(code: String?, error: String?) {
                        UtilLog.info(TAG, "操作失败 code = $code, error = $error")
                    }
                })
        }

        /**
         * The customize path publishes data point 103 as a boolean, true only for
         * "flip_rotate_180". The other path sends the mode string as data point 102. Either way,
         * the label changes only on success.
         */
        fun applyPictureFlip(isCustomize: Boolean, mode: String) {
            if (isCustomize) {
                val oftenOn = mode == "flip_rotate_180"
                mDevice?.publishDps("{\"103\": $oftenOn}", object : IResultCallback {
                    override fun onSuccess() {
                        UtilLog.info(TAG, "操作成功")
                        tv_camera_picture.text = if (oftenOn) "旋转180°" else "正常画面"
                    }

                    override fun onError(code: String?, error: String?) {
                        UtilLog.info(TAG, "操作失败 code = $code, error = $error")
                    }
                })
            } else mDevice?.publishDps(
                "{\"102\": \"$mode\"}", object : IResultCallback {
                    override fun onSuccess() {
                        UtilLog.info(TAG, "操作成功")
                        // Unrecognised modes are shown as the normal picture.
                        tv_camera_picture.text = when (mode) {
                            "flip_horizontal_mirror" -> "水平翻转"
                            "flip_vertical_mirror" -> "垂直翻转"
                            "flip_rotate_180" -> "旋转180°"
                            else -> "正常画面"
                        }
                    }

                    override fun onError(code: String?, error: String?) {
                        UtilLog.info(TAG, "操作失败 code = $code, error = $error")
                    }
                })
        }
    }

}

/**
 * Sets a switch back after its change was refused, without the animation: at the end of an
 * animated change the served SwitchButton tells its listener again, which would send the change
 * back out (and be refused again).
 */
internal fun SwitchButton.setBack(checked: Boolean) {
    setEnableEffect(false)
    isChecked = checked
    setEnableEffect(true)
}
