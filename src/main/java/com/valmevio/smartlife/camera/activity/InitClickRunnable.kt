/*
 * Enables or disables the camera screen's control views and, the first time it runs, gives each
 * one its handler. Every run writes the same enabled value to all the listed views. The activity's
 * isInitClick flag is shared across runs and keeps listener setup to a single pass, so later runs
 * only change the enabled state. Each handler is built with this runnable as its argument.
 */
package com.valmevio.smartlife.camera.activity

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.valmevio.smartlife.R
import com.valmevio.smartlife.utils.singleClick

/**
 * enabled is a private val fixed at construction, so switching between enabling and disabling
 * takes a separate instance, for example one built with false and one built with true.
 */
class InitClickRunnable(val activity: JovisionCameraDetailsActivity, private val enabled: Boolean) : Runnable {
    override fun run() {
        // Views are looked up again on every run. The activity's layout must already hold these
        // ids, because a missing view would throw when isEnabled is set.
        activity.findViewById<RelativeLayout>(R.id.rl_video_full_back).isEnabled = enabled
        activity.findViewById<RelativeLayout>(R.id.rl_video_voice).isEnabled = enabled
        activity.findViewById<TextView>(R.id.tv_video_definition).isEnabled = enabled
        activity.findViewById<RelativeLayout>(R.id.rl_video_playback).isEnabled = enabled
        activity.findViewById<RelativeLayout>(R.id.rl_video_orientation).isEnabled = enabled
        activity.findViewById<LinearLayout>(R.id.ll_video_holder).isEnabled = enabled
        activity.findViewById<ImageView>(R.id.img_holder_controller).isEnabled = enabled
        activity.findViewById<RelativeLayout>(R.id.rl_holder_dismiss).isEnabled = enabled
        activity.findViewById<LinearLayout>(R.id.ll_video_intercom).isEnabled = enabled
        activity.findViewById<RelativeLayout>(R.id.rl_intercom_dismiss).isEnabled = enabled
        activity.findViewById<LinearLayout>(R.id.ll_video_screenshot).isEnabled = enabled
        activity.findViewById<RelativeLayout>(R.id.rl_video_full_back).isEnabled = enabled
        activity.findViewById<LinearLayout>(R.id.ll_video_recording).isEnabled = enabled
        // The click listeners are attached only on the first run
        if (!activity.isInitClick) {
            // Inside this branch the flag is always false, so negating it always sets it to true.
            // A second run then skips the block, even if it carries a different enabled value.
            activity.isInitClick = !activity.isInitClick
            activity.findViewById<RelativeLayout>(R.id.rl_video_full_back).singleClick(block = InitClickItem1(this))
            activity.findViewById<RelativeLayout>(R.id.rl_video_voice).singleClick(block = InitClickItem2(this))
            activity.findViewById<TextView>(R.id.tv_video_definition).singleClick(block = InitClickItem3(this))
            activity.findViewById<RelativeLayout>(R.id.rl_video_playback).singleClick(block = InitClickItem4(this))
            activity.findViewById<RelativeLayout>(R.id.rl_video_orientation).singleClick(block = InitClickItem5(this))
            activity.findViewById<LinearLayout>(R.id.ll_video_holder).singleClick(block = InitClickItem6(this))
            // The holder controller gets a touch listener rather than singleClick, so its handler
            // receives the raw touch events.
            activity.findViewById<ImageView>(R.id.img_holder_controller).setOnTouchListener(InitClickItem7(this))
            activity.findViewById<RelativeLayout>(R.id.rl_holder_dismiss).singleClick(block = InitClickItem8(this))
            activity.findViewById<LinearLayout>(R.id.ll_video_intercom).singleClick(block = InitClickItem9(this))
            activity.findViewById<RelativeLayout>(R.id.rl_intercom_dismiss).singleClick(block = InitClickItem10(this))
            activity.findViewById<LinearLayout>(R.id.ll_video_screenshot).singleClick(block = InitClickItem11(this))
            activity.findViewById<LinearLayout>(R.id.ll_video_recording).singleClick(block = InitClickItem12(this))
        }
    }
}
