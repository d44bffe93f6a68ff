/*
 * The IR code lists of the Broadlink cloud (set-top boxes by operator, TVs and ACs by brand, any
 * IR service path) and the download of an IR code file into the SDK's IR code directory.
 */
package cn.com.broadlink.blletasync;

import cn.com.broadlink.base.BLFileStorageUtils;
import cn.com.broadlink.base.BLFileUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtil {
    public static OkHttpClient client;

    public static synchronized void init() {
        if (client == null) {
            client = new OkHttpClient.Builder().connectTimeout(CloudRequest.TIMEOUT_MS, TimeUnit.MILLISECONDS)
                    .readTimeout(CloudRequest.TIMEOUT_MS, TimeUnit.MILLISECONDS).build();
        }
    }

    public static String getStbListByOperator(JSONObject param) {
        return CloudRequest.post("/publicircode/v2/app/getstblistbyprovider", param.toString(), null);
    }

    public static String getTvListByBrand(JSONObject param) {
        return CloudRequest.post("/publicircode/v2/app/gettvlistbybrand", param.toString(), null);
    }

    public static String getAcListByBrand(JSONObject param) {
        return CloudRequest.post("/publicircode/v2/app/getaclistbybrand", param.toString(), null);
    }

    /** {"url": path or address, "body": JSON} to any IR service. */
    public static String commonHttpRequest(JSONObject param) {
        String url = param.optString("url", "");
        if (url.isEmpty()) {
            return ResultBuilder.build(-3002);
        }
        Object body = param.opt("body");
        return CloudRequest.post(url, body == null ? "{}" : body.toString(), null);
    }

    /**
     * Saves the file at url as BLFileStorageUtils.irCodeDir/<its name>. Answers the HTTP status
     * (200 when saved), or -3001 when there was no answer or the file could not be written.
     */
    public static int download(String url) {
        init();
        String name = BLFileUtils.getFileName(url);
        if (name == null || name.isEmpty() || BLFileStorageUtils.irCodeDir == null) {
            return -3001;
        }
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (response.code() != 200 || response.body() == null) {
                return response.code();
            }
            File dir = new File(BLFileStorageUtils.irCodeDir);
            dir.mkdirs();
            try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return 200;
        } catch (Exception e) {
            return -3001;
        }
    }
}
