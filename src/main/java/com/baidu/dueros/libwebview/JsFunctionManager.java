/*
 * Holds a single, lazily created manager that reads the asset js_call_na.json into a JSONArray and
 * caches it. getJsFunctionArray loads on demand: readAssertResource opens the asset and
 * getStringFromInputStream joins its lines into one string for the JSON parser. Any load or parse
 * error is printed and leaves the cache as it was.
 */
package com.baidu.dueros.libwebview;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;

public class JsFunctionManager {
    /**
     * Double-checked locking: volatile ensures another thread never sees a partly built instance,
     * and the lock ensures only one is created.
     */
    public volatile static JsFunctionManager instance;
    public static JsFunctionManager getInstance() {
        if (instance == null) {
            synchronized (JsFunctionManager.class) {
                if (instance == null) {
                    instance = new JsFunctionManager();
                }
            }
        }
        return instance;
    }
    // 把要通知js的事件列表放在json数组中，添加一个事件，直需要修改json数组即可。
    public JSONArray mJsFunctionArray;

    private String getStringFromInputStream(InputStream is) throws Exception {
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while ((line = reader.readLine()) != null) {
                // readLine drops line breaks, so lines are joined with no separator; this is
                // harmless for JSON because line breaks are only whitespace there.
                sb.append(line);
            }
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        return sb.toString();
    }

    public JSONArray getJsFunctionArray(Context context) {
        // An empty array counts as not loaded, so every call retries; if the asset is missing or
        // invalid the field stays null and null is returned.
        if (mJsFunctionArray == null || mJsFunctionArray.length() == 0) {
            try {
                String json = readAssertResource(context, "js_call_na.json");
                // An empty asset gives an empty string, which is skipped instead of parsed.
                if (!TextUtils.isEmpty(json)) {
                    mJsFunctionArray = new JSONArray(json);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mJsFunctionArray;
    }

    /**
     * Errors from opening or reading the asset propagate to the caller, and the stream is closed
     * first.
     */
    public String readAssertResource(Context context, String strAssertFileName) throws Exception {
        AssetManager assetManager = context.getResources().getAssets();
        InputStream stream = null;
        String strResponse = "";
        try {
            stream = assetManager.open(strAssertFileName);
            strResponse = getStringFromInputStream(stream);
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
        return strResponse == null ? "" : strResponse;
    }
}
