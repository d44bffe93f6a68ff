/*
 * Drives the Tuya module's JS-facing methods through the app driver, one job per test, and checks
 * the single resolve or reject line each call settles with plus any onTuyaSmartModuleEvent lines.
 * Each test first seeds TuyaCloud with accounts or devices waiting to pair, then calls through the
 * base class's call, settled and resolved helpers. Pairing and device reports happen
 * asynchronously, so tests advance the main looper with after(seconds) or remember app.out's size
 * before acting. Most tests start from loggedIn, because the SDK only initialises after privacy
 * agreement and home and device calls need a session.
 */
package com.valmevio.smartlife.externPackages.tuya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import standin.TuyaCloud;

/** TuyaSmartModule's jobs, one test each, as the app's JS calls them. */
@RunWith(RobolectricTestRunner.class)
public class TuyaSmartModuleTest extends TuyaTestBase {

    @Test
    public void initRunsOnlyOnceThePrivacyTermsAreAgreed() {
        // Before agreement init still resolves null, yet the following login rejects SDK_NOT_INIT,
        // so init settled without initialising the SDK.
        assertEquals("resolve null", settled("init", "[]"));
        assertEquals("reject SDK_NOT_INIT TuyaHomeSdk.init was not called", settled("loginWithUid", "[{\"uid\":\"u1\",\"password\":\"pw\"}]"));
        // The privacy agreement belongs to the NativeUtils module, so this uses js rather than
        // call.
        js("NativeUtils", "agreePrivacySet", "[true]");
        assertEquals("resolve null", settled("init", "[]"));
        // Only the start of the resolved user JSON is checked, since the rest depends on the
        // registered account.
        assertTrue(settled("loginWithUid", "[{\"uid\":\"u1\",\"password\":\"pw\"}]").startsWith("resolve {\"uid\":\"ay"));
    }

    @Test
    public void sessionLoginLogoutAndRelease() {
        // The account is registered under country code 86, and login below finds it by phone and
        // password alone.
        TuyaCloud.addAccount("86", "13800000000", "secret");
        js("NativeUtils", "agreePrivacySet", "[true]");
        call("init", "[]");
        assertEquals("reject ERROR_LOGIN account or password wrong", settled("login", "[{\"phone\":\"13800000000\",\"password\":\"bad\"}]"));
        assertEquals("resolve null", settled("login", "[{\"phone\":\"13800000000\",\"password\":\"secret\"}]"));
        assertEquals("resolve null", settled("logout", "[]"));
        // After logout the SDK stays initialised, so a session-bound call rejects
        // USER_SESSION_LOSS rather than SDK_NOT_INIT.
        assertEquals("reject USER_SESSION_LOSS session invalid, login first", settled("createTuyaHome", "[\"Home\"]"));
        // loginWithUid registers a new uid, names it, and turns family pushes off
        String user = resolved("loginWithUid", "[{\"uid\":\"u7\",\"password\":\"pw\",\"nickname\":\"Seven\",\"pushToken\":\"tok7\"}]");
        assertTrue(user, user.endsWith("\"username\":\"u7\"}"));
        // Push settings are looked up by the id that uidOf gives for u7, not by u7 itself.
        assertEquals(Boolean.FALSE, TuyaCloud.pushStatus(TuyaCloud.uidOf("u7"), "PUSH_FAMILY"));
        assertEquals("tok7", TuyaCloud.pushToken());
        // release settles and leaves no session
        assertEquals("resolve null", settled("release", "[]"));
        // After release the same call rejects SDK_NOT_INIT, so release ends the SDK as well as the
        // session.
        assertEquals("reject SDK_NOT_INIT TuyaHomeSdk.init was not called", settled("createTuyaHome", "[\"Home\"]"));
    }

    @Test
    public void homesAreCreatedListedAndDeleted() {
        loggedIn("u1");
        long a = createHome("Flat");
        long b = createHome("Cottage");
        // Home ids come back in creation order.
        assertEquals("resolve [" + a + "," + b + "]", settled("getMyTuyaHomes", "[]"));
        assertEquals("resolve null", settled("updateAllTuyaHomesDetail", "[]"));
        assertEquals("resolve null", settled("deleteTuyaHome", "[" + a + "]"));
        assertEquals("resolve [" + b + "]", settled("getMyTuyaHomes", "[]"));
        // A homeId of 0 rejects UPDATEHOMEINFO_ERROR.
        assertEquals("reject UPDATEHOMEINFO_ERROR input homeId", settled("updateHomeInfo", "[0]"));
    }

