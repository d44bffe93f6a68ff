/*
 * Draws a ScanMaskView into a 500x500 bitmap under native Robolectric graphics and checks three
 * things in one pass. Outside the frame it dims, the scan line steps 14 px on each draw, and once
 * a preview bitmap is set, an opaque dark background replaces the dim, the preview shows inside
 * the frame and the line stops moving.
 */
package com.quatetor.barcode.hwscan;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** ScanMaskView dims outside the frame and moves the scan line; a preview bitmap replaces the viewfinder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanMaskViewTest {

    @Test
    public void theMaskTheLineAndThePreview() {
        ScanMaskView view = new ScanMaskView(RuntimeEnvironment.getApplication(), 300, Color.GREEN, new Rect(100, 100, 400, 400));
        view.hintText = "将二维码放入框内";
        Bitmap screen = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
        view.onDraw(new Canvas(screen));
        // (10, 10) lies outside the 100..400 frame, so it takes the dimming colour: black at alpha
        // 0x99.
        assertEquals(0x99000000, screen.getPixel(10, 10));
        // The frame is crossed in (396 - 104) / (300 / 16 + 2) = 14 px steps.
        assertEquals(104 + 14, view.laserY);
        // A second draw advances the line one more 14 px step, from 118 to 132.
        view.onDraw(new Canvas(screen));
        assertEquals(104 + 28, view.laserY);

        Bitmap preview = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        preview.eraseColor(Color.BLUE);
        view.setPreviewBitmap(preview);
        // Clearing the screen first means the pixels read below come only from the draw made with
        // a preview.
        screen.eraseColor(Color.TRANSPARENT);
        view.onDraw(new Canvas(screen));
        // Outside the frame is now opaque dark grey instead of the translucent dim, and (250, 250)
        // inside the frame shows the blue preview.
        assertEquals(0xFF1A1A1A, screen.getPixel(10, 10));
        assertEquals(Color.BLUE, screen.getPixel(250, 250));
        assertEquals(104 + 28, view.laserY);
    }
}
