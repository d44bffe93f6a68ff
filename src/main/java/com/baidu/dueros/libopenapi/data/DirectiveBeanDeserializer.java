/*
 * Reads the chat history's list: each item's "query" (what the user said) or "answer" (the speaker's
 * reply) text, its time, and the item's JSON as the raw directive.
 */
package com.baidu.dueros.libopenapi.data;

import com.baidu.dueros.libopenapi.bean.DirectiveBean;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DirectiveBeanDeserializer implements JsonDeserializer<List<DirectiveBean>> {

    @Override
    public List<DirectiveBean> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        List<DirectiveBean> list = new ArrayList<>();
        if (json == null || !json.isJsonArray()) {
            return list;
        }
        for (JsonElement element : json.getAsJsonArray()) {
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject item = element.getAsJsonObject();
            DirectiveBean bean = new DirectiveBean();
            if (item.has("query") && !item.get("query").isJsonNull()) {
                bean.type = "query";
                bean.text = item.get("query").getAsString();
            } else if (item.has("answer") && !item.get("answer").isJsonNull()) {
                bean.type = "answer";
                bean.text = item.get("answer").isJsonPrimitive() ? item.get("answer").getAsString() : item.get("answer").toString();
            }
            bean.time = item.has("time") && item.get("time").isJsonPrimitive() ? item.get("time").getAsLong() : 0;
            bean.raw = item.toString();
            list.add(bean);
        }
        return list;
    }
}
