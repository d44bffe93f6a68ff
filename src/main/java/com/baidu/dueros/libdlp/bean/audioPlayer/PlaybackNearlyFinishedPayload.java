/*
 * Event payload giving the token of a stream that is close to its end and its current offset in
 * milliseconds, read through getters.
 */
package com.baidu.dueros.libdlp.bean.audioPlayer;

import com.baidu.dueros.libdlp.bean.Payload;

public class PlaybackNearlyFinishedPayload extends Payload {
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
