/*
 * Marker for the objects a screen registers with AppApplication (through setAppCallBack) so that
 * other screens can fetch them by the screen's class and call into it. The camera screens' calls
 * are here with empty defaults, so a screen overrides only those it answers.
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
}
