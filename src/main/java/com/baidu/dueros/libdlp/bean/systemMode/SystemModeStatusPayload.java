/*
 * Data holder for the device's current mode and the array of modes it offers, each an id and a
 * name.
 */
package com.baidu.dueros.libdlp.bean.systemMode;

import com.baidu.dueros.libdlp.bean.Payload;

public class SystemModeStatusPayload extends Payload {

    public Mode currentMode;
    public Mode[] modes;

   class Mode {
        public Integer id;
        public String name;

        public Mode() {}
    }
}
