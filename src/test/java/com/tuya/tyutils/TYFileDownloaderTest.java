/*
 * Checks that TYFileDownloader fetches a file over HTTP from the JDK's HttpServer on loopback,
 * writes it to the save path and reports success once, and that init rejects a null context. The
 * listener is polled with short real sleeps while the main looper idles, so callbacks posted to
 * the main thread get to run. A second test checks that TuyaBaseConfigManager asks its provider
 * once and caches the answer until clearBaseConfig.
 */
package com.tuya.tyutils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;
import com.tuya.smart.android.config.TuyaBaseConfigManager;
import com.tuya.smart.android.config.bean.BaseConfigInfo;
import com.tuya.tyutils.tyfiledownloader.Downloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** TYFileDownloader fetching from a loopback server; the base-config cache. */
@RunWith(RobolectricTestRunner.class)
public class TYFileDownloaderTest {
    @Test
    public void aFileIsDownloadedToTheSavePath() throws Exception {
        // Each byte is its index mod 256, so a truncated, reordered or shifted file fails the
        // array comparison.
        byte[] body = new byte[20000];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) i;
        }
        // Port 0 lets the system pick a free port; the URL reads it back through
        // getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/fw.bin", exchange -> {
            // The handler answers 200 only when the query is ver=v2 and 404 otherwise, so success
            // also proves setParams reached the query string.
            exchange.sendResponseHeaders("v2".equals(exchange.getRequestURI().getQuery().replace("ver=", "")) ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            List<String> heard = new ArrayList<>();
            TYFileDownloader.init(app).setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/fw.bin")
                    .savePath(app.getFilesDir().getPath(), "fw.bin").setParams(Collections.singletonMap("ver", "v2"))
                    .setListener(new Downloader.OnDownloaderListener() {
                        public void onStart(String url) {
                        }

                        public void onProgress(long downloaded, long total) {
                        }

                        public void onSuccess(String path) {
                            heard.add("success " + path);
                        }

                        public void onFailure(int code, String message) {
                            heard.add("failure " + code);
                        }

                        public void onCancel() {
                            heard.add("cancel");
                        }
                    }).start();
            File saved = new File(app.getFilesDir(), "fw.bin");
            // Up to 100 rounds of 20 ms, about 2 s, stopping as soon as any callback is heard.
            for (int i = 0; i < 100 && heard.isEmpty(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Exactly one callback is expected, a success with the absolute path of the saved
            // file.
            assertEquals(Collections.singletonList("success " + saved.getAbsolutePath()), heard);
            assertArrayEquals(body, Files.readAllBytes(saved.toPath()));
        } finally {
            // The server is stopped in finally, so its port and thread are released even when an
            // assertion fails.
            server.stop(0);
        }
        assertThrows(IllegalArgumentException.class, () -> TYFileDownloader.init(null));
    }

    @Test
    public void theBaseConfigIsAskedForOnceUntilCleared() {
        TuyaBaseConfigManager manager = TuyaBaseConfigManager.getInstance();
        // A one-element array lets the lambda count calls, since captured locals must be
        // effectively final.
        int[] asked = {0};
        manager.setITuyaGetBaseConfig(() -> {
            asked[0]++;
            BaseConfigInfo info = new BaseConfigInfo();
            info.appKey = "key" + asked[0];
            return info;
        });
        assertEquals("key1", manager.getBaseConfig().appKey);
        // The second get returns the cached "key1" without asking the provider again.
        assertEquals("key1", manager.getBaseConfig().appKey);
        manager.clearBaseConfig();
        // After clearing, the provider is asked again and its second answer, "key2", is returned.
        assertEquals("key2", manager.getBaseConfig().appKey);
        // The manager is a singleton, so its cache and provider are reset to leave no state for
        // later tests.
        manager.clearBaseConfig();
        manager.setITuyaGetBaseConfig(null);
    }
}
