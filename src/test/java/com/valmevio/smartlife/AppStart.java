/*
 * The app's start, run with
 *   mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dapp.script=/abs/file]
 * It starts the local stand-in server and points the app's base-URL settings at it, launches the
 * manifest's launcher activity, runs the script (default: JS calls NativeUtils.launcherDone, then a
 * screenshot) and prints what happened and the activity stack. Script lines:
 *   js Module.method [json args]   click <idName>   text <idName> <text>   back   wait <ms>   screen
 * where $SERVER stands for the stand-in server's base URL.
 */
package com.valmevio.smartlife;

import com.valmevio.smartlife.base.BaseApplication;
import com.yh.superhelperx.http.HttpServerAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    static final List<String> DEFAULT_SCRIPT = Arrays.asList("js NativeUtils.launcherDone []", "screen");

    @Test
    public void run() throws Exception {
        String file = System.getProperty("app.script");
        List<String> script = file == null || file.isEmpty() ? DEFAULT_SCRIPT : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
        StandInServer server = StandInServer.start();
        BaseApplication.basePreferences.setBaseHttpServer(server.baseUrl());
        HttpServerAddress.setCcdtHost(server.baseUrl());
        System.out.println("server " + server.baseUrl());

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
                case "wait":
                    driver.waitMs(Long.parseLong(words[1]));
                    break;
                case "screen":
                    driver.screen();
                    break;
                default:
                    throw new IllegalArgumentException("unknown script line: " + line);
            }
            printed = print(driver, printed);
        }
        System.out.println("stack " + driver.stack());
    }

    private static int print(AppDriver driver, int from) {
        List<String> out = driver.out;
        for (int i = from; i < out.size(); i++) {
            System.out.println(out.get(i));
        }
        return out.size();
    }
}
