/*
 * Browses and plays back the recordings a camera stores for one chosen day, and can save the
 * playing recording as an MP4 in shared storage. Picking a date calls initData, which queries
 * EZOpenSDK on a worker thread and passes the file list to notifyPlayBackData. That method keeps
 * the whole day newest-first in mVideoList and pages it into the grid twenty items at a time.
 * Tapping an item or the next button calls startPlayVideo, and the player then reports back
 * through the shared handler. The same handler also drives the half-second progress tick, the
 * five-second auto-hide of the controls and the one-second download estimate, while rotation swaps
 * between portrait and full-screen layouts in onConfigurationChanged.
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
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.valmevio.smartlife.R
import com.valmevio.smartlife.camera.adapter.CameraPlayBackAdapter
import com.valmevio.smartlife.camera.adapter.playback.PlayBackVideoAdapter
import com.valmevio.smartlife.camera.conn.bean.CameraRecordBean
import com.valmevio.smartlife.utils.ConventionalUtils
import com.valmevio.smartlife.utils.SRUtils
import com.valmevio.smartlife.utils.singleClick
import com.valmevio.smartlife.view.CircularProgressView
import com.valmevio.smartlife.view.FullScreenDialog
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.jaeger.library.StatusBarUtil
import com.smarx.notchlib.INotchScreen
import com.smarx.notchlib.NotchScreenManager
import com.videogo.exception.BaseException
import com.videogo.openapi.EZOpenSDK
import com.videogo.openapi.EZOpenSDKListener
import com.videogo.openapi.EZPlaybackStreamParam
import com.videogo.openapi.EZPlayer
import com.videogo.openapi.bean.EZDeviceRecordFile
import com.videogo.stream.EZDeviceStreamDownload
import com.yh.superhelperx.activity.AppKtV4Activity
import com.yh.superhelperx.http.Http
import com.yh.superhelperx.scale.ScaleScreenHelperFactory
import com.yh.superhelperx.util.UtilLog
import com.yh.superhelperx.util.UtilToast
import kotlinx.android.synthetic.main.activity_ezviz_camera_play_back.*
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlin.concurrent.thread
import kotlin.math.roundToInt

/**
 * 摄像机回看页面
 */
class EzvizCameraPlayBackActivity : AppKtV4Activity() {

    /**
     * Log tag used for every UtilLog call in this activity.
     */
    internal val TAG = javaClass.simpleName

    /**
     * Starts as true and is overwritten by the notch callback in initView; it is read when
     * choosing the cutout mode and when padding the landscape video container.
     */
    private var hasNotch = true

    /** 摄像机的序列号 **/
    internal var mCameraSerial = ""

    /** 摄像机的视频验证码 **/
    private var mVerifyCode = ""

    /** 摄像机通道号 */
    internal var mCameraNo = -1

    /** 播放器 */
    private var mEZPlayer: EZPlayer? = null

    /** 显示控制器标识 */
    private var isShowController = false

    /** 是否正在播放视频 */
    private var CURRENT_VIDEO_PLAYING = false

    /** 控制器显示/隐藏 */
    private val WHAT_VIDEO_CONTROLLER = 1

    /** 设置视频进度条 */
    private val WHAT_VIDEO_PROGRESS = 2

    /** 视频下载进度 */
    private val WHAT_VIDEO_DOWNLOAD_PROGRESS = 3

    /** 正在播放的视频对象 */
    private var playingRecordBean: CameraRecordBean? = null

    private var cameraPlayBackAdapter: CameraPlayBackAdapter? = null

    /**
     * Built lazily by showDownloadDialog and set back to null by dismissDownloadDialog. The
     * inflated view is kept beside it so the handler can read the current progress value.
     */
    private var downloadDialog: FullScreenDialog? = null
    private var downloadDialogView: View? = null

    /** 播回看视频适配器 **/
    private lateinit var playBackVideoAdapter: PlayBackVideoAdapter

    /** 视频下载 **/
    internal var eZStreamDownload: EZDeviceStreamDownload? = null

