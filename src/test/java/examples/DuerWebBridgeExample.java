/*
 * The DuerOS web bridge (com.baidu.dueros.libwebview), run with
 *   mvn -B -q -o test -Dtest=DuerWebBridgeExample -Dsurefire.failIfNoSpecifiedTests=false
 * A plain activity holds a BridgeWebView with a DlpClient (to the speaker dev-1) and a cuid, and loads
 * a page. The example plays the page: its WebViewJavascriptBridge.callHandler calls go out over the
 * yy:// protocol and the answers come back through _handleMessageFromNative, as the page's script
 * does it (Robolectric's web view runs no script); its HomemateApp calls go to the Orvibo interface.
 * Outside it are the stand-in server (the DuerOS DLP server with the speaker, the Broadlink cloud
 * with an IR code set) and the Orvibo gateway stand-in on 127.0.0.1 (ApConstant.TCP_HOST).
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebResourceRequest;

import com.baidu.dueros.common.Config;
import com.baidu.dueros.libdlp.DlpClient;
import com.baidu.dueros.libdlp.ToServerOuterFactory;
import com.baidu.dueros.libscan.DeviceInfo;
import com.baidu.dueros.libwebview.BridgeWebView;
import com.baidu.dueros.libwebview.OrviboJsInterface;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import cn.com.broadlink.base.BLApiUrls;
import standin.BroadlinkApi;
import standin.DuerOsApi;
import standin.OrviboGateway;
import standin.StandInServer;
import syledex.orvibo.com.config.ap.ApConstant;

/**
 * Plays both the page and the world around the native side, asserts nothing and prints each step's
 * outcome. The fields hold the page's state: the bridge queue the page would hand over, the
 * answers that came back, and the homemate calls the page received.
 */
@RunWith(RobolectricTestRunner.class)
public class DuerWebBridgeExample {
    /**
     * Posts work to the main thread, so a navigation started from inside loadUrl runs later
     * instead of re-entering the web view client.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Holds the messages the page has queued for the native side; call appends to it, and pageRuns
     * hands it over and empties it.
     */
    private final JSONArray sendQueue = new JSONArray();
    /**
     * Holds answers keyed by callbackId, filled when the native side sends a message whose
     * responseId matches.
     */
    private final Map<String, Object> answers = new HashMap<>();
    /**
     * Records each javascript:homemate call the native side made into the page, in order, and the
     * gateway steps wait on its size.
     */
    private final List<String> pageHeard = new ArrayList<>();
    private BridgeWebView webView;
    /**
     * Combined with the current time, this counter keeps each callbackId unique; the first one is
     * cb_1_ followed by the time.
     */
    private int uniqueId = 1;

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.start();
        // The DLP server, the IR cloud and the gateway host are all pointed at local endpoints
        // before the web view and the DLP client are created.
        Config.setDlpClientDebugUrl(server.baseUrl() + "/");
        BLApiUrls.setHost(server.baseUrl());
        ApConstant.TCP_HOST = "127.0.0.1";
        System.out.println("server " + server.baseUrl());
        // The speaker's received list shows what sendCommand delivered to it.
        DuerOsApi.Speaker speaker = DuerOsApi.addSpeaker("dev-1", "client-1", "SN-1");
        // This is the IR code set that the deviceControl calls fetch through their codeUrl.
        BroadlinkApi.putFile("ac1.json", "{\"brand\":\"Gree\",\"model\":\"Y\",\"minTemperature\":16,\"maxTemperature\":30,\"modes\":[0,1,2],\"windSpeeds\":[0,1,2,3]}");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new BridgeWebView(activity) {
            private String page;

            // The engine's part: a javascript: URL runs in the page (played by pageRuns) and leaves the page's URL.
            @Override
            public void loadUrl(String url) {
                // The base load still runs, so the web view's own state follows every URL.
                super.loadUrl(url);
                if (url.startsWith("javascript:")) {
                    pageRuns(url);
                } else {
                    page = url;
                }
            }

            @Override
            public String getUrl() {
                // Returns the last URL that was not a javascript: URL, since Robolectric's web
                // view has no engine keeping track of the page.
                return page;
            }
        };
        activity.setContentView(webView);
        // The same phone id goes to the DLP factory, to the DlpClient and to the web view's cuid.
        ToServerOuterFactory.setUuid("phone-1");
        // Connects as a remote DLP client to dev-1 through the server set above, with the
        // remaining arguments left null or 0.
        DlpClient dlp = new DlpClient(activity, new DeviceInfo("dev-1", "client-1"), null, null, "phone-1", DlpClient.TYPE_REMOTE_DLP_CLIENT, 0, 0);
        webView.setDlpClient(dlp);
        webView.setCuid("phone-1");
        // connect is given 30 and the code goes on before the link is up, so await polls
        // isConnected.
        dlp.connect(30);
        await(dlp::isConnected);
        System.out.println("dlp connected to dev-1: " + dlp.isConnected());

