/*
 * The SDK's HTTP POST: the body as given, the parameters as headers, a timeout; the answer's text,
 * or null when the request fails or the answer is not 200.
 */
package cn.com.broadlink.base;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class BLBaseHttpAccessor {

    public static String post(String url, Map<String, String> headers, byte[] body, int timeoutMs, BLTrustManager trustManager) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .build();
        Request.Builder request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body == null ? new byte[0] : body));
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getValue() != null) {
                    request.header(e.getKey(), e.getValue());
                }
            }
        }
        try (Response response = client.newCall(request.build()).execute()) {
            return response.code() == 200 && response.body() != null ? response.body().string() : null;
        } catch (Exception e) {
            BLCommonTools.handleError(e);
            return null;
        }
    }
}
