/*
 * Turns a server envelope into an ApiResponseWithJava, reading it field by field so that missing
 * or ill-typed fields fall back to defaults instead of failing. A nonzero code stops parsing with
 * an ApiException. Otherwise the result field is converted to the response's first type argument
 * with a private Gson, and a status of SUCCESS or EMPTY is set. RetrofitHelper registers it for
 * the whole ApiResponseWithJava hierarchy.
 */
package com.drabevan.module.commonsdk.net.adapter

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.drabevan.module.commonsdk.data.ApiResponseWithJava
import com.drabevan.module.commonsdk.exception.ApiException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.Collections

class ApiResponseDefaultAdapter : JsonDeserializer<ApiResponseWithJava<Any>> {
    /**
     * Has the same scalar adapters as the main Gson but not the List or envelope adapters, so
     * values nested inside result are parsed without them.
     */
    private val gson = Gson().newBuilder()
        .serializeNulls()
        .registerTypeAdapter(String::class.java, stringAdapter)
        .registerTypeAdapter(Double::class.javaPrimitiveType, doubleAdapter)
        .registerTypeAdapter(Float::class.javaPrimitiveType, floatAdapter)
        .registerTypeAdapter(Long::class.javaPrimitiveType, longAdapter)
        .registerTypeAdapter(Int::class.javaPrimitiveType, intAdapter)
        .create()

    /**
     * Returned, not thrown, when the input is not a JSON object, for example a top-level array;
     * status is left unset here.
     */
    private fun createErrorResponse(): ApiResponseWithJava<Any> {
        return ApiResponseWithJava<Any>().apply {
            code = -1
            requestId = ""
            message = ""
            data = ""
        }
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?,
    ): ApiResponseWithJava<Any> {

        if (json == null || !json.isJsonObject) {
            return createErrorResponse();
        }

        val data = ApiResponseWithJava<Any>()
        val jsonObject = json.asJsonObject

        // code字段安全转换
        data.code = if (jsonObject.has("code")) {
            // Missing, null or non-numeric codes become 0 and so count as success. A numeric
            // string such as "5" still gives 5, because asInt reads string primitives.
            runCatching { jsonObject.get("code").asInt }.getOrNull() ?: 0
        } else {
            0
        }

        // message安全获取
        data.message = if (jsonObject.has("message")) {
            runCatching { jsonObject.get("message").asString }.getOrNull() ?: ""
        } else {
            ""
        }.let { if ("null" == it) "" else it}

        // msg字段安全转换
        if (jsonObject.has("msg")) {
            // Handled after message, so msg wins when both are present; if msg is not a string,
            // the exception text becomes the message.
            jsonObject.get("msg")
                .runCatching { asString }
                .apply {
                    exceptionOrNull()?.let {
                        data.message = it.message
                    }
                }
                .onSuccess {
                    data.message = when(it){
                        "null" -> ""
                        else -> it
                    }
                }
        }

        // code检查逻辑
        val code = data.code
        // Checked before requestId is read, so the thrown ApiException carries only the code and
        // message.
        if (code != 0) {
            data.run {
                status = ApiResponseWithJava.Status.API_ERROR
                checkErrorCode(code)
                throw ApiException(code, message)
            }
        }

        // requestId安全获取
        data.requestId = if (jsonObject.has("requestId")) {
            runCatching { jsonObject.get("requestId").asString }.getOrNull() ?: ""
        } else {
            ""
        }.let { if ("null" == it) "" else it}

        // result字段处理
        val result = if (jsonObject.has("result")) {
            runCatching { jsonObject.get("result") }.getOrNull() ?: JsonNull.INSTANCE
        } else {
            JsonNull.INSTANCE
        }

        // Only a parameterized target fills data; a raw ApiResponseWithJava is returned with data
        // and status unset.
        if (typeOfT is ParameterizedType) {
            val itemTypes = typeOfT.actualTypeArguments
            if (itemTypes.isNotEmpty()) {
                val itemType = itemTypes[0]
                when {
                    result.isJsonArray || result.isJsonObject -> {
                        data.data = when (itemType) {
                            // A String target receives the raw JSON text; for example, {"a":1}
                            // stays as that text instead of being mapped.
                            String::class.java -> result.toString()
                            else -> gson.fromJson(result.toString(), itemType)
                        }
                        data.status = ApiResponseWithJava.Status.SUCCESS
                    }
                    // isJsonNull is tested first, so asString is never called on JsonNull. Arrays
                    // and objects were taken by the branch above, so this branch covers every
                    // remaining value.
                    result.isJsonNull || "" == result.asString || result.isJsonPrimitive -> {
                        val itemClass = when (itemType) {
                            is Class<*> -> itemType
                            is ParameterizedType -> itemType.rawType as? Class<*>
                            else -> null
                        }
                        itemClass?.let {
                            if (List::class.java.isAssignableFrom(it)) {
                                data.data = Collections.EMPTY_LIST
                                data.status = ApiResponseWithJava.Status.EMPTY
                            }else if (it == Map::class.java) {
                                data.data = Collections.EMPTY_MAP
                                data.status = ApiResponseWithJava.Status.EMPTY
                            }else if(it.isArray){
                                data.data = java.lang.reflect.Array.newInstance(it.componentType, 0)
                                data.status = ApiResponseWithJava.Status.EMPTY
                            }else if (it.isPrimitive || Number::class.java.isAssignableFrom(it) || it == Boolean::class.javaObjectType) {
                                data.data = if (result.isJsonNull || "" == result.asString) null else gson.fromJson(result, it)
                                data.status = ApiResponseWithJava.Status.SUCCESS
                            } else if (it == String::class.java) {
                                // For example, a result of 5 becomes "5", and a null result
                                // becomes an empty string.
                                data.data = if (!result.isJsonNull) result.asString else ""
                                data.status = ApiResponseWithJava.Status.SUCCESS
                            } else {
                                // Other classes get an instance from their no-argument
                                // constructor, so a scalar result is dropped in favour of a
                                // default object.
                                data.data = it.newInstance()
                                data.status = ApiResponseWithJava.Status.SUCCESS
                            }
                        }
                    }
                }
            }
        }
        return data
    }

    private fun checkErrorCode(code: Int) {
    }
}
