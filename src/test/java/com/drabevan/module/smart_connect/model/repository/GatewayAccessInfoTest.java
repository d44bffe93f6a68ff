/*
 * Runs BleAccessDepository.getGatewayAccessInfo against a local StandInServer that serves
 * AiotApi's resource store. Five network values of gateway lumi.gw1 are set and LMOpenSDK is
 * pointed at the server. The test then checks the bytes packed for the sub-device, the resource
 * the gateway was asked to write, and the signed headers and debug log of that write.
 * AiotApi.clear empties the store after each test.
 */
package com.drabevan.module.smart_connect.model.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.drabevan.lumidevsdk.LumiDevSDK;
import com.drabevan.module.commonsdk.LMNetConfig;
import com.drabevan.module.commonsdk.LMOpenSDK;

import org.bouncycastle.util.encoders.Hex;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.AiotApi;
import standin.StandInServer;

/**
 * LMOpenSDK's network layer through the BLE repository: the gateway is told which sub-device to
 * let in, its Zigbee network parameters are read back and packed for the sub-device, and every
 * request carries the app's signed headers.
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayAccessInfoTest {

    @After
    public void forgetTheCloud() {
        AiotApi.clear();
    }

    @Test
    public void theGatewaysNetworkParametersArePackedAndTheRequestsAreSigned() {
        StandInServer server = StandInServer.start();
        // Values are stored as strings per gateway and resource id; the test reads them back
        // packed as bytes.
        AiotApi.setResource("lumi.gw1", "8.0.2157", "4660");
        AiotApi.setResource("lumi.gw1", "8.0.2193", "00124b0001020304");
        AiotApi.setResource("lumi.gw1", "8.0.2024", "15");
        AiotApi.setResource("lumi.gw1", "8.0.2194", "000102030405060708090a0b0c0d0e0f");
        AiotApi.setResource("lumi.gw1", "8.0.2195", "00124b00aabbccdd");
        Map<String, String> config = new HashMap<>();
        config.put(LMNetConfig.INTERFACE_HOST, server.baseUrl() + "/");
        config.put(LMNetConfig.PRODUCT_ID, "app1");
        config.put(LMNetConfig.PRODUCT_KEY, "secret1");
        config.put(LMNetConfig.LUMI_USER_TOKEN, "tok");
        config.put(LMNetConfig.LUMI_USER_ID, "u1");
        // IS_DEBUG turns on the request log that the last assertions read.
        config.put(LMNetConfig.IS_DEBUG, "true");
        LMOpenSDK.Companion.getInstance().init(RuntimeEnvironment.getApplication(), config, null);

        JSONObject subDevice = new JSONObject();
        subDevice.put("installcode", "ABC");
        subDevice.put("mac", "00158D0001020304");
        // blockingGet waits for the result, so the requests and the resource write are finished
        // when the assertions run.
        byte[] joinParams = new BleAccessDepository().getGatewayAccessInfo("lumi.gw1", subDevice).blockingGet();

        // After 03 comes 0x2f = 47, the length of the five entries that follow (6 + 10 + 3 + 18 +
        // 10). Each entry is a tag, a length and a value: 4660 is 0x1234, written as the four
        // little-endian bytes 34120000; the hex strings go in as their bytes; 15 becomes the
        // single byte 0f.
        assertEquals("032f" + "010434120000" + "020800124b0001020304" + "03010f"
                + "0410000102030405060708090a0b0c0d0e0f" + "050800124b00aabbccdd", Hex.toHexString(joinParams));
        // The gateway is told about the sub-device through its install code and MAC joined by an
        // underscore.
        assertEquals("ABC_00158D0001020304", AiotApi.resource("lumi.gw1", "zigbee_get_net_parameter"));

        List<StandInServer.Request> requests = server.requests();
        // The write is the second-to-last request, so exactly one request follows it.
        StandInServer.Request write = requests.get(requests.size() - 2);
        assertEquals("/app/v1.0/lumi/res/write", write.path);
        assertEquals("app1", write.header("Appid"));
        assertEquals("tok", write.header("Token"));
        assertEquals("u1", write.header("UserId"));
        // The signature must equal what LumiDevSDK.getSignHead makes from the app id, the
        // request's own Nonce and Time headers, the token, the exact body sent and the product
        // key. Any change to the body after signing fails this check.
        assertEquals(LumiDevSDK.getSignHead("app1", write.header("Nonce"), write.header("Time"), "tok", write.body, "secret1"),
                write.header("Sign"));

        // In debug the request log shows a JSON object body as an object, not as a list of one.
        String logged = ShadowLog.getLogsForTag("<<<<<<<< Request >>>>>>>>").get(0).msg;
        // A pretty-printed object begins with a newline, then a brace, then keys indented by two
        // spaces.
        assertTrue(logged, logged.contains("\n{\n  \"") && logged.contains("\"subjectId\": \"lumi.gw1\""));
        // No opening bracket followed by a newline, so the body is not wrapped in a list.
        assertFalse(logged, logged.contains("[\n"));
    }
}
