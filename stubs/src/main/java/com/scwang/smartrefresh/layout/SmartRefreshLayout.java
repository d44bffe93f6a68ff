// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): the library is not served by Maven Central.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A container around one scrolling view. A drag down by more than PULL_DP while the content is at
 * its top refreshes; a drag up by as much while it is at its end loads more. The listener runs on
 * release, and the state lasts until the app finishes it. No header or footer is drawn.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    public static final int PULL_DP = 60;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean refreshing;
    private boolean loading;
    private float downY;
    private boolean dragging;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /** Which way a drag of dy can pull: 1 down (refresh), -1 up (load more), 0 neither. */
    private int pull(float dy) {
        View content = content();
        if (dy > 0 && enableRefresh && !refreshing && !loading && (content == null || !content.canScrollVertically(-1))) {
            return 1;
        }
        if (dy < 0 && enableLoadMore && !refreshing && !loading && (content == null || !content.canScrollVertically(1))) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = event.getY() - downY;
            dragging = Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop() && pull(dy) != 0;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = event.getY() - downY;
            dragging = false;
            if (Math.abs(dy) >= PULL_DP * getResources().getDisplayMetrics().density) {
                int way = pull(dy);
                if (way == 1) {
                    refreshing = true;
                    if (refreshListener != null) {
                        refreshListener.onRefresh(this);
                    }
                } else if (way == -1) {
                    loading = true;
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore(this);
                    }
                }
            }
        }
        return true;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        return this;
    }

    /** Ends refreshing after that many milliseconds. */
    @Override
    public RefreshLayout finishRefresh(int delayed) {
        postDelayed(() -> refreshing = false, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        return this;
    }

    /** Ends loading more after that many milliseconds. */
    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        postDelayed(() -> loading = false, delayed);
        return this;
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }
}
