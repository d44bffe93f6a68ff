/*
 * Gathers the state of a device's components, each under its own capitalised JSON key: speech
 * synthesizer, speaker, audio player and alerts. AudioPlayerBean adds a clock correction to the
 * parsed playback offset. A caller records the upload, send and local arrival times through
 * saveReviseTime. getOffsetMs then adds the delay built up since upload, so the reported position
 * keeps up with the present. The State enum maps player activity strings to constants for
 * getPlayerActivity and getPlaystate.
 */
package com.baidu.dueros.libopenapi.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeviceStatus implements Serializable {

    @SerializedName("SpeechSynthesizer")
    public SpeechSynthesizerBean speechSynthesizer;

    @SerializedName("Speaker")
    public SpeakerBean speaker;

    @SerializedName("AudioPlayer")
    public AudioPlayerBean audioPlayer;

    @SerializedName("Alerts")
    public AlertMessage alerts;

    public AlertMessage getAlerts() {
        return alerts;
    }

    public AudioPlayerBean getAudioPlayer() {
        return audioPlayer;
    }

    public SpeakerBean getSpeaker() {
        return speaker;
    }

    public SpeechSynthesizerBean getSpeechSynthesizer() {
        return speechSynthesizer;
    }

    public void setAlerts(AlertMessage alerts) {
        this.alerts = alerts;
    }

    public void setAudioPlayer(AudioPlayerBean audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    public void setSpeaker(SpeakerBean speaker) {
        this.speaker = speaker;
    }

    public void setSpeechSynthesizer(SpeechSynthesizerBean speechSynthesizer) {
        this.speechSynthesizer = speechSynthesizer;
    }

    @Override
    public String toString() {
        return "DeviceStatus{" +
                "speechSynthesizer=" + speechSynthesizer +
                ", speaker=" + speaker +
                ", audioPlayer=" + audioPlayer +
                ", alerts=" + alerts +
                '}';
    }

    /**
     * Speech output state: an offset in milliseconds, the raw activity string and a token, all
     * returned exactly as parsed.
     */
    public static class SpeechSynthesizerBean implements Serializable {

        @SerializedName("offset_ms")
        public long offsetMs;

        @SerializedName("player_activity")
        public String playerActivity;

        public String token;

        public long getOffsetMs() {
            return offsetMs;
        }

        public String getPlayerActivity() {
            return playerActivity;
        }

        public String getToken() {
            return token;
        }

        public void setOffsetMs(long offsetMs) {
            this.offsetMs = offsetMs;
        }

        public void setPlayerActivity(String playerActivity) {
            this.playerActivity = playerActivity;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }

    public static class SpeakerBean implements Serializable {

        /**
         * The field is named volumeX, but Gson reads and writes it under the JSON key volume.
         */
        @SerializedName("volume")
        public int volumeX;

        public boolean muted;

        public int getVolumeX() {
            return volumeX;
        }

        public boolean isMuted() {
            return muted;
        }

        public void setMuted(boolean muted) {
            this.muted = muted;
        }

        public void setVolumeX(int volumeX) {
            this.volumeX = volumeX;
        }
    }

    /**
     * Playback state of the audio player. uploadTime, msgSendTime and localArriveTime have no
     * SerializedName. They stay zero unless saveReviseTime sets them or keys with those exact
     * names are present in the input.
     */
    public static class AudioPlayerBean implements Serializable {

        @SerializedName("offset_ms")
        public long offsetMs;

        @SerializedName("player_activity")
        public String playerActivity;

        @SerializedName("resource")
        public Resource resource;

        public String token;

        public long uploadTime;
        public long msgSendTime;
        public long localArriveTime;

        /**
         * Adds a correction to the parsed offset. If msgSendTime is later than uploadTime, the
         * method adds that gap plus the time elapsed locally since localArriveTime; otherwise it
         * adds nothing. Example: uploadTime 1000, msgSendTime 1500, arrival 300 ms ago and
         * offsetMs 20000 give 20000 + 500 + 300 = 20800. If saveReviseTime was never called, all
         * three times are 0, the gap is 0, and offsetMs comes back unchanged.
         */
        public long getOffsetMs() {

            long invalidTime = msgSendTime - uploadTime;
            if (invalidTime > 0) {
                invalidTime += System.currentTimeMillis() - localArriveTime;
            } else {
                invalidTime = 0l;
            }
            return offsetMs + invalidTime;
        }

        /**
         * Matches the raw string exactly against PLAYING, FINISHED and STOPPED. Any other value,
         * including null, returns null.
         */
        public State getPlayerActivity() {
            if (State.STATE_PLAYING.value.equals(playerActivity)) {
                return State.STATE_PLAYING;
            } else if (State.STATE_FINISHED.value.equals(playerActivity)) {
                return State.STATE_FINISHED;
            } else if (State.STATE_STOPPED.value.equals(playerActivity)) {
                return State.STATE_STOPPED;
            } else {
                return null;
            }
        }

        /**
         * Returns true only for PLAYING. FINISHED, STOPPED, null and any other string all give
         * false.
         */
        public boolean getPlaystate() {
            if (State.STATE_PLAYING.value.equals(playerActivity)) {
                return true;
            } else if (State.STATE_FINISHED.value.equals(playerActivity)) {
                return false;
            } else if (State.STATE_STOPPED.value.equals(playerActivity)) {
                return false;
            }
            return false;
        }

        public Resource getResource() {
            return resource;
        }

        public String getToken() {
            return token;
        }


        /**
         * Stores a message's upload and send times and stamps the current local time as the
         * arrival time. getOffsetMs measures elapsed time from that stamp. Each call overwrites
         * all three values, so call it again whenever a fresh status arrives.
         */
        public void saveReviseTime(long uploadTime, long msgSendTime) {
            this.uploadTime = uploadTime;
            this.msgSendTime = msgSendTime;
            this.localArriveTime = System.currentTimeMillis();
        }

        public void setOffsetMs(long offsetMs) {
            this.offsetMs = offsetMs;
        }

        public void setPlayerActivity(String playerActivity) {
            this.playerActivity = playerActivity;
        }

        public void setResource(Resource resource) {
            this.resource = resource;
        }

        public void setToken(String token) {
            this.token = token;
        }

    }

    /**
     * value holds the string that appears in the player activity field. The constant names differ
     * from it, so every comparison uses value.
     */
    public enum State {
        STATE_PLAYING("PLAYING"),
        STATE_FINISHED("FINISHED"),
        STATE_STOPPED("STOPPED");

        public String value;

        State(String val) {
            this.value = val;
        }
    }
}
