// Stand-in for SwipeDelMenuLayout (com.github.mcxtzhang): a JitPack library served by no registry here. Its members are named as the library names them.
package com.mcxtzhang.swipemenulib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A list row whose first child is the content, as wide as the row, and whose other children are
 * menu buttons laid out to its right, out of sight. Swiping left over half the menu's width opens
 * it; quickClose() closes it.
 */
public class SwipeMenuLayout extends ViewGroup {
    private float downX;
    private int downScroll;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int menuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    public boolean isMenuOpen() {
        return getScrollX() > 0;
    }

    public void smoothExpand() {
        scrollTo(menuWidth(), 0);
    }

    /** Closes the menu. */
    public void quickClose() {
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        int contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, i == 0 ? widthMeasureSpec : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
            height = Math.max(height, child.getMeasuredHeight());
            if (i == 0) {
                contentWidth = child.getMeasuredWidth();
            }
        }
        setMeasuredDimension(resolveSize(contentWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = i == 0 ? getMeasuredWidth() : child.getMeasuredWidth();
            child.layout(left, 0, left + width, getMeasuredHeight());
            left += width;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downScroll = getScrollX();
        }
        return event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > 10;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                scrollTo(Math.max(0, Math.min(menuWidth(), downScroll + (int) (downX - event.getX()))), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getScrollX() > menuWidth() / 2) {
                    smoothExpand();
                } else {
                    quickClose();
                }
                return true;
            default:
                return true;
        }
    }
}
