/*
 * Drives the bridge web view without running JavaScript. pageCalls imitates the page by sending
 * the queue notice URL and then a _fetchQueue return that carries one message; collect reads back
 * the javascript: URL the native side loaded in reply. setUp points the DLP and device-SDK hosts
 * at a local server and opens a page on an allowed host, since whether a reply is sent depends on
 * the page URL. tearDown destroys the SDK singleton and clears the shared server and helper state.
 */
package com.baidu.dueros.libwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;

import com.baidu.dueros.common.Config;
import com.baidu.dueros.libdlp.DlpClient;
import com.baidu.dueros.libdlp.ToServerOuterFactory;
import com.baidu.dueros.libscan.DeviceInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.com.broadlink.base.BLApiUrls;
import cn.com.broadlink.blletasync.BLLetAsync;
import standin.DuerOsApi;
import standin.StandInServer;

/**
 * The web page's calls to native code through the bridge's yy:// protocol: the page queues a
 * message, the native side fetches the queue and answers through _handleMessageFromNative.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeWebViewTest {
    private BridgeWebView webView;
    private final List<String> scripts = new ArrayList<>();

    @Before
    public void setUp() {
        StandInServer server = StandInServer.start();
        Config.setDlpClientDebugUrl(server.baseUrl() + "/");
        BLApiUrls.setHost(server.baseUrl());
        // As on a device, a javascript: URL runs in the page and leaves the page's URL as it was
        // (Robolectric's web view would report the script as the URL).
        webView = new BridgeWebView(Robolectric.buildActivity(Activity.class).setup().get()) {
            private String page;

            @Override
            public void loadUrl(String url) {
                if (!url.startsWith("javascript:")) {
                    page = url;
                }
                super.loadUrl(url);
            }

            @Override
            public String getUrl() {
                return page;
            }
        };
        // Every test starts from this page. Its host passes the domain check; the off-domain test
        // replaces it with another URL.
        open("https://xiaodu.baidu.com/page");
    }

    @After
    public void tearDown() {
        BLLetAsync.getInstance().sdkDestroy();
        DuerOsApi.reset();
        // The page's Orvibo interface made the AP helper for this test's context.
        syledex.orvibo.com.config.SyleDexHelper.instance = null;
    }

    private void open(String url) {
        webView.loadUrl(url);
        // The client's onPageFinished is called directly with the same URL, as the view would call
        // it after loading.
        webView.webViewClient.onPageFinished(webView, url);
    }

    /**
     * A sub-frame GET request in which only getUrl carries information; every other value is
     * fixed.
     */
    private static WebResourceRequest navigation(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
    }

    /** The page calls handler with data (its JSON text); the native answers sent back so far are collected. */
    private void pageCalls(String handler, String data) throws Exception {
        // The callbackId "cb_" + handler is what answer later matches against responseId, so a
        // second call to the same handler would match an earlier reply.
        JSONObject message = new JSONObject().put("handlerName", handler).put("data", data).put("callbackId", "cb_" + handler);
        // The first URL tells the native side that messages are waiting. The second delivers the
        // queue as a JSON array in the path after _fetchQueue/.
        webView.webViewClient.shouldOverrideUrlLoading(webView, navigation("yy://__QUEUE_MESSAGE__/"));
        webView.webViewClient.shouldOverrideUrlLoading(webView, navigation("yy://return/_fetchQueue/[" + message + "]"));
        collect();
    }

    private void collect() {
        // Only the last loaded URL can be seen, so collect runs in every round of answer's loop.
        // The contains check stops the same URL from being recorded again.
        String url = shadowOf(webView).getLastLoadedUrl();
        if (url != null && url.startsWith("javascript:WebViewJavascriptBridge._handleMessageFromNative(") && !scripts.contains(url)) {
            scripts.add(url);
        }
    }

    /** The answer the page got for its call to handler, as JSON, waiting up to 20 s of real time. */
    private JSONObject answer(String handler) throws Exception {
        // The deadline is 20 s of real time, measured with nanoTime.
        long end = System.nanoTime() + 20_000_000_000L;
        while (System.nanoTime() < end) {
            collect();
            for (String script : scripts) {
                // The JSON argument is the text between the first '(' and the last ')' of the
                // script.
                String json = script.substring(script.indexOf('(') + 1, script.lastIndexOf(')'));
                JSONObject message = new JSONObject(json);
                if (("cb_" + handler).equals(message.optString("responseId"))) {
                    Object data = message.get("responseData");
                    // responseData may arrive either as an object or as a JSON string; a string is
                    // parsed a second time.
                    return data instanceof JSONObject ? (JSONObject) data : new JSONObject(data.toString());
                }
            }
            // Each round runs 100 ms of looper time, then sleeps 20 ms of real time so that
            // background threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        throw new AssertionError("no answer to " + handler + " in " + scripts);
    }

    @Test
    public void thePageAsksForItsLocation() throws Exception {
        pageCalls("getLocation", "{}");
        JSONObject answer = answer("getLocation");
        assertEquals(0, answer.getInt("status"));
        assertEquals("中国", answer.getString("location"));
    }

    @Test
    public void aPageOffTheBaiduAndBroadlinkDomainsGetsNoAnswer() throws Exception {
        open("https://baidu.com.example.org/page");
        pageCalls("getLocation", "{}");
        // Even after every posted task has run, no reply has been loaded.
        shadowOf(Looper.getMainLooper()).idle();
        collect();
        assertEquals(new ArrayList<String>(), scripts);
    }

    @Test
    public void aPageThatGoesOnAfterTheViewIsDestroyedIsIgnored() throws Exception {
        List<String> heard = new ArrayList<>();
        webView.setListener(new BridgeWebView.Listener() {
            public void onOpenWebView(String url) { heard.add("open " + url); }
            public void onReceivedError(String failingUrl, int errorCode, String description) { heard.add("error " + failingUrl); }
            public void onReceivedTitle(String title) { heard.add("title " + title); }
            public void onPageStarted(String url) { heard.add("started " + url); }
            public void onPageFinished(String url) { heard.add("finished " + url); }
        });
        // destroy comes before both the page-finished event and the call, and neither the listener
        // nor the page receives anything afterwards.
        webView.destroy();
        webView.webViewClient.onPageFinished(webView, "https://xiaodu.baidu.com/page");
        pageCalls("getLocation", "{}");
        shadowOf(Looper.getMainLooper()).idle();
        collect();
        assertEquals(new ArrayList<String>(), heard);
        assertEquals(new ArrayList<String>(), scripts);
    }

    @Test
    public void theSpeakerOpensALinkThePageSendsOverDlp() throws Exception {
        pageCalls("sendCommand", "{\"url\":\"https://xiaodu.baidu.com/song/1\"}");
        // While no DLP client is set, sendCommand is answered with -2.
        assertEquals(-2, answer("sendCommand").getInt("status"));

        DuerOsApi.Speaker speaker = DuerOsApi.addSpeaker("dev-1", "client-1", "SN-1");
        ToServerOuterFactory.setUuid("phone-1");
        // The server speaker's device and client ids match this DeviceInfo, and the uuid is set
        // before the client is built.
        DlpClient dlp = new DlpClient(webView.getContext(), new DeviceInfo("dev-1", "client-1"), null, null, "phone-1", DlpClient.TYPE_REMOTE_DLP_CLIENT, 0, 0);
        webView.setDlpClient(dlp);
        dlp.connect(30);
        // Waits up to 20 s of real time for the connection, with looper time between checks. On
        // timeout the loop exits silently, and the asserts below fail.
        long end = System.nanoTime() + 20_000_000_000L;
        while (!dlp.isConnected() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Drops the earlier -2 reply: it carries the same responseId, cb_sendCommand, and answer
        // would otherwise find it first.
        scripts.clear();
        pageCalls("sendCommand", "{\"url\":\"https://xiaodu.baidu.com/song/2\"}");
        assertEquals(0, answer("sendCommand").getInt("status"));
        // The server speaker records the name of each directive it received.
        assertTrue(speaker.received.contains("dlp.screen.LinkClicked"));
        dlp.disconnect();
    }

    @Test
    public void theBroadlinkSdkRunsUpToItsLicenceCheck() throws Exception {
        pageCalls("sdkInit", "{\"license\":\"L\",\"channel\":\"c\"}");
        assertEquals(0, answer("sdkInit").getInt("status"));
        // The data for deviceControl holds the action, with endPointInfo and params as JSON
        // strings nested inside it.
        String control = new JSONObject()
                .put("action", "DevControl")
                .put("endPointInfo", "{\"deviceInfo\":{\"did\":\"d1\",\"pid\":\"p1\",\"mac\":\"aa\",\"name\":\"Plug\"},\"type\":1}")
                .put("params", "{\"act\":\"set\",\"params\":[\"pwr\"],\"vals\":[[{\"idx\":1,\"val\":1}]]}")
                .toString();
        pageCalls("deviceControl", control);
        assertEquals(-1005, answer("deviceControl").getInt("status"));
    }
}
