// Stand-in for the Juphoon cloud SDK's video canvas: the real SDK renders video natively; here the canvas is a plain coloured view.
package com.juphoon.cloud;

import android.view.View;

/** One rendered video stream and the view that shows it. */
public class JCMediaDeviceVideoCanvas {
    private final View videoView;
    final String source;

    JCMediaDeviceVideoCanvas(View videoView, String source) {
        this.videoView = videoView;
        this.source = source;
    }

    public View getVideoView() {
        return videoView;
    }
}
