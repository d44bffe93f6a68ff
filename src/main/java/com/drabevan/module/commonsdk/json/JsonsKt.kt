/*
 * Kotlin extension and top-level wrappers that forward string parsing and object serialization to
 * Jsons, so callers can write json.toBean(...) or obj.toJsonStr(). Each function only delegates,
 * adding no checks, defaults or error handling of its own.
 */
@file:JvmName("JsonsKt")

package com.drabevan.module.commonsdk.json

import java.lang.reflect.Type

inline fun <reified T: Any?> String.toBean(clazz: Class<T>) : T {
    return Jsons.fromJson(this,clazz)
}

inline fun <reified T: Any?> String.toList(clazz: Class<T>) : List<T> {
    return Jsons.parseList(this,clazz)
}

inline fun <reified T : Any> String.toMap(): Map<String, T> {
    return Jsons.toMap(this)
}

/**
 * The Type overloads take a reflected Type, so the result type T comes from the call site rather
 * than from a Class argument.
 */
fun <T : Any> String.toBean(type: Type): T {
    return Jsons.fromJson(this, type)
}

fun <T : Any> String.toList(type: Type): List<T> {
    return Jsons.parseList(this, type)
}

fun toJson(content: Any): String {
    return Jsons.toJson(content)
}

fun Any.toJsonStr():String{
    return Jsons.toJson(this)
}

fun String.isJsonArray():Boolean{
    return Jsons.isJsonArray(this)
}

fun String.isJsonObject():Boolean{
    return Jsons.isJsonObject(this)
}
