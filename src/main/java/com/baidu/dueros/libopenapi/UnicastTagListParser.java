/*
 * Reads the interest tags answer, which is the UnicastTagList itself (no envelope).
 */
package com.baidu.dueros.libopenapi;

import com.baidu.dueros.libopenapi.bean.UnicastTagList;
import com.google.gson.Gson;

public class UnicastTagListParser extends BaseParser<UnicastTagList> {

    public UnicastTagListParser() {
        super(UnicastTagList.class);
    }

    @Override
    public UnicastTagList parse(String json) {
        try {
            return new Gson().fromJson(json, UnicastTagList.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
