/*
 * Lists a camera's recorded video segments in a two-column grid and plays a chosen device-stored
 * segment in a TextureView through the EZOpenSDK player. Results from
 * PlayBackPresenter.queryDeviceRecordFiles return through the QueryPlayBackListTaskCallback
 * methods, which grow the grid one day at a time. Tapping an item calls playPartFile, which
 * creates or stops the player and starts the stream. Player events and a once-per-second timer
 * message both arrive on mHandler, which drives the seek bar, the segment-over state and failure
 * handling. Verification codes are kept per device serial in DataManager. A playback failure can
 * reopen the code dialog or restart playback once a new access token arrives.
 */
package com.valmevio.smartlife.camera.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.os.Build;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmevio.smartlife.R;
import com.valmevio.smartlife.EzvizPlay.bean.CloudPartInfoFileEx;
import com.valmevio.smartlife.EzvizPlay.querylist.QueryPlayBackListTaskCallback;
import com.valmevio.smartlife.EzvizPlay.querylist.RemoteListUtil;
import com.valmevio.smartlife.EzvizPlay.querylist.SectionListAdapter;
import com.valmevio.smartlife.EzvizPlay.querylist.StandardArrayAdapter;
import com.valmevio.smartlife.EzvizPlay.util.DataManager;
import com.valmevio.smartlife.EzvizPlay.util.VerifyCodeInput;
import com.valmevio.smartlife.EzvizPlay.widget.WaitDialog;
import com.valmevio.smartlife.EzvizPlay.widget.loading.LoadingTextView;
import com.valmevio.smartlife.base.BaseActivity;
import com.valmevio.smartlife.camera.ezvizUtils.CcdtDeviceGetTokenBean;
import com.valmevio.smartlife.camera.ezvizUtils.CcdtNetUtil;
import com.valmevio.smartlife.camera.ezvizUtils.NoDoubleClickUtils;
import com.valmevio.smartlife.camera.ezvizUtils.PlayBackAdapter;
import com.valmevio.smartlife.camera.ezvizUtils.PlayBackPresenter;
import com.valmevio.smartlife.camera.ezvizUtils.PlayBackShowBean;
import com.valmevio.smartlife.camera.view.PermissionRejectedDialog;
import com.valmevio.smartlife.net.OkHttpUtils;
import com.valmevio.smartlife.net.OnResponseListener;
import com.valmevio.smartlife.utils.Utils;
import com.valmevio.smartlife.utils.VideoViewUtils;
import com.valmevio.smartlife.view.CCDTTitleBar;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlaybackStreamParam;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.resp.CloudPartInfoFile;
import com.videogo.remoteplayback.RemoteFileInfo;
import com.videogo.util.LogUtil;
import com.yh.superhelperx.util.UtilPermissionManager;
import com.yh.superhelperx.util.UtilToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * This one instance is the presenter's view, the receiver of list query results, the TextureView
 * listener, the verify-code dialog listener and the HTTP response listener, so every callback
 * reads and writes the same fields below.
 */
