/*
 * Draws a horizontally scrollable timeline of one day of recordings and turns touch gestures into
 * a "current time" under a fixed center cursor. The view is measured a screen width wider than its
 * timeline, and the onDraw pass repositions it through layout(), so that currentTimeInMillisecond
 * always lines up with the middle of the screen. Drags and flings change that time. Pinches step
 * between three tick scales, and each scale applies a new layout width. When a drag ends, a
 * Handler waits about a second: it then either snaps to a recorded clip and reports it through
 * OnBarMoveListener, or restores the time the drag started from. An optional selection box with
 * two handles reports its time range through OnSelectedTimeListener. The flags dragWaiting,
 * isWaiting, isQueryNewVideoData, mode and isSelectTimeArea block outside calls to
 * setCurrentTimeInMillisecond while a gesture or a pending query owns the time.
 */
package com.tuya.smart.android.camera.timeline;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.tuya.smart.camera.timeline.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * A pixel x inside this view maps to a time as x = screenWidth / 2 + (t -
 * mostLeftTimeInMillisecond) / 1000 * pixelsPerSecond. The view is shifted left by (currentTime -
 * mostLeft) / 1000 * pixelsPerSecond, which keeps the current time at the screen center. Every
 * drawing and hit-testing method below uses this mapping in view-local coordinates.
 */
public class TimelineViewImpl extends View {
    public static final String TAG = "TuyaTimelineView";

    /**
     * Message codes understood by the handler below. They live only in this view's Handler and are
     * unrelated to the MotionEvent action constants of the same names.
     */
    public static final int ACTION_UP = 2;         //手指放开
    public static final int ACTION_DOWN = 3;       //手指按下
    public static final int ACTION_INVALIDATE = 4; //界面重绘
    public static final int QUERY_DATA = 5;        //画面达到某个时间查询数据

    //-----------尺子相关常量-----------
    public float pixelsPerSecond = 0;
    /**
     * 中间大刻度线宽度
     */
    public static final int BIG_TICK_HALF_WIDTH = 1;
    /**
     * 大刻度线高度
     */
    public static final int BIG_TICK_HEIGHT_IN_DP = 8;
    /**
     * 小刻度线宽度
     */
    public static final int SMALL_TICK_HALF_WIDTH_IN_DP = 1;
    public static final int KEY_TICK_TEXT_SIZE_IN_SP = 9;

    /**
     * Despite its name, this paint draws every tick mark (minor and key) and the bottom line, so
     * setLinesColor changes all of them at once.
     */
    public Paint mMaxDividRuler = new Paint();
    /**
     * The initializer value only holds until init reads the smallRulerHeight attribute, whose
     * fallback is 56 raw pixels.
     */
    public int mMinRulerHeight = TimelineUtil.dip2px(55.5f);

    public int linesColor = Color.argb(30, 255, 255, 255);
    public int textColor = Color.rgb(153, 160, 180);
    public Paint timebarPaint = new Paint();
    public Paint mCenterDividRuler = new Paint(); //中间线大小尺寸的画笔
    public int mCenterRulerColor = Color.rgb(81, 106, 238); //中间线颜色
    public int mCenterRulerWidth = TimelineUtil.dip2px(1.0f);
    public TextPaint keyTickTextPaint = new TextPaint();
    public static final float SMALL_TICK_HALF_WIDTH = SMALL_TICK_HALF_WIDTH_IN_DP;
    /**
     * The sp constant is passed through dip2px, so this size scales with display density in the
     * same way as the dp sizes.
     */
    public static final int KEY_TICK_TEXT_SIZE = TimelineUtil.dip2px(KEY_TICK_TEXT_SIZE_IN_SP);//大刻度线上文字的大小
    public static final int BIG_TICK_HEIGHT = TimelineUtil.dip2px(BIG_TICK_HEIGHT_IN_DP);
    // 上下文字边距
    public int[] textMargin = {0, TimelineUtil.dip2px(5), 0, TimelineUtil.dip2px(5)};
    /**
     * Fill for the recording bars. drawRecord creates a vertical gradient lazily when this is
     * null, and setContentShader replaces it.
     */
    public Shader contentShader;

    /**
     * Tick layouts keyed by TimelineUnitMode value. initTickCriterionMap builds them, and
     * updateSize reads its viewLength to resize the view.
     */
    public Map<Integer, TimelineTickBean> tickCriterionMap = new HashMap<>();
    /**
     * 一个整点的宽度（与是否24小时制无关）,用来windowWidth动态计算
     */
    public int spacePerUnit;
    /**
     * Set in onMeasure: 150 dp when the parent allows any height up to a limit, otherwise the
     * exact given height.
     */
    public int viewHeight;
    /**
     * Stays -1 until the first posted updateSize runs. scaleTimebarByFactor only steps between the
     * values 1, 2 and 3, and drawTick compares it against 4.
     */
    public int currentTickCriterionIndex = -1;

    /**
     * Assumed sorted by start time with no overlaps: checkHasVideo compares neighbouring starts,
     * and drawRecord stops at the first clip past the screen.
     */
    public List<TimeBean> recordDataExistTimeClipsList = new ArrayList<>();
    /**
     * Set after a pinch ends or the unit changes. The next onMeasure consumes it to fire
     * onBarScaleFinish once. Until then, drawSelectArea re-derives the handle pixels from the
     * stored selection times.
     */
    public boolean justScaledByPressingButton = false;
    /**
     * Set by queryResult and cleared only through setQueryNewVideoData. While true,
     * setCurrentTimeInMillisecond ignores outside updates.
     */
    public boolean isQueryNewVideoData = false;
    /**
     * Cleared by queryResult and set again only by setCanQueryData. While false, a drag that stops
     * on a clip schedules no QUERY_DATA message.
     */
    public boolean canQueryData = true;
    /**
     * One-shot flag: the next onLayout passes straight to super and clears it.
     */
    public boolean isChangeOrientation;
    public boolean isLandscape;

    public OnBarMoveListener mOnBarMoveListener;
    public OnBarScaledListener mOnBarScaledListener;
    public OnSelectedTimeListener onSelectedTimeListener;
    public OnActionPointListener onActionPointListener;

    /**
     * getContext() can be used in field initializers because the View super constructor has
     * already run.
     */
    public String timeAmString = getContext().getString(R.string.timer_am);
    public String timePmString = getContext().getString(R.string.timer_pm);

    public boolean showShortMark = true;
    public boolean showTimeText = true;
    public boolean showBottomLine = true;
    /**
     * When true, onTouchEvent swallows every event without acting on it.
     */
    public boolean isNotTouch;
    //时区
    public TimeZone timeZone = TimeZone.getDefault();
    /**
     * 当前时间是否可以修改
     */
    public boolean isWaiting;
    /**
     * Used only to ask the platform for a fling duration that matches a velocity; the movement
     * itself is run by mFlingAnim.
     */
    public Scroller scroller = new Scroller(getContext());
    /**
     * The Handler(Callback) constructor binds to the looper of the thread that creates the view,
     * so all these steps run on that thread in order, with the delays giving a one-second debounce
     * after each gesture.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case ACTION_UP: //手指已经抬起对于请求数据操作
                    // Nothing happens when the drag ended where it started, for example after a
                    // tap without movement.
                    if (currentTimeInMillisecond != lastCurrentTimeInMillisecond) {
                        // checkHasVideo may also move currentTimeInMillisecond forward to the
                        // start of the next clip when the drag stopped in a gap.
                        TimeBean timeBean = checkHasVideo();
                        // Blocks setCurrentTimeInMillisecond until QUERY_DATA, ACTION_INVALIDATE
                        // or setQueryNewVideoData clears it.
                        dragWaiting = true;
                        if (null == timeBean) {
                            if (handler.hasMessages(ACTION_INVALIDATE)) {
                                handler.removeMessages(ACTION_INVALIDATE);
                            }
                            // One second later ACTION_INVALIDATE puts the time back to the
                            // pre-drag value, unless setQueryNewVideoData clears dragWaiting
                            // first.
                            handler.sendEmptyMessageDelayed(ACTION_INVALIDATE, 1000);
                            if (mOnBarMoveListener != null) {
                                // Three -1 values tell the listener that no clip covers or follows
                                // the stopping point.
                                mOnBarMoveListener.onBarMoveFinish(-1, -1, -1);
                            }

                        } else {
                            // With no listener, or while canQueryData is false, nothing is
                            // scheduled and dragWaiting stays true until the next ACTION_DOWN path
                            // or setQueryNewVideoData.
                            if (null != mOnBarMoveListener && canQueryData) {
                                isWaiting = true;
                                // Only the latest stop within a second is queried: an older
                                // pending QUERY_DATA is dropped, and ACTION_DOWN also removes it
                                // if the user touches again before it fires.
                                handler.removeMessages(QUERY_DATA);
                                Message message = new Message();
                                message.obj = timeBean;
                                message.what = QUERY_DATA;
                                handler.sendMessageDelayed(message, 1000);
                            }
                        }
                    }
                    break;
                case ACTION_DOWN: //状态分支
                    if (handler.hasMessages(ACTION_INVALIDATE)) {
                        handler.removeMessages(ACTION_INVALIDATE);
                    }
                    if (mOnBarMoveListener != null) {
                        mOnBarMoveListener.onBarActionDown();
                    }
                    break;
                case ACTION_INVALIDATE:
                    // A drag that found no clip is undone here. If setQueryNewVideoData already
                    // cleared dragWaiting, the dragged time is kept and only redrawn.
                    if (dragWaiting) {
                        currentTimeInMillisecond = lastCurrentTimeInMillisecond; //恢复时间setQueryNewVideoData方法把dragWaiting置false
                    }
                    dragWaiting = false;
                    postInvalidate();
                    break;
                case QUERY_DATA:
                    dragWaiting = false;
                    queryResult(msg);
                    break;
            }
            return false;
        }
    });
    public boolean is24hour = true; //24小时显示刻度尺和时间

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        //切入后台后时制可能发生变化，处理这种情况
        if (visibility == VISIBLE) {
            // is24hour is re-read each time the window becomes visible, and drawTick and
            // getBubbleTimeStringFromLong consult it on every draw. The patterns stored in
            // tickCriterionMap are not rebuilt here.
            is24hour = TimelineUtil.is24hoursModel(getContext());
        }
    }

    public boolean mIsLongPressed = false;

    public VelocityTracker mVelocityTracker;
    private void addMovement2VelocityTracker(MotionEvent event) {
        // The event is shifted to screen x after onTouchEvent has finished reading it, so the
        // handlers above always see view-local coordinates. Velocity is then measured in screen
        // space, where the view's own layout shifts do not show up.
        if (mVelocityTracker != null) {
            // 将横坐标换算为屏幕坐标，避免视图自身移动影响速度计算
            event.offsetLocation(event.getRawX()-event.getX(), 0);
            mVelocityTracker.addMovement(event);
        }
    }
    //-----------选择时间段相关变量-----------
    public boolean isSelectTimeArea = false;
    /**
     * Both the drawn width of each selection handle and the touch radius for grabbing it, measured
     * from the handle's center x.
     */
    public int selectTimeStrokeWidth = TimelineUtil.dip2px(12f);
    public int selectTimeStrokeWidth2 = 4;
    public int selectAreaColor = Color.rgb(255, 196, 0);
    public int selectCenterColor = Color.rgb(51, 51, 51);
    public int bubbleColor = Color.rgb(255, 255, 255);
    public int bubbleTextColor = Color.rgb(2, 2, 2);
    public Paint selectAreaPaint = new Paint();
    public Paint selectCenterPaint = new Paint();
    public Paint bubblePaint = new Paint();
    public TextPaint bubbleTextPaint = new TextPaint();
    /**
     * Applied by setChangeOrientation when the orientation is landscape. portraitBgColor is the
     * initial background and the non-landscape one.
     */
    public int landscapeBgColor = Color.parseColor("#FF0F0F0F");
    public int portraitBgColor = Color.parseColor("#00000000");


