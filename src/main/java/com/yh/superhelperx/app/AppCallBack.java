/*
 * What a screen registers with AppApplication (through setAppCallBack) so that other screens can
 * fetch it by the screen's class and call into it. Each call does nothing unless the screen's
 * callback overrides it.
 */
package com.yh.superhelperx.app;

public interface AppCallBack {
    /** A camera player's event (the Jovision player library's OnJavEvent) for the open camera screen. */
    default void onCameraStatus(int playerId, int eventType, int eventState, String jsonData) {
    }

    default void onCameraTitleChanged(String cameraTitle) {
    }

    default void onRoomTitleChanged(String roomTitle) {
    }

    /** The camera was renamed on the settings screen. */
    default void updateCameraTitle(String cameraTitle) {
    }

    /** The camera was moved to another room on the settings screen. */
    default void saveRoomName(String roomTitle) {
    }
}
