/*
 * The app's start, run with
 *   mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dapp.script=/abs/file]
 * It starts the local stand-in server and points the app's base-URL settings at it, starts the MQTT
 * broker, launches the manifest's launcher activity, runs the script (default: JS calls
 * NativeUtils.launcherDone, then a screenshot) and prints what happened and the activity stack.
 * Script lines:
 *   js Module.method [json args]   click <idName>   text <idName> <text>   back   wait <ms>   screen
 *   allow | deny                    answers the system's permission prompt
 *   device <sn> <name> <userId>     the back end knows that device, owned by that user
 *   watch call|answer|hangup <sn>   the watch's side of a video call
 *   watch say <userId> <text>       the watch platform sends the user a message over MQTT
 *   nas <serial> <name>             a new JiaJia cloud NAS box on the home network
 *   nasfile <serial> <path> <bytes> a file on that box's disk
 *   watch report <sn> <text>        the watch sends the platform a report (kept for its track,
 *                                   sent to its owner again when the app asks for its position)
 *   place <lat>,<lng> <city> <name> <address>   a place the map's searches know
 *   ipc camera|record ...           a Tuya camera on the user's home, a record on its SD card
 * The phone's own position (safety areas) is -Dlocation.fix=<lat>,<lng>.
 * where $SERVER stands for the stand-in server's base URL.
 */
package com.valmevio.smartlife;

import com.baidu.mapapi.search.core.Places;
import com.tuya.smart.android.camera.sdk.IpcCameras;
import com.juphoon.cloud.JCCall;
import com.valmevio.smartlife.base.BaseApplication;
import com.valmevio.smartlife.jiajiaCloud.ZalleLiaUtils;
import com.valmevio.smartlife.externPackages.airKiss.AirKissModule;
import com.valmevio.smartlife.mqtt.Broker;
import com.valmevio.smartlife.wear.videocall.JCManager;
import com.yh.superhelperx.http.HttpServerAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.NasApi;
import standin.SmartHomeApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    static final List<String> DEFAULT_SCRIPT = Arrays.asList("js NativeUtils.launcherDone []", "screen");

    @Test
    public void run() throws Exception {
        String file = System.getProperty("app.script");
        List<String> script = file == null || file.isEmpty() ? DEFAULT_SCRIPT : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
        // Bound services are created and bound as Android does, not only handed a connection.
        System.setProperty("robolectric.bindRealServices", "true");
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
                    SmartHomeApi.addDevice(device[1], device[2], device[3]);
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
                case "wait":
                    driver.waitMs(Long.parseLong(words[1]));
                    break;
                case "screen":
                    driver.screen();
                    break;
                case "ipc":
                    ipc(line.split("\\s+"));
                    break;
                default:
                    throw new IllegalArgumentException("unknown script line: " + line);
            }
            printed = print(driver, printed);
        }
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
                            : dp[2].matches("-?\\d+") ? (Object) Integer.valueOf(dp[2]) : dp[2]);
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
