/*
 * Decides how link navigation inside the WebView is handled, and shows the progress bar from page
 * start until page finish.
 */
package com.yh.superhelperx.view.web;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.yh.superhelperx.util.UtilApp;

public class AppWebViewClient extends WebViewClient {
	public ProgressBar progressBar;

	public AppWebViewClient(AppProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.contains("http://") || url.contains("https://")) {
			view.loadUrl(url);
			return true; //Url is loaded by the call above
		} else if (url.contains("sms:")) {
			try {
				String tel = url.split(":")[1];
				UtilApp.sendSms(tel, "");
			} catch (Exception ignored) {
			}
			// Returns true even if the helper throws, so the WebView never tries to load the
			// scheme itself.
			return true;
		} else if (url.contains("tel:")) {
			try {
				String tel = url.split(":")[1];
				UtilApp.call(tel);
			} catch (Exception ignored) {
			}
			return true;
		}
		// Returning false lets the WebView handle any other scheme itself.
		return false;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		progressBar.setVisibility(View.VISIBLE);
	}
}
