/*
 * Plays back and downloads one camera's recorded video for a chosen day. On creation it reads the
 * device sn, requests device info (channel and stream), and shortly after opens a date picker.
 * Picking a day loads a paged record list into a two-column grid. Tapping a record requests a
 * stream address, then hands the serialized answer to the native Jni player. The player reports
 * asynchronously through DataCallBack into setCameraStatus, which binds the surface, moves the
 * seek bar and drives the download dialog. The device info must arrive before any record is played
 * or downloaded.
 */
package com.valmevio.smartlife.camera.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.view.KeyEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valmevio.smartlife.R
import com.valmevio.smartlife.camera.adapter.CameraPlayBackAdapter
import com.valmevio.smartlife.camera.adapter.playback.PlayBackVideoAdapter
import com.valmevio.smartlife.camera.conn.GsonHelper
import com.valmevio.smartlife.camera.conn.api.PostGetZwDeviceInfo
import com.valmevio.smartlife.camera.conn.api.PostGetZwRecordList
import com.valmevio.smartlife.camera.conn.api.PostGetZwStreamUrl
import com.valmevio.smartlife.camera.conn.bean.CameraRecordBean
import com.valmevio.smartlife.camera.conn.bean.GetZwDeviceInfoBean
import com.valmevio.smartlife.camera.conn.bean.GetZwRecordListBean
import com.valmevio.smartlife.camera.conn.bean.GetZwStreamUrlBean
import com.valmevio.smartlife.camera.conn.bean.ZwCameraStatusBean
import com.valmevio.smartlife.utils.ConventionalUtils
import com.valmevio.smartlife.utils.SRUtils
import com.valmevio.smartlife.utils.onSingleClick
import com.valmevio.smartlife.view.CircularProgressView
import com.valmevio.smartlife.view.FullScreenDialog
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.jaeger.library.StatusBarUtil
import com.jovision.jvplayer.Jni
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.smarx.notchlib.INotchScreen
import com.smarx.notchlib.NotchScreenManager
import com.yh.superhelperx.activity.AppKtV4Activity
import com.yh.superhelperx.app.AppCallBack
import com.yh.superhelperx.http.AsyCallBack
import com.yh.superhelperx.http.Http
import com.yh.superhelperx.scale.ScaleScreenHelperFactory
import com.yh.superhelperx.util.UtilLog
import com.yh.superhelperx.util.UtilToast
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * <p>
 * 中维智能摄像机回看界面
 * </p>
 */
class JovisionCameraPlayBackActivity : AppKtV4Activity(), SurfaceHolder.Callback {

    /**
     * Log tag taken from the runtime class name, used by every UtilLog call here.
     */
    internal val TAG = javaClass.simpleName

    /**
     * 是否是刘海屏
     */
    private var hasNotch = true

    /**
     * 摄像机设备sn
     */
    private var mDeviceSn = ""
    /**
     * Device info stored by connectCamera; its channelCount and streamCount feed the record-list,
     * stream-address, play and download calls.
     */
    private var zwDeviceInfoBean: GetZwDeviceInfoBean.Data? = null

    /**
     * 回放播放ID(播放器实例ID，通过视频连接库Jni里面的initPlay接口获得)
     */
    private var mPlayId = -1

    /**
     * 视频是否播放中
     */
    private var isVideoPlaying = false

    /**
     * 当前播放的视频是否结束了
     */
    private var isVideoComplete = false

    /**
     * 是否是第一次播放
     */
    private var isFirstPlay = false

    /**
     * 控制条是否显示
     */
    private var isShowController = false

    /**
     * 显示或隐藏视频控制条的消息
     */
    private val WHAT_VIDEO_CONTROLLER = 1

