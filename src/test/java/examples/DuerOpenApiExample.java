/*
 * The DuerOS cloud API (com.baidu.dueros.libopenapi over com.baidu.duer.net), run with
 *   mvn -B -q -o test -Dtest=DuerOpenApiExample -Dsurefire.failIfNoSpecifiedTests=false
 * Its fixed URLs go to the stand-in server (BaseApi.setOpenApiDebugUrl, and Config.setDlpClientDebugUrl
 * for the DLP server status), where standin.DuerOpenApi answers from its accounts and their speakers
 * (standin.DuerOsApi). The example signs in with the account library, gives the cloud its state (the
 * account, two speakers, what was said to one, the appliances it controls, the tags on offer), calls
 * OpenApi.init and then each call, printing what came back.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.baidu.dueros.common.Config;
import com.baidu.dueros.common.IResponse;
import com.baidu.dueros.libaccount.Account;
import com.baidu.dueros.libopenapi.BaseApi;
import com.baidu.dueros.libopenapi.OpenApi;
import com.baidu.dueros.libopenapi.bean.DirectiveBean;
import com.baidu.dueros.libopenapi.bean.smarthome.DeviceListRequest;
import com.baidu.dueros.libopenapi.bean.smarthome.DeviceType;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.function.Consumer;

import standin.DuerOpenApi;
import standin.StandInServer;

/**
 * Nothing is asserted; the result of each call is printed, so the run reads as a transcript.
 */
@RunWith(RobolectricTestRunner.class)
public class DuerOpenApiExample {
    /**
     * Turns each successful result back into JSON for printing, and parses the raw JSON of a
     * directive to read its id.
     */
    private final Gson gson = new Gson();

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.start();
        // Both base URLs are set to the local server before any account or API call below is made.
        BaseApi.setOpenApiDebugUrl(server.baseUrl() + "/");
        Config.setDlpClientDebugUrl(server.baseUrl() + "/");
        System.out.println("server " + server.baseUrl());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Account account = Account.getInstance();
        // The account is initialised on the activity before login, and login's answer is awaited
        // through call like any other request.
        account.init(activity);
        call("Account.login", r -> account.login(activity, r));
        // The user is registered on the server under the getBduss value from the login, so later
        // calls signed with it find this account.
        DuerOpenApi.User user = DuerOpenApi.addUser(account.getBduss(), "u1001", "Xiaoming", "13800000000");
        DuerOpenApi.addSpeaker(user, "dev-1", "client-1", "SN-1", "Living room");
        // addSpeaker returns the speaker's record, so the second speaker is marked offline
        // directly.
        DuerOpenApi.addSpeaker(user, "dev-2", "client-2", "SN-2", "Bedroom").online = false;
        DuerOpenApi.said("dev-1", "What's the weather?", "Sunny, 24 degrees");
        DuerOpenApi.said("dev-1", "Turn on the lamp", "The lamp is on");
        DuerOpenApi.addAppliance("dev-1", "lamp-1", "LIGHT", "Desk lamp", "Yeelight");
        DuerOpenApi.addAppliance("dev-1", "plug-1", "SOCKET", "Heater plug", "Mi");
        for (String style : new String[]{"Pop", "Jazz", "Classical"}) {
            DuerOpenApi.addMusicStyle(style);
        }
        DuerOpenApi.addUnicastTag("t1", "News");
        DuerOpenApi.addUnicastTag("t2", "Talk shows");
        DuerOpenApi.addUnicastTag("t3", "Sports");
        System.out.println("cloud: account u1001 with speakers dev-1 (online) and dev-2 (offline); two exchanges said to dev-1; dev-1 controls a lamp and a plug");

