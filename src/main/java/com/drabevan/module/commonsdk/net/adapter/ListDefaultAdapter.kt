/*
 * Deserializes list fields so that a missing or non-array JSON value yields an empty list rather
 * than null or an error. Real arrays are handed back to the Gson context with the requested type.
 */
package com.drabevan.module.commonsdk.net.adapter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type
import java.util.Collections

class ListDefaultAdapter : JsonDeserializer<List<*>> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): List<*> {
        if (json == null || !json.isJsonArray){
            return Collections.EMPTY_LIST
        }
        return context?.deserialize(json, typeOfT) ?: Collections.EMPTY_LIST
    }
}
