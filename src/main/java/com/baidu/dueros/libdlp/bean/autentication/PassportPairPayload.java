/*
 * Payload carrying a single credential string with a getter and a setter.
 */
package com.baidu.dueros.libdlp.bean.autentication;

import com.baidu.dueros.libdlp.bean.Payload;
import com.google.gson.annotations.SerializedName;

public class PassportPairPayload extends Payload {

    /**
     * Gson reads and writes this field under the JSON key BDUSS instead of the field name.
     */
    @SerializedName("BDUSS")
    public String Bduss;

    public String getBduss() { // 获取 BDUSS
        return Bduss;
    }

    public void setBduss(String mBduss) { // 设置 BDUSS
        this.Bduss = mBduss;
    }
}