        // open loads the page and fires onPageFinished by hand before any handler is called.
        open("https://xiaodu.baidu.com/page");
        call("getLocation", "{}");
        call("getUserInfo", "{}");
        // The handler forwards the URL to dev-1 over DLP, and the next line prints what the
        // speaker got.
        call("sendCommand", "{\"url\":\"https://xiaodu.baidu.com/song/2\"}");
        System.out.println("speaker dev-1 received " + speaker.received);
        call("sdkInit", "{\"license\":\"L\",\"channel\":\"c\"}");
        // endPointInfo is JSON whose context field is itself a JSON string, hence JSONObject.quote
        // around the inner object that points codeUrl at ac1.json on the server.
        String ac = "{\"deviceInfo\":{\"did\":\"d1\",\"pid\":\"p1\",\"mac\":\"aa:bb\",\"name\":\"AC\"},\"type\":10,\"context\":"
                + JSONObject.quote("{\"codeUrl\":\"" + server.baseUrl() + "/ircode/files/ac1.json\"}") + "}";
        // Four params, each with one value at idx 1, where %d is the temperature filled in below.
        String state = "{\"params\":[\"rm_acpwr\",\"rm_actemperature\",\"rm_acmode\",\"rm_acwindspeed\"],"
                + "\"vals\":[[{\"idx\":1,\"val\":1}],[{\"idx\":1,\"val\":%d}],[{\"idx\":1,\"val\":1}],[{\"idx\":1,\"val\":2}]]}";
        // 26 lies within the code set's 16..30, while the next call sends 40, above its
        // maxTemperature.
        call("deviceControl", new JSONObject().put("action", "DevControl").put("endPointInfo", ac).put("params", String.format(state, 26)).toString());
        call("deviceControl", new JSONObject().put("action", "DevControl").put("endPointInfo", ac).put("params", String.format(state, 40)).toString());
        // params is again a JSON string inside JSON, hence the escaped quotes.
        call("iRService", "{\"action\":\"GetBrandList\",\"params\":\"{\\\"categoryId\\\":3}\"}");

        // The host name starts with baidu.com but belongs to another domain. getLocation then gets
        // only a 2 s wait, and a missing answer is printed instead of ending the run.
        open("https://baidu.com.example.org/page");
        call("getLocation", "{}", 2);
        // Goes back to the first page before the homemate calls.
        open("https://xiaodu.baidu.com/page");

