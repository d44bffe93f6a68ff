/*
 * An OkHttp interceptor that logs each call at verbose level: the request URL, headers and a
 * readable body, then the elapsed time, status code, response body and response headers. Bodies
 * are printed only when their media type looks textual. Request bodies are URL-decoded when needed
 * and reformatted through Gson, while response bodies are read from a clone of the buffered source
 * and decompressed according to Content-Encoding. A failed proceed is logged at error level with
 * the request text and then rethrown, so the chain sees the same failure.
 */
package com.drabevan.module.commonsdk.net.interceptor

import com.google.gson.JsonObject
import com.drabevan.module.commonsdk.json.isJsonArray
import com.drabevan.module.commonsdk.json.isJsonObject
import com.drabevan.module.commonsdk.json.toBean
import com.drabevan.module.commonsdk.json.toJsonStr
import com.drabevan.module.commonsdk.json.toList
import com.drabevan.module.commonsdk.log.Logs
import com.drabevan.module.commonsdk.utils.CharacterUtils
import com.drabevan.module.commonsdk.utils.UrlEncoderUtils
import com.drabevan.module.commonsdk.utils.ZipHelper

import java.io.IOException
import java.net.URLDecoder
import java.nio.charset.Charset
import java.util.Locale

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody

import okio.Buffer
import okio.BufferedSource

class LogInterceptor : Interceptor {

    companion object {
        /**
         * This tag is used only for the error entry; the verbose entries use their own banner
         * strings as the tag.
         */
        val tag: String = LogInterceptor::class.java.simpleName
    }

    private fun isFormUrlEncoded(type: MediaType?): Boolean =
        type?.subtype()?.lowercase(Locale.getDefault())?.contains("x-www-form-urlencoded") == true

    private fun isHtml(type: MediaType?): Boolean =
        type?.subtype()?.lowercase(Locale.getDefault())?.contains("html") == true

    private fun isJson(type: MediaType?): Boolean =
        type?.subtype()?.lowercase(Locale.getDefault())?.contains("json") == true

    private fun isPlain(type: MediaType?): Boolean =
        type?.subtype()?.lowercase(Locale.getDefault())?.contains("plain") == true

    /**
     * Only this check looks at the top-level type. The others match substrings of the subtype, so
     * "vnd.api+json" counts as JSON.
     */
    private fun isTextType(type: MediaType?): Boolean = type?.type() == "text"

    private fun isXml(type: MediaType?): Boolean =
        type?.subtype()?.lowercase(Locale.getDefault())?.contains("xml") == true

    /**
     * A [MediaType] is considered printable if it is one of the following:
     *
     *  *  type = text and any subtype
     *  *  subtype = (json | xml | x-www-form-urlencoded | html | plain)
     */
    private fun isPrintableBody(type: MediaType?): Boolean =
        type?.type() != null && (
                isTextType(type)
                        || isPlain(type)
                        || isJson(type)
                        || isFormUrlEncoded(type)
                        || isHtml(type)
                        || isXml(type))

    /**
     * Returns request body as string
     */
    private fun readRequestBody(body: RequestBody): String {
        try {
            val buffer = Buffer()
            // Writing copies the body into an in-memory buffer so it can be decoded as text.
            body.writeTo(buffer)
            var charset: Charset = Charset.forName("UTF-8")
            val contentType = body.contentType()
            if (contentType != null) {
                // charset(default) returns the default when the header names no charset, so the
                // non-null assertion holds for types without a charset parameter.
                charset = contentType.charset(charset)!!
            }
            var bodyContent: String = buffer.readString(charset)
            // Form posts arrive percent-encoded, and decoding makes a body such as a%3Db read as
            // a=b.
            if (UrlEncoderUtils.isUrlEncoded(bodyContent)) {
                bodyContent = URLDecoder.decode(bodyContent, convertCharset(charset))
            }
            return CharacterUtils.format(bodyContent)
        } catch (e: IOException) {
            e.printStackTrace()
            // The error is returned as a small JSON string so the log still gets a body line.
            return "{\"error\": \"" + e.message + "\"}"
        }
    }

    /**
     * Returns the part of the charset's string form between '[' and the last character, or the whole string
     */
    private fun convertCharset(charset: Charset):String{
        val charsetStr = charset.toString()
        // Example: the string "X[UTF-8]" gives "UTF-8", the text between the bracket and the last
        // character. A string without a bracket is returned unchanged.
        val leftParIndex = charsetStr.indexOf("[")
        return if (leftParIndex != -1) {
            charsetStr.substring(leftParIndex + 1, charsetStr.length - 1)
        } else {
            charsetStr
        }
    }

