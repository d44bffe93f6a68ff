/*
 * Reads the music style tags answer, which is the MusicTagList itself (no envelope).
 */
package com.baidu.dueros.libopenapi;

import com.baidu.dueros.libopenapi.bean.MusicTagList;
import com.google.gson.Gson;

public class MusicTagListParser extends BaseParser<MusicTagList> {

    public MusicTagListParser() {
        super(MusicTagList.class);
    }

    @Override
    public MusicTagList parse(String json) {
        try {
            return new Gson().fromJson(json, MusicTagList.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
