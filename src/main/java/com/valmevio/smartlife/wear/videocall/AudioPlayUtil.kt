/*
 * Plays the video call's ring tones: the calling tone while an outgoing call rings and the
 * incoming tone while a call waits to be answered. One player at a time; a new sound stops the
 * one before it.
 */
package com.valmevio.smartlife.wear.videocall

import android.content.Context
import android.media.MediaPlayer
import com.valmevio.smartlife.R
import com.yh.superhelperx.util.UtilLog

class AudioPlayUtil private constructor(private val context: Context) {

    companion object {
        const val CALLING_SOUND = 1
        const val INCOMING_SOUND = 2

        @Volatile
        private var instance: AudioPlayUtil? = null

        fun getInstance(context: Context): AudioPlayUtil =
            instance ?: synchronized(this) {
                instance ?: AudioPlayUtil(context.applicationContext).also { instance = it }
            }
    }

    private var player: MediaPlayer? = null

    fun playAudioFile(sound: Int, loop: Boolean) {
        stopAudioPlay()
        val resId = if (sound == CALLING_SOUND) R.raw.video_call_calling else R.raw.video_call_incoming
        // create returns null when the file can't be played; the call then goes on silently.
        player = MediaPlayer.create(context, resId)?.apply {
            isLooping = loop
            start()
        }
        UtilLog.log("AudioPlayUtil", "play sound = $sound, loop = $loop, playing = ${player != null}")
    }

    fun stopAudioPlay() {
        player?.apply {
            if (isPlaying) stop()
            release()
        }
        player = null
    }
}
