/*
 * The native side of the bridge's URL protocol: the page answers a javascript: call by navigating to
 * yy://return/FUNCTION/DATA, where FUNCTION is the bridge function that was called (for example
 * _fetchQueue) and DATA its JSON answer; and the helpers that run JavaScript and load the bridge's
 * script from the assets.
 */
package com.baidu.dueros.libwebview;

import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class BridgeUtil {
    public static final String YY_RETURN_DATA = "yy://return/";
    public static final String JS_PREFIX = "javascript:WebViewJavascriptBridge.";

    /** javascript:WebViewJavascriptBridge._fetchQueue(); gives _fetchQueue. */
    public static String parseFunctionName(String jsUrl) {
        String name = jsUrl.startsWith(JS_PREFIX) ? jsUrl.substring(JS_PREFIX.length()) : jsUrl.replace("javascript:", "");
        int paren = name.indexOf('(');
        return paren < 0 ? name : name.substring(0, paren);
    }

    /** yy://return/_fetchQueue/[...] gives _fetchQueue. */
    public static String getFunctionFromReturnUrl(String url) {
        String rest = url.replace(YY_RETURN_DATA, "");
        int slash = rest.indexOf('/');
        return slash < 0 ? rest : rest.substring(0, slash);
    }

    /** yy://return/_fetchQueue/[...] gives [...]; a URL with no data gives null. */
    public static String getDataFromReturnUrl(String url) {
        String rest = url.replace(YY_RETURN_DATA, "");
        int slash = rest.indexOf('/');
        return slash < 0 || slash + 1 >= rest.length() ? null : rest.substring(slash + 1);
    }

    public static void executeJavaScript(WebView webView, String javascript) {
        webView.loadUrl(javascript);
    }

    /** Runs the script in the asset file on the page (the bridge's WebViewJavascriptBridge.js). */
    public static void webViewLoadLocalJs(WebView view, String assetPath) {
        String js = assetFile(view, assetPath);
        if (js != null) {
            view.loadUrl("javascript:" + js);
        }
    }

    private static String assetFile(WebView view, String path) {
        try (InputStream in = view.getContext().getAssets().open(path);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            StringBuilder text = new StringBuilder();
            for (String line; (line = reader.readLine()) != null; ) {
                // Lines are joined without breaks, so a script must not rely on them (no // comments).
                text.append(line);
            }
            return text.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
