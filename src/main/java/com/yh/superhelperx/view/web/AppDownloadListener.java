/*
 * Hands every WebView download to the system: instead of downloading inside the app, it starts an
 * ACTION_VIEW intent for the download URL so that another app can handle it.
 */
package com.yh.superhelperx.view.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

public class AppDownloadListener implements DownloadListener {
	public Context context;

	public AppDownloadListener(Context context) {
		this.context = context;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
