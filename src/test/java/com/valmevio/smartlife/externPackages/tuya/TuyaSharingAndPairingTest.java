/*
 * Runs the Tuya flows that TuyaTestBase's helpers drive against TuyaCloud's accounts, homes and
 * pairing queue: sharing devices between accounts, pairing by QR code, camera QR, wired,
 * sub-device and BLE, Bluetooth enabling, and the camera view. Where a flow hangs on an SDK
 * callback, the test builds that callback object itself and passes it a Promise that records
 * outcomes in a list. That way the callback's resolve or reject can be checked without going
 * through JS.
 */
package com.valmevio.smartlife.externPackages.tuya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.facebook.react.bridge.Promise;
import com.facebook.react.uimanager.ViewManager;
import com.tuya.smart.camera.middleware.p2p.TuyaSmartCameraP2P;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.valmevio.smartlife.AppDriver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.TuyaCloud;

/** Sharing, the other pairing flows, Bluetooth, the camera view and the sharing/online callbacks. */
@RunWith(RobolectricTestRunner.class)
public class TuyaSharingAndPairingTest extends TuyaTestBase {

    /**
     * Builds a one-element JS argument array from key/value strings. Integer-looking values become
     * Long and "true" becomes Boolean, so ("homeId","12","isOwner","true") gives
     * [{"homeId":12,"isOwner":true}]. "false" stays a string, and an odd count throws.
     */
    private String map(String... kv) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.put(kv[i], kv[i + 1].matches("-?\\d+") ? Long.parseLong(kv[i + 1]) : kv[i + 1].equals("true") ? Boolean.TRUE : kv[i + 1]);
        }
        return "[" + o + "]";
    }

    @Test
    public void devicesAreSharedCancelledInvitedAndGivenUp() throws Exception {
        TuyaCloud.addAccount("86", "friend", "pw2");
        loggedIn("u1");
        long home = createHome("Flat");
        String lamp = pairLight(home, "uuid-1");
        String h = String.valueOf(home);
        // Share and cancel resolve 0. A second cancel finds no member, and a second accept of the
        // same invite finds no invitation.
        assertEquals("resolve 0", settled("shareDevice", map("homeId", h, "username", "friend", "deviceId", lamp)));
        assertEquals("resolve 0", settled("cancelSharedDevice", map("homeId", h, "deviceId", lamp, "isOwner", "true", "memberUsername", "friend")));
        assertEquals("reject MemberNotFound Target member not found", settled("cancelSharedDevice", map("homeId", h, "deviceId", lamp, "isOwner", "true", "memberUsername", "friend")));
        String invite = resolved("inviteShareDevice", map("homeId", h, "username", "friend", "deviceId", lamp));
        assertEquals("resolve null", settled("acceptInviteShareDevice", map("inviteId", invite)));
        assertEquals("reject ERROR_SHARE_DEVICE_INVITE_NOT_EXIST no invitation " + invite, settled("acceptInviteShareDevice", map("inviteId", invite)));

        // the friend sees the lamp with a home's details, then gives it up
        call("logout", "[]");
        call("login", "[{\"phone\":\"friend\",\"password\":\"pw2\"}]");
        long own = createHome("Friend's");
        call("updateHomeInfo", "[" + own + "]");
        assertEquals("resolve true", settled("getDeviceOnlineState", "[\"" + lamp + "\"]"));
        assertEquals("resolve 0", settled("cancelSharedDevice", map("homeId", String.valueOf(own), "deviceId", lamp)));
        // The friend's first give-up resolves 0. A second one is refused with SHARE_NOT_EXIST.
        assertTrue(settled("cancelSharedDevice", map("homeId", String.valueOf(own), "deviceId", lamp)).startsWith("reject SHARE_NOT_EXIST"));
    }

    @Test
    public void aSubDeviceIsSharedWithWhoeverHasItsGateway() throws Exception {
        TuyaCloud.addAccount("86", "friend", "pw2");
        loggedIn("u1");
        long home = createHome("Flat");
        String gateway = pairLight(home, "uuid-gw");
        // Queues a sub-device for pairing, then pairs it through the gateway. The new devId is
        // read from the event's bean.
        TuyaCloud.waitingToPair("SUB", "uuid-sub", "light", "Bulb", null, null);
        call("startSubDeviceConfiguration", "[\"" + gateway + "\"]");
        List<String> events = events(after(3));
        assertTrue(events.toString(), events.get(0).startsWith("SubDeviceConfig Success {\"bean\":{\"devId\":\""));
        String sub = new JSONObject(events.get(0).substring("SubDeviceConfig Success ".length())).getJSONObject("bean").getString("devId");
        String h = String.valueOf(home);
        // A sub-device cannot be shared until its gateway is shared with that member.
        assertEquals("reject ERROR_MEMBER_INVITED Please invite this member at first!",
                settled("shareTuyaSubDevice", map("homeId", h, "username", "friend", "deviceId", sub, "gatewayDeviceId", gateway)));
        call("shareDevice", map("homeId", h, "username", "friend", "deviceId", gateway));
        assertEquals("resolve null", settled("shareTuyaSubDevice", map("homeId", h, "username", "friend", "deviceId", sub, "gatewayDeviceId", gateway)));

        // the callback chain that does the same through the gateway's share list
        TuyasmartModule module = (TuyasmartModule) AppDriver.instanceManager().getNativeModule("TuyaSmartModule");
        List<String> answers = new ArrayList<>();
        // The sub-device share is cancelled first so the callback chain can share it again. The
        // callback then resolves 0 for "friend", who is on the gateway's share list, and rejects
        // for "stranger", who is not.
        call("cancelSharedDevice", map("homeId", h, "deviceId", sub, "isOwner", "true", "memberUsername", "friend"));
        TuyaHomeSdk.getDeviceShareInstance().queryDevShareUserList(gateway, new ShareMemberQueryCallback(module, "friend", new long[]{-1}, sub, home, promise(answers)));
        TuyaHomeSdk.getDeviceShareInstance().queryDevShareUserList(gateway, new ShareMemberQueryCallback(module, "stranger", new long[]{-1}, sub, home, promise(answers)));
        // The recording Promise keeps only codes on reject, so messages are not compared.
        assertEquals(Arrays.asList("resolve 0", "reject ERROR_SHARE_GW_NOT_SHARED"), answers);
        assertEquals("resolve 0", settled("cancelSharedDevice", map("homeId", h, "deviceId", sub, "isOwner", "true", "memberUsername", "friend")));
    }

    @Test
    public void theOnlineCallbackAnswersOnceEveryHomeHasReplied() throws Exception {
        // Two homes are made, so the callback answers only after both reply. The offline lamp
        // resolves false, and "nope", which is in neither home, is rejected.
        loggedIn("u1");
        String lamp = pairLight(createHome("Flat"), "uuid-1");
        createHome("Cottage");
        TuyasmartModule module = (TuyasmartModule) AppDriver.instanceManager().getNativeModule("TuyaSmartModule");
        List<String> answers = new ArrayList<>();
        TuyaCloud.deviceOnline(lamp, false);
        TuyaHomeSdk.getHomeManagerInstance().queryHomeList(new HomeListCallback(module, new int[]{0}, lamp, promise(answers)));
        TuyaHomeSdk.getHomeManagerInstance().queryHomeList(new HomeListCallback(module, new int[]{0}, "nope", promise(answers)));
        assertEquals(Arrays.asList("resolve false", "reject ERROR_GET_DEVICE_ONLINE"), answers);
    }

    @Test
    public void scannedQrCodesCamerasAndWiredGatewaysPair() throws Exception {
        loggedIn("u1");
        long home = createHome("Flat");
        // Only a scanned code that matches the queued device pairs. "other" fails with "no uuid".
        TuyaCloud.waitingToPair("QR", "uuid-qr", "light", "Strip", null, null).qrCode = "https://a.tuya.example/qr/XYZ";
        call("startScanQRConfig", "[{\"qrCode\":\"https://a.tuya.example/qr/XYZ\",\"homeId\":" + home + "}]");
        assertTrue(events(after(3)).get(0).startsWith("ScanQRConfig Success {\"devId\":"));
        assertEquals(Arrays.asList("ScanQRConfig Failed no uuid"), events(call("startScanQRConfig", "[{\"qrCode\":\"other\",\"homeId\":" + home + "}]")));

        // Wrapping the resolved value in [] lets JSONArray parse it as a JSON string and unquote
        // the token.
        String token = new org.json.JSONArray("[" + resolved("prepareForApConfig", "[" + home + "]") + "]").getString(0);
        TuyaCloud.waitingToPair("CAMERA_QR", "uuid-cam", "light", "Cam", "Home", "wifipw");
        List<String> shown = events(call("startQrCodeConfig", "[{\"wifiSSID\":\"Home\",\"wifiPwd\":\"wifipw\",\"token\":\"" + token + "\"}]"));
        // The first event carries the QR payload: SSID as s, password as p and token as t.
        assertEquals("QrCodeConfig QRCodeSuccess {\"s\":\"Home\",\"p\":\"wifipw\",\"t\":\"" + token + "\"}", shown.get(0));
        assertTrue(events(after(3)).get(0).startsWith("QrCodeConfig Success"));

        TuyaCloud.waitingToPair("WIRED", "gw-lan-1", "light", "Hub", null, null);
        call("startWiredDeviceConfig", "[{\"token\":\"" + token + "\"}]");
        List<String> events = events(after(4));
        // Wired pairing sends exactly one event, a success.
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("WiredDeviceConfig Success {\"devId\":"));
        // The home now holds the QR strip, the camera and the wired hub: three devices.
        assertEquals(3, new org.json.JSONArray(resolved("updateHomeInfo", "[" + home + "]")).length());
    }

    @Test
    public void bleDevicesAreScannedAndPairedOverBluetooth() throws Exception {
        loggedIn("u1");
        long home = createHome("Flat");
        String token = new org.json.JSONArray("[" + resolved("prepareForApConfig", "[" + home + "]") + "]").getString(0);
        TuyaCloud.waitingToPair("BLE", "uuid-ble", "light", "Bulb", "Home", "wifipw");
        // Bluetooth is off, yet the scan still reports the queued device. Its uuId, address and
        // mac feed startBleConfig.
        BluetoothAdapter.getDefaultAdapter().disable();
        assertEquals("resolve false", settled("isBluetoothOpened", "[]"));
        call("startLeScan", "[{\"timeout\":5000}]");
        JSONObject found = new JSONObject(new JSONObject(after(1).stream().filter(l -> l.startsWith("event")).findFirst().get()
                .substring("event onTuyaSmartModuleEvent ".length())).getJSONObject("message").toString());
        assertEquals("uuid-ble config_type_wifi", found.getString("uuId") + " " + found.getString("configType"));
        call("stopLeScan", "[]");
        String ble = map("wifiSSID", "Home", "wifiPwd", "wifipw", "token", token, "uuid", "uuid-ble", "homeId", String.valueOf(home),
                "configType", "config_type_wifi", "deviceType", "0", "address", found.getString("address"), "mac", found.getString("mac"));
        assertEquals("resolve null", settled("startBleConfig", ble));
        assertTrue(events(after(3)).get(0).startsWith("BleConfig Success {\"devId\":"));
        // The same request with config_type_single is refused.
        assertEquals("reject ERROR_STARTBLECONFIG not support CONFIG_TYPE_SINGLE", settled("startBleConfig", ble.replace("config_type_wifi", "config_type_single")));
    }

    @Test
    public void openBluetoothAsksTheUserWhenBluetoothIsOff() {
        loggedIn("u1");
        BluetoothAdapter.getDefaultAdapter().disable();
        // With Bluetooth off, the call opens the system enable request, which runs outside the
        // app.
        assertEquals(Arrays.asList("start " + BluetoothAdapter.ACTION_REQUEST_ENABLE + " (outside the app)"), call("openBluetooth", "[]"));
        // The mark limits since() to the lines that follow, so the user's OK yields only "resolve
        // true".
        mark();
        app.answerOutside(Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("resolve true"), since());
    }

    @Test
    public void theCameraViewConnectsPreviewsAndStops() throws Exception {
        loggedIn("u1");
        String camera = pairLight(createHome("Flat"), "uuid-cam");
        mark();
        // Both setups target view tag 5. The unknown devId fails InitData, and the paired camera
        // connects. Play then starts the preview.
        app.view("RCTTuyaCameraView", 5, "{\"devId\":\"nope\"}");
        app.view("RCTTuyaCameraView", 5, "{\"devId\":\"" + camera + "\"}");
        app.command(5, "controlPlay", "[{\"type\":\"play\"}]");
        assertEquals(Arrays.asList("InitData Failed can not find device", "CameraConnect Success ", "CameraStartPreview Success "), events(since()));
        TuyaCameraRCTView view = app.top().findViewById(5);
        TuyaSmartCameraP2P p2p = (TuyaSmartCameraP2P) view.cameraP2P;
        // The view's P2P object renders into the view that TuyaCameraRCTView created.
        assertEquals(view.createdView(), p2p.getCameraView());
        mark();
        app.command(5, "controlStop", "[{\"type\":\"stop\"}]");
        assertEquals(Arrays.asList("CameraStopPreview Success ", "CameraDisconnect Success "), events(since()));
        // Dropping the view through its registered manager is what destroys the P2P object.
        for (ViewManager manager : AppDriver.instanceManager().getViewManagers()) {
            if ("RCTTuyaCameraView".equals(manager.getName())) {
                ((TuyaCameraViewManager) manager).onDropViewInstance(view);
            }
        }
        assertTrue(p2p.isDestroyed());
    }

    /**
     * Records "resolve <value>". Rejections keep only the code, or the throwable's text when no
     * code is given.
     */
    private static Promise promise(List<String> answers) {
        return new Promise() {
            @Override
            public void resolve(Object value) {
                answers.add("resolve " + value);
            }

            @Override
            public void reject(String code, String message) {
                answers.add("reject " + code);
            }

            @Override
            public void reject(String code, Throwable throwable) {
                answers.add("reject " + code);
            }

            @Override
            public void reject(Throwable throwable) {
                answers.add("reject " + throwable);
            }
        };
    }
}