    /**
     * One handler serves two sources: initPlayer hands it to the player for its status messages,
     * and the activity posts its own delayed codes 1 to 3 to it. The activity's codes must
     * therefore stay clear of the player's codes.
     */
    @SuppressLint("HandlerLeak")
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            when (msg?.what) {
                205 -> {//开始播放
                    UtilLog.log(TAG, "开始播放")
                    // Playback has really begun: the playing flag is set, the loading spinner is
                    // closed, sound is opened and the progress tick starts.
                    startPlaySuccess()
                }
                206 -> {//播放出错
                    UtilLog.log(TAG, "播放失败")
                    // An error stops the progress tick and closes the spinner that startPlayVideo
                    // or a seek left open.
                    stopPlaySuccess(true)
                }
                201 -> {//视频播放结束
                    UtilLog.log(TAG, "播放完成")
                    // A natural end also pins the seek bar to its maximum.
                    stopPlaySuccess(false, true)
                }
                221 -> {//正常停止播放
                    UtilLog.log(TAG, "停止播放")
                    // A normal stop only cancels the progress tick; the spinner is left alone
                    // because a new startPlayVideo is usually about to reopen it.
                    stopPlaySuccess()
                }
                5000 -> {//更新时间
                    UtilLog.log(TAG, "好像是更新时间的，没看出有啥用来")
                }
                WHAT_VIDEO_CONTROLLER -> {
                    // This is the delayed auto-hide posted when the controls were shown; because
                    // the method toggles, it takes the hide branch here.
                    showOrDismissVideoController()
                }
                WHAT_VIDEO_PROGRESS -> {
                    setCurrentTime()
                    // Re-posts itself, so progress updates every 500 ms until
                    // sendVideoProgressMessage(true) removes it.
                    sendVideoProgressMessage()
                }
                WHAT_VIDEO_DOWNLOAD_PROGRESS -> {
                    if (downloadDialogView != null && playingRecordBean != null) {
                        //每秒进度差
                        val currentProgress = downloadDialogView?.findViewById<CircularProgressView>(
                            R.id.progress_record_download
                        )?.getProgress() ?: 0f
                        // The progress shown is an estimate based on duration, not real bytes
                        // received: each one-second tick adds 100 divided by the recording length
                        // in whole seconds. For example, a 250 s recording adds 0.4 per tick on
                        // top of the value the progress view currently holds.
                        var perSecond = 100f / ((playingRecordBean?.ezvizRecordBean?.stopTime?.time!!
                                .time - playingRecordBean?.ezvizRecordBean?.startTime?.time!!.time) / 1000)
                        perSecond += currentProgress
                        // The estimate is capped at 98 so that 100 % only ever appears from
                        // onSuccess. Once the cap is passed the tick stops and the dialog stays at
                        // its last value until a callback arrives.
                        if (perSecond <= 98) {//最高只能显示到98%
                            showDownloadDialog(perSecond)
                            sendDownloadProgress()
                        } else {
                            sendDownloadProgress(true)
                        }
                    } else {
                        // With no dialog view or no recording there is nothing to update, so the
                        // tick is cancelled.
                        sendDownloadProgress(true)
                    }
                }
            }
        }
    }

    /**
     * The last date queried, in yyyy-MM-dd form. It stays empty until the first pick, and while it
     * is empty pull-to-refresh refuses to run.
     */
    internal var mSelectTime = ""

    /** 播放列表 */
    private var mVideoList = ArrayList<CameraRecordBean>()

    /**
     * Intent data must be read before initPlayer because the player is created from the serial and
     * channel. initView also schedules the date picker to open 300 ms later.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ezviz_camera_play_back)
        StatusBarUtil.setColorNoTranslucent(this, ContextCompat.getColor(context, R.color.color_white))
        StatusBarUtil.setLightMode(this)
        initIntentData()//获取传过来的数据
        initView()//初始化view
        initPlayer()//初始化播放器
    }

    private fun initIntentData() {
        // Both string extras are required: the cast to String fails if either one is absent.
        mCameraSerial = intent.getStringExtra("cameraSerial") as String
        mVerifyCode = intent.getStringExtra("cameraVerifyCode") as String
        // The channel falls back to -1 when the extra is missing.
        mCameraNo = intent.getIntExtra("cameraNo", -1)
    }

    private fun initPlayer() {
        //创建播放器实例(设备序列号，通道号)
        mEZPlayer = EZOpenSDK.getInstance().createPlayer(mCameraSerial, mCameraNo)
        mEZPlayer?.setPlayVerifyCode(mVerifyCode)//设置视频验证码
        // Routes the player's status messages into handler, where they become the start, stop and
        // end transitions.
        mEZPlayer?.setHandler(handler)
    }

    private fun initView() {
        //判断刘海屏
        NotchScreenManager.getInstance().getNotchInfo(this, object : INotchScreen.NotchScreenCallback {
            override fun onResult(notchScreenInfo: INotchScreen.NotchScreenInfo) {
                hasNotch = notchScreenInfo.hasNotch
            }
        })
        //横屏模式适配刘海屏
        if (hasNotch && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes
            // The short-edges mode lets the video extend into the cutout area when in landscape.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
        //返回
        rl_bar_left.singleClick {
            onBackPressed()
        }
        //title
        tv_bar_title.text = "摄像机回看"
        //right
        img_bar_right.setImageResource(R.mipmap.icon_25)
        // Scales the right-hand icon to 60 by 60 design units.
        ScaleScreenHelperFactory
            .getInstance()
            .setSize(
                img_bar_right,
                60,
                60
            )

        rl_bar_right.singleClick {
            // A non-null eZStreamDownload marks a download in progress, so only one download can
            // run at a time.
            if (eZStreamDownload == null) {
                recordDownloadPermission()
            } else {
                UtilToast.show("已有视频正在下载")
            }
        }
        //点击切换时间
        tv_select_time.singleClick {
            showTimePicker()
        }
        //视频点击事件-展示/隐藏控制器
        camera_video_view.setOnClickListener {
            showOrDismissVideoController()
        }
        //横屏页面-返回
        rl_video_full_back.singleClick {
            // In landscape, the overlay back button only returns to portrait; it never closes the
            // page.
            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
        //暂停按钮
        img_video_pause.singleClick {
            // CURRENT_VIDEO_PLAYING decides whether a tap pauses or resumes, and both paths keep
            // that flag and the icon in step.
            if (CURRENT_VIDEO_PLAYING) {
                pausePlay()
            } else {
                resumePlay()
            }
        }
        //竖屏页面-切换下一个视频
        rl_video_next.singleClick {
            if (mVideoList.isEmpty() || playingRecordBean == null) {
                UtilToast.show("没有视频可以播放")
                return@singleClick
            }
            // The lookup runs over mVideoList, the full day's list, so "next" can reach recordings
            // not yet paged into the grid. A playingRecordBean that is not in the list yields -1.
            var currentIndex = mVideoList.indexOf(playingRecordBean as CameraRecordBean)
            // With 5 recordings, index 4 is the last one. Because the list is newest-first, "next"
            // means the next older recording.
            if (currentIndex == -1 || currentIndex >= mVideoList.size - 1) {
                UtilToast.show("已经是最后一个视频啦")
                return@singleClick
            }
            playingRecordBean = mVideoList[++currentIndex]
            startPlayVideo(mVideoList[currentIndex].ezvizRecordBean as EZDeviceRecordFile)
        }
        //横竖屏切换
        rl_video_full.singleClick {
            // Only the requested orientation changes here; onConfigurationChanged then rebuilds
            // the layout for it.
            requestedOrientation = if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        }
        //RecyclerView
        rv_camera_play_back.layoutManager = GridLayoutManager(context, 2)
        playBackVideoAdapter = PlayBackVideoAdapter()
        playBackVideoAdapter.cameraType = 2
        rv_camera_play_back.adapter = playBackVideoAdapter
        //set layout
        val view0 = View.inflate(
            context, R.layout.camera_play_back_lv0, null
        )
        // The header holds the title row and the date label, which notifyPlayBackData shows or
        // hides depending on whether the day has any data.
        playBackVideoAdapter.setHeaderView(
            ScaleScreenHelperFactory.getInstance().scaleView(view0 as ViewGroup)
        )
        //item点击事件
        playBackVideoAdapter.setOnItemClickListener { _, _, position ->
            //更新当前的视频
            playingRecordBean = playBackVideoAdapter.data[position]
            //播放视频
            startPlayVideo((playBackVideoAdapter.data[position].ezvizRecordBean as EZDeviceRecordFile))
        }
        //下拉刷新/上拉加载更多
        sr_refresh.setOnRefreshListener {
            //刷新网络数据
            if (mSelectTime.isNotEmpty()) {
                // Pull-to-refresh queries the last picked date again.
                initData(mSelectTime)
            } else {
                // With no date picked yet, the refresh indicator is ended at once.
                sr_refresh.finishRefresh()
                UtilToast.show("请选择查询日期")
            }
        }
        sr_refresh.setOnLoadMoreListener {
            // Load-more pages from the in-memory mVideoList; it makes no new SDK query.
            loadMorePlayBackData()
        }
        //展示选择
        handler.postDelayed(Runnable {
            // Opens the date picker shortly after the page is built, unless the activity is
            // already finishing.
            if (!isFinishing) {
                showTimePicker()
            }
        }, 300)
    }

    /**
     * 加载更多回看数据
     */
    private fun loadMorePlayBackData() {
        // mVideoList holds the whole day and the adapter holds only what has been paged in, so
        // equal sizes mean everything is already shown.
        if (mVideoList.size <= playBackVideoAdapter.data.size) {
            sr_refresh.finishLoadMore(500)
            UtilToast.show("已加载全部内容")
        } else {
            sr_refresh.finishLoadMore(500)
            // The loading indicator closes after 500 ms, and the new page is appended 800 ms after
            // the call.
            handler.postDelayed(Runnable {
                val loadDatas = ArrayList<CameraRecordBean>()
                // Pages are at most 20 items. For example, with 47 recordings and 20 shown, the
                // next page adds indices 20 to 39, and the page after that adds 40 to 46.
                if (mVideoList.size - playBackVideoAdapter.data.size > 20) {
                    loadDatas.addAll(mVideoList.subList(playBackVideoAdapter.data.size, playBackVideoAdapter.data.size + 20))
                } else {
                    loadDatas.addAll(mVideoList.subList(playBackVideoAdapter.data.size, mVideoList.size))
                }
                playBackVideoAdapter.addData(loadDatas)
            }, 800)
        }
    }

    /**
     * 获取到的回看数据
     */
    fun notifyPlayBackData(selectTime: String, recordFiles: List<EZDeviceRecordFile>?) {
        // This is called from the worker thread in initData, so every view update is posted to the
        // main thread.
        runOnUiThread {
            sr_refresh.finishRefresh()
            sr_refresh.finishLoadMore()
            //视频数量
            findViewById<TextView>(R.id.tv_video_num).text = (if (recordFiles.isNullOrEmpty()) {
                "0"
            } else {
                recordFiles.size.toString()
            })
        }
        // The list is cleared before refilling, so a new date replaces the previous day rather
        // than appending to it.
        // Both a failed query (null) and an empty day end up in the empty state.
        if (recordFiles.isNullOrEmpty()) {//没有数据
            runOnUiThread {
                mVideoList.clear()
                Http.getInstance().dismissLoading()
                // Load-more is turned off because there is nothing to page.
                sr_refresh.setEnableLoadMore(false)
                //隐藏标题
                playBackVideoAdapter.headerLayout?.findViewById<LinearLayout>(R.id.ll_playback_title)?.visibility = View.INVISIBLE
                ll_playback_empty.visibility = View.VISIBLE
                //刷新成功移动到最上面
                rv_camera_play_back.scrollToPosition(0)
                // Clears any grid left over from a previously picked day.
                playBackVideoAdapter.setList(ArrayList())
                UtilToast.show("暂无${selectTime}回看数据")
            }
        } else {//有数据
            val result = ArrayList<CameraRecordBean>()
            // Reverses the SDK's order so that position 0 is the last file the SDK returned.
            recordFiles.reversed().forEach { record ->
                result.add(CameraRecordBean(ezvizRecordBean = record))
            }
            runOnUiThread {
                mVideoList.clear()
                mVideoList.addAll(result)
                Http.getInstance().dismissLoading()
                sr_refresh.setEnableLoadMore(true)
                ll_playback_empty.visibility = View.GONE
                //显示标题
                playBackVideoAdapter.headerLayout?.findViewById<LinearLayout>(R.id.ll_playback_title)?.visibility = View.VISIBLE
                //显示时间
                playBackVideoAdapter.headerLayout?.findViewById<TextView>(R.id.tv_playback_date)?.text = selectTime
                //刷新成功移动到最上面
                rv_camera_play_back.scrollToPosition(0)
                // Only the first 20 items go in now; loadMorePlayBackData appends the rest in
                // pages.
                playBackVideoAdapter.setList(if (result.size > 20) result.subList(0, 20) else result)
            }
        }
        sr_refresh.setEnableRefresh(true)
    }

    /**
     * 播放视频-初始化顶部、底部UI
     */
    @SuppressLint("SetTextI18n")
    private fun initVideoStatus(recordBean: EZDeviceRecordFile) {
        //当前时间
        tv_bar_title.text = ConventionalUtils.formatDate(recordBean.startTime.time, "yyyy-MM-dd HH:mm")
        //横屏当前时间
        tv_video_full_title.text = ConventionalUtils.formatDate(recordBean.startTime.time, "yyyy-MM-dd HH:mm")
        //播放时间
        tv_current_time.text = "00:00"
        //显示总时长
        val totalTime = recordBean.stopTime.time.time - recordBean.startTime.time.time
        // totalTime is in milliseconds. A recording from 10:00:00 to 10:05:30 gives 330000 ms, so
        // the bar's maximum becomes 330 seconds.
        tv_total_time.text = SRUtils.formatDuration(totalTime)
        //重置进度
        sb_progress.progress = 0
        //进度最大时长(秒)
        sb_progress.max = (totalTime / 1000).toInt()
        //设置监听
        sb_progress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // The bar's units are seconds, so p × 1000 gives the milliseconds to format.
            override fun onProgressChanged(seekBar: SeekBar?, p: Int, fromUser: Boolean) {
                //实时显示播放时长
                tv_current_time.text = SRUtils.formatDuration(p * 1000L)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            // Seeking happens only when the drag is released, not on every change.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                //显示加载弹窗
                UtilLog.log(TAG, "停止拖拽 p = ${seekBar?.progress}")
                // The spinner stays open until a later handler message, such as the start or error
                // message, dismisses it.
                Http.getInstance().showLoading()
                // The new playback position is the recording's start plus the bar value in
                // seconds. For example, 90 on a recording starting at 10:00:00 seeks to 10:01:30.
                val startTime = (seekBar?.progress!! * 1000) + recordBean.startTime.time.time
                mEZPlayer?.let {
                    val calendar = Calendar.getInstance()
                    calendar.time = Date(startTime)
                    it.seekPlayback(calendar)
                }
                tv_current_time.text = SRUtils.formatDuration(seekBar.progress * 1000L)
            }
        })
    }

    /**
     * 查询所选日期的回看数据
     */
    @SuppressLint("SimpleDateFormat")
    private fun initData(selectDate: String) {
        // The date is stored first so that pull-to-refresh can repeat this query.
        mSelectTime = selectDate
        // The SDK search blocks, so it runs on a background thread.
        thread {
            runOnUiThread {
                // Skips the spinner if the page is already closing.
                if (isFinishing) {
                    return@runOnUiThread
                }
                // Avoids showing a second spinner while the pull-to-refresh indicator is already
                // visible.
                if (!sr_refresh.isRefreshing) {
                    Http.getInstance().showLoading()
                }
            }
            // Searches the picked day (00:00:00 to 23:59:59) and hands the files to
            // notifyPlayBackData; a failed search hands it an empty list.
            EzvizCameraPlayBackActivityInitData(this, selectDate).invoke()
        }
    }

    /**
     * 显示时间选择弹窗
     */
    @SuppressLint("SimpleDateFormat")
    private fun showTimePicker() {
        //获取当前的时间
        val selectedNowYear = Calendar.getInstance().get(Calendar.YEAR)
        // Today's year, month and day become the latest date the picker allows.
        val selectedNowMonth = Calendar.getInstance().get(Calendar.MONTH)
        val selectedNowDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        //默认一个开始时间
        val selectedStartDate = Calendar.getInstance()
        // The two-index set form calls Calendar.set(year, month, day), which fixes the earliest
        // selectable day. The month is zero-based.
        selectedStartDate[2020, 0] = 1
        //最后时间
        val selectedEndDate = Calendar.getInstance()
        // Only the date fields are changed; the time of day stays at the current time.
        selectedEndDate[selectedNowYear, selectedNowMonth] = selectedNowDay
        //拉起时间弹框
        TimePickerBuilder(context,
            OnTimeSelectListener { date: Date, _: View? ->
                val selectDate = SimpleDateFormat("yyyy-MM-dd").format(
                    Date(
                        date.time
                    )
                )
                // The picked date is reduced to yyyy-MM-dd before it is queried, so the
                // time-of-day part is dropped.
                UtilLog.log(TAG, "selectDate = $selectDate")
                initData(selectDate)
            }
        ).setSubmitColor(ContextCompat.getColor(context, R.color.color_FD7F13))
            .setCancelColor(ContextCompat.getColor(context, R.color.color_FD7F13))
            .setContentTextSize(21)
            .setRangDate(selectedStartDate, selectedEndDate)
            .setDate(selectedEndDate)
            .build()
            .show()
    }

    /**
     * Receives the SDK's download result. UI work is posted to the main thread, and clearing
     * eZStreamDownload re-enables the download button.
     */
    inner class DownLoadCallBack : EZOpenSDKListener.EZStreamDownloadCallback {
        override fun onError(error: EZOpenSDKListener.EZStreamDownloadError?) {
            // Maps each known download error to a message; null and any unmatched value both get
            // the generic failure text.
            val errorMessage =
                if (error == null) "下载失败，未知错误" else if (error == EZOpenSDKListener.EZStreamDownloadError.ERROR_EZSTREAM_DOWNLOAD_START) "启动下载录像失败" else if (error == EZOpenSDKListener.EZStreamDownloadError.ERROR_EZSTREAM_DOWNLOAD_STOP) "停止下载录像失败" else if (error == EZOpenSDKListener.EZStreamDownloadError.ERROR_EZSTREAM_DOWNLOAD_VERIFYCODE) "下载失败，验证码错误" else if (error == EZOpenSDKListener.EZStreamDownloadError.ERROR_EZSTREAM_DOWNLOAD_SYSTRANSFORM) "下载失败，转封装失败" else if (error == EZOpenSDKListener.EZStreamDownloadError.ERROR_EZSTREAM_DOWNLOAD_MAX_CONNECTIONS) "下载失败，设备达到最大连接数" else if (error == EZOpenSDKListener.EZStreamDownloadError.ERROR_EZSTREAM_DOWNLOAD) "下载失败，错误原因未明确" else "下载失败，未知错误"
            UtilLog.log(TAG, "errorMessage = $errorMessage")
            //停止下载
            if (eZStreamDownload != null) {
                // The callback is detached before stop so the stop cannot report back into this
                // handler.
                eZStreamDownload?.setStreamDownloadCallback(null)
                eZStreamDownload?.stop()
                eZStreamDownload = null
            }
            runOnUiThread {
                if (isFinishing) {
                    return@runOnUiThread
                }
                //移除进度
                sendDownloadProgress(true)
                dismissDownloadDialog()
                UtilToast.show(errorMessage)
            }
        }

        override fun onSuccess(filePath: String?) {
            // Clearing the reference lets the title-bar button start another download.
            eZStreamDownload = null
            // The media-scanner broadcast lets gallery apps index the new file.
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(filePath))))
            runOnUiThread {
                // The estimate tick is stopped first, so the 100 % set here cannot be overwritten
                // by a late tick.
                sendDownloadProgress(true)
                showDownloadDialog(100f)
            }
            // Keeps the 100 % state visible for one second before closing the dialog.
            handler.postDelayed(Runnable {
                if (isFinishing) {
                    return@Runnable
                }
                dismissDownloadDialog()
                UtilToast.show("下载完成")
            }, 1000)
        }
    }

    /**
     * 视频下载
     */
    fun recordDownload() {
        // Creating and starting the download happens on a background thread, with the spinner
        // shown in the meantime.
        thread {
            runOnUiThread {
                Http.getInstance().showLoading()
            }
            //文件保存路径和名称
            val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).path +
                    "/ExampleApp/EZVIZ"
            // A millisecond timestamp in the file name keeps each saved file distinct.
            val filePath = File(path, "EZVIZ_" + System.currentTimeMillis() + ".mp4").path
            val download = EZDeviceStreamDownload(
                filePath,
                mCameraSerial,
                mCameraNo,
                playingRecordBean?.ezvizRecordBean
            )
            //设置下载回调
            download.setStreamDownloadCallback(DownLoadCallBack())
            //设置验证码
            download.setSecretKey(mVerifyCode)
            download.start()
            // Storing the object marks a download as active for the title-bar check and for the
            // stop, destroy and pause paths.
            eZStreamDownload = download
            runOnUiThread {
                if (isFinishing) {
                    return@runOnUiThread
                }
                RecordDownloadRunnable.run()
                // Opens the dialog at 0 % and starts the one-second estimate tick.
                showDownloadDialog()
                sendDownloadProgress()
            }
        }
    }

    /**
     * 回看录像下载权限
     */
    private fun recordDownloadPermission() {
        // Without a playing recording there is nothing to download.
        if (playingRecordBean == null) {
            UtilToast.show("暂无下载的视频")
            return
        }
        val permissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        // RecordDownloadPermissionAction runs recordDownload once granted, or explains a refusal.
        permission(permissions, RecordDownloadPermissionAction(this))
    }

    /**
     * 录像下载进度弹窗
     */
    @SuppressLint("SetTextI18n")
    private fun showDownloadDialog(downloadProgress: Float = 0f) {
        // The dialog is built once and reused until dismissDownloadDialog sets it to null. Later
        // calls only update the progress.
        if (downloadDialog == null) {
            downloadDialog = downloadDialog ?: FullScreenDialog(context)
            downloadDialogView = View.inflate(downloadDialog?.context, R.layout.dialog_record_download, null)
            downloadDialog?.setContentView(
                ScaleScreenHelperFactory.getInstance().scaleView(
                    downloadDialogView as ViewGroup
                )
            )
            downloadDialog?.setSize(-1, -2)
            downloadDialog?.setDimAmount(0.5f)
            // The dialog is not cancelable, so Back reaches the key listener, which asks for
            // confirmation before stopping.
            downloadDialog?.setCancelable(false)
            downloadDialog?.setOnKeyListener(object : DialogInterface.OnKeyListener {
                override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                    // Reacting only on ACTION_UP opens the confirmation once per press; returning
                    // true consumes the event.
                    return if (keyCode == KeyEvent.KEYCODE_BACK) {
                        when (event?.action) {
                            KeyEvent.ACTION_UP -> {
                                //停止下载
                                showStopDownloadDialog()
                                true
                            }
                            else -> false
                        }
                    } else false
                }
            })
        }
        //更新
        val dialogView = downloadDialogView!!
        // The 200 ms animation value here is what the handler reads as the base for the next
        // increment.
        dialogView.findViewById<CircularProgressView>(R.id.progress_record_download).setProgress(downloadProgress, 200L)
        // The label rounds to a whole number; for example, 37.6 shows as 38%.
        dialogView.findViewById<TextView>(R.id.tv_record_download_progress).text = "${downloadProgress.roundToInt()}%"
        // show() is called only if the dialog is not already showing.
        if (!downloadDialog?.isShowing!!) {
            downloadDialog?.show()
        }
    }

    /**
     * 显示/隐藏 视频控制器
     * */
    private fun showOrDismissVideoController() {
        // isShowController flips at the end of the method, so each call toggles between hiding and
        // showing.
        if (isShowController) {//隐藏
            // A manual hide cancels any pending auto-hide so that it cannot toggle the controls
            // back on.
            if (handler.hasMessages(WHAT_VIDEO_CONTROLLER)) {
                handler.removeMessages(WHAT_VIDEO_CONTROLLER)
            }
            //顶部
            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                rl_video_full_bar.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_common_top_up))
                rl_video_full_bar.visibility = View.INVISIBLE
            }
            //底部
            ll_video_controller.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_common_down))
            ll_video_controller.visibility = View.INVISIBLE
        } else {//显示
            //顶部
            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                rl_video_full_bar.visibility = View.VISIBLE
                rl_video_full_bar.startAnimation(
                    AnimationUtils.loadAnimation(
                        context,
                        R.anim.anim_common_top_down
                    )
                )
            }
            //底部
            ll_video_controller.visibility = View.VISIBLE
            ll_video_controller.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_common_up))
            //WHAT_VIDEO_CONTROLLER
            if (handler.hasMessages(WHAT_VIDEO_CONTROLLER)) {
                handler.removeMessages(WHAT_VIDEO_CONTROLLER)
            }
            // Every show restarts the five-second countdown, after which this method runs again
            // and hides the controls.
            handler.sendEmptyMessageDelayed(WHAT_VIDEO_CONTROLLER, 5000)
        }
        isShowController = !isShowController
    }

    /**
     * 开始播放视频
     */
    private fun startPlayVideo(recordBean: EZDeviceRecordFile) {
        //先停止播放
        stopPlay()
        //显示加载弹窗
        Http.getInstance().showLoading()
        //新的状态
        initVideoStatus(recordBean)
        //设置播放surface
        mEZPlayer?.setSurfaceEx(camera_video_view.surfaceTexture)
        //开始视频播放
        mEZPlayer?.startPlaybackV2(EZPlaybackStreamParam.createBy(recordBean))
    }

    /**
     * 开始播放回调
     */
    private fun startPlaySuccess() {
        // Opening sound and starting the progress tick wait for the player's start message rather
        // than happening when play is requested.
        CURRENT_VIDEO_PLAYING = true
        Http.getInstance().dismissLoading()
        mEZPlayer?.openSound()
        //开启拖曳
        sb_progress.isEnabled = true
        img_video_pause.setImageResource(R.mipmap.icon_31)
        sendVideoProgressMessage()
    }

    /**
     * 停止播放回调
     */
    private fun stopPlaySuccess(isDismissLoading: Boolean = false, isEnd: Boolean = false) {
        // Any stop cancels the progress tick, whatever the cause.
        CURRENT_VIDEO_PLAYING = false
        sendVideoProgressMessage(true)
        if (isDismissLoading) {
            Http.getInstance().dismissLoading()
        }
        // At a natural end the bar is pinned to its maximum; a 330 s recording then shows 05:30.
        if (isEnd) {
            setCurrentTime(true)
        }
    }

    /**
     * 设置视频进度
     */
    private fun setCurrentTime(isEnd: Boolean = false) {
        // A normal tick advances the bar; an end tick pins it to the maximum.
        if (!isEnd) {
            // The bar stops advancing once it reaches the maximum.
            if (sb_progress.progress < sb_progress.max) {
                // The player's on-screen timestamp is preferred; when it is unavailable, the bar
                // simply advances one step.
                sb_progress.progress = if (mEZPlayer == null || mEZPlayer?.getOSDTime() == null) {
                    sb_progress.progress + 1
                } else {
                    // The position is the on-screen time minus the recording's start, in seconds.
                    // For example, 10:02:15 against a 10:00:00 start gives 135.
                    val timeSecond = (mEZPlayer?.getOSDTime()?.time!!.time -
                            playingRecordBean?.ezvizRecordBean?.startTime?.time!!.time) / 1000
                    timeSecond.toInt()
                }
                tv_current_time.text = SRUtils.formatDuration(sb_progress.progress * 1000L)
            }
        } else {
            sb_progress.progress = sb_progress.max
            tv_current_time.text = SRUtils.formatDuration(sb_progress.max * 1000L)
        }
    }

    /**
     * 设置视频进度信息
     */
    private fun sendVideoProgressMessage(remove: Boolean = false) {
        // Removing any pending tick first keeps at most one queued; remove = true only cancels.
        if (handler.hasMessages(WHAT_VIDEO_PROGRESS)) {
            handler.removeMessages(WHAT_VIDEO_PROGRESS)
        }
        if (!remove) {
            handler.sendEmptyMessageDelayed(WHAT_VIDEO_PROGRESS, 500L)
        }
    }

    /**
     * 录像下载进度
     */
    fun sendDownloadProgress(isEnd: Boolean = false) {
        // Nothing is scheduled once the activity is finishing.
        if (isFinishing) {
            return
        }
        // At most one download tick is queued; isEnd = true only cancels.
        if (handler.hasMessages(WHAT_VIDEO_DOWNLOAD_PROGRESS)) {
            handler.removeMessages(WHAT_VIDEO_DOWNLOAD_PROGRESS)
        }
        if (!isEnd) {
            handler.sendEmptyMessageDelayed(WHAT_VIDEO_DOWNLOAD_PROGRESS, 1000L)
        }
    }

    /**
     * 停止录像下载弹窗
     */
    private fun showStopDownloadDialog() {
        // A new confirmation dialog is built each time Back is pressed on the download dialog.
        val view = View.inflate(context, R.layout.dialog_stop_download, null)
        val lastDialog = FullScreenDialog(context)
        lastDialog.setContentView(ScaleScreenHelperFactory.getInstance().scaleView(view as ViewGroup))
        lastDialog.setSize(-1, -2)
        lastDialog.setCanceledOnTouchOutside(false)
        view.findViewById<TextView>(R.id.tv_stop_download_cancel).singleClick(block = StopDownloadDismissLambda(lastDialog, this, view))
        // The confirm button stops the download without a callback, clears the tick and the
        // dialog and says the download was cancelled.
        view.findViewById<TextView>(R.id.tv_stop_download_confirm).singleClick(block = StopDownloadConfirmLambda(lastDialog, this, view))
        lastDialog.show()
    }

    /**
     * 关闭录像下载弹窗
     */
    fun dismissDownloadDialog() {
        // Cleanup happens only when the dialog is showing. Setting it to null makes the next
        // showDownloadDialog rebuild it, and clearing eZStreamDownload re-enables the download
        // button.
        if (downloadDialog != null && downloadDialog?.isShowing == true) {
            downloadDialog?.dismiss()
            downloadDialog = null
            //清空下载对象
            eZStreamDownload = null
        }
    }

    /**
     * 停止播放视频
     */
    private fun stopPlay() {
        // Stopping makes the player send its stop message, which cancels the progress tick.
        mEZPlayer?.stopPlayback()
    }

    /**
     * 暂停播放视频
     */
    private fun pausePlay() {
        if (mEZPlayer != null) {
            // The result is only logged; the flag, icon and tick change regardless of it.
            val result = mEZPlayer!!.pausePlayback()
            UtilLog.log(TAG, "pausePlay = $result")
            CURRENT_VIDEO_PLAYING = false
            img_video_pause.setImageResource(R.mipmap.icon_26)
            sendVideoProgressMessage(true)
        }
    }

    /**
     * 继续播放视频
     */
    private fun resumePlay() {
        if (mEZPlayer != null) {
            // The result is only logged; the playing flag is set and the tick restarts regardless
            // of it.
            val result = mEZPlayer!!.resumePlayback()
            UtilLog.log(TAG, "resumePlay = $result")
            CURRENT_VIDEO_PLAYING = true
            img_video_pause.setImageResource(R.mipmap.icon_31)
            sendVideoProgressMessage()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The branch is chosen by requestedOrientation, which the buttons and onBackPressed set,
        // rather than by newConfig.
        when (requestedOrientation) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE -> {//横屏
                //设置状态栏
                StatusBarUtil.setColorNoTranslucent(this, ContextCompat.getColor(context, R.color.color_black))
                window.decorView.fitsSystemWindows = false
                //按屏幕宽高比重新设置缩放
                val scaleFactor = ConventionalUtils.getScreenHeight(this)
                ScaleScreenHelperFactory.init((750 * (ConventionalUtils.getScreenWidth(this) / scaleFactor)).toInt(), 1f)
                SRUtils.hideStatusBar(context)
                //隐藏导航
                SRUtils.hideNavigationBar(context)
                //隐藏状态栏
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                ll_title_bar.visibility = View.GONE
                ll_video_record.visibility = View.GONE
                img_video_orientation.setImageResource(R.mipmap.icon_30)
                //适配刘海屏
                if (hasNotch) {
                    val notchLeft = SRUtils.getLeftInset(context)
                    val notchRight = SRUtils.getRightInset(context)
                    fl_video_container.setPadding(notchLeft, 0, notchRight, 0)
                }
                //设置播放器尺寸
                val layoutParams = fl_video_container.layoutParams
                // The video container's height is set to the screen height, so the video fills the
                // landscape view.
                layoutParams.height = scaleFactor.roundToInt()
                fl_video_container.layoutParams = layoutParams
                rl_video_next.visibility = View.GONE
                rl_video_full_bar.visibility = View.VISIBLE
                //定时隐藏控制器
                if (handler.hasMessages(WHAT_VIDEO_CONTROLLER)) {
                    handler.removeMessages(WHAT_VIDEO_CONTROLLER)
                }
                // Landscape starts the five-second auto-hide of the controls.
                handler.sendEmptyMessageDelayed(WHAT_VIDEO_CONTROLLER, 5000L)
            }
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT -> {//竖屏
                //设置状态栏
                StatusBarUtil.setColorNoTranslucent(this, ContextCompat.getColor(context, R.color.color_white))
                //实际页面状态
                window.decorView.fitsSystemWindows = true
                //恢复缩放
                ScaleScreenHelperFactory.init(750, 1f)
                // Portrait restores the status and navigation bars that landscape hid.
                SRUtils.showStatusBar(context)
                SRUtils.showNavigationBar(context)
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                //竖屏按钮
                rl_video_next.visibility = View.VISIBLE
                rl_video_full_bar.visibility = View.INVISIBLE
                ll_title_bar.visibility = View.VISIBLE
                ll_video_record.visibility = View.VISIBLE
                img_video_orientation.setImageResource(R.mipmap.icon_6)
                ScaleScreenHelperFactory
                    .getInstance()
                    .setPadding(
                        fl_video_container,
                        0, 0, 0, 0
                    )
                // Restores the portrait size of the container: 422 design units high.
                ScaleScreenHelperFactory
                    .getInstance()
                    .setSize(
                        fl_video_container,
                        -1, 422
                    )
            }
        }
    }

    override fun onDestroy() {
        // Playback stops and the download stops with its callback detached before the player is
        // released, so no callback reaches the destroyed page.
        stopPlay()
        if (eZStreamDownload != null) {
            eZStreamDownload?.setStreamDownloadCallback(null)
            eZStreamDownload?.stop()
            eZStreamDownload = null
        }
        mEZPlayer?.release()
        //重新设置scale
        ScaleScreenHelperFactory.init(750, 1f)
        // Drops every pending tick, auto-hide and posted runnable so none runs after destruction.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Work is stopped only when the page is finishing; going to the background leaves playback
        // and any download running.
        if (isFinishing) {
            stopPlay()
            if (eZStreamDownload != null) {
                eZStreamDownload?.stop()
                eZStreamDownload = null
            }
        }
    }

    override fun onBackPressed() {
        // In landscape, Back only returns to portrait; the page closes only from portrait.
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            super.onBackPressed()
        }
    }
}
