/*
 * Reads the music style tags answer, which is the MusicTagList itself (no envelope): it is handed on
 * whole as an answer's payload, with its own status as the answer's, which BaseApi checks.
 */
package com.baidu.dueros.libopenapi;

import com.baidu.dueros.libopenapi.bean.MusicTagList;
import com.google.gson.Gson;

public class MusicTagListParser extends BaseParser<IResponseInter<MusicTagList>> {

    public MusicTagListParser() {
        super(MusicTagList.class);
    }

    @Override
    public IResponseInter<MusicTagList> parse(String json) {
        try {
            MusicTagList list = new Gson().fromJson(json, MusicTagList.class);
            EntryResponseInter<MusicTagList> answer = new EntryResponseInter<>();
            answer.code = list.getStatus();
            answer.data = list;
            return answer;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
