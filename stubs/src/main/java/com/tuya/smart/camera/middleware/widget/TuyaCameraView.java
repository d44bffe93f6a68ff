// Stand-in for the Tuya IPC camera SDK's video view (closed SDK with native rendering, not served): a frame that holds a plain render view, made by createVideoView and handed to the view callback, which also hears taps on it.
package com.tuya.smart.camera.middleware.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class TuyaCameraView extends FrameLayout {
    private AbsVideoViewCallback callback;
    private View renderView;
    private boolean resumed;

    public TuyaCameraView(Context context) {
        super(context);
    }

    public TuyaCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewCallback(AbsVideoViewCallback callback) {
        this.callback = callback;
    }

    /** Makes the render view for that device (replacing an earlier one) and tells the callback. */
    public void createVideoView(String devId) {
        if (renderView != null) {
            removeView(renderView);
        }
        renderView = new View(getContext());
        renderView.setTag(devId);
        renderView.setOnClickListener(v -> {
            if (callback != null) {
                callback.videoViewClick();
            }
        });
        addView(renderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (callback != null) {
            callback.onCreated(renderView);
        }
    }

    public Object createdView() {
        return renderView;
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public boolean isResumed() {
        return resumed;
    }
}
