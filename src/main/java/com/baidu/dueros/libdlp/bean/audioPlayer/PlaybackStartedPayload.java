/*
 * Event payload giving the token of the stream that started and its starting offset in
 * milliseconds, both read through getters.
 */
package com.baidu.dueros.libdlp.bean.audioPlayer;

import com.baidu.dueros.libdlp.bean.Payload;

public class PlaybackStartedPayload extends Payload {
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
