/*
 * Click handler that opens the pan-tilt panel when the cached device info lists a ptz ability,
 * then slides rl_holder_controller up. Otherwise it passes a fixed message to UtilToast.show.
 * HidePtzAction reverses these steps.
 */
package com.valmevio.smartlife.camera.activity

import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.valmevio.smartlife.R
import com.valmevio.smartlife.camera.conn.bean.GetZwDeviceInfoBean
import com.yh.superhelperx.util.UtilToast

/**
 * 显示云台控制面板。
 *
 * 若设备能力包含 "ptz"（支持云台）则显示 rl_holder_controller 并播放上移动画；否则
 * 提示"设备不支持云台控制"。
 */
class ShowPtzAction(private val handler: InitClickHandler) : (LinearLayout) -> Unit {
    override fun invoke(layout: LinearLayout) {
        val data: GetZwDeviceInfoBean.Data? = handler.activity.zwDeviceInfoBean
        // While zwDeviceInfoBean is still null, the click does nothing and shows no message.
        if (data != null) {
            val ability = data.ability
            // A null or empty ability value takes the message path, the same as a value without
            // ptz.
            if (ability != null && ability.isNotEmpty() && ability.contains("ptz")) {
                // The panel is made visible before the animation starts, because a view that is
                // still GONE would not draw the upward slide.
                handler.activity.findViewById<RelativeLayout>(R.id.rl_holder_controller).visibility = View.VISIBLE
                // 播放面板的上移动画
                val animation = AnimationUtils.loadAnimation(
                        handler.activity,
                        R.anim.anim_common_up)
                handler.activity.findViewById<RelativeLayout>(R.id.rl_holder_controller).startAnimation(animation)
            } else {
                UtilToast.show("\u8bbe\u5907\u4e0d\u652f\u6301\u4e91\u53f0\u63a7\u5236")
            }
        }
    }
}
