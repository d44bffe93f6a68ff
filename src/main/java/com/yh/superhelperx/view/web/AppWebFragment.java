/*
 * Builds a web page screen in code: a white RelativeLayout holding an AppWebView with an
 * AppProgressBar over it. onCreateView wires the chrome client, page client, download listener and
 * JavaScript bridge, then loads the stored url. Picture results from the parent AppPictureFragment
 * are passed to the chrome client to answer file uploads. The WebView's pause, resume and destroy
 * follow the fragment lifecycle.
 */
package com.yh.superhelperx.view.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yh.superhelperx.app.AppCycle;
import com.yh.superhelperx.fragment.AppPictureFragment;

@SuppressLint("JavascriptInterface")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AppWebFragment extends AppPictureFragment {
	public AppWebView webView;
	public AppProgressBar progressBar;
	public AppWebChromeClient chromeClient;
	public String url;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		RelativeLayout layout = new RelativeLayout(getActivity());
		layout.setBackgroundColor(Color.parseColor("#ffffff"));

		// When the view is recreated, the previous WebView is destroyed before a new one is made.
		if (webView != null) {
			webView.destroy();
		}
		webView = new AppWebView(getActivity());
		//For JavaScript
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// The bridge is added only on API 17 and above, where page scripts can see only the
			// methods marked @JavascriptInterface.
			webView.addJavascriptInterface(new AppWebAppInterface(getActivity()), "Android");
		}
		//For Client
		progressBar = new AppProgressBar(getActivity());
		chromeClient = new AppWebChromeClient(getActivity(), progressBar, this);
		webView.setWebChromeClient(chromeClient);
		webView.setWebViewClient(new AppWebViewClient(progressBar));
		webView.setDownloadListener(new AppDownloadListener(getActivity()));

		// Hook for subclasses; it is empty by default.
		configureWebView(webView);

		layout.addView(webView);
		// Added after the WebView so the progress bar draws above it.
		layout.addView(progressBar);

		loadUrl(url);

		return layout;
	}

	@Override
	public void onPictureResult(ImageView imageView, String path) {
		chromeClient.onPictureSelected(path);
	}

	public void loadUrl(String url) {
		// The url is kept even when the view is not created yet, so onCreateView can load it
		try {
			// url is assigned before the load is tried. Before onCreateView, webView is null and
			// the exception is swallowed, and onCreateView later loads the saved url.
			webView.loadUrl(this.url = url);
		} catch (Exception ignored) {
		}
	}

	public boolean goBackIfPossible() {
		boolean goBack = webView.canGoBack();
		if (goBack) {
			webView.goBack();
		}
		return goBack;
	}

	@Override
	public int getLayoutId() {
		// Returns 0 because the layout is built in onCreateView rather than inflated.
		return 0;
	}

	public void configureWebView(AppWebView appWebView) {

	}

	@Override
	public void setAppCycle(AppCycle appCycle) {

	}

	@Override
	public void onDestroy() {
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		webView.onPause();

	}

	@Override
	public void onResume() {
		webView.onResume();
		super.onResume();
	}
}
