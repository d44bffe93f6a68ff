// Stand-in for the notchlib library (com.smarx.notchlib): not served by any registry here.
package com.smarx.notchlib;

/** A screen's notch (display cutout), as reported to a callback. */
public interface INotchScreen {
    interface NotchScreenCallback {
        void onResult(NotchScreenInfo info);
    }

    class NotchScreenInfo {
        public boolean hasNotch;
    }
}
