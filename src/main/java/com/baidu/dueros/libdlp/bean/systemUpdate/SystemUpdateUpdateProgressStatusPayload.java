/*
 * Payload bean for update progress: a boxed percent, which stays null rather than zero when
 * absent, and an update state string.
 */
package com.baidu.dueros.libdlp.bean.systemUpdate;

import com.baidu.dueros.libdlp.bean.Payload;

public class SystemUpdateUpdateProgressStatusPayload extends Payload {

    public Integer percent;
    public String updateState;

    public Integer getPercent() {
        return percent;
    }

    public String getUpdateState() {
        return updateState;
    }

    public void setPercent(Integer percent) {
        this.percent = percent;
    }

    public void setUpdateState(String updateState) {
        this.updateState = updateState;
    }

}
