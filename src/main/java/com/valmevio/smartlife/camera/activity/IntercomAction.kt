/*
 * Intercom click handler: it starts a session through startCameraIntercom only when the cached
 * device info lists a talk ability. Otherwise it passes a fixed message to UtilToast.show.
 * StopIntercomAction ends the session.
 */
package com.valmevio.smartlife.camera.activity

import android.widget.LinearLayout
import com.valmevio.smartlife.camera.conn.bean.GetZwDeviceInfoBean
import com.yh.superhelperx.util.UtilToast

/**
 * 发起对讲。
 *
 * 若设备能力包含 "talk"（支持对讲）则委托给外层 JovisionCameraDetailsActivity.startCameraIntercom()；
 * 否则提示"设备不支持对讲"。
 */
class IntercomAction(private val handler: InitClickHandler) : (LinearLayout) -> Unit {
    override fun invoke(layout: LinearLayout) {
        val data: GetZwDeviceInfoBean.Data? = handler.activity.zwDeviceInfoBean
        // A null zwDeviceInfoBean makes the click do nothing and show no message.
        if (data != null) {
            val ability = data.ability
            // A null or empty ability value gets the same message as one without talk.
            if (ability != null && ability.isNotEmpty() && ability.contains("talk")) {
                handler.activity.startCameraIntercom()
            } else {
                UtilToast.show("\u8bbe\u5907\u4e0d\u652f\u6301\u5bf9\u8bb2")
            }
        }
    }
}
