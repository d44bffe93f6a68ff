/*
 * Posts a JSON string to a URL with HttpURLConnection and reports the outcome through an optional
 * CallBack. post writes the body, then on HTTP 200 reads the whole response with readStream and
 * hands it to onSuccess; any other status, or a failed read, goes to onFailure. Other exceptions
 * are only logged, so the callback is not called when connecting or writing throws.
 */
package com.drabevan.module.smart_connect.model.ap

import android.util.Log
import com.drabevan.module.smart_connect.icallback.CallBack
import com.drabevan.module.smart_connect.utils.LumiLog
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * desc:
 * HTTP POST提交数据
 */
object HttpHelper {

    const val LOG_TAG = "【HttpHelper】"

    /**
     * Blocks the calling thread for up to the 5000 ms connect timeout plus the 5000 ms read
     * timeout.
     */
    fun post(baseUrl: String, params: String, back: CallBack? = null) {
        var connection: HttpURLConnection? = null
        try {
            LumiLog.d(LOG_TAG, "$baseUrl$params")
            // Kotlin's toByteArray encodes the body as UTF-8.
            val data = params.toByteArray()

            val url = URL(baseUrl)
            val httpURLConnection = url.openConnection() as HttpURLConnection
            connection = httpURLConnection
            httpURLConnection.connectTimeout = 5000
            httpURLConnection.readTimeout = 5000
            // doOutput must be set before the output stream is requested, which is why it is
            // configured before connect.
            httpURLConnection.doOutput = true
            httpURLConnection.doInput = true
            httpURLConnection.useCaches = false
            httpURLConnection.requestMethod = "POST"
            httpURLConnection.instanceFollowRedirects = true
            httpURLConnection.setRequestProperty("Content-Type", "application/json")
            httpURLConnection.connect()

            val wr = DataOutputStream(httpURLConnection.outputStream)
            wr.write(data)
            wr.flush()
            wr.close()

            if (httpURLConnection.responseCode == HttpURLConnection.HTTP_OK) {
                //得到响应流
                val inputStream = httpURLConnection.inputStream
                val result = readStream(inputStream)
                LumiLog.d(LOG_TAG, "Post方式请求成功，result--->$result")
                if (result != null) back?.onSuccess(result)
                else back?.onFailure(-1, "read response failed")
            } else {
                LumiLog.e(
                    LOG_TAG,
                    "Post方式请求失败: code: ${httpURLConnection.responseCode} "
                            + "  message:${httpURLConnection.responseMessage}"
                )
                back?.onFailure(
                    httpURLConnection.responseCode.toLong(), httpURLConnection.responseMessage
                )
            }
            httpURLConnection.disconnect()
        } catch (e: Exception) {
            Log.e(LOG_TAG, e.toString())
            back?.onFailure(-1, e.toString())
        } finally {
            connection?.disconnect()
        }
    }

    private fun readStream(inputStream: InputStream): String? {
        try {
            val outputStream = ByteArrayOutputStream()
            val buffer = ByteArray(1024)
            var len = 0
            // Reads 1024-byte chunks until read returns -1, buffering the whole body in memory;
            // e.g. a 2500-byte body takes reads of 1024, 1024 and 452 bytes.
            while ((inputStream.read(buffer)).also { len = it } != -1) {
                outputStream.write(buffer, 0, len)
            }
            outputStream.close()
            inputStream.close()

            // Kotlin's String(ByteArray) decodes as UTF-8.
            return String(outputStream.toByteArray())
        } catch (e: Exception) {
            Log.e(LOG_TAG, e.toString())
        } finally {
            inputStream.close()
        }
        // Null is returned only when reading fails; post then reports it through onFailure.
        return null
    }


}
