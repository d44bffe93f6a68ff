/*
 * Hosts an AppWebFragment in the web_content container and loads the URL passed in the "url"
 * extra. The back key first walks back through the page history and finishes the activity only
 * when there is no earlier page.
 */
package com.yh.superhelperx.view.web;

import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.yh.superhelperx.R;
import com.yh.superhelperx.activity.AppActivity;
import com.yh.superhelperx.app.AppApplication;
import com.yh.superhelperx.fragment.navigation.NavigationManagerFactory;

/**
 * App的浏览器Activity
 */
public class AppWebActivity extends AppActivity {
	@Override
	public void initViews(Bundle icicle) throws Exception {
		// The URL is set before the fragment is shown; loadUrl stores it so onCreateView can load
		// it once the WebView exists.
		webFragment.loadUrl(getIntent().getStringExtra("url"));
		NavigationManagerFactory
				.createForActivity(this, R.id.web_content)
				.addFragments(new Fragment[]{webFragment})
				.showFragment(webFragment);
	}

	public AppWebFragment webFragment = new AppWebFragment();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.actviity_web);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent ev) {
		if (keyCode == KeyEvent.KEYCODE_BACK && !webFragment.goBackIfPossible()) {
			finish();
		}
		return false;
	}

	/**
	 * The intent is started from the application context, so FLAG_ACTIVITY_NEW_TASK is required;
	 * it targets AppWebV4Activity with the same "url" extra.
	 */
	public static void start(String url) {
		Application app = AppApplication.INSTANCE;
		app.startActivity(new Intent(app, AppWebV4Activity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("url", url));
	}
}
