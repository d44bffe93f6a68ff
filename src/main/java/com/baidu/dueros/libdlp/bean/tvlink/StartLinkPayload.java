/*
 * Payload for a link request carrying one force value, a primitive long that defaults to 0.
 */
package com.baidu.dueros.libdlp.bean.tvlink;

import com.baidu.dueros.libdlp.bean.Payload;

public class StartLinkPayload extends Payload {

    public long force;

    public long getForce() {
        return force;
    }

    public void setForce(long force) {
        this.force = force;
    }
}
