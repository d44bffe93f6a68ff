/*
 * Draws a single rounded bar over a vertical range as a movable indicator. updateScrollLineWidth
 * sets the bar's start and end y positions and its colour, then requests a redraw;
 * setIndicatorStyle sets width and corner radius, which appear only at the next draw.
 */
package com.tuya.smart.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 可滚动的指示线条
 *
 */

public class ScrollableVerticalLine extends View {

    /**
     * One anti-aliased Paint is reused for every frame; its colour changes only through
     * updateScrollLineWidth.
     */
    public Paint mPaint;
    public float mIndicatorEndY;
    public float mIndicatorStartY;
    public RectF mRectF;
    public float mIndicatorLineRadius;
    public int mIndicatorLineWidth;

    public ScrollableVerticalLine(Context context) {
        super(context);
        initScrollableLine();
    }

    public ScrollableVerticalLine(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initScrollableLine();
    }

    public ScrollableVerticalLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScrollableLine();
    }

    private void initScrollableLine() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mRectF = new RectF();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float startY = mIndicatorStartY;
        float endY = mIndicatorEndY;
        // The bar is anchored at x=0; e.g. width 4, startY 20 and endY 80 give a 4 by 60 pixel
        // rectangle.
        mRectF.set(0, startY, mIndicatorLineWidth, endY);
        canvas.drawRoundRect(mRectF, mIndicatorLineRadius, mIndicatorLineRadius, mPaint);
    }

    public void updateScrollLineWidth(float startY, float endY, int currentIndicatorcolor) {
        mIndicatorStartY = startY;
        mIndicatorEndY = endY;
        mPaint.setColor(currentIndicatorcolor);
        // invalidate schedules onDraw, which reads the fields just set.
        invalidate();
    }

    /**
     * 更新指定 Line 的样式
     */
    public void setIndicatorStyle(int width, int indicatorLineRadius) {
        // No invalidate here, so the new width and radius show only after the next redraw.
        mIndicatorLineWidth = width;
        mIndicatorLineRadius = indicatorLineRadius;
    }

}
