/*
 * Sizes a video view: full screen fills its parent, normal screen is the screen's width at 16:9
 * (422 of the 750 px design).
 */
package com.valmevio.smartlife.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class VideoViewUtils {
    public static void setFullScreen(Activity activity, View videoView) {
        ViewGroup.LayoutParams params = videoView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        videoView.setLayoutParams(params);
    }

    public static void setNormalScreen(Activity activity, View videoView) {
        ViewGroup.LayoutParams params = videoView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = activity.getResources().getDisplayMetrics().widthPixels * 9 / 16;
        videoView.setLayoutParams(params);
    }
}
