/*
 * The bridge web view's chrome client: tells its listener each page title, and hands a file chooser
 * (an <input type=file> on the page) the file the picker activity returned.
 */
package com.baidu.dueros.libwebview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class BridgeWebChromeClient extends WebChromeClient {
    public static final int REQUEST_FILE_CHOOSER = 0x3E8;

    public interface Listener {
        void onReceivedTitle(String title);
    }

    public final Context context;
    public Listener listener;
    public ValueCallback<Uri[]> filePathCallback;

    public BridgeWebChromeClient(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (listener != null) {
            listener.onReceivedTitle(title);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        if (!(context instanceof Activity)) {
            return false;
        }
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        ((Activity) context).startActivityForResult(params.createIntent(), REQUEST_FILE_CHOOSER);
        return true;
    }

    /** The picker's answer; a cancelled pick gives the page no file. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE_CHOOSER || filePathCallback == null) {
            return;
        }
        filePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
        filePathCallback = null;
    }
}
