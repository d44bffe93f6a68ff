/*
 * Reads one item of the chat history's list (OpenApi.historymsg registers it for the list's element
 * type, so each item of the answer's data comes through it): the item's "query" (what the user said)
 * or "answer" (the speaker's reply) text, its time, and the item's JSON as the raw directive. An item
 * that is not an object gives null, which the list leaves out.
 */
package com.baidu.dueros.libopenapi.data;

import com.baidu.dueros.libopenapi.bean.DirectiveBean;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class DirectiveBeanDeserializer implements JsonDeserializer<DirectiveBean> {

    @Override
    public DirectiveBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || !json.isJsonObject()) {
            return null;
        }
        JsonObject item = json.getAsJsonObject();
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
        return bean;
    }
}
