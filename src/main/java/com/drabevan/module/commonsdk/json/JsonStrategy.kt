/*
 * Contract for a pluggable JSON backend: serialise, parse into a class or Type, parse lists and
 * maps, and test whether text is an array or an object.
 */
package com.drabevan.module.commonsdk.json

import java.lang.reflect.Type

interface JsonStrategy {

    fun toJson(content: Any): String

    fun <T> fromJson(json: String, clazz: Class<T>): T

    fun <T> fromJson(json: String, type: Type): T

    fun isJsonArray(json: String): Boolean

    fun <T> parseList(json: String, type: Type): List<T>

    fun <T> parseList(json: String, clazz: Class<T>): List<T>

    fun <T> toMap(json: String): Map<String, T>

    fun isJsonObject(json: String): Boolean
}
