/*
 * Exposes close, connect and send methods that page JavaScript can call on the WebView, and
 * reports each result back by loading a javascript: URL that calls a function the page must
 * define. Each method hands syleDexHelper a listener. The listener's success and error callbacks
 * post to a main-looper Handler, so every loadUrl runs on the main thread no matter which thread
 * the callback arrives on.
 */
package com.baidu.dueros.libwebview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import syledex.orvibo.com.config.SyleDexHelper;

/**
 * 类功能描述：webView上 js调用的方法
 */
public class OrviboJsInterface {

    public final static String TAG = "Orvibo";
    public SyleDexHelper syleDexHelper;
    public WebView myWebView;
    public Handler mHandler;

    /**
     * Order matters here: syleDexHelper is set from the context before setLogEnabled(true) is called on it.
     * mHandler is bound to the main looper, so later posts reach the UI thread even if this object
     * is built on another thread.
     */
    public OrviboJsInterface(Context context,WebView webView) {
        syleDexHelper = SyleDexHelper.getInstance(context);
        myWebView = webView;
        syleDexHelper.setLogEnabled(true);
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * All three listeners share this error path. The int is wrapped in quotes, so error 3 becomes
     * homemateOnError('3') and the page receives a string, not a number.
     */
    private void homemateError(final int errorCode) {
        if(myWebView == null){
            return ;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i("orviboTest", "orviboTest:homemateError: errorCode" + errorCode);
                myWebView.loadUrl("javascript:homemateOnError('" + errorCode + "')");
            }
        });
    }

    /**
     * WebView calls this on its own background thread, which is why results go through mHandler.
     * If either field is null, nothing happens and the page never gets a callback.
     */
    @JavascriptInterface
    public void homemateClose() {
        Log.i("orviboTest", "orviboTest:homemateClose");
        if (syleDexHelper != null && myWebView != null) {
            syleDexHelper.homemateClose(new SyleDexHelper.IHomemateOnCloseCallBackListener() {

                @Override
                public void homemateOnError(int errorCode) {
                    homemateError(errorCode);
                }

                @Override
                public void homemateOnClose() {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // This is checked again inside the Runnable because myWebView is a
                            // public mutable field and may be cleared between post and run.
                            if(myWebView == null){
                                return ;
                            }
                            Log.i("orviboTest", "orviboTest:homemateOnClose");
                            myWebView.loadUrl("javascript:homemateOnClose()");
                        }
                    });
                    Log.d(TAG, "手机连接设备热点tcp关闭");
                }
            });
        }

    }

    @JavascriptInterface
    public void homemateConnect() {
        Log.i("orviboTest", "orviboTest:homemateConnect");
        if (syleDexHelper != null && myWebView != null) {
            syleDexHelper.connect(new SyleDexHelper.IHomemateConnectCallBackListener() {
                @Override
                public void homemateOnError(int errorCode) {
                    homemateError(errorCode);
                }

                @Override
                public void homemateOnConnect() {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(myWebView == null){
                                return ;
                            }
                            Log.i("orviboTest", "orviboTest:homemateOnConnect");
                            myWebView.loadUrl("javascript:homemateOnConnect()");
                        }
                    });
                    Log.d(TAG, "手机连接设备热点建立tcp成功");

                }
            });
        }


    }

    @JavascriptInterface
    public void homemateSend(final String data) {
        Log.i("orviboTest", "orviboTest:homemateSend：data:" + data);
        if (syleDexHelper != null && myWebView != null) {
            // data is passed on unchanged. A failure triggers both the page error callback and a
            // log line.
            syleDexHelper.send(data, new SyleDexHelper.IHomemateSendCallBackListener() {
                @Override
                public void homemateOnError(int errorCode) {
                    homemateError(errorCode);
                    Log.d(TAG, "send fail");
                }

                @Override
                public void homemateOnMessage(final String receiveData) {
                    // JSONObject.quote wraps the reply in double quotes and escapes quotes and
                    // backslashes, so a"b arrives as "a\"b", which is a valid JavaScript string
                    // literal. A null reply becomes the text null.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(myWebView == null){
                                return ;
                            }
                            Log.i("orviboTest", "orviboTest:homemateOnMessage：receiveData:" + receiveData);
                            // 设备返回的数据作为 js 字符串字面量转义后传入
                            myWebView.loadUrl("javascript:homemateOnMessage(" + JSONObject.quote(String.valueOf(receiveData)) + ")");
                        }
                    });
                    Log.d(TAG, "receive data:" + receiveData);
                }
            });
        }


    }
}
