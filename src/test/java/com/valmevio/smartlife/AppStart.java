/*
 * The app's start, run with
 *   mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dapp.script=/abs/file]
 * It starts the local stand-in server and points the app's base-URL settings at it, starts the MQTT
 * broker, launches the manifest's launcher activity, runs the script (default: JS calls
 * NativeUtils.launcherDone, then a screenshot) and prints what happened, the launcher icon the
 * home screen shows and the activity stack.
 * Script lines:
 *   js Module.method [json args]   click <idName>   text <idName> <text>   back   wait <ms>   screen
 *   touch <idName> down|move|up <x>,<y>   a finger on that view, at that point (px of the view)
 *   allow | deny                    answers the system's permission prompt
 *   device <sn> <name> <userId> [<type> <version>]   the back end knows that device, owned by that user
 *   watch call|answer|hangup <sn>   the watch's side of a video call
 *   watch say <userId> <text>       the watch platform sends the user a message over MQTT
 *   nas <serial> <name>             a new JiaJia cloud NAS box on the home network
 *   nasfile <serial> <path> <bytes> a file on that box's disk
 *   watch report <sn> <text>        the watch sends the platform a report (kept for its track,
 *                                   sent to its owner again when the app asks for its position)
 *   place <lat>,<lng> <city> <name> <address>   a place the map's searches know
 *   ezviz ...                       the EZVIZ cloud's cameras and devices (com.videogo.openapi.EZCloudScript)
 *   tuya product <productId> <dpSchemaJson> [<standardJson>]   a product of the Tuya cloud
 *   tuya waiting <AP|EZ|BLE|CAMERA_QR|QR|SUB|WIRED> <uuid> <productId> <name> [<ssid> <pw> | qr=<code> | gw=<devId>]
 *                                   a device in pairing mode near the phone
 *   tuya report <devId|uuid> <dpsJson>      a paired device changes by itself (DpUpdate)
 *   tuya online <devId|uuid> true|false     it goes on or off line (StatusChanged)
 *   tuya group <homeId> <name> <devId|uuid>,...   a group of the home's devices
 *   wifi <mac> <lat>,<lng> <city>   an access point the position lookup knows
 *   cell <mcc,mnc,lac,cid> <lat>,<lng> <city>   a cell tower it knows
 *   room <homeId> <name>            a room of the home at the SmartHome back end
 *   pushservice <package>           installs the HeyTap push service app (com.heytap.mcs, com.coloros.mcs)
 *   push <title> <content>          that app delivers a message to the app's push service
 *   bluetooth on|off                the phone's Bluetooth LE adapter
 *   ble <name> [<service> <characteristic>...]   a BLE device advertises and takes the app's connection
 *                                   (UUIDs or com.health.topway.utils.Constants names; "a name" quoted)
 *   ble notify <name> <characteristic> <hex>     it notifies those bytes, in pieces of at most 20
 *   ble bond <name>                 it asks to pair, is bonded and takes the app's new connection
 *   xiaodu <name> <deviceId> <clientId> <sn>     a XiaoDu speaker waiting for set-up advertises over BLE
 *   gateway <ssid> <loopbackHost> <did>          an Aqara gateway's hotspot, joined when the app asks for Wi-Fi;
 *                                   a later one replaces it at the same address (the first line's host)
 *   airkiss <dsn> <token>           a device waiting for AirKiss set-up receives the app's packets
 *   zw <serial> <name> [ptz,talk]   a ZW (Jovision) camera on the back end, online, with an empty card
 *   zw record <serial> <yyyyMMddHHmmss> <seconds>   a recording on its card
 *   zw card <serial> normal|idle|unformated|none   its card (idle: not yet enabled; a reboot enables it)
 *   zw ap <serial>                  it waits for Wi-Fi on its hotspot IPC-T-<serial>
 *   zw stream <serial> <uuid> <token>   the back end handed the JS page a stream of it
 *   click <parentId>/<childId>      an id that stands more than once; android:id/button1..3 are a
 *                                   system dialog's buttons
 *   row <listId> <position> [childId]   an item click on a list's row, or a click on a view in it
 *   home                            the home button: the app goes to the background; again: it comes back
 *   answer ok|cancel [picture <W>x<H>]  the outside screen started for a result answers (Bluetooth
 *                                   request, camera, cropper, album, contact picker)
 *   contact <name> <phone,...>      a contact in the phone's contacts
 *   pick <name>                     the user chooses that contact for the picker's answer
 *   view <ViewName> <tag> {props}   JS shows a view of the view manager so named on the React screen
 *   command <tag> <command> [json args]   JS sends that view a command
 *   ipc camera|record ...           a Tuya camera on the user's home, a record on its SD card
 * README's start section has an example script for each group of lines.
 * The phone's own position (safety areas) is -Dlocation.fix=<lat>,<lng>.
 * Runtime permissions granted at an earlier run: -Dapp.granted=<permission>,...
 * where $SERVER stands for the stand-in server's base URL.
 */
