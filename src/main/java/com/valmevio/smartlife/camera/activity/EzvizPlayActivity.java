/*
 * The EZVIZ camera's play screen as the older camera settings screen (CameraSettingActivity) knows
 * it: a play screen registers a DataCallBack with AppApplication under this class, and the settings
 * screen tells it the camera's new name through it. No play screen of this name is in the app (the
 * live one, EzvizCameraDetailsActivity, keeps its own callback), so this holds only the callback's type.
 */
package com.valmevio.smartlife.camera.activity;

import com.yh.superhelperx.app.AppCallBack;

public final class EzvizPlayActivity {
    private EzvizPlayActivity() {
    }

    public interface DataCallBack extends AppCallBack {
        void onNameChanged(String deviceName);
    }
}
