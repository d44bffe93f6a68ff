/*
 * Reads the interest tags answer, which is the UnicastTagList itself (no envelope): it is handed on
 * whole as an answer's payload, with its own status as the answer's, which BaseApi checks.
 */
package com.baidu.dueros.libopenapi;

import com.baidu.dueros.libopenapi.bean.UnicastTagList;
import com.google.gson.Gson;

public class UnicastTagListParser extends BaseParser<IResponseInter<UnicastTagList>> {

    public UnicastTagListParser() {
        super(UnicastTagList.class);
    }

    @Override
    public IResponseInter<UnicastTagList> parse(String json) {
        try {
            UnicastTagList list = new Gson().fromJson(json, UnicastTagList.class);
            EntryResponseInter<UnicastTagList> answer = new EntryResponseInter<>();
            answer.code = list.getStatus();
            answer.msg = list.getMsg();
            answer.data = list;
            return answer;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
