/*
 * Reports the audio player's current stream token, position, length, activity and mode. It has the
 * same fields as AudioPlayerNotifyStatusPayload but declares its own Mode type, so the two Mode
 * classes cannot be swapped for each other.
 */
package com.baidu.dueros.libdlp.bean.audioPlayer;

import com.baidu.dueros.libdlp.bean.Payload;

public class AudioPlayerStatusPayload extends Payload {

    /**
     * Name plus numeric id for the player mode; because it is a non-static inner class, each
     * instance belongs to an enclosing payload.
     */
    class Mode {
        public String name;
        public int id;
    }
    // the currently executing stream's identifier
    public String token;

    // the stream's current offset in milliseconds
    public long offsetInMilliseconds;

    // duration of the current token in milliseconds
    public long duration;

    // the player's current activity
    public PlayerActivityEnum playerActivity;

    // the AudioPlayer's current mode
    public Mode currentMode;

    public String getToken() {
        return token;
    }

    /**
     * Uses the same unit as duration, so an offset of 30000 against a duration of 120000 means a
     * quarter has been played.
     */
    public long getOffsetInMilliseconds() {
        return offsetInMilliseconds;
    }

    public long getDuration() {
        return duration;
    }

    public PlayerActivityEnum getPlayerActivity() {
        return playerActivity;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setOffsetInMilliseconds(long offsetInMilliseconds) {
        this.offsetInMilliseconds = offsetInMilliseconds;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPlayerActivity(PlayerActivityEnum playerActivity) {
        this.playerActivity = playerActivity;
    }
}