        // try-with-resources closes the gateway even if one of the awaits throws.
        try (OrviboGateway gateway = new OrviboGateway()) {
            // Joins the access point; the packed int holds 172, 31, 254 and 1, with the first in
            // the lowest byte.
            joinWifi("HomeMate_AP_12", 172 | 31 << 8 | 254 << 16 | 1 << 24);
            // This is the object registered as HomemateApp, called directly as the page would call
            // it.
            OrviboJsInterface homemate = (OrviboJsInterface) shadowOf(webView).getJavascriptInterface("HomemateApp");
            System.out.println("page calls HomemateApp.homemateConnect()");
            homemate.homemateConnect();
            // Each homemate step is awaited by counting the javascript:homemate calls back into
            // the page: 1 after connect, 2 after the networks and 3 after close.
            await(() -> pageHeard.size() == 1);
            System.out.println("page calls HomemateApp.homemateSend({\"cmd\":80,\"scanChannel\":0})");
            homemate.homemateSend("{\"cmd\":80,\"scanChannel\":0}");
            // This wait is on the gateway's received list, because the command's effect shows
            // there, not in the page.
            await(() -> gateway.received.size() == 1);
            System.out.println("gateway received " + gateway.received);
            String[] networks = new String[5];
            for (int i = 0; i < networks.length; i++) {
                // rssi runs -40, -43, -46, -49, -52 for i from 0 to 4.
                networks[i] = "{\"cmd\":80,\"ssid\":\"net" + i + "\",\"rssi\":-" + (40 + 3 * i) + ",\"encryption\":\"WPA2\"}";
            }
            System.out.println("gateway answers with the " + networks.length + " networks it sees");
            gateway.reply(networks);
            // After the five replies, the page waits for its second homemate call.
            await(() -> pageHeard.size() == 2);
            System.out.println("page calls HomemateApp.homemateClose()");
            homemate.homemateClose();
            await(() -> pageHeard.size() == 3);
        }
        // Closes the DLP connection opened above.
        dlp.disconnect();
    }

    private void open(String url) {
        System.out.println("load " + url);
        webView.loadUrl(url);
        // Robolectric's web view calls no client callbacks while loading, so the page-finished
        // step is fired by hand.
        webView.webViewClient.onPageFinished(webView, url);
    }

    private void call(String handler, String data) throws Exception {
        // Uses the default wait of 20 s.
        call(handler, data, 20);
    }

    /** The page calls WebViewJavascriptBridge.callHandler(handler, data, callback) and waits for the answer. */
    private void call(String handler, String data, int seconds) throws Exception {
        // The first call's id is cb_1_ followed by the time in milliseconds, and the counter keeps
        // ids apart within the same millisecond.
        String id = "cb_" + uniqueId++ + "_" + System.currentTimeMillis();
        // Each message carries the fields the page's script puts in a queued message.
        sendQueue.put(new JSONObject().put("handlerName", handler).put("data", data).put("callbackId", id));
        System.out.println("page calls " + handler + " " + data);
        // The page signals queued messages by navigating to this URL; the native side answers by
        // running _fetchQueue, which pageRuns handles.
        navigate("yy://__QUEUE_MESSAGE__/");
        try {
            await(() -> answers.containsKey(id), seconds);
            System.out.println("  answer " + answers.get(id));
        } catch (AssertionError e) {
            System.out.println("  no answer (" + e.getMessage() + ")");
        }
    }

    // The page's script: _fetchQueue answers with the queue by a yy://return/ navigation; a native
    // message with a responseId answers a call; other javascript: calls are the page's own functions.
    private void pageRuns(String js) {
        try {
            if (js.startsWith("javascript:WebViewJavascriptBridge._fetchQueue(")) {
                // The queue is taken as text before it is emptied, so each message is handed over
                // once.
                String queue = sendQueue.toString();
                // The array is emptied by removing index 0 until no entries remain.
                while (sendQueue.length() > 0) {
                    sendQueue.remove(0);
                }
                // The call is posted rather than made directly because pageRuns runs inside
                // loadUrl; the navigation runs the next time await idles the main looper.
                main.post(() -> navigate("yy://return/_fetchQueue/" + queue));
            } else if (js.startsWith("javascript:WebViewJavascriptBridge._handleMessageFromNative(")) {
                // The message JSON is the text between the first '(' and the last ')'.
                JSONObject message = new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')));
                // responseId is the callbackId set in call, so a message without one matches no
                // waiting call.
                answers.put(message.optString("responseId"), message.opt("responseData"));
            } else if (js.startsWith("javascript:homemate")) {
                // The page's own homemate functions are only recorded and printed.
                pageHeard.add(js);
                System.out.println("  page runs " + js);
            }
        } catch (Exception e) {
            // Rethrown unchecked, with the script as its message, so the failure can leave
            // loadUrl.
            throw new IllegalStateException(js, e);
        }
    }

    private void navigate(String url) {
        // Goes straight to the client's URL override, the path a navigation in the page takes,
        // with a minimal main-frame GET request.
        webView.webViewClient.shouldOverrideUrlLoading(webView, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        });
    }

    /** The phone is on this Wi-Fi network, whose gateway has this address (little-endian, as DhcpInfo keeps it). */
    private static void joinWifi(String ssid, int gateway) {
        // The shadows set here decide what the app's own WifiManager calls return.
        WifiManager wifi = (WifiManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        // The value is stored as given, with no byte swapping.
        dhcp.gateway = gateway;
        shadowOf(wifi).setDhcpInfo(dhcp);
        System.out.println("phone joins Wi-Fi " + ssid);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        await(condition, 20);
    }

    /** Lets the main looper and the other threads run until the condition holds. */
    private static void await(BooleanSupplier condition, int seconds) throws InterruptedException {
        // 20 s gives 20,000,000,000, computed as a long so the product doesn't overflow an int.
        long end = System.nanoTime() + seconds * 1_000_000_000L;
        while (!condition.getAsBoolean()) {
            // The deadline is checked only after the condition, so a condition that already holds
            // returns without waiting.
            if (System.nanoTime() > end) {
                throw new AssertionError("none in " + seconds + " s");
            }
            // Runs main-looper tasks due within the next 50 ms of Robolectric's clock, then sleeps
            // 20 ms of real time so the DLP and gateway threads can move on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
