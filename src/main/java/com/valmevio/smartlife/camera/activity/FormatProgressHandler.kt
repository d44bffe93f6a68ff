/*
 * Animates the SD-format progress image in a dialog from the activity's lastFormatProgress to a
 * target picked by the mode argument. It then stores that target back as the next starting point.
 */
package com.valmevio.smartlife.camera.activity

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ProgressBar
import com.valmevio.smartlife.R
import com.valmevio.smartlife.camera.view.RoundAngleImageView
import com.yh.superhelperx.scale.ScaleScreenHelperFactory

class FormatProgressHandler internal constructor(private val dialogView: View, private val activity: CameraSettingsActivity, private val formatProgress: Int): Function1<Int,Unit> {
    override fun invoke(p1: Int) {
        // Modes 0 and 1 jump to formatProgress. Mode 2 adds it to the last value, e.g. 40 + 10 =
        // 50, unless the bar already reads 90 or more and the step is not 100, which resets to 0.
        // Other modes go to 0.
        val targetFormatProgress: Int = when (p1) {
            1 -> {
                formatProgress
            }
            2 -> {
                if (dialogView.findViewById<ProgressBar>(R.id.pb_format_sd).progress >= 90 && formatProgress != 100) {
                    0
                } else {
                    activity.lastFormatProgress + formatProgress
                }
            }
            0 -> {
                formatProgress
            }
            else -> {
                0
            }
        }
        // ofInt传int类型, ofFloat传float 类型
        val valueAnimator = ValueAnimator.ofInt(activity.lastFormatProgress, targetFormatProgress)
        valueAnimator.duration = 80
        valueAnimator.interpolator = DecelerateInterpolator()
        valueAnimator.addUpdateListener { valueAnimator ->
            activity.runOnUiThread {
                // Each progress unit is 5 units of angle, so 20 gives 100; zero or negative angles
                // are never applied.
                val angle = valueAnimator.animatedValue as Int * 5
                if (angle > 0) {
                    ScaleScreenHelperFactory.getInstance().setWidthHeight(dialogView.findViewById<RoundAngleImageView>(R.id.img_progress), angle, -1)
                }
            }
        }
        valueAnimator.start()
        // Written right after start rather than when the animation ends, so a call during an 80 ms
        // run begins from this target.
        activity.lastFormatProgress = targetFormatProgress
    }
}
