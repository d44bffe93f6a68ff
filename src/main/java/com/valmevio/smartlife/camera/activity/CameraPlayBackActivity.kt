/*
 * Plays back and downloads the records on a Tuya camera's SD card. Extras give region, tyHomeId
 * and devId. On creation it builds a P2P session for the camera and connects; once connected it
 * shows today's records. A picked date first checks the SD card (DP 110, and DP 109 when the card
 * is short of space), then asks the camera for the month's days with records and, when the day
 * has any, that day's records, which fill a two-column grid 20 at a time. Tapping a record plays
 * it with sound; the seek bar follows the playback once a second and a drag plays on from there.
 * The bar's right button downloads the record that was tapped last; back on the download dialog
 * offers to stop it.
 */
package com.valmevio.smartlife.camera.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valmevio.smartlife.R
import com.valmevio.smartlife.camera.adapter.playback.PlayBackVideoAdapter
import com.valmevio.smartlife.camera.conn.GsonHelper
import com.valmevio.smartlife.camera.conn.bean.CameraRecordBean
import com.valmevio.smartlife.camera.conn.bean.TuyaPlayBackBean
import com.valmevio.smartlife.utils.ConventionalUtils
import com.valmevio.smartlife.utils.SRUtils
import com.valmevio.smartlife.utils.onSingleClick
import com.valmevio.smartlife.view.CircularProgressView
import com.valmevio.smartlife.view.CustomLinearLayout
import com.valmevio.smartlife.view.FullScreenDialog
import com.jaeger.library.StatusBarUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tuya.smart.android.camera.sdk.TuyaIPCSdk
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack
import com.tuya.smart.camera.camerasdk.typlayer.callback.ProgressCallBack
import com.tuya.smart.camera.middleware.p2p.ITuyaSmartCameraP2P
import com.tuya.smart.camera.middleware.widget.AbsVideoViewCallback
import com.tuya.smart.camera.middleware.widget.TuyaCameraView
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.yh.superhelperx.activity.AppKtV4Activity
import com.yh.superhelperx.http.Http
import com.yh.superhelperx.scale.ScaleScreenHelperFactory
import com.yh.superhelperx.util.UtilLog
import com.yh.superhelperx.util.UtilToast
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.roundToInt

/**
 * 摄像头（涂鸦）录像回看界面
 */
class CameraPlayBackActivity : AppKtV4Activity() {

    /**
     * Tag for every UtilLog line of this screen, the extras and each callback's error codes among
     * them.
     */
    val TAG: String = CameraPlayBackActivity::class.java.simpleName

    /**
     * Each of the three extras is read once in onCreate; a missing extra leaves it empty.
     */
    private var region = ""                                 // 区域

    private var tyHomeId = ""                               // 家庭Id

    private var devId = ""                                  // 设备ID

    /**
     * Null when the SDK gave no session and again after onDestroy; every call on it goes through
     * ?., so a call after teardown does nothing.
     */
    var mCameraP2P: ITuyaSmartCameraP2P<Any>? = null        // P2P变量

    /**
     * The list shows the day's records 20 at a time; adapterDataList holds all of them, newest
     * first, and load-more pages the rest in.
     */
    lateinit var playBackVideoAdapter: PlayBackVideoAdapter
    val adapterDataList = mutableListOf<CameraRecordBean>()

    /**
     * The day's records as the camera gave them, oldest first.
     */
    var videoListBean: List<TuyaPlayBackBean.Item> = listOf()

    /**
     * The record that plays (set once it started) and the one tapped last, which a download takes.
     */
    var playingVideoBean: TuyaPlayBackBean.Item? = null
    var playingRecordBean: TuyaPlayBackBean.Item? = null

    /**
     * Gates the progress handler: a tick that arrives while this is false neither moves the bar
     * nor schedules the next tick, so clearing it ends the one-second chain.
     */
    var isVideoPlaying = false                              // 视频是否播放中

    /**
     * Set when the record played to its end; the play button then starts it again.
     */
    var isVideoStop = false

    /**
     * 1 muted, 0 with sound; the mute button's icon follows it.
     */
    var GW_VIDEO_MUTE = 0

    /**
     * The chosen date, yyyy-MM-dd; pull-to-refresh queries it again.
     */
    private var selectDate = ""

    private val WHAT_VIDEO_PROGRESS = 1                     // 播放进度

