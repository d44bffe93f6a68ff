/*
 * Drives the SDK singleton against a local HTTP server. setUp starts the server, points the SDK's
 * API host at it and initializes with a licence string; tearDown destroys the SDK and resets the
 * server's shared state so each test starts fresh. Requests answer through callbacks, and answer
 * turns each one into a blocking wait. The tests check the JSON status each request ends with and,
 * for the IR cases, the downloaded code file and the path the cloud request reached.
 */
package cn.com.broadlink.blletasync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.broadlink.base.BLApiUrls;
import cn.com.broadlink.base.BLFileStorageUtils;
import cn.com.broadlink.blletasync.callback.BLLetAsyncRequestCallbacker;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import standin.BroadlinkApi;
import standin.StandInServer;

/**
 * The Broadlink SDK as the web page's bridge drives it (BLLetAsync): every device command and cloud
 * request runs up to the licence check, which refuses (-1005), as no licence can be verified here.
 */
@RunWith(RobolectricTestRunner.class)
public class BLLetAsyncTest {
    /**
     * Endpoint template: the %d takes the device type and the %s takes the context as raw JSON,
     * inserted unquoted, so both "null" and a quoted JSON string fit there.
     */
    private static final String DEVICE = "{\"deviceInfo\":{\"did\":\"d1\",\"pid\":\"p1\",\"mac\":\"aa:bb\",\"name\":\"AC\"},\"type\":%d,\"context\":%s}";
    private StandInServer server;
    private BLLetAsync sdk;

    @Before
    public void setUp() {
        server = StandInServer.start();
        // The host has to be set before initialize so that the SDK's requests go to the local
        // server.
        BLApiUrls.setHost(server.baseUrl());
        sdk = BLLetAsync.getInstance();
        // initialize returns its status synchronously in the JSON it returns, and every test
        // relies on this call having succeeded.
        assertEquals(0, status(sdk.initialize(RuntimeEnvironment.getApplication(), "{\"license\":\"L\",\"channel\":\"c\",\"loglevel\":4}")));
    }

    @After
    public void tearDown() {
        sdk.sdkDestroy();
        BroadlinkApi.reset();
    }

    /**
     * A reply that isn't JSON or has no status fails the test, with the raw reply text as the
     * message.
     */
    private static int status(String json) {
        try {
            return new JSONObject(json).getInt("status");
        } catch (Exception e) {
            throw new AssertionError(json, e);
        }
    }

    /** Runs one request and waits for its answer. */
    private static String answer(java.util.function.Consumer<BLLetAsyncRequestCallbacker> request) throws Exception {
        CompletableFuture<String> result = new CompletableFuture<>();
        // The callback's result string completes the future; get throws TimeoutException if no
        // answer arrives within 20 s.
        request.accept(result::complete);
        return result.get(20, TimeUnit.SECONDS);
    }

    @Test
    public void initializingWithoutALicenceIsAnInvalidParameter() {
        // A config with no license key is answered with -3002, even though setUp has already
        // initialized successfully.
        assertEquals(-3002, status(sdk.initialize(RuntimeEnvironment.getApplication(), "{\"channel\":\"c\"}")));
    }

    @Test
    public void aStandardDeviceControlIsRefusedByTheLicenceCheck() throws Exception {
        String ctx = "{\"act\":\"get\",\"params\":[\"pwr\"],\"vals\":[]}";
        String result = answer(cb -> sdk.submitDeviceControlRequest("DevControl", String.format(DEVICE, 1, "null"), "", ctx, cb));
        assertEquals(-1005, status(result));
    }

    @Test
    public void anAcIrCommandIsBuiltFromTheDownloadedCodeSetThenRefusedByTheLicenceCheck() throws Exception {
        BroadlinkApi.putFile("ac1.json", "{\"brand\":\"Gree\",\"model\":\"Y\",\"minTemperature\":16,\"maxTemperature\":30,\"modes\":[0,1,2],\"windSpeeds\":[0,1,2,3]}");
        String context = JSONObject.quote("{\"codeUrl\":\"" + server.baseUrl() + "/ircode/files/ac1.json\"}");
        String state = "{\"params\":[\"rm_acpwr\",\"rm_actemperature\",\"rm_acmode\",\"rm_acwindspeed\"],"
                + "\"vals\":[[{\"idx\":1,\"val\":1}],[{\"idx\":1,\"val\":%d}],[{\"idx\":1,\"val\":1}],[{\"idx\":1,\"val\":2}]]}";
        // A temperature of 26 lies inside the code set's 16–30 range, so the command is built and
        // only the licence check refuses it. A temperature of 40 lies outside that range, so the
        // request is rejected earlier with -3002.
        String covered = answer(cb -> sdk.submitDeviceControlRequest("DevControl", String.format(DEVICE, 10, context), "", String.format(state, 26), cb));
        String notCovered = answer(cb -> sdk.submitDeviceControlRequest("DevControl", String.format(DEVICE, 10, context), "", String.format(state, 40), cb));
        // The code set fetched from codeUrl is stored under irCodeDir by its own file name.
        assertTrue(new File(BLFileStorageUtils.irCodeDir, "ac1.json").isFile());
        assertEquals(-1005, status(covered));
        assertEquals(-3002, status(notCovered));
    }

    @Test
    public void theIrCodeCloudRefusesTheBrandListForWantOfALicence() throws Exception {
        assertEquals(-1005, status(answer(cb -> sdk.submitIRRequest("GetBrandList", "{\"categoryId\":1}", cb))));
        assertEquals(-3002, status(answer(cb -> sdk.submitIRRequest("GetBrandList", "{}", cb))));
        // The last request the server recorded went to the brand-list path, so at least one of the
        // two calls reached the cloud.
        StandInServer.Request last = server.requests().get(server.requests().size() - 1);
        assertEquals("/publicircode/v2/app/getbrandlist", last.path);
    }
}
