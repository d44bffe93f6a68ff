/*
 * Payload for an unlink request with a single force value, a primitive long defaulting to 0 when
 * unset.
 */
package com.baidu.dueros.libdlp.bean.tvlink;

import com.baidu.dueros.libdlp.bean.Payload;

public class StartUnlinkPayload extends Payload {

    public long force;

    public long getForce() {
        return force;
    }

    public void setForce(long force) {
        this.force = force;
    }
}
