/*
 * Snapshot of the audio player's state: total length, position, activity, current token and mode.
 * Duration, offset, activity and token have getters and setters, while currentMode can be reached
 * only through its public field.
 */
package com.baidu.dueros.libdlp.bean.audioPlayer;

import com.baidu.dueros.libdlp.bean.Payload;

public class AudioPlayerNotifyStatusPayload extends Payload {

/**
 * Package-private, non-static inner type that pairs a mode name with a numeric id; its fields have
 * no accessors.
 */
class Mode {
    public String name;
    public int id;
}
    // 音频总时长
    public long duration;
    // 当前播放的位置
    public long offsetInMilliseconds;
    // 播放器状态
    public PlayerActivityEnum playerActivity;
    // 当前正在播放的 token
    public String token;
    // 播放器当前模式
    public Mode currentMode;


    public long getDuration() {
        return duration;
    }

    public long getOffsetInMilliseconds() {
        return offsetInMilliseconds;
    }

    public PlayerActivityEnum getPlayerActivity() {
        return playerActivity;
    }

    public String getToken() {
        return token;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setOffsetInMilliseconds(long offsetInMilliseconds) {
        this.offsetInMilliseconds = offsetInMilliseconds;
    }

    public void setPlayerActivity(PlayerActivityEnum playerActivity) {
        this.playerActivity = playerActivity;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
