// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh 1.x, a JitPack library): not served by any registry here.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Holds one scrolling view. A drag of more than a quarter of its height down while the content is
 * at its top refreshes; one up while the content is at its end loads more; each until finished.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean refreshing;
    private boolean loading;
    private float downY;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View content = getChildCount() > 0 ? getChildAt(0) : this;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float pulled = event.getY() - downY;
            if (pulled > getHeight() / 4f && enableRefresh && !refreshing && !loading
                    && !content.canScrollVertically(-1) && refreshListener != null) {
                refreshing = true;
                refreshListener.onRefresh(this);
            } else if (-pulled > getHeight() / 4f && enableLoadMore && !refreshing && !loading
                    && !content.canScrollVertically(1) && loadMoreListener != null) {
                loading = true;
                loadMoreListener.onLoadMore(this);
            }
        }
        return super.dispatchTouchEvent(event);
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

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        return this;
    }
}
