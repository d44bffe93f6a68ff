/*
 * dlp.system_information Status: the speaker's answer to GetStatus, with its serial number.
 */
package com.baidu.dueros.libdlp.bean.systemInformation;

import com.baidu.dueros.libdlp.bean.Payload;

public class SystemInformationStatusPayload extends Payload {
    public String sn;

    public String getSn() {
        return sn;
    }
}
