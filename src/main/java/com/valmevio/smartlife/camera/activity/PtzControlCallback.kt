/*
 * Request callback for a pan-tilt move command. Only failure is overridden, and it hands
 * UtilToast.show a fixed retry message.
 */
package com.valmevio.smartlife.camera.activity

import com.valmevio.smartlife.camera.conn.bean.ControlMoveZwBean
import com.yh.superhelperx.http.AsyCallBack
import com.yh.superhelperx.util.UtilToast

class PtzControlCallback : AsyCallBack<ControlMoveZwBean>() {
    override fun onFail(toast: String?, type: Int) {
        UtilToast.show("云台转动指令下发失败，请重试")
    }
}