    @Test
    public void membersAreInvitedListedAcceptedAndRemoved() throws Exception {
        // The friend's phone is "friend", which is what addHomeMember's username must match.
        TuyaCloud.addAccount("86", "friend", "pw2");
        loggedIn("u1");
        long home = createHome("Flat");
        assertTrue(settled("addHomeMember", "[{\"homeId\":" + home + ",\"username\":\"friend\",\"isAdmin\":true}]").startsWith("resolve {\"memberId\":"));
        JSONArray members = new JSONArray(resolved("getHomeMembers", "[{\"homeId\":" + home + "}]"));
        // The owner is listed first and the invitee second, at index 1.
        assertEquals(2, members.length());
        assertEquals("friend", members.getJSONObject(1).getString("account"));
        // isAdmin true is reported as role 1.
        assertEquals(1, members.getJSONObject(1).getInt("role"));
        assertEquals("reject USER_NOT_EXISTS no such account: nobody", settled("addHomeMember", "[{\"homeId\":" + home + ",\"username\":\"nobody\"}]"));

        // the friend accepts the invitation and sees the home
        call("logout", "[]");
        assertEquals("resolve null", settled("login", "[{\"phone\":\"friend\",\"password\":\"pw2\"}]"));
        // Until the invitation is accepted the friend cannot open the home and gets HOME_NOT_EXIST
        // with its id.
        assertEquals("reject HOME_NOT_EXIST no such home: " + home, settled("updateHomeInfo", "[" + home + "]"));
        assertEquals("resolve null", settled("acceptHomeInvite", "[{\"homeId\":" + home + ",\"accept\":true}]"));
        // Once accepted, the home opens for the friend and lists no devices yet.
        assertEquals("resolve []", settled("updateHomeInfo", "[" + home + "]"));

        call("logout", "[]");
        // Logging in again by uid u1 returns to the owner, who alone removes members here.
        call("loginWithUid", "[{\"uid\":\"u1\",\"password\":\"pw\"}]");
        assertEquals("resolve 0", settled("removeHomeMember", "[{\"homeId\":" + home + ",\"username\":\"friend\"}]"));
        // A second removal of the same member rejects NOT_FOUND_MEMBER, so removal is not silently
        // repeatable.
        assertEquals("reject NOT_FOUND_MEMBER 未找到此家庭成员", settled("removeHomeMember", "[{\"homeId\":" + home + ",\"username\":\"friend\"}]"));
    }

    @Test
    public void apPairingReportsItsStepsAndTheHomeListsTheDevice() throws Exception {
        loggedIn("u1");
        long home = createHome("Flat");
        // The device waits in AP mode for SSID Home and password wifipw; pairing only succeeds
        // when startApConfig sends both.
        TuyaCloud.waitingToPair("AP", "uuid-ap", "light", "Lamp", "Home", "wifipw");
        List<String> lines = call("prepareForApConfig", "[" + home + "]");
        // The first event carries the activator token after its "ActivatorToken Success " prefix,
        // and the call's last line resolves the same token.
        String token = events(lines).get(0).substring("ActivatorToken Success ".length());
        assertEquals("resolve \"" + token + "\"", lines.get(lines.size() - 1));
        assertEquals("resolve null", settled("startApConfig", "[{\"wifiSSID\":\"Home\",\"wifiPwd\":\"wifipw\",\"token\":\"" + token + "\"}]"));
        // Three idle seconds on the main looper bring the find, bind and success events in that
        // order.
        List<String> events = events(after(3));
        assertEquals("APConfig Doing device_find", events.get(0));
        assertEquals("APConfig Doing device_bind_success", events.get(1));
        JSONObject device = new JSONObject(events.get(2).substring("APConfig Success ".length()));
        assertEquals("uuid-ap", device.getString("uuId"));
        // The paired device is then listed in the home, online.
        assertEquals("resolve [{\"devId\":\"" + device.getString("devId") + "\",\"online\":true}]", settled("updateHomeInfo", "[" + home + "]"));
    }

