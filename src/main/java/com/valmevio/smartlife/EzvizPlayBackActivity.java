/*
 * Lists a camera's device recordings day by day in a two-column grid and plays a chosen one with
 * EZPlayer on a TextureView. initData reads the intent extras and asks PlayBackPresenter for the
 * files of queryDate. Each onDeviceQuerySuccess callback appends a day title row plus files to the
 * adapter; it can also chain a query for the previous day, as load-more does. A click goes to
 * playRecordFile, which points the player at playBackHandler. The player's start message starts a
 * one-second timer whose ticks come back to the same handler, which reads OSD time to move the
 * seek bar. Verify-code errors prompt for a code and replay once it is entered.
 */
package com.valmevio.smartlife;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmevio.smartlife.EzvizPlay.bean.CloudPartInfoFileEx;
import com.valmevio.smartlife.EzvizPlay.querylist.QueryPlayBackListTaskCallback;
import com.valmevio.smartlife.EzvizPlay.querylist.RemoteListUtil;
import com.valmevio.smartlife.EzvizPlay.querylist.SectionListAdapter;
import com.valmevio.smartlife.EzvizPlay.querylist.StandardArrayAdapter;
import com.valmevio.smartlife.EzvizPlay.util.DataManager;
import com.valmevio.smartlife.EzvizPlay.util.VerifyCodeInput;
import com.valmevio.smartlife.EzvizPlay.widget.WaitDialog;
import com.valmevio.smartlife.EzvizPlay.widget.loading.LoadingTextView;
import com.valmevio.smartlife.adapter.PlayBackAdapter;
import com.valmevio.smartlife.base.BaseActivity;
import com.valmevio.smartlife.presenter.PlayBackPresenter;
import com.valmevio.smartlife.utils.SpaceItemDecoration;
import com.valmevio.smartlife.utils.Utils;
import com.valmevio.smartlife.utils.VideoViewUtils;
import com.valmevio.smartlife.view.CCDTTitleBar;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlaybackStreamParam;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.resp.CloudPartInfoFile;
import com.videogo.remoteplayback.RemoteFileInfo;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 萤石直播  回放界面
 */
public class EzvizPlayBackActivity extends BaseActivity implements View.OnClickListener, PlayBackPresenter.PlayBackView, QueryPlayBackListTaskCallback, TextureView.SurfaceTextureListener, VerifyCodeInput.VerifyCodeInputListener {
    /**
     * Tag shared by every Log and LogUtil call in this activity.
     */
    private String logTag = EzvizPlayBackActivity.class.getSimpleName();

    /**
     * Only onConfigurationChanged updates this, and the zoom button reads it to decide whether to
     * enter or leave full screen.
     */
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    private EZCameraInfo cameraInfo = null;
    /**
     * Copied into DataManager under the device serial in initData; playback always reads the code
     * back from DataManager, not from this field.
     */
    private String mVerifyCode = null;//当前密码
    private EZPlayer player = null;
    /**
     * At most one of the two record fields is meant to be set: playRecordFile fills this one and
     * nulls cloudRecordFile. startPlayback and the download button pick the source by which one is
     * non-null.
     */
    private EZDeviceRecordFile deviceRecordFile = null;
    private EZCloudRecordFile cloudRecordFile = null;

    private WaitDialog waitDialog = null;
    private PlayBackPresenter presenter;
    private TextView progressTimeText, totalTimeText, playbackNameText, countText;
    private RecyclerView recyclerView;
    private PlayBackAdapter playBackAdapter;
    private RefreshLayout refreshLayout;
    private CCDTTitleBar titleBar;
    private StandardArrayAdapter standardArrayAdapter;
    private SectionListAdapter sectionListAdapter;
    private RemoteFileInfo mRemoteFileInfo;
    /**
     * The segment being played; its start and end millis are the range updateProgress measures OSD
     * time against. Only playRecordFile sets it, for device files.
     */
    private CloudPartInfoFile mSelectedCloudFile;

