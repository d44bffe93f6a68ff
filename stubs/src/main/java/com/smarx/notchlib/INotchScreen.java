// Stand-in for the notchlib library (com.smarx.notchlib): not served by any registry here.
package com.smarx.notchlib;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/** A notch query's answer: whether the screen has a display cutout, and where. */
public interface INotchScreen {
    interface NotchScreenCallback {
        void onResult(NotchScreenInfo notchScreenInfo);
    }

    class NotchScreenInfo {
        public boolean hasNotch;
        public List<Rect> notchRects = new ArrayList<>();
    }
}
