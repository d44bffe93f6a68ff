/*
 * Implements JsonStrategy with one pretty-printing Gson created at construction and reused by
 * every call. The list parsers inspect the parsed tree so that a lone object and an array both
 * yield a list. The type checks report false instead of throwing on malformed text.
 */
package com.drabevan.module.commonsdk.json

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class GsonStrategy : JsonStrategy {

    val gson: Gson

    init {
        gson = Gson().newBuilder().setPrettyPrinting().create()
    }

    override fun toJson(content: Any): String {
        return gson.toJson(content)
    }

    override fun <T> fromJson(json: String, clazz: Class<T>): T {
        return gson.fromJson(json, clazz)
    }

    override fun <T> fromJson(json: String, type: Type): T {
        return gson.fromJson(json, type)
    }

    override fun <T> parseList(json: String, type: Type): List<T> {
        val list = ArrayList<T>()
        val arry = JsonParser().parse(json)
        // For example, {"a":1} gives a one-element list and [{},{}] gives two elements. Any other
        // document is read as an array.
        if (arry.isJsonObject) {
            list.addAll(listOf(gson.fromJson(arry.asJsonObject, type)))
        } else {
            for (element in JsonParser().parse(json).asJsonArray) {
                list.add(gson.fromJson(element, type))
            }
        }
        return list
    }

    override fun <T> parseList(json: String, clazz: Class<T>): List<T> {
        val list = ArrayList<T>()
        val arry = JsonParser().parse(json)
        if (arry.isJsonObject) {
            list.addAll(listOf(gson.fromJson(arry.asJsonObject, clazz)))
        } else {
            for (element in JsonParser().parse(json).asJsonArray) {
                list.add(gson.fromJson(element, clazz))
            }
        }
        return list
    }

    override fun <T> toMap(json: String): Map<String, T> {
        // The TypeToken captures Map<String, T>, but T is erased at runtime, so values come back
        // as Gson's default types, for example a number as Double.
        return gson.fromJson(json, object : TypeToken<Map<String, T>>() {

        }.type)
    }

    override fun isJsonArray(json: String): Boolean {
        // Malformed text makes parse throw; runCatching turns that into null and the elvis
        // operator into false.
        return runCatching {
            JsonParser().parse(json)
        }.getOrNull()?.isJsonArray
            ?: false
    }

    override fun isJsonObject(json: String): Boolean {
        return runCatching {
            JsonParser().parse(json)
        }.getOrNull()?.isJsonObject
            ?: false
    }
}
