/*
 * Event payload for the end of a stutter: the stream token, the offset in milliseconds and how
 * long the stall lasted, all read through getters with no setters.
 */
package com.baidu.dueros.libdlp.bean.audioPlayer;

import com.baidu.dueros.libdlp.bean.Payload;

public class PlaybackStutterFinishedPayload extends Payload {
    // stream identifier
    public String token;
    // stream offset in milliseconds
    public long offsetInMilliseconds;
    // stutter period in milliseconds
    public long stutterDurationInMilliseconds;

    public long getOffsetInMilliseconds() {
        return offsetInMilliseconds;
    }

    public String getToken() {
        return token;
    }

    public long getStutterDurationInMilliseconds() {
        return stutterDurationInMilliseconds;
    }
}
