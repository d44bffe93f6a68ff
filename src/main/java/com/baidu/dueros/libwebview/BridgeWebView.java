/*
 * WebView subclass that applies fixed settings when it is built, adds SDK identification to the
 * user agent, installs BridgeWebViewClient and BridgeWebChromeClient and relays their page events
 * to a single Listener. Every constructor calls init(), so both clients exist before any setter or
 * destroy() uses them. setCuid, setDlpClient, setListener and onActivityResult only forward to
 * those clients. getMode() fixes the mode to SDK, which decides the user-agent suffix.
 */
package com.baidu.dueros.libwebview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.baidu.dueros.common.Config;
import com.baidu.dueros.common.Logger;
import com.baidu.dueros.common.utils.MobileUtils;
import com.baidu.dueros.libdlp.DlpClient;

/**
 * 定义设备类webview组件
 */

@SuppressLint("SetJavaScriptEnabled")
public class BridgeWebView extends WebView {
    public static final String TAG = "BridgeWebView";

    /**
     * Kept here and also handed to webViewClient by setDlpClient.
     */
    public DlpClient dlpClient;
    public BridgeWebViewClient webViewClient;
    public BridgeWebChromeClient webChromeClient;
    public Listener listener;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public boolean canGoBack() {
        return super.canGoBack();
    }

    @Override
    public boolean canGoForward() {
        return super.canGoForward();
    }

    @Override
    public void destroy() {
        super.destroy();
        // The client is destroyed after the view, and the listener field is cleared so this view
        // stops holding the caller's object.
        webViewClient.destroy();
        listener = null;
    }

    /**
     * Always SDK here, so the APP branch of getUserAgent runs only if a subclass overrides this
     * method.
     */
    public Mode getMode() {
        return Mode.SDK;
    };

    /**
     * 获取某一模式下的userAgent
     */
    public String getUserAgent() {
        // Produces "android/<os> sdk/<sdk>" in SDK mode and "android/<os> duerhome/<app>
        // sdk/<sdk>" in APP mode; the trailing spaces keep the segments apart.
        String userAgent = "android/" + MobileUtils.getOsVersion() + " ";
        if(getMode() == Mode.APP){
            userAgent = userAgent + "duerhome/" + MobileUtils.getAppVersion(getContext()) + " ";
        }
        userAgent = userAgent + "sdk/" +  Config.getSDKVersion();
        Logger.i(TAG, "userAgent: " + userAgent);
        return userAgent;
    }

    @Override
    public void goBack() {
        super.goBack();
    }

    @Override
    public void goForward() {
        super.goForward();
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    public void init() {
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            this.removeJavascriptInterface("searchBoxJavaBridge_");
        }

        WebSettings webSetting = this.getSettings();
        // One try block covers all settings, so an exception skips the remaining settings but the
        // clients below are still installed.
        try {
            webSetting.setAllowFileAccess(false);
            webSetting.setSupportZoom(false);
            webSetting.setBuiltInZoomControls(false);
            webSetting.setUseWideViewPort(true);
            webSetting.setDomStorageEnabled(true);
            webSetting.setLoadWithOverviewMode(true);
            webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSetting.setPluginState(WebSettings.PluginState.ON);
            webSetting.setDatabaseEnabled(true);
            // Geolocation data goes under the app-private "database" directory of the application
            // context.
            webSetting.setGeolocationDatabasePath(getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
            webSetting.setGeolocationEnabled(true);
            webSetting.setJavaScriptEnabled(true);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            // The suffix is appended to the default agent string rather than replacing it.
            String userAgent = webSetting.getUserAgentString() +
                    " " + getUserAgent();
            webSetting.setUserAgentString(userAgent);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            // Media autoplay without a user gesture is allowed only on API 17 and above and only
            // when MobileUtils.isWifiMode returns true.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && MobileUtils.isWifiMode(getContext().getApplicationContext())) {
                webSetting.setMediaPlaybackRequiresUserGesture(false);
            }

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The view client receives this view as well as the context.
        this.webViewClient = new BridgeWebViewClient(this.getContext(), this);
        this.webChromeClient = new BridgeWebChromeClient(this.getContext());

        this.setWebViewClient(this.webViewClient);
        this.setWebChromeClient(this.webChromeClient);

    }

    /**
     * webview加载url入口
     */
    public void load(String url) {
        StringBuffer sb = new StringBuffer();
        if(!url.contains("?")) {
            sb.append(url + "?");
        } else {
            if(url.lastIndexOf("?") < url.lastIndexOf("/")){
                sb.append(url + "?");
            } else {
                sb.append(url + "&");
            }
        }
        sb.append("stamp=" + System.currentTimeMillis());
        Logger.i(TAG, "webview 加载url： " + url);
        super.loadUrl(sb.toString());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards activity results to the chrome client.
        webChromeClient.onActivityResult(requestCode, resultCode, data);
    }

    public void openWebViewCallBack(final String url){
        // Calls the listener currently stored in the field.
        listener.onOpenWebView(url);
    }

    @Override
    public void reload() {
        super.reload();
    }

    public void setCuid(String cuid) {
        webViewClient.setCuid(cuid);
    }

    public void setDlpClient(DlpClient dlpClient) {
        this.dlpClient = dlpClient;
        webViewClient.setDlpClient(dlpClient);
    }

    /**
     * 注册事件监听器
     */
    public void setListener(final Listener listener) {
        // The field is set first; the wrappers below read BridgeWebView.this.listener on every
        // event, so they follow any later change to the field, and skip the call while it is
        // null. A null listener only clears the field and installs nothing on the clients.
        this.listener = listener;
        if(this.listener != null) {
            webViewClient.setListener(new BridgeWebViewClient.Listener() {
                @Override
                public void onPageFinished(String url) {
                    Listener current = BridgeWebView.this.listener;
                    if (current != null) {
                        current.onPageFinished(url);
                    }
                }

                @Override
                public void onPageStarted(String url) {
                    Listener current = BridgeWebView.this.listener;
                    if (current != null) {
                        current.onPageStarted(url);
                    }
                }

                @Override
                public void onReceivedError(String failingUrl, int errorCode, String description) {
                    Listener current = BridgeWebView.this.listener;
                    if (current != null) {
                        current.onReceivedError(failingUrl, errorCode, description);
                    }
                }
            });

            webChromeClient.setListener(new BridgeWebChromeClient.Listener() {
                @Override
                public void onReceivedTitle(String title) {
                    Listener current = BridgeWebView.this.listener;
                    if (current != null) {
                        current.onReceivedTitle(title);
                    }
                }
            });
        }
    }

    public static enum Mode {
        SDK,
        APP
    }
    /**
     * Combines events from both clients with onOpenWebView, which only openWebViewCallBack
     * invokes.
     */
    public interface Listener {
        void onOpenWebView(String url);
        void onReceivedError(String failingUrl, int errorCode, String description);
        void onReceivedTitle(String title);
        void onPageStarted(String url);
        void onPageFinished(String url);
    }
}
