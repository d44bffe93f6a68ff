/*
 * Exercises the page interface that sets up a device through the device's own access point. The
 * static TCP host is pointed at loopback, where a local gateway listens, and the phone is made to
 * appear joined to the device's AP network. The interface answers each call by loading a
 * javascript: callback URL in the web view, and awaitLoaded gathers these URLs in order. tearDown
 * closes the gateway and clears the static host and the helper singleton so later tests start
 * anew.
 */
package com.baidu.dueros.libwebview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.OrviboGateway;
import syledex.orvibo.com.config.SyleDexHelper;
import syledex.orvibo.com.config.SyleDexHelperTest;
import syledex.orvibo.com.config.ap.ApConstant;

/** The web page's "HomemateApp" interface: set-up of an Orvibo device over its own access point. */
@RunWith(RobolectricTestRunner.class)
public class OrviboJsInterfaceTest {
    private OrviboGateway gateway;
    private WebView webView;
    private final List<String> loaded = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // A static field, set here and cleared again in tearDown.
        ApConstant.TCP_HOST = "127.0.0.1";
        gateway = new OrviboGateway();
        webView = new WebView(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void tearDown() throws Exception {
        gateway.close();
        ApConstant.TCP_HOST = null;
        SyleDexHelper.instance = null;
    }

    /** Runs what was posted to the main thread and collects each new javascript: URL the page was sent. */
    private void awaitLoaded(int count) {
        SyleDexHelperTest.await(() -> {
            String url = shadowOf(webView).getLastLoadedUrl();
            // A URL is added only if it differs from the last one collected. The same callback
            // seen twice is counted once, and so are two identical callbacks in a row.
            if (url != null && (loaded.isEmpty() || !loaded.get(loaded.size() - 1).equals(url))) {
                loaded.add(url);
            }
            return loaded.size() >= count;
        });
    }

    @Test
    public void thePageConnectsScansTheDevicesWifiListAndCloses() throws Exception {
        // The SSID and the four address octets go to the shared join helper from
        // SyleDexHelperTest.
        SyleDexHelperTest.joinWifi("HomeMate_AP_12", 172, 31, 254, 1);
        OrviboJsInterface page = new OrviboJsInterface(webView.getContext(), webView);
        page.homemateConnect();
        awaitLoaded(1);
        assertEquals("javascript:homemateOnConnect()", loaded.get(0));
        page.homemateSend("{\"cmd\":80,\"scanChannel\":0}");
        // The gateway must have received the cmd 80 scan request before the test sends its
        // replies.
        SyleDexHelperTest.await(() -> gateway.received.size() == 1);
        String[] wifi = new String[5];
        for (int i = 0; i < 5; i++) {
            wifi[i] = "{\"cmd\":80,\"ssid\":\"net" + i + "\",\"rssi\":-" + (40 + i) + ",\"encryption\":\"WPA2\"}";
        }
        // Five replies, one network each, reach the page as a single homemateOnMessage call
        // carrying a JSON array, quoted as a JavaScript string.
        gateway.reply(wifi);
        awaitLoaded(2);
        page.homemateClose();
        // Closing produces the third callback, homemateOnClose.
        awaitLoaded(3);
        assertEquals("javascript:homemateOnMessage(\"[{\\\"cmd\\\":80,\\\"ssid\\\":\\\"net0\\\",\\\"rssi\\\":-40,\\\"encryption\\\":\\\"WPA2\\\"},"
                + "{\\\"cmd\\\":80,\\\"ssid\\\":\\\"net1\\\",\\\"rssi\\\":-41,\\\"encryption\\\":\\\"WPA2\\\"},"
                + "{\\\"cmd\\\":80,\\\"ssid\\\":\\\"net2\\\",\\\"rssi\\\":-42,\\\"encryption\\\":\\\"WPA2\\\"},"
                + "{\\\"cmd\\\":80,\\\"ssid\\\":\\\"net3\\\",\\\"rssi\\\":-43,\\\"encryption\\\":\\\"WPA2\\\"},"
                + "{\\\"cmd\\\":80,\\\"ssid\\\":\\\"net4\\\",\\\"rssi\\\":-44,\\\"encryption\\\":\\\"WPA2\\\"}]\")", loaded.get(1));
        assertEquals("javascript:homemateOnClose()", loaded.get(2));
    }
}