    @Test
    public void ezPairingSucceedsAsEzConfigAndAWrongPasswordTimesOut() throws Exception {
        loggedIn("u1");
        long home = createHome("Flat");
        // The resolved token is a quoted JSON string, so it is wrapped in brackets and read back
        // as an array element.
        String token = new JSONArray("[" + resolved("prepareForApConfig", "[" + home + "]") + "]").getString(0);
        TuyaCloud.waitingToPair("EZ", "uuid-ez", "light", "Plug", "Home", "wifipw");
        call("startEzConfig", "[{\"wifiSSID\":\"Home\",\"wifiPwd\":\"wrong\",\"token\":\"" + token + "\"}]");
        // With a wrong password nothing is heard in the first 99 seconds.
        assertEquals(Arrays.asList(), events(after(99)));
        // The 100th second brings exactly one failure event, the timeout.
        assertEquals(Arrays.asList("EZConfig Failed config timeout"), events(after(1)));
        call("startEzConfig", "[{\"wifiSSID\":\"Home\",\"wifiPwd\":\"wifipw\",\"token\":\"" + token + "\"}]");
        // Retrying with the right password and the same token pairs the device, its success being
        // the third event.
        assertTrue(events(after(3)).get(2).startsWith("EZConfig Success {\"devId\":"));
    }

    @Test
    public void deviceDpsAreReadSetLoggedAndHeard() throws Exception {
        loggedIn("u1");
        long home = createHome("Flat");
        String light = pairLight(home, "uuid-1");
        // Opening the home registers its devices with the module, which later tests need to hear
        // device reports.
        call("updateHomeInfo", "[" + home + "]");
        // The dps travel as a JSON string inside the args array, hence the double escaping.
        List<String> lines = call("setDeviceDps", "[\"" + light + "\", \"{\\\"20\\\":true,\\\"22\\\":300}\"]");
        assertTrue(lines.contains("resolve null"));
        // Setting dps emits one DpUpdate event carrying exactly the dps that were set.
        assertEquals(Arrays.asList("DpUpdate " + light + " {\"20\":true,\"22\":300}"), events(lines));
        assertEquals("resolve {\"20\":true,\"22\":300}", settled("getDeviceDps", "[\"" + light + "\"]"));
        // Dp 99 is not in the light's schema, so the set rejects with code
        // ERROR_SET_DEVICE_DPS_11002.
        assertTrue(settled("setDeviceDps", "[\"" + light + "\", \"{\\\"99\\\":1}\"]").startsWith("reject ERROR_SET_DEVICE_DPS_11002"));
        // The log also resolves a quoted JSON string and is unwrapped the same way as the token.
        JSONObject log = new JSONObject(new JSONArray("[" + resolved("getDeviceDpLog", "[\"" + light + "\", \"22\", 1, 10]") + "]").getString(0));
        assertEquals(1, log.getInt("total"));
        // Dp 22 was set once, to 300, and the log gives that value as a string.
        assertEquals("300", log.getJSONArray("dps").getJSONObject(0).getString("value"));

        // the device's own changes reach JS once a listener is registered
        int heard = app.out.size();
        TuyaCloud.deviceReports(light, "{\"20\":false}");
        TuyaCloud.deviceOnline(light, false);
        // A dp report and an offline change reach JS as two events, in the order they happened.
        assertEquals(Arrays.asList("DpUpdate " + light + " {\"20\":false}", "StatusChanged " + light + " false"), events(app.out.subList(heard, app.out.size())));
        assertEquals("resolve false", settled("getDeviceOnlineState", "[\"" + light + "\"]"));
        // An unknown devId rejects with its id in the message, for online state and dps alike.
        assertEquals("reject ERROR_GET_DEVICE_ONLINE NoSuchDeviceBean:nope", settled("getDeviceOnlineState", "[\"nope\"]"));
        assertEquals("reject ERROR_GET_DEVICE_DPS NoSuchDeviceBean:nope", settled("getDeviceDps", "[\"nope\"]"));

        TuyaCloud.deviceOnline(light, true);
        assertEquals("resolve null", settled("removeDevice", "[\"" + light + "\"]"));
        assertNull(TuyaCloud.device(light));
        // Setting dps on an unknown device rejects with NoSuchDevice and no id.
        assertEquals("reject ERROR_SET_DEVICE_DPS NoSuchDevice", settled("setDeviceDps", "[\"nope\", \"{}\"]"));
    }

    @Test
    public void aHomeShownAgainHearsItsDevicesAgain() throws Exception {
        loggedIn("u1");
        long flat = createHome("Flat");
        String light = pairLight(flat, "uuid-1");
        long cottage = createHome("Cottage");
        call("updateHomeInfo", "[" + flat + "]");
        call("updateHomeInfo", "[" + cottage + "]");
        // Showing the flat again after the cottage makes its device heard again.
        call("updateHomeInfo", "[" + flat + "]");
        int heard = app.out.size();
        TuyaCloud.deviceReports(light, "{\"20\":false}");
        // Exactly one DpUpdate arrives, so showing the home twice did not add a second listener.
        assertEquals(Arrays.asList("DpUpdate " + light + " {\"20\":false}"), events(app.out.subList(heard, app.out.size())));
    }