        // OpenApi.init comes after the cloud's state is in place and before the first API call.
        OpenApi.init(activity);
        OpenApi api = new OpenApi();
        @SuppressWarnings("unchecked")
        List<DirectiveBean> newest = (List<DirectiveBean>) call("historymsg(client-1, dev-1, pagesize 3)", r -> api.historymsg(activity, "client-1", "dev-1", null, 3, r));
        // The last entry of the page is taken as the oldest, and its id, read from the raw JSON,
        // becomes the cursor for the next page. An empty or missing page leaves the cursor null.
        String oldest = newest == null || newest.isEmpty() ? null : gson.fromJson(newest.get(newest.size() - 1).getRaw(), java.util.Map.class).get("id").toString();
        // Asks for up to three messages before that cursor, continuing the history.
        call("historymsg(client-1, dev-1, before " + oldest + ")", r -> api.historymsg(activity, "client-1", "dev-1", oldest, 3, r));
        call("deviceList(client-1, client-2)", r -> api.deviceList(activity, new String[]{"client-1", "client-2"}, r));
        // Filters by type LIGHT for dev-1, and the ALL request below is the same query without the
        // type filter.
        DeviceListRequest lights = new DeviceListRequest(DeviceType.LIGHT);
        lights.setDeviceId("dev-1");
        lights.setOs("android");
        call("smarthomeDevicelist(dev-1, LIGHT)", r -> api.smarthomeDevicelist(activity, lights, r));
        DeviceListRequest all = new DeviceListRequest(DeviceType.ALL);
        all.setDeviceId("dev-1");
        all.setOs("android");
        call("smarthomeDevicelist(dev-1, ALL)", r -> api.smarthomeDevicelist(activity, all, r));
        call("userGetInfo", r -> api.userGetInfo(activity, r));
        call("getMusicTags(10)", r -> api.getMusicTags(activity, 10, r));
        call("setMusicTags(Jazz)", r -> api.setMusicTags(activity, "Jazz", r));
        call("getMusicTags(10)", r -> api.getMusicTags(activity, 10, r));
        call("getUnicastTags(2)", r -> api.getUnicastTags(activity, 2, r));
        call("setUnicastTags(t2,t3)", r -> api.setUnicastTags(activity, "t2,t3", r));
        call("getUnicastTags(10)", r -> api.getUnicastTags(activity, 10, r));
        // The DLP status call takes no activity; it is asked first for the online speaker and then
        // for the offline one.
        call("dlpControllerServerStatus(client-1, dev-1)", r -> api.dlpControllerServerStatus("client-1", "dev-1", r));
        call("dlpControllerServerStatus(client-2, dev-2)", r -> api.dlpControllerServerStatus("client-2", "dev-2", r));

        // userGetInfo is then called again to print what the API answers once no account is signed
        // in.
        account.logout();
        System.out.println("Account.logout");
        call("userGetInfo", r -> api.userGetInfo(activity, r));
    }

    /** Makes one call, waits for its answer on the main thread (20 s at most) and prints it. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private Object call(String what, Consumer<IResponse> request) throws InterruptedException {
        // Slot 0 holds the outcome text and slot 1 the success payload. An array lets the
        // anonymous callback write to both.
        Object[] answer = new Object[2];
        request.accept(new IResponse() {
            @Override
            public void onSuccess(Object t) {
                answer[0] = "ok";
                answer[1] = t;
            }

            @Override
            public void onError(long errorCode, String errorMsg) {
                answer[0] = "error " + errorCode + " " + errorMsg;
            }
        });
        // The deadline is 20 s in nanoseconds, 20 × 1,000,000,000 = 20,000,000,000, hence the long
        // literal.
        long end = System.nanoTime() + 20_000_000_000L;
        while (answer[0] == null && System.nanoTime() < end) {
            // Runs main-looper tasks due within the next 50 ms of Robolectric's clock, then sleeps
            // 20 ms of real time so the network threads can move on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // The payload goes through Gson only on success. If no answer arrives in time, "no answer"
        // is printed.
        System.out.println(what + " -> " + (answer[0] == null ? "no answer" : answer[0] + ("ok".equals(answer[0]) ? " " + gson.toJson(answer[1]) : "")));
        // Returns the payload, or null after an error or a timeout, and the history paging above
        // handles that null.
        return answer[1];
    }
}
