/*
 * Touch listener for pan-tilt direction. Down and move events hand the view and event to
 * getHolderPosition. Every other action, such as up or cancel, calls showHolderDirection(-1).
 */
package com.valmevio.smartlife.camera.activity

import android.view.MotionEvent
import android.view.View

/**
 * 云台方向控制的 OnTouchListener。
 *
 * 按下（ACTION_DOWN）或移动（ACTION_MOVE）时委托给外层
 * JovisionCameraDetailsActivity.getHolderPosition(v, event)；其它事件时调用
 * showHolderDirection(-1)。始终返回 true 消耗事件。
 */
class HolderTouchListener(private val handler: InitClickHandler) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                handler.activity.getHolderPosition(v, event)
            }
            else -> {
                // 手指抬起等事件时停止转动
                handler.activity.showHolderDirection(-1)
            }
        }
        // Returning true for ACTION_DOWN is what keeps the later move, up and cancel events coming
        // to this listener.
        return true
    }
}
