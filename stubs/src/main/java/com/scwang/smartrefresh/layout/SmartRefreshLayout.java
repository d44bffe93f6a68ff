// Stand-in for SmartRefreshLayout 1.x (JitPack only, not served): a frame around the list; a drag down at its top refreshes, a drag up at its end loads more, each until the app finishes it.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout {
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
    }

    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoading() {
        return loadingMore;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float moved = event.getY() - downY;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            View content = getChildCount() > 0 ? getChildAt(0) : null;
            if (moved > slop && (content == null || !content.canScrollVertically(-1))) {
                autoRefresh();
            } else if (moved < -slop && (content == null || !content.canScrollVertically(1))) {
                autoLoadMore();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /** Refreshes as a drag down would; false when refreshing is off or already running. */
    public boolean autoRefresh() {
        if (!enableRefresh || refreshing || loadingMore) {
            return false;
        }
        refreshing = true;
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
        return true;
    }

    /** Loads more as a drag up at the end would; false when loading more is off or already running. */
    public boolean autoLoadMore() {
        if (!enableLoadMore || refreshing || loadingMore) {
            return false;
        }
        loadingMore = true;
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
        return true;
    }

    public void finishRefresh() {
        refreshing = false;
    }

    /** Finishes the refresh after that many milliseconds. */
    public void finishRefresh(int delayed) {
        postDelayed(this::finishRefresh, delayed);
    }

    public void finishLoadMore() {
        loadingMore = false;
    }
}