    @Test
    public void timersAreAddedListedRewrittenAndDeleted() throws Exception {
        loggedIn("u1");
        String light = pairLight(createHome("Flat"), "uuid-1");
        // A timer that gives a time and a power state is enough to add one.
        assertEquals("resolve null", settled("setDeviceTimer", "[\"" + light + "\", {\"time\":\"07:30\",\"powerOn\":false}]"));
        JSONObject timer = new JSONObject(resolved("getDeviceTimers", "[\"" + light + "\"]")).getJSONArray("timers").getJSONObject(0);
        // With no loop given the timer is stored with loop 0000000; it targets dp 20, false for
        // power off, enabled as status 1.
        assertEquals("07:30 0000000 20 false 1", timer.getString("time") + " " + timer.getString("loop") + " " + timer.getString("dp") + " " + timer.getString("value") + " " + timer.getInt("status"));
        String id = timer.getString("timerId");
        // The update keeps the timer's id and replaces its time, power state and loop.
        assertEquals("resolve null", settled("updateDeviceTimer", "[\"" + light + "\", {\"timerId\":\"" + id + "\",\"time\":\"22:00\",\"powerOn\":true,\"loop\":\"1111100\"}]"));
        // Status 0 disables the timer without removing it, as the second read shows.
        assertEquals("resolve null", settled("updateDeviceTimerStatus", "[\"" + light + "\", \"" + id + "\", 0]"));
        timer = new JSONObject(resolved("getDeviceTimers", "[\"" + light + "\"]")).getJSONArray("timers").getJSONObject(0);
        assertEquals("22:00 1111100 true 0", timer.getString("time") + " " + timer.getString("loop") + " " + timer.getString("value") + " " + timer.getInt("status"));
        // A timer without powerOn rejects NoTime.
        assertEquals("reject NoTime No power set", settled("setDeviceTimer", "[\"" + light + "\", {\"time\":\"07:30\"}]"));
        // Status 2 deletes the timer, leaving an empty timers list.
        assertEquals("resolve null", settled("updateDeviceTimerStatus", "[\"" + light + "\", \"" + id + "\", 2]"));
        assertEquals("resolve {\"timers\":[]}", settled("getDeviceTimers", "[\"" + light + "\"]"));
    }

    @Test
    public void theChosenLightTakesPercentagesAndReportsThemBack() throws Exception {
        loggedIn("u1");
        long home = createHome("Flat");
        String light = pairLight(home, "uuid-1");
        String id = "\"" + light + "\"";
        // Light calls need a chosen light first; until setLightDevice runs they reject NoLightSet.
        assertEquals("reject ERROR_LIGHT NoLightSet", settled("lightDeviceGetType", "[]"));
        assertEquals("resolve null", settled("setLightDevice", "[" + id + "]"));
        assertEquals("resolve \"TYPE_RGBCW\"", settled("lightDeviceGetType", "[]"));
        assertEquals("resolve null", settled("lightDevicePowerSwitch", "[" + id + ", true]"));
        // Brightness is a percentage: 50 is written to dp 22 as 500.
        assertEquals("resolve null", settled("lightDeviceSetBrightness", "[" + id + ", 50]"));
        assertEquals("resolve null", settled("lightDeviceSetColorHsv", "[" + id + ", 120, 100, 100]"));
        assertEquals("resolve null", settled("lightDeviceSetScene", "[" + id + ", \"read\"]"));
        assertEquals("{20=true, 22=500, 24=007803e803e8, 25=010e0d0000000000000003e801f4}", TuyaCloud.device(light).dps.toString());
        // Reading back maps dp 22's 500 to brightness 50 and dp 24 back to HSV 120, 100, 100; dp
        // 23 was never set and reads as 0.
        assertEquals("resolve {\"powerOn\":true,\"brightness\":50,\"colorTemperature\":0,\"colorHsv\":{\"h\":120,\"s\":100,\"v\":100}}",
                settled("lightDeviceGetDataPoint", "[" + id + "]"));
        // A temperature of 101 is out of range and rejects ERROR_TEMPERATURE-1.
        assertEquals("reject ERROR_TEMPERATURE-1 Illegal status value.", settled("lightDeviceSetColorTemperature", "[" + id + ", 101]"));
        // An unknown scene name rejects WrongScene, while "read" above was accepted.
        assertEquals("reject INVALID_PARAMS WrongScene", settled("lightDeviceSetScene", "[" + id + ", \"disco\"]"));
    }
}
