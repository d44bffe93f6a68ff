/*
 * Vibrates with a pattern while an incoming video call rings, and stops it.
 */
package com.valmevio.smartlife.wear.videocall

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

object VibrateUtil {

    /**
     * pattern alternates off and on times in ms; repeat is the index to loop back to, -1 for once.
     */
    fun vibrate(context: Context, pattern: LongArray, repeat: Int) {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator? ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createWaveform(pattern, repeat))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(pattern, repeat)
        }
    }

    fun vibrateCancel(context: Context) {
        (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?)?.cancel()
    }
}
