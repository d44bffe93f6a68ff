/*
 * Checks AppWebV4Activity, the screen that hosts an AppWebFragment with its AppWebView and
 * progress bar. It is opened by AppWebActivity.start with the URL in the "url" extra. The tests
 * read the web view's Robolectric shadow for the loaded URL, the JavaScript interface and the
 * download listener. They also check that recreating the activity keeps a single fragment.
 */
package com.yh.superhelperx.view.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.yh.superhelperx.R;
import com.yh.superhelperx.app.AppApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class AppWebV4ActivityTest {

    @Test
    public void startOpensTheBrowserScreenOnTheUrl() {
        // start is called without an activity, so the intent is read from the application's shadow
        // and is expected to target AppWebV4Activity.
        AppWebActivity.start("http://127.0.0.1:1/page");
        Intent started = shadowOf(AppApplication.INSTANCE).getNextStartedActivity();
        assertEquals(AppWebV4Activity.class.getName(), started.getComponent().getClassName());

        // The started intent is reused, so the activity reads the same url extra.
        AppWebV4Activity web = Robolectric.buildActivity(AppWebV4Activity.class, started).setup().get();
        assertEquals("http://127.0.0.1:1/page", shadowOf(web.webFragment.webView).getLastLoadedUrl());
    }

    @Test
    public void thePageToastsThroughItsJsInterfaceDownloadsInAViewerAndHidesTheProgressOnceLoaded() {
        AppWebV4Activity web = Robolectric.buildActivity(AppWebV4Activity.class,
                new Intent().putExtra("url", "http://127.0.0.1:1/page")).setup().get();
        AppWebView view = web.webFragment.webView;
        // What the page's window.Android.showToast reaches.
        ((AppWebAppInterface) shadowOf(view).getJavascriptInterface("Android")).showToast("saved");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());

        // A download reported by the web view is expected to pass its URL to an ACTION_VIEW intent
        // started from the activity.
        shadowOf(view).getDownloadListener().onDownloadStart("http://127.0.0.1:1/app.apk", "", "", "application/octet-stream", 1);
        Intent viewer = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("http://127.0.0.1:1/app.apk", viewer.getDataString());

        shadowOf(view).performSuccessfulPageLoadClientCallbacks();
        web.webFragment.loadUrl("http://127.0.0.1:1/next");
        // The next URL is loaded only when the main looper is idled, after which progress reaches
        // 100 and the bar is hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, web.webFragment.progressBar.getProgress());
        assertEquals(View.GONE, web.webFragment.progressBar.getVisibility());
    }

    @Test
    public void aRecreatedScreenKeepsOneWebViewOnTheUrl() {
        ActivityController<AppWebV4Activity> controller = Robolectric.buildActivity(AppWebV4Activity.class,
                new Intent().putExtra("url", "http://127.0.0.1:1/page")).setup();
        // recreate destroys the activity and builds it again, so a fragment added a second time on
        // restore would bring the count below to 2.
        AppWebV4Activity web = controller.recreate().get();

        // Counts the AppWebFragments in the framework fragment manager, and exactly one is
        // expected after recreation.
        assertEquals(1, web.getFragmentManager().getFragments().stream().filter(f -> f instanceof AppWebFragment).count());
        // The webFragment field must point at the fragment actually placed in web_content, not at
        // one left over from before recreation.
        assertEquals(web.webFragment, web.getFragmentManager().findFragmentById(R.id.web_content));
        assertEquals("http://127.0.0.1:1/page", shadowOf(web.webFragment.webView).getLastLoadedUrl());
    }
}
