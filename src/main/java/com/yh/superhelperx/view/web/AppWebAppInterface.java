/*
 * Exposed to page JavaScript, where AppWebFragment registers it as "Android", so a page can call
 * showToast to display a native toast message.
 */
package com.yh.superhelperx.view.web;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.yh.superhelperx.util.UtilToast;

public class AppWebAppInterface {
	public Context context;

	public AppWebAppInterface(Context context) {
		this.context = context;
	}

	@JavascriptInterface
	public void showToast(String toast) {
		UtilToast.show(toast);
	}

}
