/*
 * A WebView preset to fill its parent, with scroll bars hidden, JavaScript enabled, wide viewport
 * support, zoom support off with the on-screen zoom controls hidden, and high render priority.
 */
package com.yh.superhelperx.view.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;

@SuppressLint("NewApi")
public class AppWebView extends WebView {
	@SuppressLint("SetJavaScriptEnabled")
	public AppWebView(Context context) {
		super(context);
		setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));
		// Loads an empty HTML document so the view starts with blank content.
		loadData("", "text/html", null);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		loadUrl("javascript:alert(injectedObject.toString())");

		WebSettings webSettings = getSettings();
		//不支持缩放
		webSettings.setSupportZoom(false);
		//this will enable the metaviewport tag
		webSettings.setUseWideViewPort(true);
		//启用JavaScript
		webSettings.setJavaScriptEnabled(true);
		//设置内置的缩放控件。若为false，则该WebView不可缩放
		webSettings.setBuiltInZoomControls(true);
		//隐藏原生的缩放控件
		webSettings.setDisplayZoomControls(false);
		//提高渲染的优先级
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
	}

}