package com.valmevio.smartlife;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.baidu.mapapi.search.core.Places;
import com.tuya.smart.android.camera.sdk.IpcCameras;
import com.juphoon.cloud.JCCall;
import com.valmevio.smartlife.base.BaseApplication;
import com.valmevio.smartlife.jiajiaCloud.ZalleLiaUtils;
import com.valmevio.smartlife.externPackages.airKiss.AirKissModule;
import com.valmevio.smartlife.mqtt.Broker;
import com.valmevio.smartlife.wear.videocall.JCManager;
import com.yh.superhelperx.http.HttpServerAddress;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;
import java.util.Map;

import standin.AirKissDevice;
import standin.AqaraGateway;
import standin.BleDevice;
import standin.NasApi;
import standin.PushServiceApp;
import standin.SmartHomeApi;
import standin.StandInServer;
import standin.TuyaCloud;
import standin.XiaoDuSpeaker;
import standin.ZwApi;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = AppStart.Phone.class)
public class AppStart {
    /**
     * The app as the phone starts its process: the runtime permissions the user granted at an
     * earlier run (-Dapp.granted=permission,...) hold from the start, as Android keeps them.
     */
    public static class Phone extends BaseApplication {
        @Override
        public void onCreate() {
            String granted = System.getProperty("app.granted", "");
            if (!granted.isEmpty()) {
                shadowOf(this).grantPermissions(granted.split(","));
            }
            super.onCreate();
        }
    }

    static final List<String> DEFAULT_SCRIPT = Arrays.asList("js NativeUtils.launcherDone []", "screen");