    /**
     * videoList holds only the latest batch (title row plus files) and is rebuilt on each
     * callback. allVideoList keeps every batch in adapter order, so the span lookup can index it
     * by adapter position.
     */
    private List<CloudPartInfoFile> videoList = new ArrayList<>();
    private List<CloudPartInfoFile> allVideoList = new ArrayList<>();
    private View timeLineView;
    private LinearLayout noVideoLayout;

    // 播放状态：1 播放失败已停止，5 播放中
    private int status = 0;

    /**
     * TimerTask runs on a timer thread, so the task only posts message 5000 and all UI work
     * happens on playBackHandler.
     */
    private TimerTask progressTask = null;
    private Timer progressTimer = null;

    /**
     * Bound to the thread that builds the activity. It receives both the EZPlayer messages
     * (through player.setHandler) and this class's own messages, so the player codes, 0
     * (auto-hide) and 5000 (progress tick) share one what space.
     */
    @SuppressLint("HandlerLeak")
    private Handler playBackHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Log.d(logTag, "playBackHandler msg.what = " + msg.what);

            switch (msg.what) {
                // Segment reached its end: playback is stopped and the controls stay on screen
                // with the replay button.
                case 201:
                    Log.d(logTag, "MSG_REMOTEPLAYBACK_PLAY_FINISH");
                    handlePlaySegmentOver();
                    break;
                case 205:
                    // 回放开始，启动进度刷新
                    startProgressTimer();
                    // Status 5 is the gate that lets updateProgressFromOsd read OSD time;
                    // handlePlayError sets it to 1.
                    status = 5;
                    break;
                case 221:
                    Log.d(logTag, "stop playback success");
                    break;
                case 222:
                    //降低码率..
                    Log.d(logTag, "MSG_REMOTE_PLAYBACK_RATE_LOWER");
                    break;
                // Delayed message posted by setControlsVisible; arriving here means five seconds
                // passed without a new touch, so both bars are hidden.
                case 0:
                    Log.d(logTag, "MSG_SHOW_CONTROL");
                    setControlsVisible(false, false);
                    break;
                // Posted once a second by the progress timer.
                case 5000:
                    updateProgressFromOsd();
                    break;
                // 380061 can arrive either as the what code or as arg1 of a 4012 message below;
                // both paths end the segment the same way.
                case 380061:
                    Log.d(logTag, "ERROR_CAS_RECORD_SEARCH_START_TIME_ERROR");
                    handlePlaySegmentOver();
                    break;
                case 206: {
                    // 播放失败
                    ErrorInfo errorInfo = (ErrorInfo) msg.obj;
                    handlePlayError(errorInfo);
                }
                break;
                case 4012:
                    if (msg.arg1 == 380061) {
                        handlePlaySegmentOver();
                    }
                    break;
            }
        }
    };

    /**
     * Prepares the player without starting it. An existing player has local record and playback
     * stopped so it can be reused. Otherwise a new one is created for the camera's serial and
     * channel and given the code stored in DataManager. Handler and surface are not set here;
     * playRecordFile sets them afterwards, so a player made only through this path has neither.
     */
    private void initEZPlayer() {
        setControlsVisible(true, false);
        if (replayButton != null) {
            replayButton.setVisibility(View.INVISIBLE);
        }
        // Existing player: stopping local record before playback keeps the recording from
        // outliving the stream.
        if (player != null) {
            // 先停止录像，再停止回放
            player.stopLocalRecord();
            player.stopPlayback();
        } else {
            if (pauseButton != null) {
                pauseButton.setVisibility(View.INVISIBLE);
            }
            // One player per device serial and camera number from cameraInfo.
            player = EZOpenSDK.getInstance().createPlayer(cameraInfo.getDeviceSerial(), cameraInfo.getCameraNo());
            String verifyCode = DataManager.getInstance().getVerifyCode(cameraInfo.getDeviceSerial());
            Log.d(logTag, "initEZPlayer hasVerifyCode = " + !TextUtils.isEmpty(verifyCode) + ",mCameraInfo.getDeviceSerial() = " + cameraInfo.getDeviceSerial());
            // 使用verifyCode
            player.setPlayVerifyCode(verifyCode);
        }
    }

    /**
     * The title is set only when deviceName is non-empty. Back finishes the activity, and the
     * right button downloads whichever record file is currently selected.
     */
    private void initTitleBar() {
        if (!TextUtils.isEmpty(deviceName)) {
            titleBar.setCenterTitle(-1, deviceName);
        }
        titleBar.setLeftClickListener(-1, new CCDTTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                EzvizPlayBackActivity.this.finish();
            }
        });
        titleBar.setRightClickListener(R.mipmap.title_bar_download, new CCDTTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                //点击了下载按钮，开始下载选中的视频
                if (cloudRecordFile != null) {
                    //云端录像
                    presenter.downloadCloudVideo(cameraInfo, cloudRecordFile);
                } else {
                    //设备录像
                    presenter.downloadDeviceVideo(cameraInfo, deviceRecordFile);
                }
            }
        });
    }

    /**
     * Restarts the current record file on the existing player and re-reads the verify code from
     * DataManager, so a code typed into the dialog takes effect. Handler and surface stay as
     * playRecordFile set them on this player. Used by the replay button and after code entry.
     */
    private void startPlayback() {
        String verifyCode = DataManager.getInstance().getVerifyCode(cameraInfo.getDeviceSerial());
        Log.d(logTag, "startPlayback hasVerifyCode = " + !TextUtils.isEmpty(verifyCode));
        if (deviceRecordFile != null) {
            if (player != null) {
                player.setPlayVerifyCode(verifyCode);
            }
            player.startPlaybackV2(EZPlaybackStreamParam.createBy(deviceRecordFile));
        } else if (cloudRecordFile != null) {
            if (player != null) {
                player.setPlayVerifyCode(verifyCode);
            }
            player.startPlaybackV2(EZPlaybackStreamParam.createBy(cloudRecordFile));
        }
    }

    /**
     * Cancels any running timer first so only one ever ticks. Delay 0 and period 1000 give one
     * tick at once and then one each second, each becoming a 5000 message.
     */
    private void startProgressTimer() {//开始进度更新
        cancelProgressTimer();
        progressTimer = new Timer();
        progressTask = new TimerTask() {
            @Override
            public void run() {
                sendMessage(5000, 0, 0);
            }
        };
        progressTimer.schedule(progressTask, 0, 1000);
    }

    /**
     * 停止播放。
     */
    private void stopPlaybackSafely() {
        cancelProgressTimer();
        // Exceptions from the SDK are printed and swallowed, so the error and segment-end paths
        // still go on to update the UI.
        try {
            // 停止播放
            if (player != null) {
                player.stopPlayback();
                player.stopLocalRecord();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels and nulls both timer and task; does nothing when neither exists, so
     * startProgressTimer can call it every time.
     */
    private void cancelProgressTimer() {//取消进度更新
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }

    private void updateProgressFromOsd() {
        Log.d(logTag, "status ============= " + status);
        // Ticks are ignored unless status is 5, and also when getOSDTime returns null.
        if (player != null && status == 5) {//播放中时根据OSD时间刷新进度
            Calendar oSDTime = player.getOSDTime();
            if (oSDTime != null) {
                updateProgress(oSDTime);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zoom_in_and_out_btn:
                //进入或者退出全屏
                Log.d(logTag, "mOrientation mOrientation = " + mOrientation);
                // Portrait enters full screen; any other orientation leaves it.
                if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    setFullScreen(true);
                } else {
                    setFullScreen(false);
                }
                break;
            // The pause button has a listener but no action.
            case R.id.video_pause:
                break;
            case R.id.full_back_btn:
                //退出全屏显示
                setFullScreen(false);
                break;
            case R.id.video_replay:
                //重新播放刚才的片段
                initEZPlayer();
                startPlayback();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // setFullScreen asks for an orientation, and this callback is where mOrientation learns
        // the result; the next zoom click depends on it.
        mOrientation = newConfig.orientation;
        Log.d(logTag, "onConfigurationChanged mOrientation = " + mOrientation);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // Releases the player, stops pending presenter queries and drops every queued handler
        // message, including auto-hide and progress ticks.
        super.onStop();
        Log.d(logTag, "onStop");
        cancelProgressTimer();
        if (player != null) {
            EZOpenSDK.getInstance().releasePlayer(player);
            player = null;
        }
        presenter.cancelRecordQueries();
        clearHandler(playBackHandler);
    }

    @Override
    public void onVerifyCodeEntered(String verifyCode) {
        Log.d(logTag, "verify code entered, mPlaybackPlayer = " + player);
        // The new code replaces the stored one for this device. Playback restarts only when a
        // player already exists.
        DataManager.getInstance().setVerifyCode(cameraInfo.getDeviceSerial(), verifyCode);
        if (player != null) {
            initEZPlayer();
            startPlayback();
        }
    }

    /**
     * Handles a download notification action: the notification_id extra (-1 when absent) is passed
     * to presenter.stopDownload.
     */
    public class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int notificationId = intent.getIntExtra("notification_id", -1);
            Log.d(logTag, "onClick, notificationId is " + notificationId);
            presenter.stopDownload(context, notificationId);
        }
    }

    /**
     * Title text from the deviceName extra.
     */
    private String deviceName;

    /**
     * Entering: swaps the zoom icon, shows the back button, hides the title bar, lays out the
     * video for full screen, asks for landscape and sets FLAG_FULLSCREEN and
     * FLAG_LAYOUT_NO_LIMITS. Leaving undoes each step and asks for portrait.
     */
    private void setFullScreen(boolean isFullScreen) {
        if (isFullScreen) {
            updateFullScreenViews(true);
            titleBar.setVisibility(View.GONE);
            VideoViewUtils.setFullScreenLayout(this, videoLayout);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attr);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            updateFullScreenViews(false);
            titleBar.setVisibility(View.VISIBLE);
            VideoViewUtils.setNormalLayout(this, videoLayout);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * 处理播放片段结束。
     */
    private void handlePlaySegmentOver() {
        Log.e(logTag, "handlePlaySegmentOver");
        // 停止回放和本地录像
        stopPlaybackSafely();
        // isPlayFinished true shows the bars without queuing the five-second hide, so they stay up
        // beside the replay button.
        setControlsVisible(true, true);
        if (replayButton != null) {
            replayButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLocalNoData() {
        Log.d(logTag, "queryLocalNoData  = ");
    }

    @Override
    public void onOnlyLocalFile() {
        Log.d(logTag, "queryOnlyHasLocalFile  = ");
        // Queries the same queryDate again, with 0 as the first argument instead of the 100000
        // used by the other queries.
        presenter.queryDeviceRecordFiles(0, null, queryDate, cameraInfo, this);
    }

    @Override
    public void onQueryException() {
        Log.d(logTag, "queryException  = ");
    }

    @Override
    public void onNoData() {
        Log.d(logTag, "queryHasNoData  = ");
    }

    /**
     * Reads queryDate, camera info, verify code and name from the intent, and finishes at once if
     * there is no camera info. A code is stored only when non-empty, so an empty extra never
     * overwrites one already in DataManager. The loading view stays visible until onQueryTaskOver
     * reports type 1.
     */
    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            queryDate = (Date) bundle.getSerializable("queryDate");
            cameraInfo = (EZCameraInfo) getIntent().getParcelableExtra("com.videogo.EXTRA_CAMERA_INFO");
            mVerifyCode = getIntent().getStringExtra("verifyCode");
            deviceName = getIntent().getStringExtra("deviceName");
            if (cameraInfo == null) {
                LogUtil.d(logTag, "cameraInfo is null");
                finish();
                return;
            }
            LogUtil.d(logTag, "cameraInfo is " + cameraInfo.getCameraName() + ",mDeviceName =  " + deviceName);
            LogUtil.d(logTag, "mVerifyCode is " + (TextUtils.isEmpty(mVerifyCode) ? "empty" : "set"));
            if (!TextUtils.isEmpty(mVerifyCode)) {
                DataManager.getInstance().setVerifyCode(cameraInfo.getDeviceSerial(), mVerifyCode);
            }
        }
        initTitleBar();
        updateFullScreenViews(false);
        loadingView.setVisibility(View.VISIBLE);
        presenter.queryDeviceRecordFiles(100000, null, queryDate, cameraInfo, this);
    }

    @Override
    public void initView() {
        // Keeps the screen on while this activity is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        presenter = new PlayBackPresenter(this, this);
        titleBar = findViewById(R.id.title_bar_playback);
        videoLayout = (RelativeLayout) findViewById(R.id.playback_video_layout);
        topTitleLayout = (LinearLayout) findViewById(R.id.top_title_layout);
        bottomControlLayout = (LinearLayout) findViewById(R.id.bottom_control_layout);
        replayButton = (Button) findViewById(R.id.video_replay);
        fullBackButton = (ImageButton) findViewById(R.id.full_back_btn);
        playbackNameText = (TextView) findViewById(R.id.playback_video_name);
        progressTimeText = (TextView) findViewById(R.id.video_progress_time);
        totalTimeText = (TextView) findViewById(R.id.video_total_time);
        countText = (TextView) findViewById(R.id.video_count_text);
        progressBar = (SeekBar) findViewById(R.id.progress_seekbar_land);
        // Max 1000 makes seek bar progress per mille of the segment length, as computed in
        // updateProgress.
        progressBar.setMax(1000);

        zoomButton = (ImageButton) findViewById(R.id.zoom_in_and_out_btn);
        pauseButton = (ImageButton) findViewById(R.id.video_pause);
        textureView = (TextureView) findViewById(R.id.playback_textureView);
        recyclerView = (RecyclerView) findViewById(R.id.playback_video_view);
        loadingView = (LoadingTextView) findViewById(R.id.video_loading);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        noVideoLayout = (LinearLayout) findViewById(R.id.novideo_Layout);
        timeLineView = (View) findViewById(R.id.video_time_line);

        zoomButton.setOnClickListener(this);
        fullBackButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        replayButton.setOnClickListener(this);

        textureView.setSurfaceTextureListener(this);
        // ACTION_DOWN shows the bars and restarts the five-second hide. Returning false leaves the
        // event unconsumed.
        textureView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Log.d(logTag, "onTouch motionEvent = " + motionEvent);
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    setControlsVisible(true, false);
                }
                return false;
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The footer is told to finish after 2000 ms whatever the query does. queryDate
                // then steps back one day, the same field the automatic chaining in
                // onDeviceQuerySuccess moves.
                refreshLayout.finishLoadMore(2000);
                Log.d(logTag, "=== onLoadMore ===");
                // 查询更多
                queryDate = Utils.getPreviousDay(queryDate);
                presenter.queryDeviceRecordFiles(100000, null, queryDate, cameraInfo, EzvizPlayBackActivity.this);
            }
        });

        // Count text starts from the formatted string for 0; onOnlyLocalNoData later compares
        // against this text.
        String string = getResources().getString(R.string.realplay_video_count, 0);
        countText.setText(string);
    }

    private void updateFullScreenViews(boolean isFullScreen) {
        if (isFullScreen) {
            fullBackButton.setVisibility(View.VISIBLE);
            zoomButton.setBackgroundResource(R.mipmap.playback_exit_full);
        } else {
            fullBackButton.setVisibility(View.GONE);
            zoomButton.setBackgroundResource(R.mipmap.amplify_screen_normal);
        }
    }

    /**
     * Showing with isPlayFinished false drops any pending hide and queues a new one, so each touch
     * pushes hiding five seconds further. Hiding uses INVISIBLE, so the bars keep their layout
     * space.
     */
    private void setControlsVisible(boolean needShow, boolean isPlayFinished) {
        if (needShow) {
            topTitleLayout.setVisibility(View.VISIBLE);
            bottomControlLayout.setVisibility(View.VISIBLE);
            if (playBackHandler != null && !isPlayFinished) {
                // 5秒后自动隐藏控制条
                playBackHandler.removeMessages(0);
                playBackHandler.sendEmptyMessageDelayed(0, 5000);
            }
        } else {
            topTitleLayout.setVisibility(View.INVISIBLE);
            bottomControlLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onOnlyLocalNoData() {
        Log.d(logTag, "queryOnlyLocalNoData  = ");
        String string = countText.getText().toString();
        // The empty state appears only while the count text still reads as zero, meaning no
        // earlier batch added files. This depends on the formatted count string matching this
        // literal exactly.
        if (string.equals("共0个录像")) {
            timeLineView.setVisibility(View.INVISIBLE);
            noVideoLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLocalQueryException() {
        Log.d(logTag, "queryLocalException  = ");
    }

    @Override
    public void onCloudQuerySuccess(List<CloudPartInfoFileEx> fileExList, int fileSize, List<CloudPartInfoFile> files) {
        Log.d(logTag, "querySuccessFromCloud  = ");
        // An empty result gets a single item flagged empty; nothing from the cloud query is shown
        // on screen here.
        if (fileSize == 0) {
            CloudPartInfoFileEx infoFileEx = new CloudPartInfoFileEx();
            infoFileEx.setEmpty(true);
            fileExList.add(infoFileEx);
        }
    }

    @Override
    public void onDeviceQuerySuccess(List<CloudPartInfoFileEx> fileExList, int fileSize, List<CloudPartInfoFile> files, Date date) {
        // Example: a query for today returns 4 files. Since 4 < 10 and the date is today,
        // queryDate moves to yesterday and a second query starts. The count shows 4 and the grid
        // gets a title row plus 4 cells. Yesterday's callback fails the date test, so the chaining
        // stops after one extra day.
        int videoSize = files.size();
        Log.d(logTag, "querySuccessFromDevice videoSize = " + videoSize);
        String nowDate = Utils.formatDate(Utils.getCurrentDate().getTime());
        String currentDate = Utils.formatDate(date.getTime());
        Log.d(logTag, "now time = " + nowDate + ", request time = " + currentDate);
        // Dates are compared as formatted strings, so only the day matters, not the time.
        if (nowDate.equals(currentDate)) {
            //查询的是当天且录像不足10个时，继续查询前一天的录像
            Log.d(logTag, "=========================");
            if (videoSize < 10 && presenter != null) {
                queryDate = Utils.getPreviousDay(queryDate);
                presenter.queryDeviceRecordFiles(100000, null, queryDate, cameraInfo, this);
            }
        }
        // Running total over every batch, not just this one.
        videoCount = videoCount + videoSize;
        timeLineView.setVisibility(View.VISIBLE);
        String string = getResources().getString(R.string.realplay_video_count, videoCount);
        countText.setText(string);
        // Adapter size before this batch is added, passed so the adapter can append at that
        // position.
        int previousSize = 0;
        if (playBackAdapter != null) {
            previousSize = playBackAdapter.getItemCount();
        }
        videoList.clear();
        // Placeholder row marked by the file name "title", carrying the queried day in
        // startMillis, placed before that day's files.
        CloudPartInfoFile file = new CloudPartInfoFile();
        file.setFileName("title");
        file.setStartMillis(date.getTime());
        videoList.add(file);
        videoList.addAll(files);
        allVideoList.addAll(videoList);
        // Two spans: a title row takes both, a file takes one. Example: after a first batch of
        // title plus 3 files, positions 0, 1, 2, 3 give 2, 1, 1, 1. A new manager is built every
        // time but attached only with the first batch; its lookup reads allVideoList when called,
        // so later batches resolve too.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                CloudPartInfoFile partInfoFile = allVideoList.get(position);
                String fileName = partInfoFile.getFileName();
                Log.d(logTag, "getSpanSize ==== " + position + ", name = " + fileName);
                if (!TextUtils.isEmpty(fileName) && fileName.equals("title")) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        // The first batch creates the adapter and configures the RecyclerView; later batches only
        // append.
        if (playBackAdapter == null) {
            playBackAdapter = new PlayBackAdapter(this, videoList);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setLayoutManager(manager);
            recyclerView.addItemDecoration(new SpaceItemDecoration(10));
            recyclerView.setAdapter(playBackAdapter);
        } else {
            playBackAdapter.addMoreVideoList(videoList, previousSize);
        }
        // The listener is set again on every batch; only onPlayBackClick does anything.
        playBackAdapter.setItemClikListener(new PlayBackAdapter.OnItemClikListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onPlayBackClick(CloudPartInfoFile partFile) {
                Log.d(logTag, "onItemClik  = " + partFile);
                // 播放回放
                playRecordFile(partFile);
            }
        });
    }

    @Override
    public void onQueryTaskOver(int type, int isLocal, int total, String message) {
        // 查询任务结束
        Log.d(logTag, "queryTaskOver  = ");
        // Type 1 hides the loading view; type 0 is only logged.
        if (type == 0) {
            LogUtil.e(logTag, "queryTaskOver: TYPE_CLOUD");
        } else if (type == 1) {
            if (loadingView != null) {
                loadingView.setVisibility(View.INVISIBLE);
            }
            LogUtil.e(logTag, "queryTaskOver: TYPE_LOCAL");
        }
    }

    /**
     * Cloud files only reset the player and update the time labels; only device files are played.
     * Handler and surface are set before startPlaybackV2 so player messages reach playBackHandler
     * and frames draw on textureView.
     */
    private void playRecordFile(CloudPartInfoFile partFile) {
        // 1 重置播放器
        initEZPlayer();
        //UI
        showTimeRange(partFile.getStartMillis(), partFile.getEndMillis());
        if (!partFile.isCloud()) {
            mSelectedCloudFile = partFile;
            mRemoteFileInfo = partFile.getRemoteFileInfo().copy();
            deviceRecordFile = new EZDeviceRecordFile();
            cloudRecordFile = null;
            fillRecordTime(deviceRecordFile, partFile);
            player.setHandler(playBackHandler);
            player.setSurfaceEx(textureView.getSurfaceTexture());
            player.startPlaybackV2(EZPlaybackStreamParam.createBy(deviceRecordFile));
        }
    }

    /**
     * Converts the file's start and end time values with convert14Calender into the calendar times
     * the SDK record file holds.
     */
    private void fillRecordTime(EZDeviceRecordFile recordFile, CloudPartInfoFile fileInfo) {
        recordFile.setStartTime(com.videogo.util.Utils.convert14Calender(fileInfo.getStartTime()));
        recordFile.setStopTime(com.videogo.util.Utils.convert14Calender(fileInfo.getEndTime()));
    }

    public void clearHandler(Handler handler) {
        if (handler != null) {
            // A null token removes every pending callback and message on the handler.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Despite the parameter name, the value goes into what. Called from the timer thread; the
     * message runs on the handler's thread.
     */
    private void sendMessage(int errorCode, int arg1, int arg2) {
        if (playBackHandler != null) {
            Message msg = playBackHandler.obtainMessage();
            msg.what = errorCode;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            playBackHandler.sendMessage(msg);
        }
    }

    /**
     * 根据OSD时间更新播放进度。
     *
     * @see com.videogo.openapi.EZPlayer#getOSDTime() mPlaybackPlayer.getOSDTime()
     */
    private void updateProgress(Calendar osdTime) {
        // Example: segment 10:00:00–10:10:00 gives total 600000 ms. OSD 10:02:30 gives
        // progressTime 150000, so progress is 150000*1000/600000 = 250 of max 1000, and elapsed
        // time is 150 s.
        long osdLong = osdTime.getTimeInMillis();
        long startLong = mSelectedCloudFile.getStartMillis();
        long stopLong = mSelectedCloudFile.getEndMillis();
        long progressTime = osdLong - startLong;
        long total = stopLong - startLong;
        int progress = (int) ((double) (progressTime * 1000) / total);
        progressBar.setProgress(progress);
        LogUtil.i(logTag, "handlePlayProgress, begin time:" + startLong + " endtime:" + stopLong + " osdTime:" + osdTime.getTimeInMillis() + " progress:" + progress);
        showElapsedTime((int) (progressTime / 1000));
    }

    /**
     * 显示 已播放时间。
     *
     * @param elapseSeconds 已播放时间，单位秒。
     */
    private void showElapsedTime(int elapseSeconds) {
        // RemoteListUtil formats the second count for the elapsed time label.
        String strPlayTime = RemoteListUtil.formatDuration(elapseSeconds);
        progressTimeText.setText(strPlayTime);
    }

    /**
     * Stop minus start is in milliseconds, cut to int and divided by 1000 for the total label;
     * 600000 shows as 600 s. Elapsed resets to 00:00:00 and the name label shows the start date
     * and time.
     */
    private void showTimeRange(long start, long stop) {
        int record_length = (int) (stop - start);
        // 显示播放总时间
        String strPlayTime = RemoteListUtil.formatDuration(record_length / 1000);
        long startMillis = start;
        String timeText = Utils.formatDateTime(startMillis);
        progressTimeText.setText("00:00:00");
        totalTimeText.setText(strPlayTime);
        playbackNameText.setText(timeText);
    }

    private void handlePlayError(ErrorInfo errorInfo) {
        LogUtil.d(logTag, "handlePlayFail. Playback failed. error info is " + errorInfo.toString());
        int errorCode = errorInfo.errorCode;
        // Status 1 stops OSD refreshes from later timer ticks.
        status = 1;
        stopPlaybackSafely();
        switch (errorCode) {
            // Verify-code errors clear the stored code so it is not reused, then open the input
            // dialog. onVerifyCodeEntered stores the new code and restarts playback.
            case 400035:
            case 400036:
            case 400902:
                String errorStr = errorInfo.description;
                // 需要输入验证码
                DataManager.getInstance().setVerifyCode(cameraInfo.getDeviceSerial(), null);
                VerifyCodeInput.showInputDialog(this, this);
                break;
            default:
                // 其他错误
                String error = null;
                // Three known codes map to string resources; any other is shown as its raw number.
                if (errorCode == 380209) {
                    error = getString(R.string.remoteplayback_connect_server_error);
                } else if (errorCode == 2004) {
                    error = getString(R.string.realplay_fail_connect_device);
                } else if (errorCode == 400003) {
                    error = getString(R.string.camera_not_online);
                } else {
                    error = "errorCode:" + errorCode;
                }
                showToast(error);
                break;
        }
    }

    @Override
    public void showMessage(String message) {
        // PlayBackView callback: presenter messages are shown as toasts.
        showToast(message);
    }

    /**
     * Surface callbacks do no work; playRecordFile reads the texture from textureView when
     * playback starts.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    private final int initialValue = 0;
    // 当前查询的日期
    private Date queryDate = null;
    private Date pendingDate = null;
    /**
     * Total files over all loaded days, shown in countText.
     */
    private int videoCount = 0;

    /**
     * Assigned in initView and used by the control, progress and full-screen methods.
     */
    protected ImageButton zoomButton, pauseButton, fullBackButton;
    protected TextureView textureView;
    protected Button replayButton;
    protected SeekBar progressBar;
    protected RelativeLayout videoLayout;
    protected LoadingTextView loadingView;
    protected LinearLayout topTitleLayout;
    protected LinearLayout bottomControlLayout;

    /**
     * Layout resource for this screen.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_playback_layout;
    }

}