    /**
     * Recomputed from the measured text width each time a bubble is drawn; the initializer value
     * is not used for drawing.
     */
    public int bubbleWidth = TimelineUtil.dip2px(40);

    /**
     * bubbleVisibleWhenDrag is switched internally (on at ACTION_DOWN outside selection mode, off
     * by showSelectTimeArea). showBubbleWhenDrag is the caller-facing switch and gates both bubble
     * kinds in onDraw.
     */
    public boolean bubbleVisibleWhenDrag = true;
    public boolean showBubbleWhenDrag = true;
    //-----------绘制录像相关变量-----------
    public long firstTickToSeeInSecondUTC = -1;
    /**
     * Length of the displayed window in whole seconds and the divisor for every pixelsPerSecond
     * computation. It is recomputed in init, initData and setRecordDataExistTimeClipsList.
     */
    public long wholeTimebarTotalSeconds;
    /**
     * Handle centers in view-local x. The value -1 for both means "not placed yet", and
     * drawSelectArea then places them around the cursor.
     */
    public float selectTimeAreaDistanceLeft = -1;
    public float selectTimeAreaDistanceRight = -1;
    /**
     * Handle positions saved at ACTION_DOWN and in initEventParams. Hit tests and long-press moves
     * measure from these, not from the live values.
     */
    public float lastSelectTimeAreaDistanceLeft;
    public float lastSelectTimeAreaDistanceRight;
    /**
     * Selection start and end in milliseconds, while selectTimeMin and selectTimeMax below are in
     * seconds and defaultSelectTime is in milliseconds. 150000 ms is 2.5 minutes on each side of
     * the cursor, so a default box spans 5 minutes.
     */
    public long selectStartTime;  //format in millisecond long type
    public long selectEndTime;    //format in millisecond long type
    public long selectTimeMin = 10;
    public long selectTimeMax = 600;//长度为10分钟
    public long defaultSelectTime = 150000;

    //屏幕宽度
    public int screenWidth;

    /**
     * One of the constants below. DRAG and the SELECT_ modes are chosen from where the finger went
     * down, ZOOM by a second pointer, and LONG_PRESS after a still hold inside the selection box.
     */
    public int mode = NONE; //当前触摸模式
    public static final int NONE = 0;
    public static final int DRAG = 1;    //拖动
    public static final int ZOOM = 2;    //缩放
    public static final int SELECT_LEFT_DRAG = 3;
    public static final int SELECT_RIGHT_DRAG = 4;
    public static final int LONG_PRESS = 5;
    public static final int SELECT_LEFT_DOWN = 6;
    public static final int SELECT_RIGHT_DOWN = 7;
    /**
     * True between a finger lift that moved the time and the handler deciding the result.
     * ACTION_DOWN then keeps the older lastCurrentTimeInMillisecond instead of overwriting it.
     */
    public boolean dragWaiting = false;
    /**
     * Raw screen x of the previous move event. Raw coordinates are needed because the view itself
     * moves under the finger.
     */
    public float lastX;
    public float downX = 0;//(x，y)位置为当前指针的位置
    public float downY = 0;
    public float curX = 0;//(x，y)位置为当前指针的位置
    public long startTime = 0;//指针按下的时刻
    /**
     * Float.MAX_VALUE marks "no long-press move seen yet". Afterwards it holds the previous dx so
     * the direction of motion can be told.
     */
    public float lastLongPressDx;
    /**
     * Makes shake vibrate at most once per gesture; it is reset at ACTION_DOWN, ACTION_CANCEL and
     * handleActionUp.
     */
    public boolean isShakeFlag = false;
    /**
     * The time before the current drag, restored by ACTION_INVALIDATE. It is also the base that
     * viewDidMove2Left and viewDidMove2Right step from.
     */
    public long lastCurrentTimeInMillisecond = 0;
    public boolean moveFlag = false;
    public static final int MOVEING = 1;
    /**
     * The time under the center cursor, in milliseconds. Every write is followed, sooner or later,
     * by onDraw moving the view so this time sits at the screen center.
     */
    public long currentTimeInMillisecond;
    /**
     * Left end of the displayed window, at timeline pixel screenWidth / 2.
     * setRecordDataExistTimeClipsList can move it earlier by up to a day.
     */
    public long mostLeftTimeInMillisecond;
    /**
     * 显示数据最右边的时间,并非服务器所提供的数据的最后时间，可通过系统时间调整
     */
    public long mostRightTimeInMillisecond;
    //处理双指缩放操作
    public ScaleGestureDetector scaleGestureDetector;
    /**
     * Time of the last accepted scale step. scaleTimebarByFactor refuses another step for one
     * second after it.
     */
    public long lastScaleTime;
    /**
     * Null until the first posted updateSize runs. onDraw returns early while it is null, so
     * nothing is drawn before then.
     */
    public TimelineTickBean timeBarTickModel;
    public long flingStartTimeInMillSecond;
    public int mMaximumVelocity;
    public int mMinimumVelocity;
    public boolean lastMoveState;
    //选择区域在初始状态下的初始值
    public float defaultSelectArea = 0;


    /**
     * Picks the clip that a stopped drag should play, and may move currentTimeInMillisecond to it.
     * For clips 10:00–10:05 and 10:20–10:30, a stop at 10:03 returns the first clip unchanged. A
     * stop at 10:10 lies past the first clip's end, so the time jumps to 10:20 and the second clip
     * is returned. A stop at 09:00 returns the first clip without moving the time, and queryResult
     * clamps it later. A stop after 10:30 returns null.
     */
    private TimeBean checkHasVideo() {
        TimeBean tempBean = null;
        if (null != recordDataExistTimeClipsList && recordDataExistTimeClipsList.size() > 0) {
            long currentTime = currentTimeInMillisecond;
            if (currentTime >= recordDataExistTimeClipsList.get(0).getStartTimeInMillisecond()) {
                int size = recordDataExistTimeClipsList.size();
                for (int i = 0; i < size; i++) {
                    if (i < size - 1) {
                        // Each clip is paired with the next clip's start, and the first pair that
                        // brackets the time wins. A time exactly on a clip start is therefore
                        // matched by the earlier pair first.
                        if (recordDataExistTimeClipsList.get(i).getStartTimeInMillisecond() <= currentTime && currentTime <= recordDataExistTimeClipsList.get(i + 1).getStartTimeInMillisecond()) {
                            if (currentTimeInMillisecond <= recordDataExistTimeClipsList.get(i).getEndTimeInMillisecond()) {
                                tempBean = (recordDataExistTimeClipsList.get(i));
                                return tempBean;
                            } else {
                                currentTimeInMillisecond = recordDataExistTimeClipsList.get(i + 1).getStartTimeInMillisecond();
                                tempBean = (recordDataExistTimeClipsList.get(i + 1));
                                return tempBean;
                            }
                        }
                    } else {
                        // The last clip has no successor, so only its own end is checked; a time
                        // equal to that end counts as outside.
                        if (currentTimeInMillisecond < recordDataExistTimeClipsList.get(i).getEndTimeInMillisecond()) {
                            tempBean = (recordDataExistTimeClipsList.get(i));
                            return tempBean;
                        }
                    }
                }
            } else {
                tempBean = (recordDataExistTimeClipsList.get(0));
                return tempBean;
            }
        }
        return tempBean;
    }

    /**
     * Keeps the selected range inside the displayed window after handle drags that only clamp
     * times and leave the pixels alone.
     */
    private void checkSelectTime() {
        if (selectStartTime < mostLeftTimeInMillisecond) {
            selectStartTime = mostLeftTimeInMillisecond;
        }
        if (selectEndTime > mostRightTimeInMillisecond) {
            selectEndTime = mostRightTimeInMillisecond;
        }
    }


    public TimelineViewImpl(Context context) {
        // All constructors funnel into the three-argument one, so init runs exactly once per
        // instance.
        this(context, null);
    }

