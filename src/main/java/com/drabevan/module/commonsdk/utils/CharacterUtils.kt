/*
 * Text formatting for the request log: a JSON object or array is indented four spaces a level so
 * it reads line by line; any other text, or JSON that does not parse, is returned as it was.
 */
package com.drabevan.module.commonsdk.utils

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object CharacterUtils {

    @JvmStatic
    fun format(text: String): String {
        val trimmed = text.trim()
        return try {
            when {
                trimmed.startsWith("{") -> JSONObject(trimmed).toString(4)
                trimmed.startsWith("[") -> JSONArray(trimmed).toString(4)
                else -> text
            }
        } catch (e: JSONException) {
            text
        }
    }
}