    /**
     * Main-thread handler whose only message toggles the video controller.
     * showOrDismissVideoController and onConfigurationChanged post it with a 5 second delay, and
     * onDestroy clears it.
     */
    @SuppressLint("HandlerLeak")
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                WHAT_VIDEO_CONTROLLER -> {
                    showOrDismissVideoController()
                }
            }
        }
    }

    /**
     * 录像下载ID
     */
    internal var mRecordDownloadId = -1

    /**
     * 当前停止下载，处理回调
     */
    internal var isDownloadIdStop = false

    /**
     * 视频开始时间
     */
    private var videoStartTime = 0L

    /**
     * 录像下载对话框
     */
    private var downloadDialog: FullScreenDialog? = null
    /**
     * Content of downloadDialog, inflated together with it in showDownloadDialog and read only
     * after that creation.
     */
    private lateinit var downloadDialogView: View

    /**
     * 摄像机回看适配器
     */
    private lateinit var playBackVideoAdapter: PlayBackVideoAdapter

    /**
     * 摄像机回看适配器
     */
    private var cameraPlayBackAdapter: CameraPlayBackAdapter? = null
    /**
     * Full record list of the current day, holding every fetched page in order. The next-video
     * button looks up neighbours here rather than in the adapter, which on a fresh load keeps at
     * most 20 entries.
     */
    private var videoListBean: ArrayList<GetZwRecordListBean.Data.Item> = arrayListOf()

    /**
     * 页码，默认第一页
     */
    private var mRecordPage = 1
    /**
     * Chosen day as yyyy-MM-dd, shown as the list header title and in the empty-day toast.
     */
    private var mRecordDay = ""
    /**
     * Start of the query window in yyyyMMddHHmmss form. It stays empty until a day is picked, and
     * getCameraRecordData refuses to run while it is empty.
     */
    private var mRecordStartTime: String = ""
    /**
     * End of the query window, 235959 of the picked day, so the list covers the whole day.
     */
    private var mRecordEndTime: String = ""

    /**
     * 当前播放的视频
     */
    internal var playingRecordBean: GetZwRecordListBean.Data.Item? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_jovision_camera_play_back)
        StatusBarUtil.setColorNoTranslucent(this, ContextCompat.getColor(context, R.color.color_white))
        StatusBarUtil.setLightMode(this)

        // The sn must be read before connectCamera, which sends it with the device-info request.
        initIntentData()

        initView()
        // Device info is requested right away; every later stream request reads its result.
        connectCamera()

        // The date picker opens 300 ms after creation, and is skipped if the activity is already
        // finishing by then.
        handler.postDelayed({
            if (!isFinishing) {
                showTimePicker()
            }
        }, 300)
    }

    private fun initIntentData() {
        // devId is required: the !! throws if the launching intent lacks it.
        mDeviceSn = intent.getStringExtra("devId")!!
    }

    private fun initView() {
        // Notch info arrives through a callback. The check below reads hasNotch right after the
        // request, and the field starts as true.
        NotchScreenManager.getInstance().getNotchInfo(this, object : INotchScreen.NotchScreenCallback {
            override fun onResult(info: INotchScreen.NotchScreenInfo) {
                hasNotch = info.hasNotch
            }
        })
        // On Android P and later the window is laid out into the short-edge cutout, letting the
        // video reach the screen edge in landscape.
        if (hasNotch && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = this.window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }

        // Registers DataCallBack, the route by which native player events reach setCameraStatus.
        setAppCallBack(DataCallBack())

        findViewById<RelativeLayout>(R.id.rl_bar_left).onSingleClick {
            onBackPressed()
        }
        // Default title; initTimeText replaces it with the record start time once a record plays.
        findViewById<TextView>(R.id.tv_bar_title).text = "摄像机回看"
        findViewById<ImageView>(R.id.img_bar_right).setImageResource(R.mipmap.icon_25)
        ScaleScreenHelperFactory.getInstance().setViewSize(
                findViewById<ImageView>(R.id.img_bar_right), 60, 60)
        // The right bar button downloads the record currently held in playingRecordBean.
        findViewById<RelativeLayout>(R.id.rl_bar_right).onSingleClick {
            recordDownload()
        }

        //视频播放
        findViewById<SurfaceView>(R.id.camera_video_view).holder.addCallback(this)
        // Tapping the video toggles the controller. Showing it also schedules a toggle 5 seconds
        // later.
        findViewById<SurfaceView>(R.id.camera_video_view).setOnClickListener {//显示或隐藏播放栏
            showOrDismissVideoController()
        }
        findViewById<RelativeLayout>(R.id.rl_video_full_back).onSingleClick {
            // The full-screen back button only leaves landscape; in portrait it does nothing.
            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
        findViewById<ImageView>(R.id.img_video_pause).onSingleClick {
            // isVideoPlaying is set only by setPlayStatus, so this button follows the last native
            // event or user action.
            if (isVideoPlaying) {//暂停录像回放
                pauseVideo()
            } else {//继续录像回放
                resumeVideo()
            }
        }
        findViewById<RelativeLayout>(R.id.rl_video_next).onSingleClick {
            // Finds the playing record in the full day list and plays the one after it. For
            // example, with 5 records and the third playing, index 2 leads to videoListBean[3]. An
            // unknown record (index -1) or the last one shows the last-video toast instead.
            if (videoListBean.isNotEmpty() && playingRecordBean != null) {
                val index = videoListBean.indexOf(playingRecordBean!!)
                if (index != -1 && index < videoListBean.size - 1) {
                    val itemBean = videoListBean[index + 1]
                    initCameraPlayUrl(itemBean.startTime, itemBean.endTime)
                } else {
                    UtilToast.show("已经是最后一个视频啦")
                }
            } else {
                UtilToast.show("没有视频可以播放")
            }
        }
        findViewById<RelativeLayout>(R.id.rl_video_full).onSingleClick {
            // Toggles the requested orientation. The layout switch itself happens in
            // onConfigurationChanged, which branches on this requested value.
            requestedOrientation =
                if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                } else {
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
        }

        //日期选择
        findViewById<TextView>(R.id.tv_select_time).onSingleClick {
            showTimePicker()
        }

        //列表
        findViewById<RecyclerView>(R.id.rv_camera_play_back).layoutManager =
            GridLayoutManager(context, 2)
        playBackVideoAdapter = PlayBackVideoAdapter().apply {
            cameraType = 1
        }
        findViewById<RecyclerView>(R.id.rv_camera_play_back).adapter = playBackVideoAdapter
        // The header holds the day title row, which getCameraRecordData shows or hides.
        val headerView = ScaleScreenHelperFactory.getInstance().loadView(
            View.inflate(context, R.layout.camera_play_back_lv0, null) as ViewGroup?
        )
        playBackVideoAdapter.setHeaderView(headerView)
        // A tap stores the item as playingRecordBean, which next, resume and download rely on. It
        // then requests a stream address for that record's time range.
        playBackVideoAdapter.setOnItemClickListener { _, _, position ->
            playingRecordBean =
                playBackVideoAdapter.data[position].jovisionRecordBean
            initCameraPlayUrl(
                playingRecordBean?.startTime.toString(),
                playingRecordBean?.endTime.toString()
            )
        }

        // Pull-down reloads from page 1; pull-up fetches the next page and appends it.
        findViewById<SmartRefreshLayout>(R.id.sr_refresh).setOnRefreshListener {
            getCameraRecordData()
        }
        findViewById<SmartRefreshLayout>(R.id.sr_refresh).setOnLoadMoreListener {
            getCameraRecordData(true)
        }
    }

    /**
     * Fetches the device info whose channelCount and streamCount the stream and download calls
     * read later: the first channel (ids start at 1; 0 when the device reports none) as
     * channelCount, and streamId, which defaults to 1, as streamCount. A failed or non-200 answer
     * leaves zwDeviceInfoBean unchanged.
     */
    private fun connectCamera(streamId: Int = 1) {
        PostGetZwDeviceInfo(object : AsyCallBack<GetZwDeviceInfoBean>() {
            override fun onSuccess(toast: String?, type: Int, bean: GetZwDeviceInfoBean?) {
                if (bean != null && bean.code == 200) {
                    bean.data?.channelCount = min(bean.data?.channelCount ?: 0, 1)
                    bean.data?.streamCount = streamId
                    zwDeviceInfoBean = bean.data
                } else {
                    UtilToast.show(bean?.message)
                }
            }

            override fun onFail(toast: String?, type: Int) {
                UtilToast.show("数据请求失败，请重试")
            }
        }).apply {
            sn = mDeviceSn
            execute(false)
        }
    }

    private fun disconnectCamera() {
        // Stops native playback only if a player was started. mPlayId keeps its value here; only
        // native state 6 resets it to -1.
        if (mPlayId > -1) {
            UtilLog.log(TAG, "disconnectCamera PlayId = $mPlayId")
            Jni.stopPlay(mPlayId)
        }
    }

    @SuppressLint("SimpleDateFormat")
    private fun showTimePicker() {
        // The picker allows days from a fixed first date up to today, and preselects today.
        val currYear = Calendar.getInstance().get(Calendar.YEAR)
        val currMonth = Calendar.getInstance().get(Calendar.MONTH)
        val currDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        val startDate = Calendar.getInstance()
        startDate[2020, 0] = 1
        val endDate = Calendar.getInstance()
        endDate[currYear, currMonth] = currDay
        TimePickerBuilder(context, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View) {
                // The same picked day in two formats: yyyyMMdd builds the query window, yyyy-MM-dd
                // is for display.
                val selectDate = SimpleDateFormat("yyyyMMdd").format(Date(date.time))
                UtilLog.log(TAG, "selectDate = $selectDate")
                if (selectDate.isNotEmpty()) {
                    mRecordDay = SimpleDateFormat("yyyy-MM-dd").format(Date(date.time))
                    mRecordStartTime = "${selectDate}000000"
                    mRecordEndTime = "${selectDate}235959"
                    // Picking a day always starts again from page 1.
                    getCameraRecordData()
                }
            }
        }).setSubmitColor(ContextCompat.getColor(context, R.color.color_5457E6))
            .setCancelColor(ContextCompat.getColor(context, R.color.color_5457E6))
            .setContentTextSize(21).setRangDate(startDate, endDate).setDate(endDate).build().show()
    }

    /**
     * Loads one page of records for the chosen window. A refresh resets mRecordPage to 1, while a
     * load-more raises it before the request, so scrolling asks for pages 1, 2, 3 in turn. Without
     * a chosen day nothing is sent and the user is asked to pick one.
     */
    private fun getCameraRecordData(appendData: Boolean = false) {
        if (mRecordStartTime.isNotEmpty() && mRecordEndTime.isNotEmpty()) {
            if (appendData) {
                mRecordPage++
            } else {
                mRecordPage = 1
            }
            PostGetZwRecordList(object : AsyCallBack<GetZwRecordListBean>() {
                override fun onSuccess(toast: String?, type: Int, bean: GetZwRecordListBean?) {
                    // This endpoint signals success with code 1000, while the device-info and
                    // stream endpoints use 200.
                    if (bean != null && bean.code == 1000) {
                        // A non-empty page sets the total count from the server's page info, shows
                        // the day header and hides the empty view before merging the items.
                        if (bean.data?.items?.isNotEmpty() == true) {
                            findViewById<TextView>(R.id.tv_video_num).text =
                                bean.data?.page?.total.toString()
                            playBackVideoAdapter.headerLayout?.findViewById<LinearLayout>(R.id.ll_playback_title)?.visibility =
                                View.VISIBLE
                            playBackVideoAdapter.headerLayout?.findViewById<TextView>(R.id.tv_playback_title)?.text =
                                mRecordDay
                            findViewById<LinearLayout>(R.id.ll_playback_empty).visibility = View.GONE

                            notifyRecordData(bean.data?.items!!, appendData)
                        } else {
                            // An empty appended page only shows a toast and keeps the list. An
                            // empty first page clears the list, zeroes the count and shows the
                            // empty view.
                            if (appendData) {//下滑加载
                                UtilToast.show("暂无更多回看数据")
                            } else {//滑到头部刷新
                                findViewById<TextView>(R.id.tv_video_num).text = "0"
                                playBackVideoAdapter.headerLayout?.findViewById<LinearLayout>(R.id.ll_playback_title)?.visibility =
                                    View.INVISIBLE
                                findViewById<LinearLayout>(R.id.ll_playback_empty).visibility =
                                    View.VISIBLE
                                UtilToast.show("暂无${mRecordDay}回看数据")
                                notifyRecordData(arrayListOf(), appendData)
                            }
                        }
                    } else {
                        UtilToast.show(bean?.message)
                    }
                }

                // onEnd finishes both the refresh and load-more spinners, whichever one started
                // the request.
                override fun onEnd(toast: String?, type: Int) {
                    findViewById<SmartRefreshLayout>(R.id.sr_refresh).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.sr_refresh).finishLoadMore()
                }

                override fun onFail(toast: String?, type: Int) {
                    UtilToast.show("数据请求失败，请重试")
                }
            }).apply {
                deviceSn = mDeviceSn
                channelId = zwDeviceInfoBean?.channelCount.toString()
                startTime = mRecordStartTime
                endTime = mRecordEndTime
                // The page number was already raised or reset above, before this request is built.
                pageStart = mRecordPage

                // Passes true only for the first page; load-more pages pass false.
                execute(mRecordPage == 1)
            }
        } else {
            UtilToast.show("请选择查询日期")
        }
    }

    /**
     * Asks the server for a stream address for one record. On success it stops current playback,
     * marks the next connect as a first play and passes the serialized data to initCameraPlay.
     * loadRecord picks download instead of playback. The loading indicator shown here is dismissed
     * here on failure, otherwise later by setCameraStatus.
     */
    internal fun initCameraPlayUrl(startTime: String, endTime: String, loadRecord: Boolean = false) {
        Http.getInstance().showLoading()
        PostGetZwStreamUrl(object : AsyCallBack<GetZwStreamUrlBean>() {
            override fun onSuccess(toast: String?, type: Int, bean: GetZwStreamUrlBean?) {
                // Both the outer code 200 and the inner data code 1000 must match; anything else
                // shows the server message.
                if (bean != null && bean.code == 200 && bean.data?.code == 1000) {
                    disconnectCamera()
                    isFirstPlay = true
                    // The whole data object goes to the native layer as JSON text.
                    initCameraPlay(GsonHelper.instance.toJson(bean.data), startTime, endTime, loadRecord)
                } else {
                    UtilToast.show(bean?.message)
                    Http.getInstance().dismissLoading()
                }
            }

            override fun onFail(toast: String?, type: Int) {
                UtilToast.show("数据请求失败，请重试")
                Http.getInstance().dismissLoading()
            }
        }).apply {
            sn = mDeviceSn
            // Both values come from connectCamera's result, which must have arrived before any
            // record is played or downloaded.
            channelId = zwDeviceInfoBean?.channelCount!!
            streamId = zwDeviceInfoBean?.streamCount!!
        }.execute(false)
    }

    /**
     * Converts the record's yyyyMMddHHmmss times into ISO 8601 text for the native player and
     * resets the seek bar to the record's length. It then either starts a download or starts
     * playback and stores the new player id in mPlayId.
     */
    @SuppressLint("SimpleDateFormat")
    private fun initCameraPlay(
        playInfo: String,
        startTime2: String,
        endTime2: String,
        loadRecord: Boolean = false
    ) {
        //startTime和endTime要符合ISO8601规范:yyyy-MM-ddTHH:mm:ss.000+08:00
        val startTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            .format(ConventionalUtils.stringToDate(startTime2, "yyyyMMddHHmmss"))
            .replace(" ", "T")
        // Same conversion as for the start: yyyyMMddHHmmss becomes yyyy-MM-dd HH:mm:ss, then the
        // space is replaced by T.
        val endTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            .format(ConventionalUtils.stringToDate(endTime2, "yyyyMMddHHmmss"))
            .replace(" ", "T")

        // Epoch seconds of both ends; initTimeText uses their difference as the seek bar length.
        initTimeText(
            ConventionalUtils.stringToTimestamp(startTime2, "yyyyMMddHHmmss"),
            ConventionalUtils.stringToTimestamp(endTime2, "yyyyMMddHHmmss")
        )

        if (loadRecord) {
            // Downloads go to a fixed folder under the public Pictures directory.
            val path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES
            ).path + "/DemoCamera/JOVOSION"
            // Download times drop the milliseconds: appending .000+08:00 and then removing .000
            // leaves yyyy-MM-ddTHH:mm:ss+08:00. No id is returned here; it arrives later as
            // player_id with download events 2 and 8.
            Jni.startDownload(
                playInfo,
                zwDeviceInfoBean?.channelCount!!,
                zwDeviceInfoBean?.streamCount!!,
                "$startTime.000+08:00".replace(".000", ""),
                "$endTime.000+08:00".replace(".000", ""),
                0,
                path,
                "JOVOSION"
            )
        } else {
            // Playback keeps the .000 part and uses the fixed +08:00 offset. The returned id is
            // later matched against the connect event's player_id.
            mPlayId =
                Jni.initPlay(playInfo, zwDeviceInfoBean?.channelCount!!, 0, "$startTime.000+08:00", "$endTime.000+08:00")
        }
    }

    /**
     * 设置SeekBar时间
     */
    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    private fun initTimeText(startTime: Long, endTime: Long) {
        // Prepares the time display for a record whose ends are epoch seconds. The titles show the
        // start time when both ends are positive, otherwise the default title. The seek bar max is
        // the length in seconds: 10:00:00 to 10:30:00 gives 1800, and the total time shows
        // formatTime(1800000).
        UtilLog.log(TAG, "startTime = $startTime, endTime = $endTime")
        // Kept so setCameraStatus can turn playback timestamps into offsets from this start.
        videoStartTime = startTime
        //时间显示设置
        if (startTime > 0 && endTime > 0) {
            val videoTime = SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(startTime * 1000))
            findViewById<TextView>(R.id.tv_bar_title).text = videoTime
            findViewById<TextView>(R.id.tv_video_full_title).text = videoTime
        } else {
            findViewById<TextView>(R.id.tv_bar_title).text = "摄像机回看"
            findViewById<TextView>(R.id.tv_video_full_title).text = "摄像机回看"
        }
        findViewById<TextView>(R.id.tv_current_time).text = "00:00"
        findViewById<SeekBar>(R.id.sb_progress).max = (endTime - startTime).toInt()
        findViewById<SeekBar>(R.id.sb_progress).progress = 0
        // Each record installs a fresh listener, which captures that record's startTime.
        findViewById<SeekBar>(R.id.sb_progress).setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    // Progress is in seconds, so it is scaled to milliseconds for formatting. This
                    // runs both for user drags and for setCurrentTime updates.
                    findViewById<TextView>(R.id.tv_current_time).text =
                        SRUtils.formatTime(progress * 1000L)
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    UtilLog.log(TAG, "停止拖拽 p = ${seekBar?.progress}")
                    // Seeks only while a player id exists. The target is the start plus the
                    // progress in seconds, sent as ISO text. With a start of 10:00:00 and progress
                    // 90, the target is the same day at T10:01:30.000+08:00.
                    if (mPlayId > -1) {
                        //startTime和endTime要符合ISO8601规范:yyyy-MM-ddTHH:mm:ss.000+08:00
                        val currentTime =
                            ConventionalUtils.getDateString(
                                startTime + (seekBar?.progress ?: 0),
                                "yyyy-MM-dd HH:mm:ss"
                            )
                                .replace(" ", "T") + ".000+08:00"
                        Jni.seekTo(mPlayId, currentTime)
                    }
                }
            })
        findViewById<TextView>(R.id.tv_total_time).text = SRUtils.formatTime((endTime - startTime) * 1000)
    }

    /**
     * 重置播放状态
     *
     * @param status 播放状态(0,播放 1，暂停 -1，结束)
     */
    private fun setPlayStatus(status: Int) {
        // State -1 also disables the seek bar and sets isVideoComplete, which makes the next
        // resume request a new stream. Only the connect event enables the seek bar again.
        when (status) {
            -1 -> {
                isVideoPlaying = false
                isVideoComplete = true
                findViewById<SeekBar>(R.id.sb_progress).isEnabled = false
                findViewById<ImageView>(R.id.img_video_pause).setImageResource(R.mipmap.icon_26)
            }
            0 -> {
                isVideoPlaying = true
                findViewById<ImageView>(R.id.img_video_pause).setImageResource(R.mipmap.icon_31)
            }
            1 -> {
                isVideoPlaying = false
                findViewById<ImageView>(R.id.img_video_pause).setImageResource(R.mipmap.icon_26)
            }
        }
    }

    /**
     * 刷新列表数据
     */
    private fun notifyRecordData(dataList: List<GetZwRecordListBean.Data.Item>,
                                 appendData: Boolean = false) {
        // Only a fresh load with no items clears the adapter and turns load-more off.
        if (!appendData && dataList.isEmpty()) {
            playBackVideoAdapter.setList(arrayListOf())
            findViewById<SmartRefreshLayout>(R.id.sr_refresh).setEnableLoadMore(false)
        } else {
            findViewById<SmartRefreshLayout>(R.id.sr_refresh).setEnableLoadMore(true)
            val newList = arrayListOf<CameraRecordBean>()
            for (devIpcBean in dataList) {
                newList.add(CameraRecordBean(jovisionRecordBean = devIpcBean))
            }
            if (!appendData) {
                findViewById<RecyclerView>(R.id.rv_camera_play_back).scrollToPosition(0)
                // A fresh load shows at most the first 20 items in the grid, while videoListBean
                // below receives all of them. Appended pages go to both in full.
                playBackVideoAdapter.setList(if (newList.size > 20) {
                    newList.subList(0, 20)
                } else {
                    newList
                })
                // Clearing before addAll replaces the day list on a fresh load; appended pages
                // extend it.
                videoListBean.clear()
            } else {
                playBackVideoAdapter.addData(newList)
            }
            videoListBean.addAll(dataList)
        }
        // Refresh stays enabled in every branch, so the user can always pull to reload.
        findViewById<SmartRefreshLayout>(R.id.sr_refresh).setEnableRefresh(true)
    }

    /**
     * 暂停录像回放
     */
    private fun pauseVideo() {
        // Pausing needs a player id; it updates the button through state 1.
        if (mPlayId > -1) {
            Jni.pausePlay(mPlayId)
            setPlayStatus(1)
        }
    }

    /**
     * 继续录像回放
     */
    private fun resumeVideo() {
        if (mPlayId > -1) {
            // After state -1, the same record's stream address is requested again and it restarts
            // from its start rather than resuming. After state 6, mPlayId is -1, so this method
            // does nothing.
            if (isVideoComplete) {
                if (playingRecordBean != null) {
                    initCameraPlayUrl(playingRecordBean!!.startTime, playingRecordBean!!.endTime)
                }
            } else {
                Jni.resumePlay(mPlayId)
                setPlayStatus(0)
            }
        }
    }

    /**
     * 录像/回放下载
     */
    private fun recordDownload() {
        // Needs a chosen record. Once the storage permissions are granted, it requests that
        // record's stream address with loadRecord set, which leads to Jni.startDownload.
        if (playingRecordBean != null) {
            //权限通过后请求推流地址并下载当前播放的视频
            permission(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                JovisionRecordDownloadPermissionAction(this))
        } else {
            UtilToast.show("暂无下载的视频")
        }
    }

    /**
     * Builds the download dialog on first use, then updates its progress ring and percent text;
     * for example, 42.6 shows 43%. The dialog cannot be cancelled, and releasing the back key
     * opens the stop confirmation instead. Progress events call this repeatedly; it shows the
     * dialog only if it is not already showing.
     */
    @SuppressLint("SetTextI18n")
    private fun showDownloadDialog(downloadProgress: Float = 0.0f) {
        if (downloadDialog == null) {
            downloadDialog = FullScreenDialog(context)
            downloadDialogView = View.inflate(
                downloadDialog?.context,
                R.layout.dialog_record_download,
                null
            )
            downloadDialog?.setContentView(
                ScaleScreenHelperFactory.getInstance().loadView(
                    downloadDialogView as ViewGroup?
                )
            )
            downloadDialog?.setSize(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            downloadDialog?.setDimAmount(0.5f)
            downloadDialog?.setCancelable(false)
            downloadDialog?.setOnKeyListener(DialogInterface.OnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    showStopDownloadDialog()
                    return@OnKeyListener true
                } else {
                    return@OnKeyListener false
                }
            })
        }
        // Animates the ring to the new progress over 200 ms.
        downloadDialogView.findViewById<CircularProgressView>(R.id.progress_record_download)
            .loadProgress(downloadProgress, 200L)
        downloadDialogView.findViewById<TextView>(R.id.tv_record_download_progress).text =
            downloadProgress.roundToInt().toString() + "%"
        if (!downloadDialog?.isShowing!!) {
            downloadDialog?.show()
        }
    }

    /**
     * 隐藏下载对话框
     */
    private fun dismissDownloadDialog() {
        // Setting the field to null makes the next showDownloadDialog build a new dialog and view.
        if (downloadDialog != null && downloadDialog?.isShowing!!) {
            downloadDialog?.dismiss()
            downloadDialog = null
        }
    }

    /**
     * Confirmation dialog for stopping a download. Confirming sets isDownloadIdStop, so the
     * completion event reports a stop instead of a saved file. It also stops the download through
     * its id when one is known.
     */
    private fun showStopDownloadDialog() {
        val dialogView =
            View.inflate(context, R.layout.dialog_stop_download, null)
        val dialog = FullScreenDialog(context)
        dialog.setContentView(
            ScaleScreenHelperFactory.getInstance()
                .loadView(dialogView as ViewGroup?)
        )
        dialog.setSize(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog.setCanceledOnTouchOutside(false)
        dialogView.findViewById<TextView>(R.id.tv_stop_download_cancel).onSingleClick(block = DismissDialogListener(dialog, this, dialogView))
        //停止当前的录像下载: mRecordDownloadId is cleared at the start of every download event and
        // set again only by states 2 and 8, so it holds an id only after one of those.
        dialogView.findViewById<TextView>(R.id.tv_stop_download_confirm).onSingleClick(block = StopDownloadListener(dialog, this, dialogView))
        dialog.show()
    }

    /**
     * Handles every native event on the UI thread. event_type 0 carries connection and playback
     * states, 1 carries playback positions, and 5 carries download states.
     */
    private fun setCameraStatus(
        player_id: Int,
        event_type: Int,
        event_state: Int,
        json_data: String
    ) {
        UtilLog.log(TAG, "player_id = $player_id, event_type = $event_type, event_state = $event_state, json_data = $json_data")
        runOnUiThread {
            when (event_type) {
                0 -> {//直播播放类
                    UtilLog.log(TAG, "直播播放类-event_state = $event_state")
                    when (event_state) {
                        5 -> {//录像/回放结束,比如Home出去，就会被判定为结束了
                            UtilLog.log(TAG, "录像/回放结束,比如Home出去，就会被判定为结束了")
                            setPlayStatus(-1)
                        }
                        9 -> {//连接成功
                            // Events from an older player id are ignored. For the current one, a
                            // first play binds the video surface at its current frame size, waits
                            // 40 ms, turns audio on and marks the video playing.
                            if (mPlayId == player_id) {
                                if (isFirstPlay) {
                                    Http.getInstance().dismissLoading()
                                    isVideoComplete = false
                                    findViewById<SeekBar>(R.id.sb_progress).isEnabled = true
                                    Jni.setVideoSurface(
                                            player_id,
                                            findViewById<SurfaceView>(R.id.camera_video_view).holder.surface,
                                            0,
                                            0,
                                            findViewById<SurfaceView>(R.id.camera_video_view).holder.surfaceFrame.width(),
                                            findViewById<SurfaceView>(R.id.camera_video_view).holder.surfaceFrame.height()
                                    )
                                    SystemClock.sleep(40)
                                    Jni.enableAudio(
                                            mPlayId,
                                            1
                                    )
                                    setPlayStatus(0)
                                } else {
                                    // A connect event for the current id without the first-play
                                    // flag stops the player.
                                    disconnectCamera()
                                }
                            }
                        }
                        8 -> {//解码失败
                            UtilToast.show("解码失败，请重试")
                            setPlayStatus(-1)
                        }
                        2 -> {//连接失败
                            UtilToast.show("连接失败，请重试")
                            setPlayStatus(-1)
                        }
                        3 -> {//设备连接达到上限
                            UtilToast.show("设备连接达到上线，请重试")
                            setPlayStatus(-1)
                        }
                        4 -> {//网络异常或服务中断
                            UtilToast.show("网络异常或服务中断，请重试")
                            setPlayStatus(-1)
                        }
                        6 -> {
                            // State 6 clears the player id, so pause, resume, seek and surface
                            // updates do nothing until a new record is played.
                            mPlayId = -1
                            setPlayStatus(-1)
                        }
                    }
                }
                1 -> {//录像回放播放类
                    // The first 19 characters of time_pos, yyyy-MM-ddTHH:mm:ss, become a
                    // timestamp, and its distance from videoStartTime is the progress. A position
                    // of 10:05:30 in a record starting at 10:00:00 gives 330.
                    if (event_state == 0 && json_data.isNotEmpty()) {//播放时间戳
                        val cameraStatusBean =
                                GsonHelper.instance.fromJson(
                                        json_data,
                                        ZwCameraStatusBean::class.java
                                )
                        if (cameraStatusBean != null &&
                                !cameraStatusBean.result?.time_pos.isNullOrEmpty()
                        ) {
                            val data = cameraStatusBean.result?.time_pos?.substring(0, 19)?.replace("T", " ")
                            val currTime =
                                    ConventionalUtils.stringToTimestamp(
                                            data,
                                            "yyyy-MM-dd HH:mm:ss"
                                    )
                            setCurrentTime((currTime - videoStartTime).toInt())
                        }
                    }
                }
                5 -> {//录像下载类
                    // Cleared first, so only states 2 and 8 leave a download id for the stop
                    // dialog.
                    mRecordDownloadId = -1
                    when (event_state) {
                        1 -> {
                            UtilLog.log(TAG, "开始下载失败")
                            UtilToast.show("下载失败")
                            dismissDownloadDialog()
                        }
                        2 -> {
                            UtilLog.log(TAG, "创建下载文件成功")
                            mRecordDownloadId = player_id
                            showDownloadDialog()
                        }
                        3 -> {
                            UtilLog.log(TAG, "创建下载文件失败")
                            UtilToast.show("创建下载文件失败")
                            dismissDownloadDialog()
                        }
                        4 -> {
                            UtilLog.log(TAG, "关闭下载文件成功")
                            dismissDownloadDialog()
                        }
                        5 -> {
                            UtilLog.log(TAG, "写入失败")
                            UtilToast.show("写入文件失败")
                            dismissDownloadDialog()
                        }
                        6 -> {
                            UtilLog.log(TAG, "存储空间不足")
                            dismissDownloadDialog()
                            UtilToast.show("存储空间不足，下载失败")
                        }
                        7 -> {
                            UtilLog.log(TAG, "下载完成")
                            dismissDownloadDialog()
                            // A stopped download only reports the stop. Otherwise a named file is
                            // announced to the media scanner so galleries pick it up, and empty
                            // json_data counts as a failure.
                            if (!isDownloadIdStop) {
                                if (json_data.isNotEmpty()) {
                                    val cameraStatusBean =
                                            GsonHelper.instance.fromJson(
                                                    json_data,
                                                    ZwCameraStatusBean::class.java
                                            )
                                    if (cameraStatusBean != null &&
                                            cameraStatusBean.result?.file_name != null &&
                                            cameraStatusBean.result?.file_name!!.isNotEmpty()
                                    ) {
                                        sendBroadcast(
                                            Intent(
                                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                Uri.fromFile(
                                                    File(
                                                        cameraStatusBean.result?.file_name!!
                                                    )
                                                )
                                            )
                                        )
                                        UtilToast.show("下载完成")
                                    }
                                } else {
                                    UtilToast.show("下载失败，请重试")
                                }
                            } else {
                                UtilToast.show("下载已停止")
                            }
                            // The stop flag is cleared after each completion so the next download
                            // reports normally.
                            isDownloadIdStop = false
                        }
                        8 -> {
                            // Each progress event restores the id cleared above, so the stop
                            // dialog can reach the running download.
                            mRecordDownloadId = player_id
                            UtilLog.log(TAG, "下载录像进度")
                            if (json_data.isNotEmpty()) {
                                val cameraStatusBean =
                                        GsonHelper.instance.fromJson(
                                                json_data,
                                                ZwCameraStatusBean::class.java
                                        )
                                // Progress is a percentage; a missing or zero value does not
                                // update the dialog.
                                if (cameraStatusBean != null &&
                                        cameraStatusBean.result?.percentage != null &&
                                        cameraStatusBean.result!!.percentage!! > 0
                                ) {
                                    showDownloadDialog(
                                        cameraStatusBean.result!!.percentage!!.toFloat()
                                    )
                                }
                            }
                        }
                        9 -> {
                            UtilLog.log(TAG, "设备支持的下载任务达到上限")
                            dismissDownloadDialog()
                            UtilToast.show("设备支持的下载任务达到上限，下载失败")
                        }
                    }
                    // Every download event dismisses the loading indicator shown by
                    // initCameraPlayUrl.
                    Http.getInstance().dismissLoading()
                }
            }
        }
    }

    /**
     * 设置当前的播放时间
     * @param currentTime Int 单位：秒
     */
    private fun setCurrentTime(currentTime: Int) {
        // Updates only while progress is below max. Once progress reaches the end it stays there
        // until initTimeText resets it for the next record.
        if (findViewById<SeekBar>(R.id.sb_progress).progress < findViewById<SeekBar>(R.id.sb_progress).max) {
            findViewById<SeekBar>(R.id.sb_progress).progress = currentTime
            findViewById<TextView>(R.id.tv_current_time).text =
                    SRUtils.formatTime(findViewById<SeekBar>(R.id.sb_progress).progress * 1000L)
        }
    }

    /**
     * Leaving the screen stops native playback; pending HTTP requests are cancelled only when the
     * activity is finishing.
     */
    override fun onPause() {
        super.onPause()
        disconnectCamera()
        if (isFinishing) {
            Http.getInstance().cancelAll()
        }
        UtilToast.show("")
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onBackPressed() {
        // Back first leaves landscape; only in portrait does it close the screen.
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Rebuilds the layout for the requested orientation, not the one in newConfig. Landscape hides
     * the title and list, sizes the video to the full screen height and recalculates the scale
     * base. Portrait restores all of these and the 750 base.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        when (requestedOrientation) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE -> {//横屏模式
                StatusBarUtil.setColorNoTranslucent(
                    this,
                    ContextCompat.getColor(context, R.color.color_black)
                )
                window.decorView.fitsSystemWindows = false

                // The scale base grows with the aspect ratio: a 2340 by 1080 screen gives 750 ×
                // 2.1667 ≈ 1625.
                val screenHeight = ConventionalUtils.getScreenHeight(this)
                ScaleScreenHelperFactory.setPiex(
                        (750 * (ConventionalUtils.getScreenWidth(this) / screenHeight)).toInt(), 1.0f)
                SRUtils.hideStatusBar(context)
                SRUtils.hideNavigationBar(context)
                window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

                findViewById<LinearLayout>(R.id.ll_title_bar).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_video_record).visibility = View.GONE
                findViewById<ImageView>(R.id.img_video_orientation).setImageResource(R.mipmap.icon_30)

                // On a notched screen, padding by the status and navigation bar heights keeps the
                // video clear of the cutout and the navigation bar.
                if (hasNotch) {
                    findViewById<FrameLayout>(R.id.fl_video_container).setPadding(
                            SRUtils.getStatusBarHeight(context), 0, SRUtils.getNavigationBarHeight(context), 0
                    )
                }
                findViewById<FrameLayout>(R.id.fl_video_container).layoutParams =
                        findViewById<FrameLayout>(R.id.fl_video_container).layoutParams.apply {
                            height = screenHeight.roundToInt()
                        }

                findViewById<RelativeLayout>(R.id.rl_video_next).visibility = View.GONE
                // The full-screen bar appears on entering landscape, and a controller toggle is
                // scheduled for 5 seconds later.
                findViewById<RelativeLayout>(R.id.rl_video_full_bar).visibility = View.VISIBLE
                if (handler.hasMessages(WHAT_VIDEO_CONTROLLER)) {
                    handler.removeMessages(WHAT_VIDEO_CONTROLLER)
                }
                handler.sendEmptyMessageDelayed(WHAT_VIDEO_CONTROLLER, 5000)
            }
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT -> {//竖屏模式
                StatusBarUtil.setColorNoTranslucent(
                    this,
                    ContextCompat.getColor(context, R.color.color_white)
                )
                window.decorView.fitsSystemWindows = true

                ScaleScreenHelperFactory.setPiex(750, 1.0f)
                SRUtils.showStatusBar(context)
                SRUtils.showNavigationBar(context)
                window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

                findViewById<LinearLayout>(R.id.ll_title_bar).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_video_record).visibility = View.VISIBLE

                findViewById<RelativeLayout>(R.id.rl_video_next).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_video_full_bar).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.img_video_orientation).setImageResource(R.mipmap.icon_6)
                ScaleScreenHelperFactory.getInstance().setPadding(
                        findViewById<FrameLayout>(R.id.fl_video_container),
                        0, 0, 0, 0
                )
                // Restores the portrait video height of 422 scaled units.
                ScaleScreenHelperFactory.getInstance().setViewSize(
                        findViewById<FrameLayout>(R.id.fl_video_container), -1, 422
                )
            }
        }
    }


    override fun onDestroy() {
        // Resets the shared scale base to 750 in case the screen closes in landscape. Dropping
        // pending messages keeps the handler from touching views after destroy.
        ScaleScreenHelperFactory.setPiex(750, 1.0f)
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun surfaceChanged(
        holder: SurfaceHolder?,
        format: Int,
        width: Int,
        height: Int
    ) {
        UtilLog.log(
                TAG,
                "surfaceChanged w = ${findViewById<SurfaceView>(R.id.camera_video_view).holder.surfaceFrame.width()}, h = ${findViewById<SurfaceView>(R.id.camera_video_view).holder.surfaceFrame.height()}, width = $width, height = $height"
        )
        // When the surface changes, for example after rotation, the active player is rebound to it
        // with the new frame size.
        if (mPlayId > -1) {
            Jni.setVideoSurface(
                    mPlayId,
                    holder?.surface,
                    0,
                    0,
                    findViewById<SurfaceView>(R.id.camera_video_view).holder.surfaceFrame.width(),
                    findViewById<SurfaceView>(R.id.camera_video_view).holder.surfaceFrame.height()
            )
        }
    }

    override fun surfaceDestroyed(holder: SurfaceHolder?) {
        UtilLog.log(TAG, "surfaceDestroyed")
    }

    override fun surfaceCreated(holder: SurfaceHolder?) {
        UtilLog.log(TAG, "surfaceCreated")
    }

    /**
     * Receives the native player events registered in initView and forwards them only while the
     * activity is not finishing.
     */
    inner class DataCallBack : AppCallBack {

        override fun onCameraStatus(
            player_id: Int,
            event_type: Int,
            event_state: Int,
            json_data: String
        ) {
            if (!isFinishing) {
                setCameraStatus(player_id, event_type, event_state, json_data)
            }
        }
    }

    /**
     * 显示或隐藏视频控制条
     */
    private fun showOrDismissVideoController() {
        // Toggles the controller bars with slide animations; the top full-screen bar takes part
        // only in landscape. Showing posts a delayed message that calls this method again after 5
        // seconds to hide them. Hiding removes that message, so a manual toggle leaves no stale
        // auto-hide pending.
        if (isShowController) {
            if (handler.hasMessages(WHAT_VIDEO_CONTROLLER)) {
                handler.removeMessages(WHAT_VIDEO_CONTROLLER)
            }

            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                findViewById<RelativeLayout>(R.id.rl_video_full_bar).startAnimation(
                    AnimationUtils.loadAnimation(context, R.anim.anim_common_top_up))
                findViewById<RelativeLayout>(R.id.rl_video_full_bar).visibility = View.INVISIBLE
            }
            findViewById<ImageView>(R.id.img_video_pause).visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.ll_video_controller).startAnimation(
                AnimationUtils.loadAnimation(context, R.anim.anim_common_down))
            findViewById<LinearLayout>(R.id.ll_video_controller).visibility = View.INVISIBLE
        } else {
            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                findViewById<RelativeLayout>(R.id.rl_video_full_bar).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_video_full_bar).startAnimation(
                        AnimationUtils.loadAnimation(context, R.anim.anim_common_top_down))
            }
            findViewById<ImageView>(R.id.img_video_pause).visibility = View.VISIBLE

            findViewById<LinearLayout>(R.id.ll_video_controller).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_video_controller).startAnimation(
                    AnimationUtils.loadAnimation(context, R.anim.anim_common_up))

            //同时 5秒钟后隐藏
            if (handler.hasMessages(WHAT_VIDEO_CONTROLLER)) {
                handler.removeMessages(WHAT_VIDEO_CONTROLLER)
            }
            handler.sendEmptyMessageDelayed(WHAT_VIDEO_CONTROLLER, 5000)
        }
        // The flag flips after the views change, so the next call does the opposite.
        isShowController = !isShowController
    }
}