    public TimelineViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimelineViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Reads the styled attributes, builds paints and the tick table, and attaches the pinch
     * detector. Any view width computed here is provisional: before layout getWidth() is 0, and
     * measureWidth and onDraw recompute pixelsPerSecond from the real size.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TuyaTimelineView);
        int topTextOffset = typedArray.getDimensionPixelSize(R.styleable.TuyaTimelineView_topTextMargin, 0);
        int bottomTextOffset = typedArray.getDimensionPixelSize(R.styleable.TuyaTimelineView_bottomTextMargin, 0);

        // Indexes 1 and 3 are the top and bottom text margins. The attribute fallback is 0, so the
        // 5 dp initializer values are replaced even when the attributes are absent.
        textMargin[1] = topTextOffset;
        textMargin[3] = bottomTextOffset;


        mMinRulerHeight = typedArray.getDimensionPixelSize(R.styleable.TuyaTimelineView_smallRulerHeight, 56);
        textColor = typedArray.getColor(R.styleable.TuyaTimelineView_timeScaleColor, Color.rgb(153, 160, 180));
        linesColor = typedArray.getColor(R.styleable.TuyaTimelineView_linesColor, Color.argb(30, 255, 255, 255));
        bubbleColor = typedArray.getColor(R.styleable.TuyaTimelineView_bubbleColor, Color.rgb(255, 255, 255));
        bubbleTextColor = typedArray.getColor(R.styleable.TuyaTimelineView_bubbleTextColor, Color.rgb(2, 2, 2));

        landscapeBgColor = typedArray.getColor(R.styleable.TuyaTimelineView_landscapeBgColor, Color.parseColor("#FF0F0F0F"));
        portraitBgColor = typedArray.getColor(R.styleable.TuyaTimelineView_portraitBgColor, Color.parseColor("#00000000"));

        // The TypedArray must be recycled after its last read; all values have been copied into
        // fields by this point.
        typedArray.recycle();

        initPaint();
        screenWidth = TimelineUtil.getScreenResolution(getContext())[0];
        // Each key tick gets one sixth of the screen width at every scale, so about six key ticks
        // are visible at once.
        spacePerUnit = screenWidth / 6;

        long currentTime = System.currentTimeMillis();
        // Sets the window to the day containing now in timeZone and puts the cursor at that day's
        // start.
        updateEdgeTime(currentTime);
        wholeTimebarTotalSeconds = (mostRightTimeInMillisecond - mostLeftTimeInMillisecond) / 1000;
        float totalPixels = getWidth() - screenWidth;
        pixelsPerSecond = totalPixels / wholeTimebarTotalSeconds;

        is24hour = TimelineUtil.is24hoursModel(context);
        // Needs spacePerUnit and wholeTimebarTotalSeconds from the lines above, because view
        // lengths are derived from them.
        initTickCriterionMap();
        ScaleGestureDetector.OnScaleGestureListener listener = new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {

                if (lastMoveState) {
                    if (handler.hasMessages(MOVEING)) {
                        handler.removeMessages(MOVEING);
                    }
                    handler.sendEmptyMessageDelayed(MOVEING, 10100);
                }
                // A factor above 1 means the fingers are spreading. scaleTimebarByFactor then
                // accepts at most one level change per second, however long the pinch lasts.
                float scaleFactor = detector.getScaleFactor();
                scaleTimebarByFactor(scaleFactor, false);
                return true;

            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {

                return true;

            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // The next measure pass reports the new visible range through onBarScaleFinish.
                justScaledByPressingButton = true;

            }
        };

        scaleGestureDetector = new ScaleGestureDetector(getContext(), listener);
        setBackgroundColor(portraitBgColor);
        // Velocities are in pixels per second. The minimum decides whether a lift becomes a fling,
        // and the maximum caps computeCurrentVelocity.
        mMaximumVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        mMinimumVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        // setUnitMode posts its work; View.post before attachment queues the runnable until the
        // view is attached, when layout params exist to change.
        setUnitMode(TimelineUnitMode.Mode_3600);
        this.initData();
    }

    /**
     * Same scale computation as in init. It is synchronized like the other methods that touch the
     * time state.
     */
    private synchronized void initData() {
        screenWidth = TimelineUtil.getScreenResolution(getContext())[0];
        wholeTimebarTotalSeconds = (mostRightTimeInMillisecond - mostLeftTimeInMillisecond) / 1000;
        float totalPixels = getWidth() - screenWidth;
        pixelsPerSecond = totalPixels / wholeTimebarTotalSeconds;
    }

    /**
     * Commits the current handle positions as the new baseline and clears per-gesture state, then
     * redraws so any handle bubble disappears.
     */
    private void initEventParams() {
        lastSelectTimeAreaDistanceLeft = selectTimeAreaDistanceLeft;
        lastSelectTimeAreaDistanceRight = selectTimeAreaDistanceRight;
        startTime = 0;
        mode = NONE;
        curX = 0;
        downX = 0;
        mIsLongPressed = false;
        postInvalidate();
    }

    /**
     * Colors are copied into the paints here. The setters below change the paints directly, so the
     * color fields can differ from what is drawn.
     */
    private void initPaint() {

        //绘制大刻度线
        mMaxDividRuler.setAntiAlias(true);
        mMaxDividRuler.setColor(linesColor);
        // SMALL_TICK_HALF_WIDTH is used as a raw 1-pixel stroke; the tick rectangles in drawTick
        // are 1 pixel wide as well.
        mMaxDividRuler.setStrokeWidth(SMALL_TICK_HALF_WIDTH);

        //绘制中间细线
        mCenterDividRuler.setAntiAlias(true);
        mCenterDividRuler.setColor(mCenterRulerColor);
        mCenterDividRuler.setStrokeWidth(mCenterRulerWidth);

        //大刻度上文字画笔
        keyTickTextPaint.setAntiAlias(true);
        keyTickTextPaint.setTextSize(KEY_TICK_TEXT_SIZE);
        keyTickTextPaint.setColor(textColor);

        //时间条画笔
        timebarPaint.setAntiAlias(true);
        timebarPaint.setStyle(Paint.Style.FILL);

        //绘制选择时间区域
        selectAreaPaint.setAntiAlias(true);
        selectAreaPaint.setColor(selectAreaColor);
        selectCenterPaint.setAntiAlias(true);
        selectCenterPaint.setColor(selectCenterColor);
        selectCenterPaint.setStrokeWidth(2);

        //绘制拖动气泡
        bubblePaint.setAntiAlias(true);
        bubblePaint.setColor(bubbleColor);
        bubbleTextPaint.setAntiAlias(true);
        bubbleTextPaint.setTextSize(KEY_TICK_TEXT_SIZE);
        bubbleTextPaint.setColor(bubbleTextColor);
    }

    /**
     * Each level has a key tick every K seconds and a minor tick every K / 5 seconds (60/12,
     * 600/120, 3600/720). Its view length gives spacePerUnit pixels per key tick: with
     * spacePerUnit 180 and an 86,400 s window, that is 4,320 px for hours, 25,920 px for 10
     * minutes and 259,200 px for minutes. The lengths are fixed at call time, so setSpacePerUnit
     * rebuilds the table.
     */
    private void initTickCriterionMap() {

        // 1分钟
        TimelineTickBean model_1 = new TimelineTickBean();
        model_1.setKeyTickInSecond(60);
        model_1.setMinTickInSecond(12);
        // drawTick ignores this pattern while currentTickCriterionIndex is below 4 and formats key
        // ticks as HH:mm or hh:mm from the live is24hour value.
        model_1.setDataPattern(is24hour ? "HH:mm" : "hh:mm");
        model_1.setViewLength((int) ((float) spacePerUnit * wholeTimebarTotalSeconds / model_1.getKeyTickInSecond()));
        tickCriterionMap.put(TimelineUnitMode.Mode_60.getValue(), model_1);

        // 10分钟
        TimelineTickBean model_2 = new TimelineTickBean();
        model_2.setKeyTickInSecond(600);
        model_2.setMinTickInSecond(120);
        model_2.setDataPattern(is24hour ? "HH:mm" : "hh:mm");
        model_2.setViewLength((int) ((float) spacePerUnit * wholeTimebarTotalSeconds / model_2.getKeyTickInSecond()));
        tickCriterionMap.put(TimelineUnitMode.Mode_600.getValue(), model_2);

        // 1个小时
        TimelineTickBean hour = new TimelineTickBean();
        hour.setKeyTickInSecond(3600);
        hour.setMinTickInSecond(720);
        hour.setDataPattern(is24hour ? "HH:mm" : "hh:mm");
        hour.setViewLength((int) ((float) spacePerUnit * wholeTimebarTotalSeconds / hour.getKeyTickInSecond()));
        tickCriterionMap.put(TimelineUnitMode.Mode_3600.getValue(), hour);
    }


    /**
     * Sets only times; drawSelectArea places the pixels on the next draw because both distances
     * are reset to -1. The range is defaultSelectTime on each side of the cursor and is shifted to
     * stay inside the window: with the cursor 60 s after windowBegin, the start is windowBegin and
     * the end is windowBegin + 300 s.
     */
    private void initSelectTimeArea() {
        // here only initialize variables, no dealing with the UI
        selectTimeAreaDistanceLeft = -1;
        selectTimeAreaDistanceRight = -1;

        long tempCurrent = currentTimeInMillisecond;
        long windowBegin = mostLeftTimeInMillisecond;
        long windowEnd = mostRightTimeInMillisecond;
        long defaultSelectRange = defaultSelectTime;
        if (tempCurrent - windowBegin <= defaultSelectRange) {
            selectStartTime = windowBegin;
            selectEndTime = windowBegin + 2 * defaultSelectRange;
        } else if (windowEnd - tempCurrent <= defaultSelectRange) {
            selectEndTime = windowEnd;
            selectStartTime = windowEnd - 2 * defaultSelectRange;
        } else {
            selectStartTime = tempCurrent - defaultSelectRange;
            selectEndTime = tempCurrent + defaultSelectRange;
        }

    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops every pending debounce step, so no listener callback arrives from this view's
        // handler after it leaves the window.
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * Recomputes the scale from the real width, finds the first visible minor tick, draws the
     * layers bottom to top, and finally moves the view so the current time is centered.
     */
    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        Log.d("onDraw", "onDrawcurrentTime " + currentTimeInMillisecond);
        // 刻度模型尚未设置时不绘制
        if (getTimeBarTickModel() == null) {
            return;
        }

        // The timeline proper is the width minus one screen width, which is the half-screen
        // padding at each end. For example, 5,400 px wide with a 1,080 px screen over 86,400 s
        // gives 0.05 px per second.
        float totalPixels = getWidth() - screenWidth;
        pixelsPerSecond = totalPixels / wholeTimebarTotalSeconds;
        Calendar c = Calendar.getInstance(timeZone);
        // ZONE_OFFSET of a calendar in timeZone, in seconds. Adding it to a UTC second gives a
        // local second, so ticks fall on local hour and minute boundaries.
        zoneOffsetInSeconds = (c.get(Calendar.ZONE_OFFSET)) / 1000;

        // Half a screen in seconds on each side of the cursor plus one minor tick of margin. At
        // 0.05 px/s on a 1,080 px screen that is 10,800 s, or 3 hours, each way.
        final long winLeftUtcSecond = (long) (currentTimeInMillisecond / 1000.0f - screenWidth / pixelsPerSecond / 2 - getTimeBarTickModel().getMinTickInSecond());  //the buffer region to draw
        final long winRightUtcSecond = (long) (currentTimeInMillisecond / 1000.0f + screenWidth / pixelsPerSecond / 2 + getTimeBarTickModel().getMinTickInSecond()); //the buffer region to draw
        final long winLeftLocalSecond = winLeftUtcSecond + zoneOffsetInSeconds;
        final long winRightLocalSecond = winRightUtcSecond + zoneOffsetInSeconds;
        // Walks local seconds until one is a multiple of the minor tick, then stores it back in
        // UTC. The window is always wider than one minor tick, so a match exists, and at most
        // minTickInSecond seconds are scanned.
        for (long i = winLeftLocalSecond; i <= winRightLocalSecond; i++) {
            if ((i) % getTimeBarTickModel().getMinTickInSecond() == 0) {
                firstTickToSeeInSecondUTC = i - zoneOffsetInSeconds;
                break;
            }
        }

        if (showBottomLine) {
            // Drawn at y = getHeight(), so only the upper half of the 1 px stroke falls inside the
            // view.
            canvas.drawLine(0, getHeight(), getWidth(), getHeight(), mMaxDividRuler);
        }
        // Order sets layering: record bars cover ticks, the cursor covers bars, and the selection
        // and bubbles end up on top.
        drawTick(canvas);//绘制刻度
        drawRecord(canvas);//绘制视频片段区间
        drawMiddleCursor(canvas);//绘制中间线条
        drawSelectArea(canvas); //绘制选择区域
        if (showBubbleWhenDrag) {  //画气泡
            drawCurrTimeBubble(canvas);
        }

        // Pixel offset of the current time from the window's left end. For example, one hour in at
        // 0.05 px/s gives 180, so the view is laid out from -180 and the cursor, at view x 180 +
        // screenWidth / 2, lands at the screen center.
        int offset = (int) ((currentTimeInMillisecond - mostLeftTimeInMillisecond) / 1000F * pixelsPerSecond);
        layout(0 - offset, getTop(), getWidth() - offset, getTop() + getHeight()); //重置尺子绘制范围到屏幕居中
    }


    /**
     * 旋转屏幕时的布局操作
     *
     * @param changed 旋转屏幕前后绘制View的宽度是否会发生变化
     * @param left    滑动的每次绘制View的左坐标
     * @param top     滑动的每次绘制View的顶坐标
     * @param right   滑动的每次绘制View的右坐标
     * @param bottom  滑动的每次绘制View的底坐标
     */

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {

        // Passes through to super when the orientation flag is set, when the current time equals
        // the exact clock millisecond, when the view is already shifted (left != 0), or when the
        // bounds did not change. The left != 0 test also ends the nested onLayout call that the
        // layout() below triggers when the offset is non-zero.
        if (isChangeOrientation || currentTimeInMillisecond == System.currentTimeMillis() || left != 0 || changed == false) {
            isChangeOrientation = false;

            super.onLayout(changed, left, top, right, bottom);
            return;
        }
        //处理旋转屏幕绘制不居中的问题
        int offset = (int) ((currentTimeInMillisecond - mostLeftTimeInMillisecond) / 1000F * pixelsPerSecond);
        layout(0 - offset, getTop(), getWidth() - offset, getTop() + getHeight());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // An AT_MOST parent gets a fixed 150 dp regardless of its limit. EXACTLY and UNSPECIFIED
        // both use the given size.
        viewHeight = (heightMode == MeasureSpec.AT_MOST) ? TimelineUtil.dip2px(150.0f) : heightSize;
        // measureWidth also refreshes pixelsPerSecond, so the onBarScaleFinish below reports
        // screen edges at the new scale.
        setMeasuredDimension(measureWidth(widthMeasureSpec), viewHeight);

        // Fires once per scale change: the flag is cleared only when a listener is present to
        // receive it.
        if (justScaledByPressingButton) {
            if (null != mOnBarScaledListener) {
                justScaledByPressingButton = false;
                mOnBarScaledListener.onBarScaleFinish(getScreenLeftTimeInMillisecond(), getScreenRightTimeInMillisecond(), currentTimeInMillisecond);
            }
        }
    }

    /**
     * Order matters: the pinch detector sees every event first. Then lift, second pointer, down,
     * cancel and move are handled. Finally the event goes to the velocity tracker.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning true still consumes the gesture, so the parent does not receive these events
        // either.
        if (isNotTouch) {
            return true;
        }

        // One tracker per gesture: obtained lazily here and recycled on a lift that does not hit
        // the early return below.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }

        // 缩放操作
        scaleGestureDetector.onTouchEvent(event);
        // While pinching, the drag and selection code is skipped and these events are not added to
        // the velocity tracker.
        if (scaleGestureDetector.isInProgress()) {
            return true;
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                boolean isFling = false;
                // Removes a not-yet-delivered ACTION_DOWN, so a tap released before the looper
                // runs that message never reports onBarActionDown.
                if (handler.hasMessages(ACTION_DOWN)) {
                    handler.removeMessages(ACTION_DOWN);
                }
                if (mode == DRAG) { //这种操作避免，在拖动的时候手指提起来的时候会弹回到最近的位置。如果是在中间位置就立马弹到最近的刻度位置
                    int mLeft = -getLeft();
                    int mScrollRange = getWidth() - screenWidth; // 移动的总距离
                    // Converts the view's left shift back into time and truncates to whole
                    // seconds. With left -180, a 4,320 px range and 86,400 s, that is 180 *
                    // 86,400,000 / 4,320 = 3,600,000 ms, one hour past mostLeft.
                    // wholeTimebarTotalSeconds is a long, so the product is computed in long
                    // arithmetic.
                    currentTimeInMillisecond = (long) (mostLeftTimeInMillisecond +
                            mLeft * wholeTimebarTotalSeconds * 1000 / mScrollRange) / 1000 * 1000;
                    // A lift supersedes any ACTION_UP still queued from an earlier gesture.
                    handler.removeMessages(ACTION_UP);
                    //1000 means units in one second.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    // Velocity in pixels per second; positive means the finger moved right.
                    int initialVelocityX = (int) mVelocityTracker.getXVelocity();
                    if (Math.abs(initialVelocityX) > mMinimumVelocity) {
                        // A drag that already reached either end of the window does not fling and
                        // falls through to handleActionUp.
                        boolean reachBoundary = checkCurrentTimeInMillisecond(); //控制当前时间必须在可查区间内
                        if (!reachBoundary) {
                            // While an earlier fling is still running, this lift only feeds the
                            // tracker and returns. That fling's end callback calls handleActionUp.
                            if (mFlingAnim == null || !mFlingAnim.isRunning()) {
                                flingStartTimeInMillSecond = currentTimeInMillisecond;
                                scroller.abortAnimation();

                                // Only getDuration is read from the scroller. The fling distance
                                // used below is initialVelocityX / 5 pixels, so a 3,000 px/s lift
                                // animates 600 px over the platform's fling time.
                                scroller.fling(0, 0, initialVelocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
                                int duration = scroller.getDuration();
                                mFlingAnim = ValueAnimator.ofFloat(0, initialVelocityX / 5.f).setDuration(duration);
                                mFlingAnim.setInterpolator(new DecelerateInterpolator());
                                mFlingAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        Float v = (Float) animation.getAnimatedValue();
                                        // Moving content right reveals earlier times, so positive
                                        // travel subtracts time. The pixels become whole seconds
                                        // first: 600 px at 0.05 px/s takes 12,000 s off the start
                                        // time.
                                        currentTimeInMillisecond = flingStartTimeInMillSecond - ((long) (v / pixelsPerSecond)) * 1000;

                                        // Clamps at either window end; cancel() still runs
                                        // onAnimationEnd, so the end callback fires on both
                                        // natural finish and cancel.
                                        if (checkCurrentTimeInMillisecond()) {
                                            //移动到达两端范围   终止动画
                                            mFlingAnim.cancel();
                                        }
                                        postInvalidate();
                                    }
                                });
                                mFlingAnim.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        // Starts the same debounce as a plain lift, once the fling
                                        // has come to rest.
                                        handleActionUp();
                                    }
                                });
                                mFlingAnim.start();

                                isFling = true;

                            } else {
                                addMovement2VelocityTracker(event);
                                return true;
                            }

                        }
                    }
                }
                // The tracker is only released here; the early return above skips this block and
                // leaves it for a later lift.
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }

                if (!isFling) {
                    handleActionUp();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The mode stays ZOOM for the rest of the gesture, so later moves are ignored
                // until the lift resets it.
                mode = ZOOM;
                if (onActionPointListener != null) {
                    onActionPointListener.onActionPointDown();
                }
                break;

            case MotionEvent.ACTION_DOWN:
                // Cancelling a running fling calls handleActionUp synchronously, which queues
                // ACTION_UP. The removals below then drop that message. The pre-fling time stays
                // in lastCurrentTimeInMillisecond because this branch skips saving a new one.
                if (mFlingAnim != null && mFlingAnim.isRunning()){
                    mFlingAnim.cancel();
                } else {
                    if (!dragWaiting) {
                        lastCurrentTimeInMillisecond = currentTimeInMillisecond; //保存拖动前的时间
                    }
                }

                // A new touch clears every pending debounce step, so an earlier drag can no longer
                // snap, query or restore.
                if (handler.hasMessages(ACTION_UP)) {
                    handler.removeMessages(ACTION_UP);
                }
                if (handler.hasMessages(ACTION_DOWN)) {
                    handler.removeMessages(ACTION_DOWN);
                }
                if (handler.hasMessages(ACTION_INVALIDATE)) {
                    handler.removeMessages(ACTION_INVALIDATE);
                }
                if (handler.hasMessages(QUERY_DATA)) {
                    handler.removeMessages(QUERY_DATA);
                }
                // Delivered asynchronously; the handler then clears ACTION_INVALIDATE and tells
                // the listener about the press.
                handler.sendEmptyMessage(ACTION_DOWN);
                lastMoveState = moveFlag;
                closeMove();
                mode = DRAG;
                // In selection mode the current-time bubble stays hidden, so only handle bubbles
                // appear.
                if (!isSelectTimeArea) {
                    bubbleVisibleWhenDrag = true;//显示气泡
                }
                // Raw x because the view itself moves as the drag scrolls it; view-local x would
                // drift with every layout shift.
                lastX = event.getRawX();
                // Sentinel meaning no long-press move has been processed in this gesture yet.
                lastLongPressDx = Float.MAX_VALUE;
                downX = event.getX();
                downY = event.getY();
                startTime = System.currentTimeMillis();
                lastSelectTimeAreaDistanceLeft = selectTimeAreaDistanceLeft;
                lastSelectTimeAreaDistanceRight = selectTimeAreaDistanceRight;
                isShakeFlag = false;

                //按在选择框左右边框附近时震动反馈并进入对应的按下模式
                if (Math.abs(downX - lastSelectTimeAreaDistanceLeft) <= selectTimeStrokeWidth) {
                    // The left handle wins when the finger is within reach of both. The down modes
                    // only drive the handle bubbles, because the first move picks the mode again.
                    shake();
                    mode = SELECT_LEFT_DOWN;
                    postInvalidate();
                } else if (Math.abs(downX - lastSelectTimeAreaDistanceRight) <= selectTimeStrokeWidth) {
                    shake();
                    mode = SELECT_RIGHT_DOWN;
                    postInvalidate();
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                initEventParams();
                isShakeFlag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                /**************选择时间段控制*********************************/
                if (mode != ZOOM) {
                    // curX is view-local, the same space as the handle distances it is compared
                    // with.
                    curX = event.getX();
                    if (isSelectTimeArea) {
                        if (!mIsLongPressed) {
                            //选择框内一旦长按就不再变化，但如果在选择框外拖动仍然可以变换选择框大小的
                            mIsLongPressed = isLongPressed(downX, downY, event.getX(), event.getY(), startTime, System.currentTimeMillis(), 800);
                        }
                        // The mode is decided from downX, the point where the finger went down, so
                        // a drag that started on a handle keeps moving that handle wherever the
                        // finger goes.
                        if (downX > lastSelectTimeAreaDistanceLeft + selectTimeStrokeWidth &&
                                downX < lastSelectTimeAreaDistanceRight - selectTimeStrokeWidth) {
                            // Long-pressing inside the box moves the whole box; a plain drag
                            // inside it scrolls the timeline.
                            if (mIsLongPressed) {
                                mode = LONG_PRESS;
                                shake();
                            } else {
                                mode = DRAG;
                            }
                        } else if (Math.abs(downX - lastSelectTimeAreaDistanceLeft) <= selectTimeStrokeWidth) {
                            mode = SELECT_LEFT_DRAG;
                        } else if (Math.abs(downX - lastSelectTimeAreaDistanceRight) <= selectTimeStrokeWidth) {
                            mode = SELECT_RIGHT_DRAG;
                        } else {
                            mode = DRAG;
                        }
                    } else {
                        mode = DRAG;
                    }


                    if (mode == DRAG) {
                        int dX = (int) (event.getRawX() - lastX);
                        // A zero delta returns before the tracker is updated, so repeated
                        // identical positions add no velocity samples.
                        if (dX == 0) {
                            return false;
                        }
                        // Computes the clamped left shift the finger implies: left stays within
                        // [screenWidth - getWidth(), 0], so the window ends never pass the screen
                        // center. The view is not moved here; onDraw moves it from the time
                        // derived below.
                        int left = getLeft() + dX;
                        int right = left + getWidth();
                        if (left >= 0) {
                            left = 0;
                            right = getWidth();
                        }
                        if(right < screenWidth){
                            right = screenWidth;
                            left = right - getWidth();
                        }
                        postInvalidate();
                        lastX = event.getRawX();
                        int mScrollRange = getWidth() - screenWidth; // 移动的总距离
                        // Same pixels-to-time mapping as on lift, truncated to whole seconds.
                        currentTimeInMillisecond = (mostLeftTimeInMillisecond +
                                (0 - left) * wholeTimebarTotalSeconds * 1000 / mScrollRange) / 1000 * 1000;
                        Log.d("*****onTouchEvent" ,"  currentTimeInMillisecond " + currentTimeInMillisecond );
                        // Scroll progress is not reported while selecting, because the selection
                        // listener carries the range instead.
                        if (null != mOnBarMoveListener && !isSelectTimeArea) {
                            mOnBarMoveListener.onBarMove(getScreenLeftTimeInMillisecond(), getScreenRightTimeInMillisecond(), currentTimeInMillisecond);//计算每一次移动的时间
                        }
                    } else {
                        // Overwrites any minimum set through setSelectTimeAreaRange: 60 s at index
                        // 2 and 10 s otherwise, applied during handle drags.
                        selectTimeMin = (currentTickCriterionIndex == 2) ? 60 : 10;
                        if (mode == SELECT_LEFT_DRAG) {
                            selectEndTime = getSelectEndTime();
                            // Box length in seconds if the left handle moved to the finger. At 0.3
                            // px/s, with the right handle at 900 and the finger at 600, this is
                            // 1,000 s.
                            float diff = (selectTimeAreaDistanceRight - curX) / pixelsPerSecond;
                            // Only an in-range length moves the handle pixel. Out of range, as in
                            // the 1,000 s case with a 600 s maximum, only selectStartTime is
                            // clamped and the handle is drawn where it was.
                            if (selectTimeMin < diff && diff < selectTimeMax) {
                                selectTimeAreaDistanceLeft = curX;
                                if (selectTimeAreaDistanceLeft < screenWidth / 2.0f) {
                                    selectTimeAreaDistanceLeft = screenWidth / 2.0f;
                                }
                                selectStartTime = getSelectStartTime();
                                // A handle touching either screen edge (view x -getLeft() is the
                                // screen's left edge) steps the time by one minor tick from
                                // lastCurrentTimeInMillisecond. Each move event can step again,
                                // which scrolls the timeline under the held handle.
                                if (selectTimeAreaDistanceLeft - getHalfStrokeWidth() <= -getLeft()) {
                                    viewDidMove2Left();
                                }
                                if (selectTimeAreaDistanceLeft + getHalfStrokeWidth() >= screenWidth - getLeft()) {
                                    viewDidMove2Right();
                                }
                            } else if (diff >= selectTimeMax) {
                                selectStartTime = getSelectEndTime() - selectTimeMax * 1000;
                            } else if (diff <= selectTimeMin) {
                                selectStartTime = getSelectEndTime() - selectTimeMin * 1000;
                            }
                            // Keeps the cursor inside the window after any edge steps and clamps
                            // the selection times to the window.
                            checkCurrentTimeInMillisecond();
                            checkSelectTime();
                            postInvalidate();
                            if (onSelectedTimeListener != null) {
                                onSelectedTimeListener.onDragging(selectStartTime / 1000, selectEndTime / 1000);
                            }
                        } else if (mode == SELECT_RIGHT_DRAG) {
                            selectStartTime = getSelectStartTime();
                            // Mirror of the left-handle case: box length in seconds if the right
                            // handle followed the finger.
                            float diff = (curX - selectTimeAreaDistanceLeft) / pixelsPerSecond;
                            if (selectTimeMin < diff && diff < selectTimeMax) {
                                selectTimeAreaDistanceRight = curX;
                                // The right handle stops at the timeline's right end, half a
                                // screen inside the view's right edge.
                                if (selectTimeAreaDistanceRight > getWidth() - screenWidth / 2.0f) {
                                    selectTimeAreaDistanceRight = getWidth() - screenWidth / 2.0f;
                                }
                                selectEndTime = getSelectEndTime();
                                // Touching the right screen edge steps forward one minor tick per
                                // move event, as the left handle does.
                                if (selectTimeAreaDistanceRight + getHalfStrokeWidth() >= screenWidth - getLeft()) {
                                    viewDidMove2Right();
                                }
                                if (selectTimeAreaDistanceRight - getHalfStrokeWidth() <= -getLeft()) {
                                    viewDidMove2Left();
                                }
                            } else if (diff >= selectTimeMax) {
                                selectEndTime = getSelectStartTime() + selectTimeMax * 1000;
                            } else if (diff <= selectTimeMin) {
                                selectEndTime = getSelectStartTime() + selectTimeMin * 1000;
                            }
                            checkCurrentTimeInMillisecond();
                            checkSelectTime();
                            postInvalidate();
                            if (onSelectedTimeListener != null) {
                                onSelectedTimeListener.onDragging(selectStartTime / 1000, selectEndTime / 1000);
                            }
                        } else if (mode == LONG_PRESS) {
                            // Finger travel since the press. Both handles move by it from their
                            // saved positions, so the box keeps its width.
                            int dx = (int) (curX - downX);
                            // On the first long-press move the previous dx is seeded with the
                            // current one, so no edge step happens before a direction is known.
                            if (Float.MAX_VALUE == lastLongPressDx) {
                                lastLongPressDx = dx;
                            }
                            selectTimeAreaDistanceLeft = lastSelectTimeAreaDistanceLeft + dx;
                            selectTimeAreaDistanceRight = lastSelectTimeAreaDistanceRight + dx;
                            // When one end is clamped to the timeline edge, the other end is
                            // recomputed from the saved width, so clamping never shrinks the box.
                            if (selectTimeAreaDistanceLeft <= screenWidth / 2.0f) {
                                selectTimeAreaDistanceLeft = screenWidth / 2.0f;
                                selectTimeAreaDistanceRight = selectTimeAreaDistanceLeft + lastSelectTimeAreaDistanceRight - lastSelectTimeAreaDistanceLeft;

                            }
                            if (selectTimeAreaDistanceRight >= getWidth() - screenWidth / 2.0f) {
                                selectTimeAreaDistanceRight = getWidth() - screenWidth / 2.0f;
                                selectTimeAreaDistanceLeft = selectTimeAreaDistanceRight - lastSelectTimeAreaDistanceRight + lastSelectTimeAreaDistanceLeft;
                            }
                            selectStartTime = getSelectStartTime();
                            selectEndTime = getSelectEndTime();
                            // A smaller dx than last time means the finger is moving left. Only
                            // then does reaching the left screen edge or the window start step the
                            // time back.
                            if (lastLongPressDx > dx && viewShouldMove2Left()) {
                                viewDidMove2Left();
                            }
                            if (lastLongPressDx < dx && viewShouldMove2Right()) {
                                viewDidMove2Right();
                            }
                            lastLongPressDx = dx;
                            checkCurrentTimeInMillisecond();
                            postInvalidate();
                            if (onSelectedTimeListener != null) {
                                onSelectedTimeListener.onDragging(selectStartTime / 1000, selectEndTime / 1000);
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Samples go into the tracker after handling, converted to screen x; the conversion
        // mutates the event, so it must come last.
        addMovement2VelocityTracker(event);
        return true;
    }

    /**
     * Fling animation. It is checked for isRunning on ACTION_DOWN and on lift so that only one
     * fling runs at a time.
     */
    public ValueAnimator mFlingAnim;

    /**
     * 单点长按的判断
     */
    public boolean isLongPressed(float downX, float downY, float upX, float upY, long PressBeginTime, long PressEndTime,
                          long MainPressTimeThreshold) {
        // True when the finger is still within 10 px of the press on both axes and at least the
        // threshold (800 ms from onTouchEvent) has passed. The caller latches the first true
        // result for the rest of the gesture.
        float offsetX = Math.abs(upX - downX);
        float offsetY = Math.abs(upY - downY);
        return offsetX <= 10 && offsetY <= 10 && (PressEndTime - PressBeginTime) >= MainPressTimeThreshold;
    }

    /**
     * Synchronized read, matching the synchronized writers setCurrentTimeInMillisecond and
     * queryResult.
     */
    private synchronized long getCurrentTimeInMillisecond() {
        return currentTimeInMillisecond;
    }

    private void setCurrentTickCriterionIndex(int index) {
        this.currentTickCriterionIndex = index;
    }

    private TimelineTickBean getTimeBarTickModel() {
        return timeBarTickModel;
    }


    /**
     * Half a screen in milliseconds: 1,080 px at 0.05 px/s gives 10,800,000 ms, so the screen
     * edges are 3 hours from the cursor.
     */
    private long getScreenLeftTimeInMillisecond() {
        // if use normal int or float, calculation may exceed 2^32, the result will be inversed
        return getCurrentTimeInMillisecond() - (long) (screenWidth * 1e3f / 2 / pixelsPerSecond);
    }

    private long getScreenRightTimeInMillisecond() {
        return getCurrentTimeInMillisecond() + (long) (screenWidth * 1e3f / 2 / pixelsPerSecond);
    }

    private int getHalfStrokeWidth() {
        return selectTimeStrokeWidth / 2;
    }

    /**
     * Inverse of the pixel mapping: the handle's distance from the timeline start, converted to
     * milliseconds and added to mostLeft.
     */
    private long getSelectStartTime() {
        return mostLeftTimeInMillisecond + (long) ((selectTimeAreaDistanceLeft - screenWidth / 2.0f) / pixelsPerSecond * 1e3f);
    }

    private long getSelectEndTime() {
        // Derives the scale from the current width itself, so it follows the width even before
        // onDraw has refreshed the field.
        float pixelsPerSecond = (getWidth() - screenWidth) / (float) (wholeTimebarTotalSeconds);
        return mostLeftTimeInMillisecond + (long) ((selectTimeAreaDistanceRight - screenWidth / 2.0f) / pixelsPerSecond * 1e3f);
    }

    /**
     * In selection mode no ACTION_UP is sent, so handle and long-press gestures never snap to
     * clips, query data or restore the time.
     */
    private void handleActionUp() {
        if (isSelectTimeArea) {
            initEventParams();
        } else {
            handler.sendEmptyMessage(ACTION_UP);
            mode = NONE;
        }
        startTime = 0;
        isShakeFlag = false;
    }

    /**
     * 震动反馈效果
     */
    private void shake() {
        // At most one vibration per gesture, for the first handle grab or long-press move.
        if (isShakeFlag) {
            return;
        }
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(100);
        isShakeFlag = true;
    }

    /**
     * Moves the window to the day containing the given time in timeZone, with the right edge 1 ms
     * before the next day's start. It also puts the cursor at the day start.
     */
    private void updateEdgeTime(long currentTime) {
        mostLeftTimeInMillisecond = TimelineUtil.getTodayStart(currentTime, this.timeZone);
        currentTimeInMillisecond = mostLeftTimeInMillisecond;
        mostRightTimeInMillisecond = TimelineUtil.getTodayEnd(currentTime, this.timeZone) - 1;
    }

    /**
     * 绘制中间线
     *
     * @param canvas
     */
    private void drawMiddleCursor(Canvas canvas) {
        // Same mapping as the recording bars, so the cursor sits exactly at the screen center
        // after onDraw's layout shift.
        int cursorPosition = (int) ((currentTimeInMillisecond - mostLeftTimeInMillisecond) / 1000F * pixelsPerSecond + screenWidth / 2.0f);

        if (isLandscape) {

            canvas.drawLine(cursorPosition, 0, cursorPosition, getHeight(), mCenterDividRuler);
        } else {
            // In portrait the cursor starts below the tick text band; in landscape it spans the
            // full height.
            canvas.drawLine(cursorPosition, BIG_TICK_HEIGHT + textMargin[1] + textMargin[3], cursorPosition, viewHeight, mCenterDividRuler);
        }
    }

    /**
     * 绘制视频片段区间
     *
     * @param canvas
     */
    private void drawRecord(Canvas canvas) {

        // Starts 20 minor ticks before the first visible tick, and the right bound is a screen
        // width plus 30 minor ticks past that. Clips ending before the left bound are still drawn,
        // from the list's first entry.
        long tempFirstTickToSeeInSecondUTC = firstTickToSeeInSecondUTC;
        tempFirstTickToSeeInSecondUTC = tempFirstTickToSeeInSecondUTC + getTimeBarTickModel().getMinTickInSecond() * -20;

        if (recordDataExistTimeClipsList != null && recordDataExistTimeClipsList.size() > 0) {
            try {

                long maxTimeUTCOnScreen = (long) (tempFirstTickToSeeInSecondUTC + screenWidth / pixelsPerSecond + getTimeBarTickModel().getMinTickInSecond() * 30);
                // indexOf of the list's own first element evaluates to 0, so drawing always starts
                // with the first clip.
                int currentTimeIndex = recordDataExistTimeClipsList.indexOf(recordDataExistTimeClipsList.get(0));
                float miniLeftPosition = screenWidth / 2.0f;

                if (contentShader == null) {
                    contentShader = new LinearGradient(0, 0, 0, getHeight(), new int[]{Color.argb(62, 79, 103, 238),
                            Color.argb(9, 77, 104, 255)}, null, Shader.TileMode.CLAMP);
                }
                timebarPaint.setShader(contentShader);
                timebarPaint.setStyle(Paint.Style.FILL);

                for (int i = currentTimeIndex; i < recordDataExistTimeClipsList.size(); i++) {
                    // Clip ends are mapped to view x with the same offset as ticks and cursor. A
                    // clip starting 3,600 s after mostLeft at 0.05 px/s begins 180 px right of the
                    // half-screen padding.
                    float left = miniLeftPosition + pixelsPerSecond * (recordDataExistTimeClipsList.get(i).getStartTimeInMillisecond() - mostLeftTimeInMillisecond) / 1000;
                    float right = miniLeftPosition + pixelsPerSecond * (recordDataExistTimeClipsList.get(i).getEndTimeInMillisecond() - mostLeftTimeInMillisecond) / 1000;

                    RectF rectF;
                    if (isLandscape) {
                        rectF = new RectF(left, 0, right, getHeight());
                    } else {
                        rectF = new RectF(left, BIG_TICK_HEIGHT + textMargin[1] + textMargin[3], right, getHeight());
                    }
                    canvas.drawRect(rectF, timebarPaint);

                    // Relies on start-time order: once a clip ends past the right bound, the
                    // following clips are assumed to be off screen too.
                    if (recordDataExistTimeClipsList.get(i).getEndTimeInMillisecond() >= maxTimeUTCOnScreen * 1000) {
                        break;
                    }
                }
            } catch (Exception ex) {
                // Any exception while drawing clips is printed, and the rest of onDraw still runs.
                ex.printStackTrace();
            }
        }
    }


    /**
     * 绘制选择区域
     *
     * @param canvas
     */
    private void drawSelectArea(Canvas canvas) {

        // Places the handles when needed, draws both handles with their grip lines and the top and
        // bottom edges, adds a time bubble for a pressed handle, and reports the range on every
        // draw.
        if (isSelectTimeArea) {
            //画最左边的选择框
            defaultSelectArea = 60 * pixelsPerSecond * 2.5f;
            // 150 seconds expressed in pixels (60 * 2.5) sets the default half-width; at 0.3 px/s
            // that is 45 px. Near either end of the timeline the box is pushed inward so its full
            // width stays inside.
            if (selectTimeAreaDistanceLeft < 0 && selectTimeAreaDistanceRight < 0) {
                // 首次显示时以中间线为中心设置默认选择区域
                int cursorPosition = (int) ((currentTimeInMillisecond / 1000 - (mostLeftTimeInMillisecond / 1000)) * pixelsPerSecond + screenWidth / 2.0f);

                if (cursorPosition <= screenWidth / 2.0f + defaultSelectArea) {
                    selectTimeAreaDistanceLeft = screenWidth / 2.0f;
                    selectTimeAreaDistanceRight = screenWidth / 2.0f + defaultSelectArea * 2;

                } else if (cursorPosition >= getWidth() - screenWidth / 2.0f - defaultSelectArea) {
                    selectTimeAreaDistanceRight = getWidth() - screenWidth / 2.0f;
                    selectTimeAreaDistanceLeft = getWidth() - screenWidth / 2.0f - defaultSelectArea * 2;
                } else {
                    selectTimeAreaDistanceLeft = cursorPosition - defaultSelectArea;
                    selectTimeAreaDistanceRight = cursorPosition + defaultSelectArea;
                }
            } else if (justScaledByPressingButton) {
                // After a scale change, the handles are recomputed from the stored whole-second
                // times, so the box covers the same times at the new scale.
                selectTimeAreaDistanceLeft = (float) (selectStartTime / 1000 - mostLeftTimeInMillisecond / 1000) * pixelsPerSecond + screenWidth / 2.0f;
                selectTimeAreaDistanceRight = (float) (selectEndTime / 1000 - (mostLeftTimeInMillisecond / 1000)) * pixelsPerSecond + screenWidth / 2.0f;
                checkSelectTimeAreaDistanceRight();
            }
            Log.e("drawSelectArea", "selectTimeAreaDistanceLeft ===" + selectTimeAreaDistanceLeft);
            float left = selectTimeAreaDistanceLeft - getHalfStrokeWidth();
            RectF rectF1 = new RectF(left, BIG_TICK_HEIGHT + textMargin[1] + textMargin[3], selectTimeAreaDistanceLeft + getHalfStrokeWidth(), viewHeight);
            canvas.drawRoundRect(rectF1, 5, 5, selectAreaPaint);
            canvas.drawLine(selectTimeAreaDistanceLeft - 3, viewHeight - (viewHeight - (BIG_TICK_HEIGHT + textMargin[1] + textMargin[3])) / 2.0f - 10, selectTimeAreaDistanceLeft - 3,
                    viewHeight - (viewHeight - (BIG_TICK_HEIGHT + textMargin[1] + textMargin[3])) / 2.0f + 10, selectCenterPaint);
            canvas.drawLine(selectTimeAreaDistanceLeft + 3, viewHeight - (viewHeight - (BIG_TICK_HEIGHT + textMargin[1] + textMargin[3])) / 2.0f - 10, selectTimeAreaDistanceLeft + 3,
                    viewHeight - (viewHeight - (BIG_TICK_HEIGHT + textMargin[1] + textMargin[3])) / 2.0f + 10, selectCenterPaint);

            //画最右边的选择框
            RectF rectF2 = new RectF(selectTimeAreaDistanceRight - getHalfStrokeWidth(),
                    BIG_TICK_HEIGHT + textMargin[1] + textMargin[3], selectTimeAreaDistanceRight + getHalfStrokeWidth(), viewHeight);
            canvas.drawRoundRect(rectF2, 5, 5, selectAreaPaint);
            canvas.drawLine(selectTimeAreaDistanceRight + 3, viewHeight - (viewHeight - (BIG_TICK_HEIGHT + textMargin[1] + textMargin[3])) / 2.0f - 10, selectTimeAreaDistanceRight + 3,
                    viewHeight - (viewHeight - (BIG_TICK_HEIGHT + textMargin[1] + textMargin[3])) / 2.0f + 10, selectCenterPaint);
            canvas.drawLine(selectTimeAreaDistanceRight - 3, viewHeight - (viewHeight - (BIG_TICK_HEIGHT + textMargin[1] + textMargin[3])) / 2.0f - 10, selectTimeAreaDistanceRight - 3,
                    viewHeight - (viewHeight - (BIG_TICK_HEIGHT + textMargin[1] + textMargin[3])) / 2.0f + 10, selectCenterPaint);

            //画两边的横线
            selectAreaPaint.setStrokeWidth(selectTimeStrokeWidth2);
            // The stroke width is set on the shared selection paint; the rounded-rect fills above
            // do not depend on it.
            canvas.drawLine(selectTimeAreaDistanceLeft, BIG_TICK_HEIGHT + textMargin[1] + textMargin[3] + selectTimeStrokeWidth2 / 2.0f, selectTimeAreaDistanceRight, BIG_TICK_HEIGHT + textMargin[1] + textMargin[3] + selectTimeStrokeWidth2 / 2.0f, selectAreaPaint);
            canvas.drawLine(selectTimeAreaDistanceLeft, viewHeight - selectTimeStrokeWidth2 / 2.0f, selectTimeAreaDistanceRight, viewHeight - selectTimeStrokeWidth2 / 2.0f, selectAreaPaint);

            //画选择框拖动的时间
            if (showBubbleWhenDrag) { //选择时间条拖动
                // Bubbles sit in the tick text band above the box, ending 10 px above the band's
                // lower edge.
                int bubbleHeightOffset = BIG_TICK_HEIGHT + textMargin[1];
                String currTimeInfo;
                // A bubble shows only while a handle is pressed or dragged. The left bubble
                // extends right from its handle and the right bubble extends left, so both stay
                // over the box.
                switch (mode) {
                    case SELECT_LEFT_DRAG:
                    case SELECT_LEFT_DOWN:
                        currTimeInfo = getBubbleTimeStringFromLong(selectStartTime);
                        float leftBubbleWidth = bubbleTextPaint.measureText(currTimeInfo);
                        bubbleWidth = (int) (leftBubbleWidth + getHalfStrokeWidth());
                        RectF rectF3 = new RectF(selectTimeAreaDistanceLeft - getHalfStrokeWidth(), 0, selectTimeAreaDistanceLeft - getHalfStrokeWidth() + bubbleWidth, bubbleHeightOffset - 10);
                        canvas.drawRoundRect(rectF3, 5, 5, bubblePaint);
                        canvas.drawText(currTimeInfo, selectTimeAreaDistanceLeft - selectTimeStrokeWidth / 4.0f, bubbleHeightOffset - 20, bubbleTextPaint);
                        break;
                    case SELECT_RIGHT_DRAG:
                    case SELECT_RIGHT_DOWN:
                        currTimeInfo = getBubbleTimeStringFromLong(selectEndTime);
                        float offset = bubbleTextPaint.measureText(currTimeInfo);
                        bubbleWidth = (int) (getHalfStrokeWidth() + offset);
                        RectF rectF4 = new RectF(selectTimeAreaDistanceRight + getHalfStrokeWidth() - bubbleWidth, 0, selectTimeAreaDistanceRight + getHalfStrokeWidth(), bubbleHeightOffset - 10);
                        canvas.drawRoundRect(rectF4, 5, 5, bubblePaint);
                        canvas.drawText(currTimeInfo, selectTimeAreaDistanceRight + selectTimeStrokeWidth / 4.0f - offset, bubbleHeightOffset - 20, bubbleTextPaint);
                        break;
                }
            }
            // Reported on every draw while selecting, not only while dragging, so listeners also
            // receive repeated identical ranges.
            if (null != onSelectedTimeListener) {
                onSelectedTimeListener.onDragging(selectStartTime / 1000, selectEndTime / 1000);
            }
        }
    }


    /**
     * Set at the start of each onDraw and used by drawTick to turn UTC tick times into local ones.
     */
    public int zoneOffsetInSeconds;

    /**
     * 时间条绘制
     *
     * @param canvas
     */
    private void drawTick(Canvas canvas) {
        // Drawing starts 20 minor ticks before the first visible tick, matching the left buffer in
        // drawRecord.
        int leftSkewTimeFactor = 20 / 2 + 10;
        int startTickIndex = -leftSkewTimeFactor;
        float screenWidthToTime = screenWidth / pixelsPerSecond;
        // Minor ticks per screen width plus 2, so partially visible ticks at the edges are drawn
        // too.
        int miniTickIndex = (int) (screenWidthToTime / getTimeBarTickModel().getMinTickInSecond()) + 2; //maybe all min ticks out of region
        for (int i = startTickIndex; i <= 10 + miniTickIndex; i++) {
            long tUTC = firstTickToSeeInSecondUTC + getTimeBarTickModel().getMinTickInSecond() * i;
            long tLocal = zoneOffsetInSeconds + tUTC;
            // A local time that is a multiple of the key interval gets a key tick; at the hour
            // level that is every fifth minor tick (3,600 / 720).
            if (tLocal % getTimeBarTickModel().getKeyTickInSecond() != 0) {
                if (showShortMark && tLocal % getTimeBarTickModel().getMinTickInSecond() == 0) {
                    float keyTickPosition = screenWidth / 2.0f + pixelsPerSecond * (tUTC - mostLeftTimeInMillisecond / 1000);
                    if (isLandscape) {
                        RectF rectSmall = new RectF();
                        canvas.drawRect(rectSmall, mMaxDividRuler);
                    } else {
                        // Portrait minor ticks are mMinRulerHeight tall and end half that height
                        // above the bottom.
                        RectF rectSmall = new RectF(keyTickPosition - 0.5f, getHeight() - mMinRulerHeight - (mMinRulerHeight / 2), keyTickPosition + 0.5f, getHeight() - (mMinRulerHeight / 2));
                        canvas.drawRect(rectSmall, mMaxDividRuler);
                    }
                }
            } else {
                float keyTickPosition = screenWidth / 2.0f + pixelsPerSecond * (tUTC - mostLeftTimeInMillisecond / 1000);
                // Key ticks are inset by a quarter of the height left after the text band and
                // minor tick height, at both top and bottom.
                int tempMinRulerHeight = (getHeight() - BIG_TICK_HEIGHT - textMargin[1] - textMargin[3] - mMinRulerHeight) / 4;
                if (isLandscape) {

                    // Landscape key ticks span almost the full height with a 10 px margin at each
                    // end.
                    RectF rectBig = new RectF(keyTickPosition - 0.5f, 10, keyTickPosition + 0.5f, getHeight() - 10);
                    canvas.drawRect(rectBig, mMaxDividRuler);
                } else {
                    RectF rectBig = new RectF(keyTickPosition - 0.5f, BIG_TICK_HEIGHT + textMargin[1] + textMargin[3] + tempMinRulerHeight, keyTickPosition + 0.5f, getHeight() - tempMinRulerHeight);
                    canvas.drawRect(rectBig, mMaxDividRuler);
                }
                if (showTimeText) {

                    // The local name shadows the showTimeText field, which was already tested
                    // above. Below index 4 the pattern follows the live is24hour value, not the
                    // stored one.
                    String showTimeText = getTimeStringFromLong(tUTC * 1000, currentTickCriterionIndex < 4 ? (is24hour ? "HH:mm" : "hh:mm") : getTimeBarTickModel().getDataPattern());
                    // Text is centered on its tick. The baseline sits at the bottom margin in
                    // landscape and just below the top margin in portrait.
                    canvas.drawText(showTimeText, keyTickPosition - keyTickTextPaint.measureText(showTimeText) / 2,
                            isLandscape ? getHeight() - textMargin[3] : BIG_TICK_HEIGHT + textMargin[1], keyTickTextPaint);
                }
            }
        }
    }

    /**
     * Keeps both handles within the timeline part of the view, between the two half-screen
     * paddings.
     */
    private void checkSelectTimeAreaDistanceRight() {
        if (selectTimeAreaDistanceRight > (getWidth() - screenWidth / 2.0f)) {
            selectTimeAreaDistanceRight = (getWidth() - screenWidth / 2.0f);
        }
        if (selectTimeAreaDistanceLeft < (screenWidth / 2.0f)) {
            selectTimeAreaDistanceLeft = (screenWidth / 2.0f);
        }
    }

    /**
     * Shown only during a timeline drag. The bubble is centered on the cursor, and its width is
     * the text width plus half a handle width.
     */
    private void drawCurrTimeBubble(Canvas canvas) {
        if (mode == DRAG && bubbleVisibleWhenDrag) {
            int tempBubbleWidth;
            int bubbleHeightOffset = BIG_TICK_HEIGHT + textMargin[1];
            String timeForDav = getBubbleTimeStringFromLong(currentTimeInMillisecond);
            float length = bubbleTextPaint.measureText(timeForDav);
            bubbleWidth = (int) (getHalfStrokeWidth() + length); //文字加上圆角多添加的左右padding长度
            int bubbleCenterWidth = (int) (screenWidth / 2f + (currentTimeInMillisecond - mostLeftTimeInMillisecond) / 1000F * pixelsPerSecond);
            // In landscape the bubble is raised by bubbleHeightOffset, so it is drawn above the
            // view's own top edge.
            int startPadding = isLandscape ? -bubbleHeightOffset : 0;
            tempBubbleWidth = bubbleWidth / 2;
            RectF rectF5 = new RectF(bubbleCenterWidth - tempBubbleWidth, 0 + startPadding,
                    bubbleCenterWidth + tempBubbleWidth, bubbleHeightOffset - 10 + startPadding);
            canvas.drawRoundRect(rectF5, 5, 5, bubblePaint);
            canvas.drawText(timeForDav, bubbleCenterWidth - bubbleWidth / 2 + selectTimeStrokeWidth / 4,
                    bubbleHeightOffset - 20 + startPadding, bubbleTextPaint);
        }
    }

    /**
     * Each call steps one minor tick earlier than the last, because the base is updated too: at
     * the 10-minute level, three calls move 360 s.
     */
    private void viewDidMove2Left() {
        final int minTickInSecond = getTimeBarTickModel().getMinTickInSecond();
        currentTimeInMillisecond = lastCurrentTimeInMillisecond - (minTickInSecond * 1000);
        lastCurrentTimeInMillisecond = currentTimeInMillisecond;
    }


    /**
     * Forward counterpart of viewDidMove2Left, also one minor tick per call, compounding.
     */
    private void viewDidMove2Right() {
        final int minTickInSecond = getTimeBarTickModel().getMinTickInSecond();
        currentTimeInMillisecond = lastCurrentTimeInMillisecond + (minTickInSecond * 1000);
        lastCurrentTimeInMillisecond = currentTimeInMillisecond;
    }


    /**
     * True when the left handle touches the screen's left edge or the selection already starts at
     * the window start.
     */
    private boolean viewShouldMove2Left() {
        return selectTimeAreaDistanceLeft - getHalfStrokeWidth() <= -getLeft() || selectStartTime <= mostLeftTimeInMillisecond;
    }

    /**
     * True when the right handle touches the screen's right edge or the selection ends within a
     * second of the window end.
     */
    private boolean viewShouldMove2Right() {
        return selectTimeAreaDistanceRight + getHalfStrokeWidth() >= screenWidth - getLeft() || selectEndTime >= mostRightTimeInMillisecond - 1000;
    }

    /**
     * The 12-hour suffix is chosen from the hour of day in timeZone: hours 12 to 23 use the PM
     * string.
     */
    private String getBubbleTimeStringFromLong(long centerTime) {
        String dateFormat = is24hour ? "HH:mm:ss" : "hh:mm:ss";
        String time = getTimeStringFromLong(centerTime, dateFormat);
        if (!is24hour) {
            Date currDate = new Date(centerTime);
            Calendar instance = Calendar.getInstance(timeZone);
            instance.setTime(currDate);

            int hour = instance.get(Calendar.HOUR_OF_DAY);
            String amPmStr = hour > 11 ? timePmString : timeAmString;
            time = String.format("%1$s %2$s", time, amPmStr);
        }
        return time;
    }

    private String getTimeStringFromLong(long timeInMillisecond, String dataPattern) {
        // A new formatter per call, using the default locale and this view's timeZone field.
        SimpleDateFormat format = new SimpleDateFormat(dataPattern);
        format.setTimeZone(this.timeZone);
        return format.format(timeInMillisecond);
    }

    public void closeMove() {
        moveFlag = false;
    }


    /**
     * 测量宽度：刻度尺长度加上屏幕宽度
     *
     * @param widthMeasureSpec
     * @return
     */
    private int measureWidth(int widthMeasureSpec) {
        // The measured width is the given size plus one screen width, which gives half a screen of
        // padding at each end so both window edges can reach the center. The scale is the given
        // size over the window's seconds. An UNSPECIFIED spec leaves the suggested minimum width
        // and the old scale.
        int result = getSuggestedMinimumWidth();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        switch (widthMode) {
            case MeasureSpec.AT_MOST:
                screenWidth = TimelineUtil.getScreenResolution(getContext())[0];
                result = screenWidth + widthSize;
                pixelsPerSecond = widthSize / (float) (wholeTimebarTotalSeconds);
                if (null != mOnBarScaledListener) {
                    mOnBarScaledListener.onBarScaled(getScreenLeftTimeInMillisecond(), getScreenRightTimeInMillisecond(), currentTimeInMillisecond);
                }
                break;
            case MeasureSpec.EXACTLY:
                screenWidth = TimelineUtil.getScreenResolution(getContext())[0];
                result = screenWidth + widthSize;
                pixelsPerSecond = widthSize / (float) (wholeTimebarTotalSeconds);
                if (null != mOnBarScaledListener) {
                    mOnBarScaledListener.onBarScaled(getScreenLeftTimeInMillisecond(), getScreenRightTimeInMillisecond(), currentTimeInMillisecond);
                }
                break;
        }
        return result;
    }

    /**
     * 根据缩放系数切换刻度单位
     *
     * @param scaleFactor       缩放系数
     * @param isButtonOperation 是否按钮操作
     */
    private void scaleTimebarByFactor(float scaleFactor, boolean isButtonOperation) {
        // At most one level change per second. Only an accepted step updates lastScaleTime, so a
        // refused pinch does not restart the wait.
        long curtime = System.currentTimeMillis();
        if (lastScaleTime != 0 && curtime - lastScaleTime < 1000) {  //防止放大缩小的多次操作，限制一次操作
            return;
        }
        TimelineUnitMode mode;
        // Spreading steps from index 2 or 3 to a finer unit, pinching steps from 1 or 2 to a
        // coarser one, and any other index is a no-op. In selection mode the steps to Mode_600
        // from 3 and to Mode_3600 from 2 are refused.
        if (scaleFactor > 1) {
            switch (currentTickCriterionIndex) {
                case 2:
                    lastScaleTime = curtime;
                    mode = TimelineUnitMode.Mode_60;
                    break;
                case 3:
                    if (isSelectTimeArea) return;
                    lastScaleTime = curtime;
                    mode = TimelineUnitMode.Mode_600;
                    break;
                default:
                    return;
            }
        } else if (scaleFactor < 1) {
            switch (currentTickCriterionIndex) {
                case 2:
                    if (isSelectTimeArea) return;
                    lastScaleTime = curtime;
                    mode = TimelineUnitMode.Mode_3600;
                    break;
                case 1:
                    lastScaleTime = curtime;
                    mode = TimelineUnitMode.Mode_600;
                    break;
                default:
                    return;
            }
        } else {
            return;
        }

        setUnitMode(mode);
    }


    /**
     * Outside updates are ignored outside the window and whenever a gesture, a pending query or
     * the selection box owns the time.
     */
    public synchronized void setCurrentTimeInMillisecond(long currentTimeInMillisecond) {
        if (currentTimeInMillisecond < mostLeftTimeInMillisecond || currentTimeInMillisecond > mostRightTimeInMillisecond) {
            return;
        }
        if (mode != NONE || dragWaiting || isQueryNewVideoData || isWaiting || isSelectTimeArea) {
            return;
        }
        this.currentTimeInMillisecond = currentTimeInMillisecond;
        postInvalidate();
    }


    /**
     * Reapplying the current unit is a no-op. Otherwise the change is posted, so timeBarTickModel
     * and the index only change when the runnable runs.
     */
    public void setUnitMode(TimelineUnitMode mode) {
        final int key = mode.getValue();

        if (key == currentTickCriterionIndex) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                updateSize(key);
            }
        });
    }

    /**
     * The key must be a tickCriterionMap key. The width becomes that level's view length, and the
     * measure pass adds a screen width and sets the new scale. A RelativeLayout.LayoutParams is
     * replaced by a fresh one with only width and height copied.
     */
    private void updateSize(int key) {
        setCurrentTickCriterionIndex(key);
        final int viewLength = tickCriterionMap.get(key).getViewLength();
        justScaledByPressingButton = true;
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams newlp = new RelativeLayout.LayoutParams(lp.width, lp.height);
            lp = newlp;
        }
        lp.width = viewLength;
        setLayoutParams(lp);
        // The tick model switches after the layout request, so the draw that follows the new
        // measure uses the new tick spacing.
        timeBarTickModel = tickCriterionMap.get(currentTickCriterionIndex);
    }


    /**
     * Returns true when the time had to be clamped, which callers use to stop a fling or to skip
     * starting one.
     */
    private boolean checkCurrentTimeInMillisecond() {
        if (currentTimeInMillisecond >= mostRightTimeInMillisecond) {
            currentTimeInMillisecond = mostRightTimeInMillisecond;
            return true;
        }
        if (currentTimeInMillisecond <= mostLeftTimeInMillisecond) {
            currentTimeInMillisecond = mostLeftTimeInMillisecond;
            return true;
        }
        return false;
    }

    public void setOnBarMoveListener(OnBarMoveListener l) {
        mOnBarMoveListener = l;
    }

    public void setOnBarScaledListener(OnBarScaledListener l) {
        mOnBarScaledListener = l;
    }


    public synchronized void setQueryNewVideoData(boolean in) {
        // The caller clears isQueryNewVideoData when it has handled a query. Clearing dragWaiting
        // here also stops a pending ACTION_INVALIDATE from restoring the pre-drag time.
        isQueryNewVideoData = in;
        dragWaiting = false;
    }

    /**
     * Locks the time until the caller reacts, then clamps it into the clip and into the window in
     * whole seconds. A stop at 09:59:30 before a 10:00–10:05 clip becomes 10:00:00. The listener
     * is always set here, because ACTION_UP only schedules QUERY_DATA when it is non-null.
     */
    private synchronized void queryResult(Message msg) {
        isQueryNewVideoData = true;
        isWaiting = false;
        canQueryData = false;
        TimeBean bean = (TimeBean) msg.obj;
        long tempCurtm = currentTimeInMillisecond / 1000;
        if (tempCurtm < bean.getStartTime()) {
            tempCurtm = bean.getStartTime();
        } else if (tempCurtm > bean.getEndTime()) {
            tempCurtm = bean.getEndTime();
        }
        if (tempCurtm < mostLeftTimeInMillisecond / 1000) {
            tempCurtm = mostLeftTimeInMillisecond / 1000;
        }
        if (tempCurtm > mostRightTimeInMillisecond / 1000) {
            tempCurtm = mostRightTimeInMillisecond / 1000;
        }
        currentTimeInMillisecond = tempCurtm * 1000;
        postInvalidate();
        mOnBarMoveListener.onBarMoveFinish(bean.getStartTime(), bean.getEndTime(), tempCurtm);
    }


    /**
     * Copies the clips into the view's own list. The window grows to the left only for a first
     * clip starting within the 24 hours before mostLeft, which also moves the cursor there. The
     * window grows to the right for any later last end.
     */
    public void setRecordDataExistTimeClipsList(List<TimeBean> recordData) {

        recordDataExistTimeClipsList.clear();
        if (recordData != null && recordData.size() > 0) {

            recordDataExistTimeClipsList.addAll(recordData);

            //设置显示开始时间
            long startTime = recordData.get(0).getStartTimeInMillisecond();
            // With mostLeft at today's midnight, a first clip starting yesterday at 23:00 moves
            // both the window start and the cursor to 23:00. A first clip two days earlier is only
            // logged.
            if (startTime > mostLeftTimeInMillisecond - 86400000L
                    && startTime < mostLeftTimeInMillisecond) {
                mostLeftTimeInMillisecond = startTime;
                currentTimeInMillisecond = startTime;
            } else {
                Log.i("TimebarView", " mostLeftTimeInMillisecond error:" + startTime);
            }

            //设置显示最右边的时间
            long endTime = recordData.get(recordData.size() - 1).getEndTimeInMillisecond();
            if (endTime > mostRightTimeInMillisecond) {
                mostRightTimeInMillisecond = endTime;

            }
        }
        // The width is unchanged while the window length may have grown, so the next onDraw
        // recomputes a smaller pixelsPerSecond.
        wholeTimebarTotalSeconds = (mostRightTimeInMillisecond - mostLeftTimeInMillisecond) / 1000;
        postInvalidate();
    }

    /**
     * set which data range will be displayed on time bar,such as 24 HOUR ,but it's not real server data range
     *
     * @param currentTime
     */
    public synchronized void setCurrentTimeConfig(final long currentTime) {

        // Zero is treated as "no time given". Any other value moves the window to that time's day
        // and resets the cursor to the day start.
        if (currentTime == 0) {
            return;
        }

        updateEdgeTime(currentTime);
        postInvalidate();
    }

    /**
     * 设置选择区域时间范围，默认选择时间10 至 600s
     *
     * @param min 选择最小值
     * @param max 选择最大值
     */
    public void setSelectTimeAreaRange(long min, long max) {
        // Both values are in seconds. Handle drags overwrite selectTimeMin with 60 or 10 depending
        // on the level, so only the maximum persists.
        selectTimeMin = min;
        selectTimeMax = max;
    }

    /**
     * 显示/隐藏选择时间条
     *
     * @param isShow
     */
    public void showSelectTimeArea(boolean isShow) {
        // Showing the box switches to Mode_600 and hides the drag bubble. Both showing and hiding
        // reset the selection, so the next draw places it around the cursor.
        isSelectTimeArea = isShow;
        if (isShow) {
            setUnitMode(TimelineUnitMode.Mode_600);
            bubbleVisibleWhenDrag = false;
        }
        initSelectTimeArea();
        postInvalidate();
    }

    /**
     * 获取选择区域是否显示
     *
     * @return
     */
    public boolean isSelectionEnabled() {
        return isSelectTimeArea;
    }

    /**
     * 设置时区
     *
     * @param timeZone
     */
    public void setTimeZone(TimeZone timeZone) {
        // The window is recomputed in the new zone around the current time, which also moves the
        // cursor to that day's start.
        this.timeZone = timeZone;
        updateEdgeTime(currentTimeInMillisecond);
        postInvalidate();
    }

    /**
     * Only the paint changes; the selectCenterColor field keeps its old value.
     */
    public void setSelectCenterColor(int selectCenterColor) {
        this.selectCenterPaint.setColor(selectCenterColor);
        postInvalidate();
    }

    public void setShowBottomLine(boolean showBottomLine) {
        this.showBottomLine = showBottomLine;
        postInvalidate();
    }

    /**
     * No redraw is requested; the change shows on the next draw.
     */
    public void setShowBubbleWhenDrag(boolean showBubbleWhenDrag) {
        this.showBubbleWhenDrag = showBubbleWhenDrag;
    }

    public void setTimeAmPmString(String amString, String pmString) {
        this.timeAmString = amString;
        this.timePmString = pmString;
    }

    public void setContentShader(Shader contentShader) {
        this.contentShader = contentShader;
        postInvalidate();
    }

    public void setNotTouch(boolean notTouch) {
        isNotTouch = notTouch;
    }

    public void setCanQueryData() {
        canQueryData = true;
    }

    /**
     * The first argument only arms the one-shot onLayout pass-through. The orientation argument
     * decides landscape drawing and the background color.
     */
    public void setChangeOrientation(boolean isLandscape, int orientation) {
        this.isChangeOrientation = isLandscape;
        this.isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        setBackgroundColor(this.isLandscape ? landscapeBgColor : portraitBgColor);
    }

    /**
     * Colors every tick and the bottom line, because they all share this paint.
     */
    public void setLinesColor(@ColorInt int linesColor) {
        mMaxDividRuler.setColor(linesColor);
        postInvalidate();
    }

    public void setOnSelectedTimeListener(OnSelectedTimeListener mOnSelectedTimeListener) {
        this.onSelectedTimeListener = mOnSelectedTimeListener;
    }

    public void setShowShortMark(boolean showShortMark) {
        this.showShortMark = showShortMark;
        postInvalidate();
    }

    public void setShowTimeText(boolean showTimeText) {
        this.showTimeText = showTimeText;
        postInvalidate();
    }

    public void setSelectionBoxColor(int color) {
        selectAreaPaint.setColor(color);
        postInvalidate();
    }

    public void setOnActionPointListener(OnActionPointListener onActionPointListener) {
        this.onActionPointListener = onActionPointListener;
    }

    /**
     * Rebuilds all view lengths with the new spacing, then reapplies the current index through a
     * post so the width changes after any pending unit change has run.
     */
    public void setSpacePerUnit(int spacePerUnit) {
        this.spacePerUnit = spacePerUnit;
        initTickCriterionMap();
        post(new Runnable() {
            @Override
            public void run() {
                int index = currentTickCriterionIndex;
                updateSize(index);
            }
        });
    }

    /**
     * Called when a second finger touches down, at the moment the view switches into pinch mode.
     */
    public interface OnActionPointListener {
        void onActionPointDown();
    }

}
