/*
 * Click listeners that drop repeated taps: a click is passed on only when at least `time` ms have
 * passed since the last one passed on for the same view, so a double tap opens one screen or sends
 * one request. The other names are the same listener under the names the screens use.
 */
package com.valmevio.smartlife.utils

import android.os.SystemClock
import android.view.View
import com.valmevio.smartlife.R

fun <T : View> T.singleClick(time: Long = 500, block: (T) -> Unit) {
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        val last = getTag(R.id.single_click_time) as Long?
        if (last == null || now - last >= time) {
            setTag(R.id.single_click_time, now)
            @Suppress("UNCHECKED_CAST")
            block(it as T)
        }
    }
}

fun <T : View> T.onSingleClick(time: Long = 500, block: (T) -> Unit) = singleClick(time, block)

fun <T : View> T.setOnSingleClick(time: Long = 500, block: (T) -> Unit) = singleClick(time, block)

fun <T : View> T.setSingleClick(time: Long = 500, block: (T) -> Unit) = singleClick(time, block)

fun <T : View> T.setSingleClickListener(time: Long = 500, block: (T) -> Unit) = singleClick(time, block)

fun <T : View> T.onClick(time: Long = 500, block: (T) -> Unit) = singleClick(time, block)
