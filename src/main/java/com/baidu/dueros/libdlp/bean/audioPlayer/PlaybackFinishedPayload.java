/*
 * Event payload giving the token of the stream that finished and the offset in milliseconds at
 * that point, both read through getters.
 */
package com.baidu.dueros.libdlp.bean.audioPlayer;

import com.baidu.dueros.libdlp.bean.Payload;

public class PlaybackFinishedPayload extends Payload {
    // stream identifier
    public String token;
    // stream offset in milliseconds
    public long offsetInMilliseconds;

    public long getOffsetInMilliseconds() {
        return offsetInMilliseconds;
    }

    public String getToken() {
        return token;
    }
}
