/*
 * dlp.screen RenderPlayerInfo: what the speaker is playing, by the player's token and the audio item.
 */
package com.baidu.dueros.libdlp.bean.screen;

import com.baidu.dueros.libdlp.bean.Payload;

public class RenderPlayerInfoPayload extends Payload {
    public String token;
    public String audioItemId;

    public String getToken() {
        return token;
    }

    public String getAudioItemId() {
        return audioItemId;
    }
}
