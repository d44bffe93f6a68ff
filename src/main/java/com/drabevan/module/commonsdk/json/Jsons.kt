/*
 * Global facade that forwards every JSON call to one JsonStrategy chosen at startup. Because
 * jsonStrategy is lateinit, init must run before any other method, or reading it throws
 * UninitializedPropertyAccessException. A later init replaces the strategy for all callers at
 * once.
 */
package com.drabevan.module.commonsdk.json

import java.lang.reflect.Type

object Jsons {

    lateinit var jsonStrategy: JsonStrategy

    fun init(jsonStrategy: JsonStrategy) {
        this.jsonStrategy = jsonStrategy
    }

    fun toJson(content: Any): String {
        return jsonStrategy.toJson(content)
    }

    fun <T> fromJson(json: String, clazz: Class<T>): T {
        return jsonStrategy.fromJson(json, clazz)
    }

    fun <T> fromJson(json: String, type: Type): T {
        return jsonStrategy.fromJson(json, type)
    }

    fun isJsonArray(json: String): Boolean {
        return jsonStrategy.isJsonArray(json)
    }

    fun <T> parseList(json: String, type: Type): List<T> {
        return jsonStrategy.parseList(json, type)
    }

    fun <T> parseList(json: String, clazz: Class<T>): List<T> {
        return jsonStrategy.parseList(json, clazz)
    }

    fun <T> toMap(json: String): Map<String, T> {
        return jsonStrategy.toMap(json)
    }

    fun isJsonObject(json: String): Boolean {
        return jsonStrategy.isJsonObject(json)
    }

}