public class EzvizPlayBackActivity extends BaseActivity
        implements View.OnClickListener,
        PlayBackPresenter.PlayBackView,
        QueryPlayBackListTaskCallback,
        TextureView.SurfaceTextureListener,
        VerifyCodeInput.VerifyCodeInputListener,
        OnResponseListener {
    public String logTag = EzvizPlayBackActivity.class.getSimpleName();
    /**
     * Current orientation, updated only in onConfigurationChanged; onClick reads it to decide
     * whether the zoom button enters full screen or returns to portrait.
     */
    public int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    public EZCameraInfo mCameraInfo = null;

    /**
     * Code passed in the launch intent; initData copies it into DataManager under the device
     * serial, and the player reads it back from there rather than from this field.
     */
    public String mVerifyCode = null;

    /**
     * Created lazily by initPlayer and reused for every segment; it stays null until the first
     * item is played and is released in onDestroy.
     */
    public EZPlayer mPlaybackPlayer = null;

    public CCDTTitleBar mTitleBar;
    public RelativeLayout mVideoLayout;

    public RelativeLayout mTopTitleLayout;

    public LinearLayout mBottomControlLayout;
    public Button mPlayBackReplay;
    public ImageView mFullBackBtn;
    public TextView mPlayBackVideoName;
    public TextView mPlayBackProgressTime;
    public TextView mPlayBackTotalTime;
    /**
     * Shows the running count of listed recordings, formatted with realplay_video_count.
     */
    public TextView mNumberofSheifu;

    public SeekBar mPlayProgressSeekBarLand;
    public ImageButton mZoomInOutBtn;
    public ImageButton mPlayBackpause;
    public TextureView mPlayBackTextureView;

    public RecyclerView mPlayBackVideoView;
    public LoadingTextView mLoadingLayout;

    public RefreshLayout refreshLayout;

    public LinearLayout noVideo_Layout;
    public View mVideoTimeLine;

    public String mDeviceName;
    public String mRoomName;
    public String mBrandSn;


    /**
     * Set by playPartFile for the segment being played; startPlayback and the resume button use it
     * to decide whether there is anything to restart.
     */
    public EZDeviceRecordFile mDeviceRecordFile = null;

    /**
     * When non-null, startPlayback and the download button use it in preference to
     * mDeviceRecordFile.
     */
    public EZCloudRecordFile mCloudRecordFile = null;

    public WaitDialog mWaitDialog = null;

    /**
     * Holds only the latest batch from onQuerySuccessFromDevice: a header entry named "title"
     * followed by that day's files. It is cleared at the start of each batch.
     */
    public List<CloudPartInfoFile> mPartList = new ArrayList<>();
    /**
     * Accumulates every batch in display order, so the grid's span lookup can index it with
     * adapter positions.
     */
    public List<CloudPartInfoFile> mAllPartList = new ArrayList<>();

    public PlayBackAdapter mAdapter;
    public StandardArrayAdapter mStandardArrayAdapter;
    public SectionListAdapter mSectionListAdapter;

    /**
     * Segment currently playing; its start and end millis are the range that the seek bar's
     * 0..1000 scale maps onto.
     */
    public CloudPartInfoFile mPartInfoFile;
    /**
     * Playback state: INIT before anything plays, PREPARED after a failure, and START once the
     * player reports that playback began. Progress updates run only in START.
     */
    private final static int STATUS_INIT = 0;
    private final static int STATUS_PREPARED = 1;
    private final static int STATUS_START = 5;

    public int mStatus = STATUS_INIT;
    /**
     * mTimer and mTimerTask are created together by startProgressTimer and cleared together by
     * cancelProgressTimer.
     */
    public TimerTask mTimerTask = null;
    public Timer mTimer = null;
    public RemoteFileInfo mRemoteFileInfo;
    /**
     * Always zero; it is used only for the count label's initial text in initView.
     */
    public final int mCountNum = 0;
    public OkHttpUtils okHttpUtils;
    /**
     * Receives the player's event messages, because playPartFile gives the player this handler,
     * and also the timer's progress ticks. It is built during construction with no explicit
     * Looper, so it binds to the main thread's looper and all cases below run on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Log.d(logTag, "playBackHandler msg.what = " + msg.what);

            switch (msg.what) {
                // Logged as play-finish: the segment has ended, so the stream stops and the replay
                // state is shown.
                case 201:
                    Log.d(logTag, "MSG_REMOTEPLAYBACK_PLAY_FINISH");
                    handlePlaySegmentOver();
                    break;
                // This is the delayed hide that setControllerVisable posts five seconds after the
                // controls are shown; whatever its log text says, it hides both bars.
                case 0:
                    Log.d(logTag, "MSG_SHOW_CONTROL");
                    setControllerVisable(false, false);
                    break;
                // Ends the segment only when arg1 carries 380061, the same value that case 380061
                // below treats as the segment being over.
                case 4012:
                    if (msg.arg1 == 380061) {
                        handlePlaySegmentOver();
                    }
                    break;
                case 221:
                    Log.d(logTag, "stop playback success");
                    break;
                case 206:
                    // The failure message carries an ErrorInfo in obj.
                    ErrorInfo errorInfo = (ErrorInfo) msg.obj;
                    handlePlayFail(errorInfo);

                    break;
                case 5000:
                    // 定时刷新播放进度
                    updateOsdProgress();
                    break;
                case 205:
                    // 回放开始
                    startProgressTimer();
                    // Progress ticks move the seek bar only in START, so the status is set here,
                    // together with starting the timer.
                    mStatus = STATUS_START;
                    mPlaybackPlayer.openSound();
                    break;
                case 380061:
                    Log.d(logTag, "ERROR_CAS_RECORD_SEARCH_START_TIME_ERROR");
                    handlePlaySegmentOver();
                    break;
                case 222:
                    Log.d(logTag, "MSG_REMOTE_PLAYBACK_RATE_LOWER");
                    break;
                default:
            }
        }
    };

    public PlayBackPresenter mPresenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_playback_layout2;
    }

    @Override
    public void showMessage(String message) {
        this.showToast(message);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView() {
        // Keeps the screen on for the whole activity while recordings play.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Created before any listener is attached; initData and the load-more listener both call
        // it and need it non-null.
        mPresenter = new PlayBackPresenter(this, this);
        mTitleBar = findViewById(R.id.title_bar_playback);

        mVideoLayout = findViewById(R.id.playback_video_layout);
        mTopTitleLayout = findViewById(R.id.top_title_layout);
        mBottomControlLayout = findViewById(R.id.bottom_control_layout);
        mPlayBackReplay = findViewById(R.id.video_replay);
        mFullBackBtn = findViewById(R.id.full_back_btn);
        mPlayBackVideoName = findViewById(R.id.playback_video_name);
        mPlayBackProgressTime = findViewById(R.id.video_progress_time);
        mPlayBackTotalTime = findViewById(R.id.video_total_time);
        mNumberofSheifu = findViewById(R.id.video_count_text);
        mPlayProgressSeekBarLand = findViewById(R.id.progress_seekbar_land);
        // Progress uses a fixed 0..1000 scale, so each step is one thousandth of the current
        // segment, however long the segment is.
        mPlayProgressSeekBarLand.setMax(1000);
        mZoomInOutBtn = findViewById(R.id.zoom_in_and_out_btn);//压缩按钮
        mPlayBackpause = findViewById(R.id.video_pause);
        mPlayBackTextureView = findViewById(R.id.playback_textureView);
        mPlayBackVideoView = findViewById(R.id.playback_video_view);
        mLoadingLayout = findViewById(R.id.video_loading);
        refreshLayout = findViewById(R.id.refreshLayout);

        noVideo_Layout = findViewById(R.id.novideo_Layout);
        mVideoTimeLine = findViewById(R.id.video_time_line);
        // All four buttons share onClick, which tells them apart by view id.
        mZoomInOutBtn.setOnClickListener(this);
        mFullBackBtn.setOnClickListener(this);
        mPlayBackpause.setOnClickListener(this);
        mPlayBackReplay.setOnClickListener(this);
        mPlayBackTextureView.setSurfaceTextureListener(this);
        mPlayBackTextureView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d(logTag, "onTouch motionEvent = " + event);
                // A tap on the video shows the controls and restarts their five-second auto-hide.
                // Returning false leaves the event unconsumed.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setControllerVisable(true, false);
                }
                return false;
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Ends the load-more indicator after 2000 ms; the results arrive separately
                // through onQuerySuccessFromDevice.
                refreshLayout.finishLoadMore(2000);
                Log.d(logTag, "=== onLoadMore ===");
                // Each pull moves the query date back one day, so repeated pulls walk backwards
                // through the calendar.
                mQueryDate = Utils.getPreviousDay(mQueryDate);
                mPresenter.queryDeviceRecordFiles(100000,
                        null,
                        mQueryDate,
                        mCameraInfo,
                        EzvizPlayBackActivity.this);
            }
        });
        mPlayProgressSeekBarLand.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (mPartInfoFile != null) {
                    // Maps the 0..1000 thumb position to elapsed time in the segment. For a 600000
                    // ms segment at position 250 this gives 250 * 600000 / 1000 = 150000 ms, shown
                    // as 150 seconds.
                    int Milliseconds = (int) (i * (mPartInfoFile.getEndMillis() - mPartInfoFile.getStartMillis()) / 1000);
                    int second = Milliseconds / 1000;
                    String time = RemoteListUtil.formatSeconds(second);
                    mPlayBackProgressTime.setText(time);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();

                // Dragging to the very end counts as the segment finishing rather than a seek, so
                // playback stops and the replay button appears.
                if (progress == 1000) {
                    stopPlayback();
                    handlePlaySegmentOver();
                    return;
                }

                if (mPartInfoFile != null) {
                    long beginTime = mPartInfoFile.getStartMillis();
                    long endTime = mPartInfoFile.getEndMillis();
                    // Target wall-clock time is the milliseconds per step times the step, plus the
                    // segment start. With 600000 ms and progress 250 that is 600 * 250 = 150000 ms
                    // after the start. The division happens first, so any part of the length under
                    // 1000 ms is dropped.
                    long trackTime = (endTime - beginTime) / 1000;
                    trackTime = trackTime * progress + beginTime;

                    LogUtil.i(logTag, "onSeekBarStopTracking, begin time:" + beginTime
                            + " endtime:" + endTime + " avg:" + (endTime - beginTime) / 1000
                            + " MAX:" + 1000 + " tracktime:" + trackTime);

                    if (mPlaybackPlayer != null) {
                        // seekPlayback takes a Calendar, so the absolute millis are wrapped in
                        // one.
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(new Date(trackTime));
                        mPlaybackPlayer.seekPlayback(calendar);
                    }
                }
            }
        });

        String text = getResources().getString(R.string.realplay_video_count, mCountNum);
        mNumberofSheifu.setText(text);
    }

    @Override
    public void initData() {
        Bundle bundle = this.getIntent().getExtras();
        if (null != bundle) {
            // The extras carry the day to list, the camera, an optional verification code and
            // display names; only missing camera info closes the activity.
            mQueryDate = (Date) bundle.getSerializable("queryDate");
            mCameraInfo = this.getIntent().getParcelableExtra("com.videogo.EXTRA_CAMERA_INFO");
            mVerifyCode = this.getIntent().getStringExtra("verifyCode");
            mDeviceName = this.getIntent().getStringExtra("deviceName");
            mRoomName = this.getIntent().getStringExtra("roomName");
            mBrandSn = this.getIntent().getStringExtra("brandSn");

            // JS can't pass the camera info, only the device's serial: the device's first camera
            // is then taken from the SDK off the main thread (the day listed being today unless
            // one is given), and this runs again with both.
            String deviceSerial = this.getIntent().getStringExtra("deviceSerial");
            if (null == mCameraInfo && null != deviceSerial) {
                new Thread(() -> {
                    try {
                        EZCameraInfo camera = EZOpenSDK.getInstance().getDeviceInfo(deviceSerial).getCameraInfoList().get(0);
                        runOnUiThread(() -> {
                            getIntent().putExtra("com.videogo.EXTRA_CAMERA_INFO", camera).putExtra("queryDate", null != mQueryDate ? mQueryDate : new Date());
                            initData();
                        });
                    } catch (BaseException e) {
                        LogUtil.e(logTag, "getDeviceInfo " + deviceSerial + ": " + e.getErrorCode());
                        runOnUiThread(this::finish);
                    }
                }).start();
                return;
            }
            // Without camera info there is no device serial to query or play, so the activity
            // closes before any query is sent.
            if (null == mCameraInfo) {
                LogUtil.d(logTag, "cameraInfo is null");
                finish();
                return;
            }

            LogUtil.d(logTag, "cameraInfo is " + mCameraInfo.getCameraName() + ",mDeviceName =  " + mDeviceName);
            LogUtil.d(logTag, "mVerifyCode is empty: " + TextUtils.isEmpty(mVerifyCode) + ", mBrandSn = " + mBrandSn);

            // A code supplied at launch is cached by serial, so initPlayer and startPlayback can
            // fetch it later.
            if (!TextUtils.isEmpty(mVerifyCode)) {
                DataManager.getInstance().setVerifyCode(mCameraInfo.getDeviceSerial(), mVerifyCode);
            }
        }

        // Sets up the title bar and starts in the portrait layout. The loader stays visible until
        // onQueryTaskOver reports a local result.
        initTitleBar();
        setFullButton(false);
        mLoadingLayout.setVisibility(View.VISIBLE);
        // First query, for the launch date; its results come back through
        // onQuerySuccessFromDevice.
        mPresenter.queryDeviceRecordFiles(100000, null, mQueryDate, mCameraInfo, this);
    }


//底部控制条显示
    private void setControllerVisable(boolean bShow, boolean bNotifyByTimer) {
        // When bShow is true both bars become visible. A user-triggered show (bNotifyByTimer
        // false) replaces any pending message 0 with a new one five seconds out. The segment-over
        // path passes true: it schedules no hide and sets the elapsed label to the total time, so
        // the label reads as complete.
        if (bShow) {
            mTopTitleLayout.setVisibility(View.VISIBLE);
            mBottomControlLayout.setVisibility(View.VISIBLE);
            if (mHandler != null && !bNotifyByTimer) {
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessageDelayed(0, 5000L);
            }
            if (bNotifyByTimer) {
                copyTotalTimeText();
            }
        } else {
            // INVISIBLE rather than GONE keeps the bars' space in the layout.
            mTopTitleLayout.setVisibility(View.INVISIBLE);
            mBottomControlLayout.setVisibility(View.INVISIBLE);
        }
    }
//底部控制条显示

//压缩放大

    private void setFullButton(boolean bFull) {
        // The zoom icon and back button are swapped first, then the window layout changes. Full
        // mode hides the title bar, stretches the video layout, locks landscape and sets the
        // full-screen and no-limits flags; the other branch undoes each of these.
        updateFullCtrl(bFull);
        if (bFull) {
            mTitleBar.setVisibility(View.GONE);
            VideoViewUtils.setFullScreen(this, mVideoLayout);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            mTitleBar.setVisibility(View.VISIBLE);
            VideoViewUtils.setNormalScreen(this, mVideoLayout);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    private void updateFullCtrl(boolean bFull) {
        if (bFull) {
            mFullBackBtn.setVisibility(View.VISIBLE);
            mZoomInOutBtn.setBackgroundResource(R.mipmap.playback_exit_full);
        } else {
            mFullBackBtn.setVisibility(View.GONE);
            mZoomInOutBtn.setBackgroundResource(R.mipmap.amplify_screen_normal);
        }
    }
//压缩放大

    public int videoCount;
    /**
     * Created on first use in onSuccess.
     */
    public Gson gson;

    public Date mPlaybackDate;
    /**
     * Day that the next device query asks for; moved back one day by load-more and by the top-up
     * in onQuerySuccessFromDevice.
     */
    public Date mQueryDate;

    /**
     * Grows with every batch and is handed to the adapter whole each time, with one entry per grid
     * item in the same order as mAllPartList.
     */
    public List<PlayBackShowBean> showBeanList = new ArrayList<>();
    //任务执行结果
    @Override
    public void onQueryTaskOver(int type, int total, int taskSize, String failReason) {
        Log.d(logTag, "queryTaskOver  = ");
        // Type 0 is only logged; type 1 ends the initial load by hiding the loader.
        if (0 == type) {
            LogUtil.e(logTag, "queryTaskOver: TYPE_CLOUD");
        } else if (1 == type) {
            if (mLoadingLayout != null) {
                mLoadingLayout.setVisibility(View.INVISIBLE);
            }
            LogUtil.e(logTag, "queryTaskOver: TYPE_LOCAL");
        }
    }
//本地设备存储

    @Override
    public void onQueryHasNoData() {
        Log.d(logTag, "queryHasNoData  = ");
    }

    @Override
    public void onQueryOnlyLocalNoData() {
        Log.d(logTag, "queryOnlyLocalNoData  = ");
    }

    @Override
    public void onQueryOnlyHasLocalFile() {
        Log.d(logTag, "queryOnlyHasLocalFile  = ");
        // Repeats the query for the same date, passing 0 where the other queries pass 100000.
        mPresenter.queryDeviceRecordFiles(0,
                null,
                mQueryDate,
                mCameraInfo,
                this);
    }

    @Override
    public void onQueryLocalException() {
        Log.d(logTag, "queryLocalException  = ");
    }

    @Override
    public void onQueryLocalNoData() {
        Log.d(logTag, "queryLocalNoData  = ");
    }
//本地设备存储

    //获取萤石云的数据
    @Override
    public void onQuerySuccessFromCloud(List<CloudPartInfoFileEx> dataList, int page, List<CloudPartInfoFile> cloudPartList) {
        Log.d(logTag, "querySuccessFromCloud  = ");

        // The title marker is appended to the list the caller passed in; the grid here is filled
        // only from device results.
        if (page == 0) {    //第一页数据 加入标题数据
            CloudPartInfoFileEx cloudPartInfoFileEx = new CloudPartInfoFileEx();
            cloudPartInfoFileEx.setTitle(true);
            dataList.add(cloudPartInfoFileEx);
        }
    }

    @Override
    public void onQuerySuccessFromDevice(List<CloudPartInfoFileEx> dataList, int type, List<CloudPartInfoFile> cloudPartList, Date date) {
        int videoSize = cloudPartList.size();
        Log.d(logTag, "querySuccessFromDevice videoSize = " + videoSize);
        String now = Utils.formatDate(Utils.getCurrentDate().getTime());
        String requstDate = Utils.formatDate(date.getTime());

        Log.d(logTag, "now time = " + now + ", request time = " + requstDate);

        // Top-up rule: when the batch is for today and holds fewer than 10 files, the previous day
        // is queried at once. For example, 4 files today triggers a query for yesterday, while 12
        // files does not.
        if (now.equals(requstDate)) {
            Log.d(logTag, "=========================");
            //当天录像不足时继续查询前一天
            if (videoSize < 10 && mPresenter != null) {
                mQueryDate = Utils.getPreviousDay(mQueryDate);
                mPresenter.queryDeviceRecordFiles(100000,
                        null,
                        mQueryDate,
                        mCameraInfo,
                        this);
            }
        }

        // The count is cumulative across all batches, not per day.
        videoCount += videoSize;
        noVideo_Layout.setVisibility(View.GONE);
        String text = getResources().getString(R.string.realplay_video_count, videoCount);
        mNumberofSheifu.setText(text);

        // The adapter's size before this batch tells addMoreVideoList where to insert the new
        // entries.
        int oldSize = 0;
        if (mAdapter != null) {
            oldSize = mAdapter.getItemCount();
        }
        // Each batch starts with a header named "title" whose start millis is the batch date;
        // getSpanSize recognises headers by that name.
        mPartList.clear();
        CloudPartInfoFile cloudPartInfoFile = new CloudPartInfoFile();
        cloudPartInfoFile.setFileName("title");
        cloudPartInfoFile.setStartMillis(date.getTime());
        mPartList.add(cloudPartInfoFile);

        mPartList.addAll(cloudPartList);
        // mAllPartList must receive exactly the entries the adapter gets, or getSpanSize would
        // look up the wrong item for a position.
        mAllPartList.addAll(mPartList);

        // Two columns: headers span both, and each file takes one.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                String name = mAllPartList.get(i).getFileName();
                Log.d(logTag, "getSpanSize ==== " + i + ", name = " + name);
                if (!TextUtils.isEmpty(name) && name.equals("title")) {
                    return 2;
                }
                return 1;
            }
        });

        // The layout manager and adapter are attached only on the first batch; later batches are
        // appended to the existing adapter.
        if (mAdapter == null) {
            mAdapter = new PlayBackAdapter(this, mPartList);
            buildShowList(mPartList);
            mPlayBackVideoView.setItemAnimator(new DefaultItemAnimator());
            mPlayBackVideoView.setLayoutManager(gridLayoutManager);
            mPlayBackVideoView.setAdapter(mAdapter);

        } else {
            mAdapter.addMoreVideoList(mPartList, oldSize);
            buildShowList(mPartList);
        }

        // The click listener is installed again after every batch, and a play click goes straight
        // to playPartFile.
        mAdapter.setItemClikListener(new PlayBackAdapter.OnItemClikListener() {
            @Override
            public void onPlayClick(CloudPartInfoFile cloudPartInfoFile) {
                Log.d(logTag, "onItemClik  = " + cloudPartInfoFile);
                playPartFile(cloudPartInfoFile);
            }

            @Override
            public void onItemClick(View view, int position) {

            }
        });
    }

    /**
     * Builds one PlayBackShowBean per entry and appends it to showBeanList. A non-empty file name
     * resets the alternation counter. For entries with an empty name the timeline is shown on even
     * counts and hidden on odd ones, so the names "title", "", "", "" give title, shown, hidden,
     * shown. It must run after mAdapter exists, because it ends by passing the list to the
     * adapter.
     */
    public void buildShowList(List<CloudPartInfoFile> dataList) {

        int index = 0;
        for (int i = 0; i < dataList.size(); i++) {
            PlayBackShowBean showBean = new PlayBackShowBean();
            showBean.setTimeText(dataList.get(i).getFileName());
            Log.i(logTag, "parseData: " + dataList.get(i).getFileName());
            if (!TextUtils.isEmpty(dataList.get(i).getFileName())) {
                index = 0;
            } else {
                Log.i(logTag, "parseData: " + index);
                if (index % 2 == 0) {
                    showBean.setTimeLineVisible(true);
                } else {
                    showBean.setTimeLineVisible(false);
                }
                ++index;

            }
            showBeanList.add(showBean);

        }

        mAdapter.setShowList(showBeanList);
    }

    @Override
    public void onQueryException() {
        Log.d(logTag, "queryException  = ");
    }

    /**
     * Used when a segment ends, so the elapsed label matches the total.
     */
    private void copyTotalTimeText() {
        mPlayBackProgressTime.setText(mPlayBackTotalTime.getText().toString());
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();

        if (i == R.id.zoom_in_and_out_btn) {
            Log.d(logTag, "mOrientation mOrientation = " + mOrientation);

            // Uses the orientation last reported by onConfigurationChanged, not the one last
            // requested.
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                // 切换仍全屏
                setFullButton(true);
            } else {
                // 切换为竖屏
                setFullButton(false);
            }

        } else if (i == R.id.full_back_btn) {
            setFullButton(false);

        } else if (i == R.id.video_pause) {
            // Resume restarts only a segment that playPartFile has set up; with none, the tap does
            // nothing.
            if (null != mDeviceRecordFile) {
                initPlayer();
                startPlayback();
            }

        } else if (i == R.id.video_replay) {
            // Replay stops or creates the player and starts the stored record file again.
            initPlayer();
            startPlayback();

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Recorded for the zoom toggle before the superclass handles the change.
        mOrientation = newConfig.orientation;
        Log.d(logTag, "onConfigurationChanged mOrientation = " + mOrientation);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        UtilToast.show("");

        super.onDestroy();

        // Playback stops and the progress timer is cancelled before the player is released, so no
        // more ticks arrive after release.
        stopPlayback();
        cancelProgressTimer();
        // Presenter queries are cancelled and pending handler messages cleared in every case; the
        // player is released only when it was created and the SDK instance exists.
        if (null != mPresenter) {
            mPresenter.cancelQueryTasks();
        }
        clearHandlerMessages(mHandler);
        if (null != mPlaybackPlayer && EZOpenSDK.getInstance() != null) {
            EZOpenSDK.getInstance().releasePlayer(mPlaybackPlayer);
        } else {
            Log.i(logTag, "onDestroy: EZOpenSDK.getInstance(): " + EZOpenSDK.getInstance() + " == mPlaybackPlayer " + mPlaybackPlayer);
        }

    }

    // 准备获取设备令牌的请求参数
    private void requestDeviceGetToken(OnResponseListener callBack) {
        // The shared OkHttpUtils is fetched once; an empty brand serial ends the method before any
        // parameters are built.
        if (null == okHttpUtils) {
            okHttpUtils = OkHttpUtils.getInstance();
        }

        if (TextUtils.isEmpty(mBrandSn)) {
            return;
        }

        // Collects the parameters for the device token request; deviceId and deviceType are each
        // set to a single space.
        Map<String, String> params = new HashMap<>();
        params.put("deviceId", " ");
        params.put("deviceType", " ");
        params.put("brandSn", mBrandSn);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(logTag, "onResume");
        // The resume button shows again each time the activity returns to the foreground.
        if (mPlayBackpause != null) {
            mPlayBackpause.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {

        super.onStop();
        Log.d(logTag, "onStop");
        // Leaving the screen stops the stream and the one-second timer; nothing here restarts them
        // on return.
        stopPlayback();
        cancelProgressTimer();
    }

    /**
     * 初始化标题栏
     */
    //标题栏初始化
    private void initTitleBar() {
        mTitleBar.setCenterTitle(-1, "摄像头回看");
        mTitleBar.setLeftClickListener(-1, new CCDTTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        // The download icon ignores rapid double taps and needs write-storage permission.
        // checkSelfPermission needs API 23, hence RequiresApi.
        mTitleBar.setRightImgClickListener(R.mipmap.title_bar_download, new CCDTTitleBar.OnRightImgClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onRightImgClick() {
                if (!NoDoubleClickUtils.isFastDoubleClick()) {
                    int hasWriteExternalPermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (hasWriteExternalPermission == PackageManager.PERMISSION_GRANTED) {
                        if (mCloudRecordFile != null) {
                            mPresenter.downloadCloudVideo(mCameraInfo, mCloudRecordFile);
                        } else {
                            mPresenter.downloadDeviceVideo(mCameraInfo, mDeviceRecordFile);
                        }
                    } else {
                        requestStoragePermission();
                    }
                }
            }
        });
    }
//标题栏初始化

    /**
     * 请求存储权限
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestStoragePermission() {
        // Only permissions not yet granted go into the request. Request code 1024 must match the
        // check in onRequestPermissionsResult.
        List<String> permissions = new ArrayList<>();
        int hasWritePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (hasWritePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (permissions.size() == 0) {
            Log.d(logTag, "checkAndRequestPermission ===========");
        } else {
            String[] requestPermissions = new String[permissions.size()];
            permissions.toArray(requestPermissions);
            requestPermissions(requestPermissions, 1024);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The download goes ahead only for request 1024 with every result granted; any other case
        // shows the rejection dialog.
        if (requestCode == 1024 && allPermissionsGranted(grantResults)) {
            Log.d(logTag, "onRequestPermissionsResult ===============");
            if (mCloudRecordFile != null) {
                mPresenter.downloadCloudVideo(mCameraInfo, mCloudRecordFile);
            } else {
                mPresenter.downloadDeviceVideo(mCameraInfo, mDeviceRecordFile);
            }
        } else {
            new PermissionRejectedDialog(this,
                    "下载视频需要文件读写权限，请给予授权！",
                    (result -> {
                        if (result) {
                            // If the user agrees but the permission is permanently denied, the
                            // system prompt can no longer appear, so the app settings screen
                            // opens. Otherwise the download tap is replayed, which asks again.
                            if (EasyPermissions.somePermissionPermanentlyDenied(this, Arrays.asList(permissions))) {
                                UtilPermissionManager.goToAppSettings();
                            } else {
                                mTitleBar.performRightImgClick();
                            }
                            return null;
                        }
                        UtilToast.show("下载视频失败，请开启文件读写权限");
                        return null;
                    }));
        }
    }

    /**
     * 是否所有权限都允许
     *
     * @param grantResults 授权结果
     * @return 是、否
     */
    private boolean allPermissionsGranted(int[] grantResults) {
        // An empty results array counts as not granted.
        boolean allGranted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                allGranted = false;
                break;
            }
        }

        return allGranted;
    }

    @Override
    public void onSuccess(String apiTag, Object object) {
        Log.d(logTag, "onSuccess where = " + apiTag);

        if (gson == null) {
            gson = new Gson();
        }

        // A null body or empty text shows the same retry toast as a failure.
        String json = null;
        if (object != null) {
            json = object.toString();
        }

        if (!TextUtils.isEmpty(json)) {
            // Only the device token tag is handled; other tags are ignored.
            switch (apiTag) {
                case "device_getToken": {
                    handleDeviceToken(json);
                }
                break;
                default:
                    break;
            }
        } else {
            Log.e(logTag, "onSuccess json is empty");
            showToast("请重试");
        }
    }

    @Override
    public void onFailure(String where, Request request, Exception e) {
        showToast("请重试");
    }

    @Override
    public void onError(String where, Object o) {
        showToast("请重试");
    }

    @Override
    public void onVerifyCodeInput(String verifyCode) {
        Log.d(logTag, "verify code is empty: " + TextUtils.isEmpty(verifyCode) + ", mPlaybackPlayer = " + mPlaybackPlayer);
        // The new code replaces the cached one for this serial. Playback restarts only when a
        // player already exists, and startPlayback then sets the new code on that player.
        DataManager.getInstance().setVerifyCode(mCameraInfo.getDeviceSerial(), verifyCode);
        if (null != mPlaybackPlayer) {
            initPlayer();
            startPlayback();
        }
    }

    private void stopPlayback() {
        // Exceptions from the SDK stop call are swallowed, so onStop, onDestroy and the
        // segment-over path always continue.
        try {
            if (null != mPlaybackPlayer) {
                mPlaybackPlayer.stopPlayback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cancelProgressTimer() {
        // Both references are set to null, so a second call does nothing.
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }

        if (null != mTimerTask) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    private void updateOsdProgress() {
        Log.d(logTag, "status ============= " + mStatus);
        // Ticks are ignored until message 205 sets START; after a failure the status drops to
        // PREPARED and the bar stops moving.
        if (null == mPlaybackPlayer || mStatus != STATUS_START) {
            return;
        }

        // The OSD time is an absolute Calendar that handlePlayProgress compares with the segment's
        // start and end millis.
        Calendar osdTime = mPlaybackPlayer.getOSDTime();
        if (osdTime != null) {
            handlePlayProgress(osdTime);
        }
    }

    /**
     * playPartFile reads the surface directly from the view, so these callbacks do nothing.
     * Returning false from onSurfaceTextureDestroyed tells the view not to release the
     * SurfaceTexture itself.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    //视频更新通知管理
    public class NotificationReceiver extends BroadcastReceiver {
        /**
         * Cancels the download tied to the notification id in the intent; -1 is passed on when the
         * extra is missing.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            int notifyId = intent.getIntExtra("notification_id", -1);
            UtilToast.show("已取消下载");
            Log.d(logTag, "onClick, notificationId is " + notifyId);
            mPresenter.stopDownload(context, notifyId);
        }
    }

    private void startProgressTimer() {
        // Any earlier timer is cancelled first, so only one ticks at a time. The task runs on the
        // Timer's own thread every 1000 ms, starting at once. It only posts message 5000, so the
        // UI work runs on mHandler's thread.
        cancelProgressTimer();
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                sendHandlerMessage(5000, 0, 0);
            }
        };
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    private void initPlayer() {
        // Shows the controls and hides both the replay and resume buttons while a new stream
        // starts.
        setControllerVisable(true, false);
        if (null != mPlayBackReplay) {
            mPlayBackReplay.setVisibility(View.INVISIBLE);
        }
        if (null != mPlayBackpause) {
            mPlayBackpause.setVisibility(View.INVISIBLE);
        }
        // An existing player is stopped and reused. Otherwise a new one is created for the
        // camera's serial and channel and given the cached code for that serial.
        if (null != mPlaybackPlayer) {
            mPlaybackPlayer.stopPlayback();
        } else if (EZOpenSDK.getInstance() != null) {
            mPlaybackPlayer = EZOpenSDK.getInstance().createPlayer(mCameraInfo.getDeviceSerial(), mCameraInfo.getCameraNo());
            String verifyCode = DataManager.getInstance().getVerifyCode(mCameraInfo.getDeviceSerial());
            Log.d(logTag, "initEZPlayer verifyCode empty = " + TextUtils.isEmpty(verifyCode) + ",mCameraInfo.getDeviceSerial() = " + mCameraInfo.getDeviceSerial());
            mPlaybackPlayer.setPlayVerifyCode(verifyCode);
        } else {
            Log.i(logTag, "initEZPlayer: EZOpenSDK.getInstance()为空");
        }
    }

    private void startPlayback() {
        // The code is read fresh from DataManager, so a code just entered in the dialog is used on
        // this start. Device files take priority over cloud files.
        String verifyCode = DataManager.getInstance().getVerifyCode(mCameraInfo.getDeviceSerial());
        Log.d(logTag, "startPlayback verifyCode empty = " + TextUtils.isEmpty(verifyCode) + ", mDeviceRecordInfo = " + mDeviceRecordFile);

        if (null != mDeviceRecordFile) {
            if (null != mPlaybackPlayer) {
                mPlaybackPlayer.setPlayVerifyCode(verifyCode);
            }
            mPlaybackPlayer.startPlaybackV2(EZPlaybackStreamParam.createBy(mDeviceRecordFile));
        } else if (null != mCloudRecordFile) {
            if (null != mPlaybackPlayer) {
                mPlaybackPlayer.setPlayVerifyCode(verifyCode);
            }
            mPlaybackPlayer.startPlaybackV2(EZPlaybackStreamParam.createBy(mCloudRecordFile));
        }
    }


    /**
     * 播放回看文件
     *
     * @param item 回看文件信息
     */
    private void playPartFile(CloudPartInfoFile item) {

        // The player must exist before its handler, surface and stream are set below.
        initPlayer();

        // The labels are reset for the chosen item even when it is a cloud item, which this method
        // does not play.
        showTimeRange(item.getStartMillis(), item.getEndMillis());
        if (!item.isCloud()) {
            // 本地录像
            mPartInfoFile = item;
            // Setting mPartInfoFile just above is what gives the seek bar and the progress ticks
            // their range.
            mRemoteFileInfo = item.getRemoteFileInfo().copy();
            mDeviceRecordFile = new EZDeviceRecordFile();
            mCloudRecordFile = null;
            setRecordTimes(mDeviceRecordFile, item);

            // Player events go to mHandler, which is how messages 205, 201 and 206 arrive.
            mPlaybackPlayer.setHandler(mHandler);
            // Uses whatever SurfaceTexture the view holds at this moment.
            mPlaybackPlayer.setSurfaceEx(mPlayBackTextureView.getSurfaceTexture());
            mPlaybackPlayer.startPlaybackV2(EZPlaybackStreamParam.createBy(mDeviceRecordFile));
        }
    }


    /**
     * 设置回看文件的开始时间和结束时间。
     *
     * @param recordFile 回看文件
     * @param partFile   回看文件信息
     */
    private void setRecordTimes(EZDeviceRecordFile recordFile, CloudPartInfoFile partFile) {
        recordFile.setStartTime(com.videogo.util.Utils.convert14Calender(partFile.getStartTime()));
        recordFile.setStopTime(com.videogo.util.Utils.convert14Calender(partFile.getEndTime()));
    }

    /**
     * Drops every pending message and callback, including the delayed hide and any queued progress
     * ticks.
     */
    public void clearHandlerMessages(Handler handler) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void sendHandlerMessage(int what, int msgArg1, int msgArg2) {
        if (mHandler != null) {
            // obtainMessage reuses a pooled Message instead of allocating a new one.
            Message msg = mHandler.obtainMessage();
            msg.what = what;
            msg.arg1 = msgArg1;
            msg.arg2 = msgArg2;
            mHandler.sendMessage(msg);
        }
    }

    //播放进度
    private void handlePlayProgress(Calendar osdTime) {
        long timeInMillis = osdTime.getTimeInMillis();
        long beginTime = mPartInfoFile.getStartMillis();
        long endTime = mPartInfoFile.getEndMillis();
        // Despite its name, this value stays in milliseconds until it is divided by 1000 below.
        long progressInSec = timeInMillis - beginTime;

        // Scales to 0..1000: 150000 ms into a 600000 ms segment gives 150000 * 1000 / 600000 =
        // 250. The double cast keeps the fraction until the final truncation.
        int progress = (int) (((double) (progressInSec * 1000) / (endTime - beginTime)));
        mPlayProgressSeekBarLand.setProgress(progress);
        progressInSec = progressInSec / 1000;

        LogUtil.i(logTag, "handlePlayProgress, begin time:" + beginTime
                + " endtime:" + endTime + " osdTime:" + osdTime.getTimeInMillis() + " progress:" + progress);


        showProgressTime((int) progressInSec);
    }

    private void showProgressTime(int seconds) {
        String progressTime = RemoteListUtil.formatSeconds(seconds);
        mPlayBackProgressTime.setText(progressTime);
    }

    private void showTimeRange(long startTime, long endTime) {
        // The millisecond span is cast to int and then divided, so a 600000 ms span labels the
        // total as 600 seconds.
        int seconds = (int) (endTime - startTime) / 1000;
        String totalTime = RemoteListUtil.formatSeconds(seconds);
        String startTimeStr = Utils.formatDateTime(startTime);
        // Elapsed time restarts at zero, and the name label shows the segment's start date and
        // time.
        mPlayBackProgressTime.setText("00:00:00");
        mPlayBackTotalTime.setText(totalTime);
        mPlayBackVideoName.setText(startTimeStr);
    }

    //播放段落结束显示
    private void handlePlaySegmentOver() {
        Log.e(logTag, "handlePlaySegmentOver");
        // Stops the stream and shows the controls without an auto-hide, with the elapsed label set
        // to the total, then reveals the replay button.
        stopPlayback();
        setControllerVisable(true, true);
        if (null != mPlayBackReplay) {
            mPlayBackReplay.setVisibility(View.VISIBLE);
        }

    }
//处理播放失败的情况

    private void handlePlayFail(ErrorInfo errorInfo) {
        LogUtil.d(logTag, "handlePlayFail. Playback failed. error info is " + errorInfo.toString());
        // Dropping to PREPARED makes later progress ticks do nothing.
        mStatus = STATUS_PREPARED;
        stopPlayback();

        int errorCode = errorInfo.errorCode;
        String errorStr;

        switch (errorCode) {
            // These two codes clear the cached code for the serial and open the code dialog; the
            // answer returns through onVerifyCodeInput.
            case 400035:
            case 400036:
                String verifyCode = errorInfo.description;
                DataManager.getInstance().setVerifyCode(mCameraInfo.getDeviceSerial(), null);
                //弹框输入验证码
                VerifyCodeInput.showInputDialog(this, this);
                break;
            // This code starts the token request path; a token that arrives in handleDeviceToken
            // restarts playback.
            case 400902:
                requestDeviceGetToken(this);
                break;
            // The next three codes map to specific message resources; any other code is logged and
            // shows a generic retry message.
            case 380209: {
                errorStr = getString(R.string.remoteplayback_connect_server_error);
                showToast(errorStr);
            }
            break;
            case 2004: {
                errorStr = getString(R.string.realplay_fail_connect_device);
                showToast(errorStr);
            }
            break;
            case 400003: {
                errorStr = getString(R.string.camera_not_online);
                showToast(errorStr);
            }
            break;
            default:
                Log.i(logTag, "handlePlayFail: errorCode:" + errorCode);
                errorStr = "播放失败，请重新选择";
                showToast(errorStr);
                break;
        }
    }

    //处理设备令牌请求的返回
    private void handleDeviceToken(String json) {
        try {
            // Every failure step (an unparsable body, a non-success code or missing data) ends in
            // the same retry toast.
            CcdtDeviceGetTokenBean getTokenBean = gson.fromJson(json, CcdtDeviceGetTokenBean.class);
            if (getTokenBean != null) {
                if (CcdtNetUtil.isSuccessCode(getTokenBean.getCode())) {
                    if (getTokenBean.getData() != null) {
                        String accessToken = getTokenBean.getData().getAuthToken();
                        Log.i(logTag, "setAccessToken");

                        if (null != EZOpenSDK.getInstance()) {
                            // The token is set on the SDK before the restart, so the restarted
                            // stream uses it.
                            EZOpenSDK.getInstance().setAccessToken(accessToken);

                            if (null != mPlaybackPlayer) {
                                initPlayer();
                                startPlayback();
                            }
                        } else {
                            Log.i(logTag, "onDeviceGetToken: EZOpenSDK.getInstance()为空");
                        }
                    } else {
                        Log.e(logTag, "device_getToken onSuccess, " + "error: data is null");
                        showToast("请重试");
                    }
                } else {
                    Log.e(logTag, "device_getToken onSuccess, error: " + getTokenBean.getCode() + "-" + getTokenBean.getToken());
                    showToast("请重试");
                }
            } else {
                Log.e(logTag, "device_getToken onSuccess, " + "fromJson error!");
                showToast("请重试");
            }
        } catch (JsonSyntaxException jsonSyntaxException) {
            Log.e(logTag, "device_getToken onSuccess, jsonSyntaxException = " + jsonSyntaxException);
            showToast("请重试");
        } catch (Exception e) {
            Log.e(logTag, "device_getToken onSuccess, Exception = " + e);
            showToast("请重试");
        }
    }
}
