/*
 * Wraps a TimelineViewImpl in a FrameLayout and passes every public call straight through to it,
 * so callers configure the timeline only through this class. The inner view is created once,
 * during construction, and fills the whole frame. None of the setters keep state here; all state
 * lives in the inner view.
 */
package com.tuya.smart.android.camera.timeline;

import android.content.Context;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.TimeZone;

public class TuyaTimelineView extends FrameLayout {

    /**
     * Created in init during construction, so it is non-null for every constructor path; it is
     * public, so callers can also reach it directly.
     */
    public TimelineViewImpl timelineView;

    public TuyaTimelineView(@NonNull Context context) {
        // Chains to the two-argument constructor with null attrs, so init runs exactly once on
        // every path.
        this(context, null);
    }

    public TuyaTimelineView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // A defStyleAttr of 0 means no default style attribute applies to this frame.
        this(context, attrs, 0);
    }

    public TuyaTimelineView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attrs reaches the inner view unchanged, but defStyleAttr does not.
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        timelineView = new TimelineViewImpl(context, attrs);
        // MATCH_PARENT on both axes makes the inner view take the frame's full size.
        addView(timelineView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void closeMove() {
        timelineView.closeMove();
    }

    public boolean isSelectionEnabled() {
        return timelineView.isSelectionEnabled();
    }

    public void setCanQueryData() {
        timelineView.setCanQueryData();
    }

    public void setContentShader(Shader contentShader) {
        timelineView.setContentShader(contentShader);
    }

    /**
     * The synchronized methods lock on this wrapper, not on the inner view, so they serialize only
     * against each other.
     */
    public synchronized void setCurrentTimeConfig(long currentTime) {
        timelineView.setCurrentTimeConfig(currentTime);
    }

    /**
     * Locks the same monitor as setCurrentTimeConfig and setQueryNewVideoData, so none of these
     * calls runs while another one is running.
     */
    public synchronized void setCurrentTimeInMillisecond(long currentTime) {
        timelineView.setCurrentTimeInMillisecond(currentTime);
    }

    public void setLinesColor(int linesColor) {
        timelineView.setLinesColor(linesColor);
    }

    /**
     * 设置不可触摸
     */
    public void setNotTouch(boolean notTouch) {
        timelineView.setNotTouch(notTouch);
    }

    public void setOnBarMoveListener(OnBarMoveListener onBarMoveListener) {
        timelineView.setOnBarMoveListener(onBarMoveListener);
    }

    public void setOnSelectedTimeListener(OnSelectedTimeListener onSelectedTimeListener) {
        timelineView.setOnSelectedTimeListener(onSelectedTimeListener);
    }

    public synchronized void setQueryNewVideoData(boolean queryNewVideoData) {
        timelineView.setQueryNewVideoData(queryNewVideoData);
    }

    /**
     * 设置有回顾数据的时间层
     */
    public void setRecordDataExistTimeClipsList(List<TimeBean> recordDataExistTimeClipsList) {
        timelineView.setRecordDataExistTimeClipsList(recordDataExistTimeClipsList);
    }

    public void setSelectCenterColor(int selectCenterColor) {
        timelineView.setSelectCenterColor(selectCenterColor);
    }

    /**
     * set time area which selected
     */
    public void setSelectTimeAreaRange(long selectTimeAreaStart, long selectStartTimeAreaEnd) {
        // Both values are forwarded in the order given, with no check that the start comes before
        // the end.
        timelineView.setSelectTimeAreaRange(selectTimeAreaStart, selectStartTimeAreaEnd);
    }

    public void setSelectionBoxColor(int selectionBoxColor) {
        timelineView.setSelectionBoxColor(selectionBoxColor);
    }

    public void setShowBottomLine(boolean showBottomLine) {
        timelineView.setShowBottomLine(showBottomLine);
    }

    /**
     * if show bubble when it's dragging
     */
    public void setShowBubbleWhenDrag(boolean showBubbleWhenDrag) {
        timelineView.setShowBubbleWhenDrag(showBubbleWhenDrag);
    }

    public void setShowShortMark(boolean showShortMark) {
        timelineView.setShowShortMark(showShortMark);
    }

    public void setShowTimeText(boolean showTimeText) {
        timelineView.setShowTimeText(showTimeText);
    }

    public void setSpacePerUnit(int spacePerUnit) {
        timelineView.setSpacePerUnit(spacePerUnit);
    }

    public void setTimeAmPmString(String amString, String pmString) {
        timelineView.setTimeAmPmString(amString, pmString);
    }

    public void setTimeZone(TimeZone timeZone) {
        timelineView.setTimeZone(timeZone);
    }

    /**
     * The mode is forwarded as an enum, so any integer code is read inside the inner view.
     */
    public void setUnitMode(TimelineUnitMode mode) {
        timelineView.setUnitMode(mode);
    }

    public void showSelectTimeArea(boolean visibility) {
        timelineView.showSelectTimeArea(visibility);
    }
}
