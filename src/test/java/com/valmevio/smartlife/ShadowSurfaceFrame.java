/*
 * Robolectric's part for SurfaceView: its stand-in holder has no surface frame (null), where on a
 * phone the frame is the view's own size. This shadow's holder gives the view's size, so the camera
 * screens and the Jovision RN view can hand their players the picture's size. Host side only.
 */
package com.valmevio.smartlife;

import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class ShadowSurfaceFrame extends ShadowSurfaceView {
    private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
        @Override
        public Rect getSurfaceFrame() {
            return new Rect(0, 0, realView.getWidth(), realView.getHeight());
        }
    };

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }
}
