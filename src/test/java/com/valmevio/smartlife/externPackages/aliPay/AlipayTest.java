/*
 * Drives the Alipay module through AppDriver's JS calls and reads back what the app writes to
 * app.out, keeping only resolve, reject and event lines. A payment or authorisation settles its
 * promise first and reports its outcome later as an onAlipayEvent, so each test waits for a
 * cumulative number of event lines before comparing. The last test calls OrderInfoUtil2_0 directly
 * and checks its RSA2 signature against a freshly generated key pair using the standard
 * SHA256withRSA verifier.
 */
package com.valmevio.smartlife.externPackages.aliPay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.valmevio.smartlife.Alipay.OrderInfoUtil2_0;
import com.valmevio.smartlife.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Alipay payment and authorisation: the SDK stand-in never pays, so JS hears "Failed". */
@RunWith(RobolectricTestRunner.class)
public class AlipayTest {

    /**
     * Keeps settlements and events in the order they were written, so other output lines don't
     * shift the expected lists.
     */
    private static List<String> lines(AppDriver app) {
        return app.out.stream().filter(l -> l.startsWith("resolve") || l.startsWith("reject") || l.startsWith("event"))
                .collect(Collectors.toList());
    }

    private static void waitForEvents(AppDriver app, int count) {
        // Polls in 100 ms steps for at most 50 rounds (about 5 s) and returns quietly on timeout,
        // so a missing event fails the later assertEquals. The count covers the whole run, which
        // is why the second wait in a test passes 2.
        for (int i = 0; i < 50 && app.out.stream().filter(l -> l.startsWith("event")).count() < count; i++) {
            app.waitMs(100);
        }
    }

    private static KeyPair rsaKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // Generates a new 2048-bit pair on each call, so no two tests share a key.
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    @Test
    public void aPaymentIsAnsweredUnpaid() {
        AppDriver app = new AppDriver().launch().js("NativeUtils", "launcherDone", "[]");
        // An empty order string is rejected at once and gives no event.
        app.js("Alipay", "payment", "[\"\"]");
        // The promise resolves null only to say the call was accepted; the Failed outcome comes
        // afterwards as the event.
        app.js("Alipay", "payment", "[\"app_id=2021000&method=alipay.trade.app.pay&biz_content=%7B%22total_amount%22%3A%221.00%22%7D&sign=c2ln\"]");
        waitForEvents(app, 1);
        // Without biz_content, the second event's message names that parameter.
        app.js("Alipay", "payment", "[\"app_id=2021000&method=alipay.trade.app.pay\"]");
        waitForEvents(app, 2);
        assertEquals(List.of(
                "reject PAYMENT_ERROR Error: Missing orderInfo",
                "resolve null",
                "event onAlipayEvent {\"type\":\"AliPayment\",\"status\":\"Failed\",\"message\":\"用户中途取消\"}",
                "resolve null",
                "event onAlipayEvent {\"type\":\"AliPayment\",\"status\":\"Failed\",\"message\":\"参数错误: biz_content\"}"), lines(app));
    }

    @Test
    public void onePaymentAtATime() {
        AppDriver app = new AppDriver().launch().js("NativeUtils", "launcherDone", "[]");
        // Both calls are sent back to back through the instance manager, so the second arrives
        // while the first is still paying and is rejected.
        AppDriver.instanceManager().callJs("Alipay", "payment", "[\"app_id=1&method=m&biz_content=b&sign=s\"]");
        AppDriver.instanceManager().callJs("Alipay", "payment", "[\"app_id=1&method=m&biz_content=b&sign=s\"]");
        waitForEvents(app, 1);
        // Once the first payment's event has arrived, a new payment is accepted again.
        app.js("Alipay", "payment", "[\"app_id=1&method=m&biz_content=b&sign=s\"]");
        List<String> settles = app.out.stream().filter(l -> l.startsWith("resolve") || l.startsWith("reject")).collect(Collectors.toList());
        assertEquals(List.of("resolve null", "reject PAYMENT_ERROR Error: is Paying ! waiting !!!", "resolve null"), settles);
    }

    @Test
    public void authorisationNeedsTheAppsKeysAndIsNotGranted() throws Exception {
        // The private key's encoded bytes as unwrapped Base64, the form init takes as its third
        // argument.
        String key = Base64.encodeToString(rsaKeys().getPrivate().getEncoded(), Base64.NO_WRAP);
        AppDriver app = new AppDriver().launch().js("NativeUtils", "launcherDone", "[]");
        // authV2 before any init is rejected for the missing app id and key.
        app.js("Alipay", "authV2", "[\"req1\", \"\"]");
        app.js("Alipay", "init", "[\"2021000\", \"\", \"" + key + "\"]");
        app.js("Alipay", "init", "[\"2021000\", \"2088000\", \"" + key + "\"]");
        app.js("Alipay", "authV2", "[\"req1\", \"\"]");
        waitForEvents(app, 1);
        // A different third argument changes the later auth result from resultStatus 6001 to 4000
        // with a sign error.
        app.js("Alipay", "init", "[\"2021000\", \"2088000\", \"bm90IGEga2V5\"]");
        app.js("Alipay", "authV2", "[\"req2\", \"\"]");
        waitForEvents(app, 2);
        List<String> lines = lines(app);
        assertEquals(List.of(
                "reject PAYMENT_ERROR Error: Missing APP_ID or RSA_PRIVATE",
                "reject INIT_ERROR PID_EMPTY",
                "resolve null"), lines.subList(0, 3));
        // Beyond the first three lines, only the two event positions are checked, with startsWith
        // because the message goes on past the prefix.
        assertTrue(lines.get(4), lines.get(4).startsWith("event onAlipayEvent {\"type\":\"AliAuth\",\"status\":\"Failed\",\"message\":\"authCode={null}; resultStatus={6001}"));
        assertTrue(lines.get(7), lines.get(7).startsWith("event onAlipayEvent {\"type\":\"AliAuth\",\"status\":\"Failed\",\"message\":\"authCode={null}; resultStatus={4000}; memo={参数错误: sign}"));
    }

    @Test
    public void theAuthInfoIsSignedOverItsSortedParameters() throws Exception {
        KeyPair keys = rsaKeys();
        // The target id holds a space and an ampersand, so the test sees both encoded in the order
        // string and restored before verification.
        Map<String, String> params = OrderInfoUtil2_0.buildAuthInfoMap("2088000", "2021000", "req 1&x", true);
        String info = OrderInfoUtil2_0.buildOrderParam(params);
        String sign = OrderInfoUtil2_0.getSign(params, Base64.encodeToString(keys.getPrivate().getEncoded(), Base64.NO_WRAP), true);

        assertTrue(info, info.contains("target_id=req+1%26x") && info.contains("sign_type=RSA2"));
        StringBuilder content = new StringBuilder();
        // Rebuilds the signed content by URL-decoding each value while keeping info's key order;
        // split with limit 2 keeps each pair whole.
        for (String pair : info.split("&")) {
            String[] kv = pair.split("=", 2);
            content.append(content.length() > 0 ? "&" : "").append(kv[0]).append('=').append(URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(keys.getPublic());
        verifier.update(content.toString().getBytes(StandardCharsets.UTF_8));
        assertTrue(sign.startsWith("sign="));
        // The text after sign= is URL-encoded Base64, so it is URL-decoded and then
        // Base64-decoded; verify succeeds only if getSign signed exactly the rebuilt content.
        assertTrue(verifier.verify(Base64.decode(URLDecoder.decode(sign.substring(5), StandardCharsets.UTF_8), Base64.DEFAULT)));
    }
}