    @Test
    public void run() throws Exception {
        String file = System.getProperty("app.script");
        List<String> script = file == null || file.isEmpty() ? DEFAULT_SCRIPT : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
        Broker.start();
        StandInServer server = StandInServer.start();
        BaseApplication.basePreferences.setBaseHttpServer(server.baseUrl());
        HttpServerAddress.setCcdtHost(server.baseUrl());
        ZalleLiaUtils.apiListenAddr = server.baseUrl().substring("http://".length());
        com.health.topway.utils.HttpClient.server = server.baseUrl();
        com.baidu.dueros.common.Config.setDlpClientDebugUrl(server.baseUrl() + "/");
        com.baidu.dueros.common.Config.setWifiConfigDebugUrl(server.baseUrl() + "/");
        System.out.println("server " + server.baseUrl());
        // Nothing leaves this machine: AirKiss's packets go to its own listening port on loopback.
        AirKissModule.sendAddress = new InetSocketAddress(InetAddress.getLoopbackAddress(), 10000);
        // There is no microphone: it hears silence, at the pace a microphone delivers it (16 kHz).
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                try {
                    Thread.sleep(sizeInShorts / 16);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInShorts;
            }
        });

        // The phone's Wi-Fi scan finds no networks (Robolectric's answers null, Android an empty list).
        org.robolectric.Shadows.shadowOf((android.net.wifi.WifiManager) BaseApplication.getApplicationInstance()
                .getSystemService(android.content.Context.WIFI_SERVICE)).setScanResults(new java.util.ArrayList<>());
        AqaraGateway gateway = null;
        String gatewayHost = null;
        AppDriver driver = new AppDriver();
        int printed = print(driver, 0);
        driver.launch();
        printed = print(driver, printed);
        for (String line : script) {
            line = line.trim().replace("$SERVER", server.baseUrl());
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] words = line.split("\\s+", 3);
            switch (words[0]) {
                case "js": {
                    String[] target = words[1].split("\\.", 2);
                    driver.js(target[0], target[1], words.length > 2 ? words[2] : "[]");
                    break;
                }
                case "click":
                    driver.click(words[1]);
                    break;
                case "text":
                    driver.text(words[1], words.length > 2 ? words[2] : "");
                    break;
                case "row": {
                    String[] row = line.split("\\s+");
                    driver.row(row[1], Integer.parseInt(row[2]), row.length > 3 ? row[3] : null);
                    break;
                }
                case "home":
                    driver.home();
                    break;
                case "answer": {
                    String[] size = words.length > 2 ? words[2].replaceFirst("^picture\\s+", "").split("x") : new String[]{"0", "0"};
                    driver.answer(words[1].equals("ok"), Integer.parseInt(size[0]), Integer.parseInt(size[1]));
                    break;
                }
                case "contact": {
                    String[] contact = line.split("\\s+");
                    standin.PhoneContacts.add(BaseApplication.getApplicationInstance().getContentResolver(), contact[1], contact[2].split(","));
                    break;
                }
                case "pick":
                    driver.pick(line.substring("pick".length()).trim());
                    break;
                case "view": {
                    String[] view = line.split("\\s+", 4);
                    driver.view(view[1], Integer.parseInt(view[2]), view.length > 3 ? view[3] : "{}");
                    break;
                }
                case "command": {
                    String[] command = line.split("\\s+", 4);
                    driver.command(Integer.parseInt(command[1]), command[2], command.length > 3 ? command[3] : "[]");
                    break;
                }
                case "back":
                    driver.back();
                    break;
                case "allow":
                    driver.allow();
                    break;
                case "deny":
                    driver.deny();
                    break;
                case "device": {
                    String[] device = line.split("\\s+");
                    if (device.length > 6) {
                        SmartHomeApi.addDevice(device[1], device[2], device[3], Integer.parseInt(device[4]), device[5], device[6]);
                    } else if (device.length > 5) {
                        SmartHomeApi.addDevice(device[1], device[2], device[3], Integer.parseInt(device[4]), device[5]);
                    } else {
                        SmartHomeApi.addDevice(device[1], device[2], device[3]);
                    }
                    break;
                }
                case "nas": {
                    String[] box = line.split("\\s+", 3);
                    NasApi.addBox(box[1], box[2]);
                    break;
                }
                case "nasfile": {
                    String[] nasFile = line.split("\\s+");
                    NasApi.addFile(nasFile[1], nasFile[2], Long.parseLong(nasFile[3]));
                    break;
                }
                case "watch":
                    watch(driver, line.split("\\s+", 4));
                    break;
                case "place": {
                    String[] place = line.split("\\s+", 5);
                    String[] point = place[1].split(",");
                    Places.add(place[3], place[4], place[2], Double.parseDouble(point[0]), Double.parseDouble(point[1]));
                    break;
                }
                case "speaker": {
                    String[] speaker = line.split("\\s+");
                    standin.DuerOsApi.addSpeaker(speaker[1], speaker[2], speaker[3]);
                    break;
                }
                case "tuya":
                    tuya(line);
                    break;
                case "wifi":
                case "cell": {
                    String[] spot = line.split("\\s+", 4);
                    String[] point = spot[2].split(",");
                    if (words[0].equals("wifi")) {
                        SmartHomeApi.addWifi(spot[1], Double.parseDouble(point[0]), Double.parseDouble(point[1]), spot[3]);
                    } else {
                        SmartHomeApi.addCell(spot[1], Double.parseDouble(point[0]), Double.parseDouble(point[1]), spot[3]);
                    }
                    break;
                }
                case "room": {
                    String[] room = line.split("\\s+", 3);
                    System.out.println("room " + SmartHomeApi.addRoom(Integer.parseInt(room[1]), room[2]));
                    break;
                }
                case "pushservice":
                    PushServiceApp.install(BaseApplication.getApplicationInstance(), words[1]);
                    break;
                case "push": {
                    android.app.Service service = PushServiceApp.push(BaseApplication.getApplicationInstance(), words[1], words.length > 2 ? words[2] : "");
                    System.out.println(service == null ? "push: no push service app takes it" : "pushed to " + service.getClass().getName());
                    break;
                }
                case "bluetooth":
                    bluetooth(words[1].equals("on"));
                    break;
                case "ble":
                    ble(line);
                    break;
                case "xiaodu": {
                    String[] speaker = line.split("\\s+");
                    new XiaoDuSpeaker(speaker[1], speaker[2], speaker[3], speaker[4]).advertise();
                    break;
                }
                case "gateway": {
                    String[] device = line.split("\\s+");
                    // Every gateway's hotspot has it at the same address, whose HTTP address the app reads
                    // once: a later gateway replaces the earlier one there.
                    if (gateway != null) {
                        gateway.close();
                    } else {
                        gatewayHost = device[2];
                        System.setProperty("aqara.gateway.url", "http://" + gatewayHost + ":" + AqaraGateway.HTTP_PORT + "/example");
                    }
                    gateway = new AqaraGateway(device[1], gatewayHost, device[3]);
                    break;
                }
                case "touch": {
                    String[] touch = line.split("\\s+");
                    String[] point = touch[3].split(",");
                    driver.touch(touch[1], touch[2], Float.parseFloat(point[0]), Float.parseFloat(point[1]));
                    break;
                }
                case "airkiss":
                    AirKissModule.sendAddress = new AirKissDevice(words[1], words[2]).address();
                    break;
                case "wait":
                    driver.waitMs(Long.parseLong(words[1]));
                    break;
                case "screen":
                    driver.screen();
                    break;
                case "ezviz":
                    com.videogo.openapi.EZCloudScript.run(line.split("\\s+"));
                    break;
                case "zw": {
                    String[] zw = line.split("\\s+");
                    if (zw[1].equals("record")) {
                        ZwApi.addRecord(zw[2], zw[3], Integer.parseInt(zw[4]));
                    } else if (zw[1].equals("card")) {
                        ZwApi.setCard(zw[2], zw[3]);
                    } else if (zw[1].equals("ap")) {
                        ZwApi.waitForWifi(zw[2]);
                    } else if (zw[1].equals("stream")) {
                        ZwApi.addStream(zw[2], zw[3], zw[4]);
                    } else {
                        ZwApi.addCamera(zw[1], zw[2], zw.length > 3 ? zw[3].split(",") : new String[0]);
                    }
                    break;
                }
                case "ipc":
                    ipc(line.split("\\s+"));
                    break;
                default:
                    throw new IllegalArgumentException("unknown script line: " + line);
            }
            // The app asked Android for a Wi-Fi network: the phone joins the gateway's hotspot.
            if (gateway != null && gateway.joinWhenAsked(BaseApplication.getApplicationInstance())) {
                System.out.println("wifi " + gateway.hotspot + " joined");
                driver.follow();
            }
            printed = print(driver, printed);
        }
        System.out.println("launcher " + driver.launcher());
        System.out.println("stack " + driver.stack());
        Broker.stop();
    }

    private static void watch(AppDriver driver, String[] words) throws Exception {
        JCCall call = JCManager.Companion.getInstance().getJcCall();
        switch (words[1]) {
            case "say":
                Broker.say(words[2], words[3]);
                driver.waitMs(300);
                return;
            case "report":
                SmartHomeApi.report(words[2], words[3]);
                return;
            case "call":
                if (call == null || call.peerCalls(words[2], true) == null) {
                    System.out.println("watch " + words[2] + ": the app is not signed in to calls, or busy");
                }
                break;
            case "answer":
                if (call == null || !call.peerAnswers(words[2])) {
                    System.out.println("watch " + words[2] + ": no call to answer");
                }
                break;
            case "hangup":
                if (call == null || !call.peerHangsUp(words[2])) {
                    System.out.println("watch " + words[2] + ": no call to end");
                }
                break;
            default:
                throw new IllegalArgumentException("unknown watch line: " + String.join(" ", words));
        }
        driver.follow();
    }

    /** tuya product|waiting|report|online|group ...: the Tuya cloud's products, devices near the phone, a device's own doing. */
    private static void tuya(String line) throws Exception {
        String[] words = line.split("\\s+", 4);
        switch (words[1]) {
            case "product": {
                JSONTokener json = new JSONTokener(words[3]);
                String schema = json.nextValue().toString();
                Object standard = json.more() ? json.nextValue() : null;
                TuyaCloud.addProduct(words[2], schema, standard == null || standard == JSONObject.NULL ? null : standard.toString());
                break;
            }
            case "waiting": {
                String[] device = line.split("\\s+");
                String extra = device.length > 6 ? device[6] : null;
                boolean wifi = extra != null && !extra.startsWith("qr=") && !extra.startsWith("gw=");
                TuyaCloud.Waiting waiting = TuyaCloud.waitingToPair(device[2], device[3], device[4], device[5],
                        wifi ? extra : null, wifi && device.length > 7 ? device[7] : null);
                if (extra != null && extra.startsWith("qr=")) {
                    waiting.qrCode = extra.substring(3);
                } else if (extra != null && extra.startsWith("gw=")) {
                    waiting.gatewayId = TuyaCloud.devIdOf(extra.substring(3));
                }
                break;
            }
            case "report":
                TuyaCloud.deviceReports(TuyaCloud.devIdOf(words[2]), words[3]);
                break;
            case "online":
                TuyaCloud.deviceOnline(TuyaCloud.devIdOf(words[2]), Boolean.parseBoolean(words[3]));
                break;
            case "group": {
                String[] group = line.split("\\s+");
                List<String> devIds = new ArrayList<>();
                for (String device : group[group.length - 1].split(",")) {
                    devIds.add(TuyaCloud.devIdOf(device));
                }
                String name = String.join(" ", Arrays.copyOfRange(group, 3, group.length - 1));
                System.out.println("group " + TuyaCloud.addGroup(Long.parseLong(group[2]), name, devIds).id);
                break;
            }
            default:
                throw new IllegalArgumentException("unknown tuya line: " + line);
        }
    }

    /** The phone's Bluetooth adapter switched on or off, as the phone announces it. */
    private static void bluetooth(boolean on) {
        BaseApplication app = BaseApplication.getApplicationInstance();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        int before = adapter.getState();
        shadowOf(adapter).setEnabled(on);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, adapter.getState())
                .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, before));
    }

    /**
     * ble <name> [<service> <characteristic>...] | ble notify <name> <characteristic> <hex> | ble bond <name>:
     * a BLE device near the phone (a name with spaces in double quotes; UUIDs as such or by the names
     * of com.health.topway.utils.Constants).
     */
    private static void ble(String line) throws Exception {
        List<String> words = new ArrayList<>();
        java.util.regex.Matcher word = java.util.regex.Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
        while (word.find()) {
            words.add(word.group(1) != null ? word.group(1) : word.group(2));
        }
        BleDevice device = BleDevice.named(words.get(words.get(1).equals("notify") || words.get(1).equals("bond") ? 2 : 1));
        switch (words.get(1)) {
            case "notify":
                if (device.callback() == null) {
                    System.out.println("ble " + words.get(2) + ": not connected");
                } else {
                    device.notifyInPieces(uuid(words.get(3)), hex(String.join("", words.subList(4, words.size()))));
                }
                break;
            case "bond":
                if (!device.bond(BaseApplication.getApplicationInstance())) {
                    System.out.println("ble " + words.get(2) + ": bonded, the app opened no connection");
                }
                break;
            default:
                if (words.size() > 2) {
                    UUID[] characteristics = new UUID[words.size() - 3];
                    for (int i = 0; i < characteristics.length; i++) {
                        characteristics[i] = uuid(words.get(3 + i));
                    }
                    device = new BleDevice(words.get(1), uuid(words.get(2)), characteristics);
                }
                if (device.advertise()) {
                    device.connect();
                } else {
                    System.out.println("ble " + words.get(1) + ": the app opened no connection");
                }
        }
    }

    private static UUID uuid(String name) throws ReflectiveOperationException {
        return name.contains("-") ? UUID.fromString(name) : (UUID) com.health.topway.utils.Constants.class.getField(name).get(null);
    }

    private static byte[] hex(String digits) {
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * A Tuya camera's own state: "ipc camera <devId> <name> online|offline [<dpId>:<code>=<value> ...]"
     * puts it in the logged-in user's first home; "ipc record <devId> <yyyy-MM-dd|today> <HH:mm[:ss]>
     * <seconds>" is a record on its SD card.
     */
    private static void ipc(String[] words) throws Exception {
        switch (words[1]) {
            case "camera": {
                Map<String, String> codes = new LinkedHashMap<>();
                Map<String, Object> values = new LinkedHashMap<>();
                for (int i = 5; i < words.length; i++) {
                    String[] dp = words[i].split("[:=]", 3);
                    codes.put(dp[0], dp[1]);
                    values.put(dp[0], dp[2].equals("true") || dp[2].equals("false") ? (Object) Boolean.valueOf(dp[2])
                            : dp[2].matches("-?\\d+") ? (Object) Integer.valueOf(dp[2]) : dp[2].replaceAll("^\"(.*)\"$", "$1"));
                }
                IpcCameras.addCamera(words[2], words[3], words[4].equals("online"), codes, values);
                return;
            }
            case "record": {
                String day = words[3].equals("today") ? new SimpleDateFormat("yyyy-MM-dd").format(new Date()) : words[3];
                String time = words[4].length() == 5 ? words[4] + ":00" : words[4];
                long start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(day + " " + time).getTime() / 1000;
                IpcCameras.addRecord(words[2], start, Integer.parseInt(words[5]));
                return;
            }
            default:
                throw new IllegalArgumentException("unknown ipc line: " + String.join(" ", words));
        }
    }

    private static int print(AppDriver driver, int from) {
        List<String> out = driver.out;
        for (int i = from; i < out.size(); i++) {
            System.out.println(out.get(i));
        }
        return out.size();
    }
}
