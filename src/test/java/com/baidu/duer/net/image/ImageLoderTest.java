/*
 * Serves a 4×4 PNG from a loopback HTTP server whose handler holds back its response until the
 * test releases it. This lets the test cancel the image load by URL while the request is still in
 * flight. Two latches order the steps: asked says the request has arrived, and answer lets the
 * handler reply. After the cancel, the view must show the error picture, a ColorDrawable from
 * android.R.color.black, instead of the downloaded bitmap.
 */
package com.baidu.duer.net.image;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.baidu.duer.net.NetTool;
import com.sun.net.httpserver.HttpServer;
import com.zhy.http.okhttp.cookie.store.MemoryCookieStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** A network image cancelled by its url while it is still loading. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoderTest {
    private final CountDownLatch asked = new CountDownLatch(1);
    private final CountDownLatch answer = new CountDownLatch(1);
    private HttpServer server;

    @After
    public void stop() {
        // Releases a handler that may still be waiting, so server.stop(0) is not held up by it.
        answer.countDown();
        server.stop(0);
    }

    @Test
    public void anImageCancelledWhileLoadingShowsTheErrorPicture() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system choose a free port, which is read back later through getAddress.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/pic.png", exchange -> {
            asked.countDown();
            try {
                // The wait is capped at 5 s so that an unreleased latch cannot hold the server
                // thread forever.
                answer.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pic.png";
        // NetTool must be initialized before displayImage, which loads the image through it.
        NetTool.getInstance().init(RuntimeEnvironment.getApplication(), new MemoryCookieStore());
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());

        ImageLoder.getInstance().displayImage(view, url, android.R.color.black, false);
        assertTrue(asked.await(5, TimeUnit.SECONDS));
        ImageLoder.getInstance().cancel(url);
        // The response is released only after cancel, so the cancel is sure to land while the
        // image is still loading.
        answer.countDown();
        // Polls up to 100 times, 50 ms apart (about 5 s), running main-looper tasks each round
        // because the result is delivered through the main looper.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertTrue(String.valueOf(view.getDrawable()), view.getDrawable() instanceof ColorDrawable);
    }
}