    private fun decodeResponseBody(body: ResponseBody, encoding: String?, buffer: Buffer): String {
        val UTF_8: Charset = Charset.forName("UTF-8")
        val contentType = body.contentType()
        var charset = contentType?.charset(UTF_8)
        when {
            // A null encoding matches neither branch, because Kotlin's nullable equals returns
            // false, so it falls through to plain reading.
            encoding.equals("gzip", ignoreCase = true) -> {
                return ZipHelper.gunzipToString(
                    buffer.readByteArray(),
                    convertCharset(charset ?: UTF_8)
                )
            }
            encoding.equals("zlib", ignoreCase = true) -> {
                return ZipHelper.inflateToString(
                    buffer.readByteArray(),
                    convertCharset(charset ?: UTF_8)
                )
            }
            else -> {
                if (charset == null) {
                    charset = UTF_8
                }
                return buffer.readString(charset)
            }
        }
    }

    /**
     * Returns response body as string
     */
    private fun readResponseBody(response: Response): String {
        try {
            val source: BufferedSource = response.newBuilder().build().body()!!.source()
            // Requesting Long.MAX_VALUE bytes makes the source buffer the whole body before
            // anything is read.
            source.request(Long.MAX_VALUE) // Buffer the entire body.
            val buffer: Buffer = source.buffer()
            return decodeResponseBody(
                response.newBuilder().build().body()!!,
                response.headers().get("Content-Encoding"),
                buffer.clone()
            )
        } catch (e: IOException) {
            e.printStackTrace()
            return "{\"error\": \"" + e.message + "\"}"
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request()
        val requestUrl = "------------------Request-----------------\n" +
                "Url: ${request.url()}"

        val headerString = request.headers().toString()
        val body = request.body()
        // Non-printable bodies log as an empty string, and through orEmpty a request without a
        // body does too.
        val bodyContent = body?.let {
            if (isPrintableBody(body.contentType())) {
                var streamContent = readRequestBody(body)
                runCatching {
                    // Text that parses as a JSON object or array is re-serialised through Gson. If
                    // parsing throws, the failure is printed and the raw text read above is kept.
                    streamContent = when {
                        streamContent.isJsonObject() -> {
                            val jsonObj = streamContent.toBean(JsonObject::class.java)
                            jsonObj.toJsonStr()
                        }
                        streamContent.isJsonArray() -> {
                            val array = streamContent.toList(JsonObject::class.java)
                            array.toJsonStr()
                        }
                        else -> streamContent
                    }
                }.onFailure {
                    it.printStackTrace()
                }
                streamContent
            } else {
                ""
            }
        }.orEmpty()
        // whole request information string
        // request/header/body/
        val wholeRequest = "\n" +
                "${requestUrl}\n" +
                "${headerString}\n" +
                "${bodyContent}"


        Logs.verbose("<<<<<<<< Request >>>>>>>>",wholeRequest)

        val startNs = System.nanoTime()
        val response: Response
        try {
            response = chain.proceed(chain.request())
        } catch (e: IOException) {
            e.printStackTrace()
            Logs.error(
                tag, "$wholeRequest" +
                        "\n" +
                        "------------------Request Exception-------\n" +
                        e.stackTraceToString()
            )
            // Rethrowing hands the original exception to the caller after it has been logged.
            throw e;
        }

        val endNs = System.nanoTime()
        // Dividing nanoseconds by 1e6 gives milliseconds, so 12,345,678 ns is logged as 12.3ms.
        val mill = (endNs - startNs) / 1e6

        val costString = String.format(
            Locale.getDefault(),
            "Received response in %.1fms%n",
            mill
        )

        val resHeader = response.headers().toString()

        /**
         * response information string
         */
        val wholeResponse = "\n" +
                "${costString}" +
                "${wholeRequest}\n" +
                "------------------Respond Body------------\n" +
                "code: ${response.code()}\n" +
                if (response.body() != null && isPrintableBody(response.body()?.contentType())) {
                    // Bodies that parse as a JSON object are reformatted. Any other text makes
                    // toBean throw, the failure is printed, and the raw text is shown.
                    var resBody: String = ""
                    runCatching {
                        val responseString = readResponseBody(response)
                        resBody = responseString
                        resBody = responseString.toBean(JsonObject::class.java).toJsonStr()
                    }.onFailure {
                        it.printStackTrace()
                    }
                    "bodyContent: ${resBody}"
                } else {
                    "body empty "
                }

        // The response headers are appended after the body, separated by a blank line.
        Logs.verbose("<<<<<<<< Response >>>>>>>>", wholeResponse + "\n\n" + resHeader + "\n")

        return response

    }
}
