/*
 * Event payload giving the token of the resumed stream and the offset in milliseconds where it
 * picked up, both read through getters.
 */
package com.baidu.dueros.libdlp.bean.audioPlayer;

import com.baidu.dueros.libdlp.bean.Payload;

public class PlaybackResumedPayload extends Payload {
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
