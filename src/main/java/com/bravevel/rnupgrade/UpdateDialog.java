/*
 * Helpers to check that a context is a live Activity and to start DownloadService with a download
 * URL.
 */
package com.bravevel.rnupgrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class UpdateDialog {

	/**
	 * Gives false for application or service contexts and for activities that are already
	 * finishing.
	 */
	public static boolean isActivityAlive(Context context) {
		return context instanceof Activity && !((Activity) context).isFinishing();
	}

	public static void startDownloadService(Context context, String url) {
		// The component is built from the application context, but the service is started through
		// the given context.
		Intent intent = new Intent(context.getApplicationContext(), DownloadService.class);
		intent.putExtra(Constants.URL_KEY, url);
		context.startService(intent);
	}
}
