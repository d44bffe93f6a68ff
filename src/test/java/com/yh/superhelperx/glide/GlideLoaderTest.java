/*
 * Checks that GlideLoader.load reads an image file from a local path and sets it on an ImageView,
 * fitted to the size that the view's layout gives it.
 */
package com.yh.superhelperx.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yh.superhelperx.activity.AppKtV4Activity;
import com.yh.superhelperx.app.AppApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class GlideLoaderTest {
    public static class Screen extends AppKtV4Activity {
    }

    @Test
    public void loadPutsTheImageAtTheAddressIntoTheView() throws Exception {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        File png = new File(screen.getCacheDir(), "avatar.png");
        // The base64 text is written as bytes to avatar.png in the cache directory, so the load
        // reads a local file path.
        Files.write(png.toPath(), Base64.decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", 0));
        ImageView view = new ImageView(screen);
        // The 40x40 layout params give the view its size. The assert below expects the drawable's
        // intrinsic width to match it.
        screen.setContentView(view, new ViewGroup.LayoutParams(40, 40));

        GlideLoader.getInstance().load(screen, png.getPath(), view);
        // Glide loads and decodes off the main thread and posts the result back, so the loop idles
        // the looper every 10 ms, for up to about 3 s, until a drawable appears.
        for (int i = 0; i < 300 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Decoded and fitted to the 40-pixel view.
        assertTrue(view.getDrawable() instanceof BitmapDrawable);
        assertEquals(40, view.getDrawable().getIntrinsicWidth());
    }
}
