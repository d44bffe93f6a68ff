/*
 * The browser screen that AppWebActivity.start opens: an AppV4Activity showing an AppWebFragment
 * in web_content, loading the "url" extra. Back goes back in the page history, and closes the
 * screen when there is none.
 */
package com.yh.superhelperx.view.web;

import android.os.Bundle;
import android.view.KeyEvent;

import com.yh.superhelperx.R;
import com.yh.superhelperx.activity.AppV4Activity;

public class AppWebV4Activity extends AppV4Activity {
    public AppWebFragment webFragment = new AppWebFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actviity_web);
        if (savedInstanceState != null) {
            AppWebFragment restored = (AppWebFragment) getFragmentManager().findFragmentById(R.id.web_content);
            if (restored != null) {
                webFragment = restored;
                webFragment.loadUrl(getIntent().getStringExtra("url"));
                return;
            }
        }
        webFragment.loadUrl(getIntent().getStringExtra("url"));
        getFragmentManager().beginTransaction().add(R.id.web_content, webFragment).commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !webFragment.goBackIfPossible()) {
            finish();
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