    /**
     * Moves the seek bar one second on for each second the record plays, up to its end.
     */
    @SuppressLint("HandlerLeak")
    private val handler = object : Handler() {
        // Runs on the looper of the thread that built the screen, the UI thread, so it may touch
        // views directly.
        override fun handleMessage(msg: Message) {
            if (msg.what == WHAT_VIDEO_PROGRESS && isVideoPlaying) {
                val sbProgress = findViewById<AppCompatSeekBar>(R.id.sb_progress)
                // The cap keeps the bar at max when playback runs on past the record's length; the
                // tick still schedules the next one.
                if (sbProgress.progress < sbProgress.max) {
                    sbProgress.progress = sbProgress.progress + 1
                }
                // Each tick queues the next, so one sendVideoProgressMessage starts a chain that
                // lasts until isVideoPlaying goes false.
                sendVideoProgressMessage()
            }
        }
    }

    /**
     * 录像下载对话框
     */
    private var downloadDialog: FullScreenDialog? = null
    /**
     * Inflated together with downloadDialog on the first showDownloadDialog of a download; after
     * downloadEnded nulls the dialog, both are built again.
     */
    private lateinit var downloadDialogView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera_play_back)
        StatusBarUtil.setColorNoTranslucent(this, ContextCompat.getColor(context, R.color.color_white))
        StatusBarUtil.setLightMode(this)
        region = intent.getStringExtra("region") ?: ""
        tyHomeId = intent.getStringExtra("tyHomeId") ?: ""
        devId = intent.getStringExtra("devId") ?: ""
        UtilLog.log(TAG, "region = $region, tyHomeId = $tyHomeId, devId = $devId")
        // initView must run before initCamera: the connect callback calls setSelectDate, which
        // leads to the list adapter, a lateinit that initView assigns.
        initView()
        initCamera()
    }

    private fun initView() {
        findViewById<RelativeLayout>(R.id.rl_bar_left).onSingleClick {
            onBackPressed()
        }
        // playVideo replaces this title with the playing record's start time.
        findViewById<TextView>(R.id.tv_bar_title).text = "录像回看"
        // 下载当前的录像
        findViewById<RelativeLayout>(R.id.rl_bar_right).onSingleClick {
            // Only the record last tapped in the list can be downloaded; a seek or a replay does
            // not change playingRecordBean.
            if (playingRecordBean != null) {
                // The storage permissions are asked with RecordDownloadAction because the download
                // writes under the public Pictures folder.
                permission(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                    RecordDownloadAction(this)
                )
            } else {
                UtilToast.show("请选择要下载的录像")
            }
        }

        // 选择日期
        findViewById<CustomLinearLayout>(R.id.ll_select_date).onSingleClick(block = InitGwViewLayoutClick(this))

        // 暂停/继续
        findViewById<ImageView>(R.id.img_video_pause).onSingleClick {
            // Order matters: a playing record pauses; one that ran to its end starts again from
            // its start; otherwise a started and paused record resumes. With nothing started a tap
            // does nothing.
            when {
                isVideoPlaying -> pauseVideo()
                isVideoStop -> playingVideoBean?.let { playVideo(it) }
                playingVideoBean != null -> resumeVideo()
            }
        }
        // 静音
        findViewById<ImageView>(R.id.img_video_controller_left).onSingleClick {
            // GW_VIDEO_MUTE 0 means sound is on, so the tap asks to mute, otherwise to unmute;
            // this line does not change the field.
            muteCloudVideo(GW_VIDEO_MUTE == 0)
        }
        val sbProgress = findViewById<AppCompatSeekBar>(R.id.sb_progress)
        // The bar starts disabled, since a drag before any record plays has no playingVideoBean to
        // seek in.
        sbProgress.isEnabled = false
        sbProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress counts seconds from the record's start, so 75 shows as the formatted
                // time of 75000 ms; ticks, drags and playVideo's reset all update this label.
                findViewById<TextView>(R.id.tv_current_time).text = SRUtils.formatTime(progress * 1000L)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            // Progress is seconds into the record: a record starting at second 1000, let go at 90,
            // plays again from absolute second 1090, and playVideo sets the bar back to 90.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Plays the same record on from where the bar was let go.
                playingVideoBean?.let { playVideo(it, it.startTime + (seekBar?.progress ?: 0)) }
            }
        })

        // 列表
        findViewById<RecyclerView>(R.id.rv_camera_play_back).layoutManager = GridLayoutManager(context, 2)
        playBackVideoAdapter = PlayBackVideoAdapter()
        findViewById<RecyclerView>(R.id.rv_camera_play_back).adapter = playBackVideoAdapter
        // The header is inflated with no parent and scaled by the same ScaleScreenHelperFactory as
        // the download dialogs.
        playBackVideoAdapter.setHeaderView(
            ScaleScreenHelperFactory.getInstance().loadView(
                View.inflate(context, R.layout.camera_play_back_lv0, null) as ViewGroup?
            )
        )
        // A tap both marks the record for a later download and plays it from its start.
        playBackVideoAdapter.setOnItemClickListener { _, _, position ->
            playingRecordBean = playBackVideoAdapter.data[position].tuyaRecordBean
            playingRecordBean?.let { playVideo(it) }
        }
        // A refresh repeats the whole SD card check and query for the chosen date; today is passed
        // so the label still reads 今天 when they match. Before any date is chosen there is nothing
        // to query, so the spinner just stops.
        findViewById<SmartRefreshLayout>(R.id.sr_refresh).setOnRefreshListener {
            if (selectDate.isNotEmpty()) {
                setSelectDate(selectDate, ConventionalUtils.formatDate(Date(), "yyyy-MM-dd"))
            } else {
                findViewById<SmartRefreshLayout>(R.id.sr_refresh).finishRefresh()
            }
        }
        // Adds no query of its own; it pages in records that the last query already kept.
        findViewById<SmartRefreshLayout>(R.id.sr_refresh).setOnLoadMoreListener {
            loadMorePlayBackData()
        }
    }

    /**
     * Builds the P2P session and connects; today's records load once it is connected.
     */
    private fun initCamera() {
        // Either getCameraInstance or createCameraP2P may give null; both end in the failure
        // branch below.
        mCameraP2P = TuyaIPCSdk.getCameraInstance()?.createCameraP2P(devId)
        // Without a session the failure task runs and nothing else is set up: no view callback, no
        // listener, no connect.
        if (mCameraP2P == null) {
            CameraConnectFailedTask.cameraConnectFailedTask.run()
            return
        }
        val videoView = findViewById<TuyaCameraView>(R.id.camera_video_view)
        // The callback is set before createVideoView so that onCreated can hand the new view to
        // the session to render into.
        videoView.setViewCallback(object : AbsVideoViewCallback() {
            override fun onCreated(view: Any?) {
                super.onCreated(view)
                mCameraP2P?.generateCameraView(view)
            }
        })
        videoView.createVideoView(devId)
        mCameraP2P?.registerP2PCameraListener(InitCameraConnectListener())
        // Dismissed in both connect outcomes and again in onDestroy, so the spinner cannot outlive
        // the screen.
        Http.getInstance().showLoading()
        // The SDK's callbacks are posted to the UI thread, and once the screen is finishing they
        // are dropped.
        mCameraP2P?.connect(devId, object : OperationDelegateCallBack {
            override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                UtilLog.log(TAG, "链接成功")
                if (!isFinishing) {
                    runOnUiThread {
                        Http.getInstance().dismissLoading()
                        val today = ConventionalUtils.formatDate(Date(), "yyyy-MM-dd")
                        // Today is passed as both arguments, so the label reads 今天 and today's
                        // records load first.
                        setSelectDate(today, today)
                    }
                }
            }

            override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                UtilLog.log(TAG, "链接失败 errCode = $errCode")
                if (!isFinishing) {
                    runOnUiThread {
                        Http.getInstance().dismissLoading()
                        CameraConnectFailedTask.cameraConnectFailedTask.run()
                    }
                }
            }
        })
    }

    /**
     * 选择查询的日期
     *
     * @param selectDate  选择的日期 yyyy-MM-dd
     * @param currentDate 今天 yyyy-MM-dd
     */
    fun setSelectDate(selectDate: String, currentDate: String) {
        // Kept so pull-to-refresh can repeat the same query.
        this.selectDate = selectDate
        findViewById<TextView>(R.id.tv_select_time).text = if (selectDate == currentDate) "今天" else selectDate
        // A yyyy-MM-dd string splits into year, month and day; only the year becomes an Int here,
        // while month and day stay strings with any leading zero.
        val date = ConventionalUtils.split(selectDate, "-")
        // The SD card is checked first; its answer leads to the month's days, then the day's records.
        getValueByDPID("110", HasSdCardResultHandler(this, QueryPlayBackDataLambda(this, date[0].toInt(), date[1], date[2])))
    }

    /**
     * 获取某一天的录像
     */
    fun getPlayBackVideo(year: Int, month: String, day: String) {
        // The month and day become Ints for the SDK, while the title below is rebuilt from the
        // strings and so keeps the yyyy-MM-dd form of selectDate.
        mCameraP2P?.queryRecordTimeSliceByDay(year, month.toInt(), day.toInt(), object : OperationDelegateCallBack {
            override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                UtilLog.log(TAG, "data = $data")
                // A null bean or null items give an empty list, which notifyPlayBackData shows as
                // the empty layout.
                val playBackBean = GsonHelper.instance.fromJson(data, TuyaPlayBackBean::class.java)
                // This callback may not run on the UI thread; notifyPlayBackData posts the list
                // update there itself.
                notifyPlayBackData("$year-$month-$day", playBackBean?.items ?: listOf())
            }

            override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                UtilLog.log(TAG, "获取录像失败 errCode = $errCode")
                if (!isFinishing) {
                    // Both runnables are queued in this order: the time-line error task first,
                    // then the refresh stop and the toast.
                    runOnUiThread(GetTuyaTimeLineInfoErrorTask)
                    runOnUiThread {
                        findViewById<SmartRefreshLayout>(R.id.sr_refresh).finishRefresh()
                        UtilToast.show("查询信息失败，请重试")
                    }
                }
            }
        })
    }

    /**
     * 填充某一天的录像（没有录像时显示空布局）
     */
    fun notifyPlayBackData(title: String, records: List<TuyaPlayBackBean.Item> = listOf(), showEmptyToast: Boolean = true) {
        // May be called from any thread; the list update always runs through runOnUiThread.
        runOnUiThread(NotifyPlayBackDataRunnable(this, records, title, showEmptyToast))
    }

    /**
     * 加载更多，每次20条
     */
    private fun loadMorePlayBackData() {
        val shown = playBackVideoAdapter.data.size
        // The load-more footer stops first, whichever branch follows.
        findViewById<SmartRefreshLayout>(R.id.sr_refresh).finishLoadMore()
        // With 45 records and 20 shown, the next 20 are added; at 40 shown the last 5; at 45 shown
        // this branch reports everything loaded.
        if (adapterDataList.size <= shown) {
            UtilToast.show("已加载全部内容")
        } else {
            // toList copies the slice, so the adapter holds its own list and not a view into
            // adapterDataList.
            playBackVideoAdapter.addData(adapterDataList.subList(shown, minOf(shown + 20, adapterDataList.size)).toList())
        }
    }

    /**
     * 播放录像
     *
     * @param item     录像
     * @param playTime 开始播放的时间（秒），默认从头播放
     */
    private fun playVideo(item: TuyaPlayBackBean.Item, playTime: Int = item.startTime) {
        // The SDK gets one session at a time, so a record that already played is stopped before
        // the new one starts; on the first play there is none.
        Http.getInstance().showLoading()
        if (playingVideoBean != null) {
            mCameraP2P?.stopPlayBack(StopPlayBackCallback())
        }
        // The flag and any queued tick are cleared so that the old record's ticks cannot move the
        // bar that is reset below.
        isVideoPlaying = false
        handler.removeMessages(WHAT_VIDEO_PROGRESS)
        // Record times are in seconds, hence the 1000 to get milliseconds; the format uses the
        // device's time zone.
        val videoTime = SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(item.startTime * 1000L))
        findViewById<TextView>(R.id.tv_bar_title).text = videoTime
        // The bar spans the record's length in seconds: start 1000, end 1600 and playTime 1090
        // give max 600 and progress 90.
        findViewById<AppCompatSeekBar>(R.id.sb_progress).max = item.endTime - item.startTime
        findViewById<AppCompatSeekBar>(R.id.sb_progress).progress = playTime - item.startTime
        findViewById<TextView>(R.id.tv_total_time).text = SRUtils.formatTime((item.endTime - item.startTime) * 1000L)
        // PlayVideoCallback gets the start of playback; the last callback reports its end.
        mCameraP2P?.startPlayBack(item.startTime, item.endTime, playTime, PlayVideoCallback(this, item), object : OperationDelegateCallBack {
            override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                // 播放完成
                if (!isFinishing) {
                    runOnUiThread {
                        isVideoPlaying = false
                        // isVideoStop lets the play button start the record again from its
                        // beginning.
                        isVideoStop = true
                        val sbProgress = findViewById<AppCompatSeekBar>(R.id.sb_progress)
                        // The bar is filled to max because ticks may have stopped short of the
                        // end.
                        sbProgress.progress = sbProgress.max
                        findViewById<ImageView>(R.id.img_video_pause).setImageResource(R.mipmap.icon_3)
                    }
                }
            }

            override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
            }
        })
    }

    /**
     * isVideoPlaying is cleared only once the pause succeeds; a failed pause leaves the bar
     * ticking.
     */
    private fun pauseVideo() {
        mCameraP2P?.pausePlayBack(object : OperationDelegateCallBack {
            override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                if (!isFinishing) {
                    runOnUiThread {
                        isVideoPlaying = false
                        findViewById<ImageView>(R.id.img_video_pause).setImageResource(R.mipmap.icon_3)
                    }
                }
            }

            override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                UtilLog.log(TAG, "暂停失败 errCode = $errCode")
            }
        })
    }

    /**
     * A successful resume sets the flag first, then restarts the tick chain that the flag gates.
     */
    private fun resumeVideo() {
        mCameraP2P?.resumePlayBack(object : OperationDelegateCallBack {
            override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                if (!isFinishing) {
                    runOnUiThread {
                        isVideoPlaying = true
                        findViewById<ImageView>(R.id.img_video_pause).setImageResource(R.mipmap.icon_gw_44)
                        sendVideoProgressMessage()
                    }
                }
            }

            override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                if (!isFinishing) runOnUiThread(VideoResumeFailedTask.videoResumeFailedTask)
            }
        })
    }

    /**
     * 一秒后更新播放进度
     */
    fun sendVideoProgressMessage() {
        // Removing first leaves one tick queued at most, so repeated calls from resume and from
        // each tick never make the bar run faster.
        handler.removeMessages(WHAT_VIDEO_PROGRESS)
        handler.sendEmptyMessageDelayed(WHAT_VIDEO_PROGRESS, 1000L)
    }

    /**
     * 打开声音
     */
    fun openVoice() {
        muteCloudVideo(false)
    }

    /**
     * 静音或取消静音
     */
    fun muteCloudVideo(mute: Boolean) {
        // The SDK takes the same 1/0 values as GW_VIDEO_MUTE; MuteCloudVideoCallback gets the
        // wanted state along with the result.
        mCameraP2P?.setMute(if (mute) 1 else 0, MuteCloudVideoCallback(this, mute))
    }

    /**
     * 通过点DPID获取值（设备的本地缓存）
     *
     * @param dpId             点ID
     * @param onResultListener 查询结果回调（是否查询到，查询到的值）
     */
    fun getValueByDPID(dpId: String, onResultListener: (Boolean, Any) -> Unit) {
        // Reads the device's cached DP values, not a fresh query to the camera.
        val dps: Map<String, Any>? = TuyaHomeSdk.getDataInstance().getDeviceBean(devId)?.dps
        UtilLog.log(TAG, "dps = $dps")
        // A missing device, a missing map and a null value all report false with -1, so a listener
        // must check the flag before it uses the value.
        if (dps != null && dps[dpId] != null) {
            onResultListener(true, dps[dpId]!!)
        } else {
            onResultListener(false, -1)
        }
    }

    /**
     * 下载录像
     *
     * @param startTime 开始时间（秒）
     * @param endTime   结束时间（秒）
     */
    fun downloadCloudVideo(startTime: Int, endTime: Int) {
        // The dialog opens at 0% before the SDK answers; progress callbacks then update it.
        showDownloadDialog()
        val folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)?.path + "/ExampleHome/TUYA"
        // The name is the record's start and end seconds, so the same record always downloads to
        // the same name.
        val fileName = "${startTime}_$endTime.mp4"
        // Three callbacks follow: the first says whether the download started, the progress one
        // moves the dialog, the last reports its end.
        mCameraP2P?.startPlayBackDownload(startTime, endTime, folder, fileName, object : OperationDelegateCallBack {
            override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                UtilLog.log(TAG, "开始下载")
            }

            override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                if (!isFinishing) runOnUiThread { downloadEnded("下载失败，请重试") }
            }
        }, ProgressCallBack { _, _, pos, _ ->
            if (!isFinishing) runOnUiThread { showDownloadDialog(pos.toFloat()) }
        }, object : OperationDelegateCallBack {
            override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                if (!isFinishing) {
                    runOnUiThread {
                        // The gallery hears of the new file.
                        sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(data ?: ""))))
                        downloadEnded("下载完成")
                    }
                }
            }

            override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                if (!isFinishing) runOnUiThread { downloadEnded("下载失败，请重试") }
            }
        })
    }

    /**
     * 停止下载录像
     */
    fun stopDownloadCloudVideo() {
        mCameraP2P?.stopPlayBackDownload(object : OperationDelegateCallBack {
            override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                // Stopping closes the dialog through the same path as success and failure.
                if (!isFinishing) runOnUiThread { downloadEnded("下载已停止") }
            }

            override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                UtilLog.log(TAG, "停止下载失败 errCode = $errCode")
            }
        })
    }

    /**
     * The download dialog closes and the download button works again.
     */
    private fun downloadEnded(message: String) {
        // Nulling the dialog makes the next download build a new one.
        downloadDialog?.dismiss()
        downloadDialog = null
        // The download button is enabled again here, at whichever end the download reaches.
        findViewById<RelativeLayout>(R.id.rl_bar_right).isEnabled = true
        UtilToast.show(message)
    }

    /**
     * Shows the download's progress; back on the dialog asks whether to stop it.
     */
    @SuppressLint("SetTextI18n")
    private fun showDownloadDialog(downloadProgress: Float = 0f) {
        // One dialog serves the whole download; progress calls only update its views.
        if (downloadDialog == null) {
            downloadDialog = FullScreenDialog(context)
            downloadDialogView = View.inflate(context, R.layout.dialog_record_download, null)
            downloadDialog?.setContentView(ScaleScreenHelperFactory.getInstance().loadView(downloadDialogView as ViewGroup?))
            downloadDialog?.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Not cancelable, so back reaches the key listener below and does not dismiss the
            // dialog.
            downloadDialog?.setCancelable(false)
            // Only ACTION_UP acts, so one back press opens one confirm dialog and not two.
            downloadDialog?.setOnKeyListener(DialogInterface.OnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    showStopDownloadDialog()
                    return@OnKeyListener true
                }
                false
            })
        }
        // The ring animates over 200 ms; the label rounds, so 37.6 shows as 38%.
        downloadDialogView.findViewById<CircularProgressView>(R.id.progress_record_download).loadProgress(downloadProgress, 200L)
        downloadDialogView.findViewById<TextView>(R.id.tv_record_download_progress).text = "${downloadProgress.roundToInt()}%"
        // Progress arrives many times, so the dialog is shown only when it is not already showing.
        if (downloadDialog?.isShowing != true) {
            downloadDialog?.show()
        }
    }

    /**
     * 停止下载的确认框
     */
    private fun showStopDownloadDialog() {
        // Each back press builds a new confirm dialog; StopDownloadCancelClick and
        // StopDownloadConfirmClick get it together with this screen and its view.
        val stopDownloadView = View.inflate(context, R.layout.dialog_stop_download, null)
        val dialog = FullScreenDialog(context)
        dialog.setContentView(ScaleScreenHelperFactory.getInstance().loadView(stopDownloadView as ViewGroup?))
        dialog.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Only the two buttons close it, not a touch outside.
        dialog.setCanceledOnTouchOutside(false)
        stopDownloadView.findViewById<TextView>(R.id.tv_stop_download_cancel)
            .onSingleClick(block = StopDownloadCancelClick(dialog, this, stopDownloadView))
        stopDownloadView.findViewById<TextView>(R.id.tv_stop_download_confirm)
            .onSingleClick(block = StopDownloadConfirmClick(dialog, this, stopDownloadView))
        dialog.show()
    }

    override fun onPause() {
        super.onPause()
        // Only a playing record is paused; a paused or finished one is left as it is.
        if (isVideoPlaying) pauseVideo()
    }

    /**
     * Playback, a download and the session end with the screen.
     */
    override fun onDestroy() {
        // Queued ticks are removed first, so none runs against a screen being destroyed.
        handler.removeCallbacksAndMessages(null)
        // The download dialog closes with the screen so that its window does not outlive the
        // activity.
        downloadDialog?.dismiss()
        // The order is stop playback, disconnect, remove the listener, then destroy the session.
        mCameraP2P?.let { cameraP2P ->
            cameraP2P.stopPlayBack(StopPlayBackCallback())
            cameraP2P.disconnect(P2PDisconnectCallback())
            cameraP2P.removeOnP2PCameraListener()
            cameraP2P.destroyP2P()
        }
        // With the session null, any late callback that calls back into this screen finds nothing
        // to call.
        mCameraP2P = null
        Http.getInstance().dismissLoading()
        super.onDestroy()
    }
}
