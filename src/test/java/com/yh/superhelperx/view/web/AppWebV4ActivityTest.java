package com.yh.superhelperx.view.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.yh.superhelperx.app.AppApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class AppWebV4ActivityTest {

    @Test
    public void startOpensTheBrowserScreenOnTheUrl() {
        AppWebActivity.start("http://127.0.0.1:1/page");
        Intent started = shadowOf(AppApplication.INSTANCE).getNextStartedActivity();
        assertEquals(AppWebV4Activity.class.getName(), started.getComponent().getClassName());

        AppWebV4Activity web = Robolectric.buildActivity(AppWebV4Activity.class, started).setup().get();
        assertEquals("http://127.0.0.1:1/page", shadowOf(web.webFragment.webView).getLastLoadedUrl());
    }
}
