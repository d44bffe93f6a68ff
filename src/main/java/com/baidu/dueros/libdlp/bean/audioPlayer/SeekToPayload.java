/*
 * Payload carrying a seek target, in milliseconds, with a getter and a setter.
 */
package com.baidu.dueros.libdlp.bean.audioPlayer;

import com.baidu.dueros.libdlp.bean.Payload;

public class SeekToPayload extends Payload {
    /**
     * Starts at 1000 unless a setter call or an incoming value replaces it.
     */
    public long offsetInMilliseconds = 1000;

    public long getOffsetInMilliseconds() {
        return offsetInMilliseconds;
    }

    public void setOffsetInMilliseconds(long offsetInMilliseconds) {
        this.offsetInMilliseconds = offsetInMilliseconds;
    }
}
