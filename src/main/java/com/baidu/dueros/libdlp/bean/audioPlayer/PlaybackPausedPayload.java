/*
 * Event payload giving the token of the paused stream and the offset in milliseconds where it
 * paused, both read through getters.
 */
package com.baidu.dueros.libdlp.bean.audioPlayer;

import com.baidu.dueros.libdlp.bean.Payload;

public class PlaybackPausedPayload extends Payload {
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
