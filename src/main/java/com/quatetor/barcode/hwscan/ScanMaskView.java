/*
 * Draws a barcode-scanner overlay: everything outside frameRect is dimmed, and inside it either a
 * supplied bitmap or an animated viewfinder (corner brackets, edge strips, a sweeping gradient
 * line and a centred hint) is painted. onDraw works out the line's travel range and step on its
 * first call, and again after invalidateLayout. Each later viewfinder draw moves the line one step
 * and schedules a redraw of just the frame rectangle FRAME_DELAY ms later, which keeps the
 * animation going. Setting a preview bitmap stops that loop, because the bitmap branch schedules
 * no redraw; clearPreview starts it again.
 */
package com.quatetor.barcode.hwscan;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.View;

import com.quatetor.barcode.R;

public final class ScanMaskView extends View {
    public final Paint laserPaint;
    public final int maskColor;
    public final int backgroundColor;
    public final int laserColor;
    public final Paint maskPaint;
    /**
     * Four corner color of viewfinder
     */
    public int cornerColor;
    public int laserFadeColor;
    /**
     * Four corner length of viewfinder
     */
    public int cornerLength;
    /**
     * Four corner width of viewfinder
     */
    public int cornerWidth = 4;
    /**
     * The width of the intermediate scan line of the viewfinder
     */
    public int middleLineWidth = 3;
    /**
     * Delay before the frame area is redrawn
     */
    public static final long FRAME_DELAY = 10L;
    public static final int[] LASER_ALPHAS = {0, 64, 128, 192, 255, 192, 128, 64};
    public static final int MAX_ALPHA = 255;
    public static final int MIDDLE_LINE_STEP = 5;
    public Rect frameRect;
    /**
     * Move the step of the scan line up and down
     */
    public static int scanStep = 3;
    public int tick;
    public boolean showLaser = true;
    /**
     * Current top position of the scan line
     */
    public int laserY;
    /**
     * The bottom position of the line
     */
    public int laserBottom;
    /**
     * Initialized flag
     */
    public boolean initialized;
    public final static int TEXT_SIZE_DP = 16;
    public final static int TEXT_OFFSET_DP = 30;
    public String hintText;
    public int frameHeight;

    public ScanMaskView(Context context, int frameHeight, int color_cornerColor, Rect frameRect) {
        super(context);
        // density is static, so every new instance overwrites the value shared by all of them; it
        // is set first because cornerLength depends on it (density 2 gives 50 px).
        density = context.getResources().getDisplayMetrics().density;
        // Initialize related Paint objects
        cornerLength = (int) (25 * density);
        this.frameRect = frameRect;
        maskPaint = new Paint();
        laserPaint = new Paint();
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        backgroundColor = resources.getColor(R.color.backgroud);
        cornerColor = color_cornerColor;
        laserFadeColor = fadeColor(cornerColor);
        laserColor = resources.getColor(R.color.viewfinder_laser);
        tick = 0;
        showLaser = true;
        this.frameHeight = frameHeight;
    }

    public static float density;

    /**
     * Halves the alpha and keeps RGB: because + binds tighter than <<, the shift applies to alpha
     * + (alpha/2 - alpha), which is alpha/2. For example, 0xFF00FF00 gives alpha 127, so the
     * result is 0x7F00FF00.
     */
    public int fadeColor(int color) {
        int alpha = (color >> 24) & 0xff;
        int red = (color >> 16) & 0xff;
        int green = (color >> 8) & 0xff;
        return color & 0xff | (alpha + (alpha / 2 - alpha) << 24 | red << 16 | green << 8);
    }

    public void clearPreview() {
        previewBitmap = null;
        invalidate();
    }

    /**
     * The view is not redrawn here; the laser start, end and scanStep are recomputed on the next
     * onDraw, after frameRect or cornerWidth has changed.
     */
    public void invalidateLayout() {
        initialized = false;
    }

    /**
     * Bitmap drawn inside the frame in place of the scanner overlay
     */
    public Bitmap previewBitmap;

    @Override
    public void onDraw(Canvas canvas) {
        Rect frame = frameRect;
        if (frame == null) {
            return;
        }
        // laserY and laserBottom use cornerWidth only here, so a later setCORNER_WIDTH reaches the
        // line's range only after invalidateLayout.
        if (!initialized) {
            initialized = true;
            // Middle scan line
            laserY = frame.top + cornerWidth;
            laserBottom = frame.bottom - cornerWidth;
            // The frame is crossed in about frameHeight/16 + 2 steps. For a frame from 100 to 400
            // with cornerWidth 4 and frameHeight 300, the travel is 396 - 104 = 292, the divisor
            // is 18 + 2 = 20, and the step is 14 px. scanStep is static, so the last instance to
            // initialize sets it for all of them.
            scanStep = (laserBottom - laserY) / (frameHeight / TEXT_SIZE_DP + 2);
            if (scanStep <= 0) {
                scanStep = 1;
            }
        }
        final int width = canvas.getWidth();
        final int height = canvas.getHeight();
        //top mask
        maskPaint.setColor(previewBitmap != null ? backgroundColor : maskColor);
        canvas.drawRect(0, 0, width, frame.top, maskPaint);
        //left mask
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, maskPaint);
        //right mask
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, maskPaint);
        //bottom mask
        canvas.drawRect(0, frame.bottom + 1, width, height, maskPaint);
        if (previewBitmap != null) {
            //draw Bitmap result
            maskPaint.setAlpha(MAX_ALPHA);
            canvas.drawBitmap(previewBitmap, frame.left, frame.top, maskPaint);
        } else {
            // Draw four corners of viewfinder frame
            maskPaint.setColor(cornerColor);
            // Each corner is two cornerColor bars of cornerLength, each cornerWidth thick and
            // centred on the frame edge.
            canvas.drawRect(frame.left - cornerWidth / 2, frame.top - cornerWidth / 2, frame.left + cornerLength, frame.top + cornerWidth / 2, maskPaint);
            canvas.drawRect(frame.left - cornerWidth / 2, frame.top - cornerWidth / 2, frame.left + cornerWidth / 2, frame.top + cornerLength, maskPaint);

            maskPaint.setColor(Color.WHITE);
            // The white strips fill the gaps between corners at half the corner thickness, lying
            // just outside the frame edges.
            canvas.drawRect(frame.left - cornerWidth / 2, frame.top + cornerLength, frame.left, frame.bottom - cornerLength, maskPaint);
            canvas.drawRect(frame.right, frame.top + cornerLength, frame.right + cornerWidth / 2, frame.bottom - cornerLength, maskPaint);
            canvas.drawRect(frame.left + cornerLength, frame.top - cornerWidth / 2, frame.right - cornerLength, frame.top, maskPaint);
            canvas.drawRect(frame.left + cornerLength, frame.bottom, frame.right - cornerLength, frame.bottom + cornerWidth / 2, maskPaint);

            maskPaint.setColor(cornerColor);
            canvas.drawRect(frame.left - cornerWidth / 2, frame.bottom - cornerLength, frame.left + cornerWidth / 2, frame.bottom + cornerWidth / 2, maskPaint);
            canvas.drawRect(frame.left - cornerWidth / 2, frame.bottom - cornerWidth / 2, frame.left + cornerLength, frame.bottom + cornerWidth / 2, maskPaint);
            canvas.drawRect(frame.right - cornerLength, frame.top - cornerWidth / 2, frame.right + cornerWidth / 2, frame.top + cornerWidth / 2, maskPaint);
            canvas.drawRect(frame.right - cornerWidth / 2, frame.top - cornerWidth / 2, frame.right + cornerWidth / 2, frame.top + cornerLength, maskPaint);
            canvas.drawRect(frame.right - cornerWidth / 2, frame.bottom - cornerLength, frame.right + cornerWidth / 2, frame.bottom + cornerWidth / 2, maskPaint);
            canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth / 2, frame.right + cornerWidth / 2, frame.bottom + cornerWidth / 2, maskPaint);

            // Draw scan line
            if (showLaser) {
                // The line moves down one step per frame and jumps back to the top once it reaches
                // laserBottom.
                laserY += scanStep;
                if (laserY >= laserBottom) {
                    laserY = frame.top + cornerWidth;
                }
                laserPaint.setColor(cornerColor);
                // With null positions the nine colours are spread evenly, so the line is
                // transparent at both ends, fades in and is solid through the middle; a new shader
                // is needed each frame because laserY changes.
                Shader shader = new LinearGradient(
                        frame.left + cornerWidth, laserY,
                        frame.right - cornerWidth, laserY + middleLineWidth,
                        new int[]{0, laserFadeColor, cornerColor, cornerColor, cornerColor, cornerColor, cornerColor, laserFadeColor, 0},
                        null,
                        Shader.TileMode.CLAMP);
                laserPaint.setShader(shader);
                canvas.drawRect(frame.left + cornerWidth, laserY,
                        frame.right - cornerWidth, laserY + middleLineWidth,
                        laserPaint);
            }
            //draw text
            maskPaint.setColor(Color.WHITE);
            maskPaint.setTextSize(TEXT_SIZE_DP * density);
            // The alpha must come after setColor, which resets it to opaque. The text size,
            // typeface and alignment stay on maskPaint for later draws.
            maskPaint.setAlpha(0x40);
            maskPaint.setTypeface(Typeface.create("System", Typeface.BOLD));
            maskPaint.setTextAlign(Paint.Align.CENTER);
            // hintText has to be assigned before any draw without a bitmap, since it is drawn as
            // given.
            canvas.drawText(this.hintText, width / 2, (float) frame.bottom + TEXT_OFFSET_DP * density, maskPaint);
            // Only refresh the frame area
            postInvalidateDelayed(FRAME_DELAY, frame.left, frame.top, frame.right, frame.bottom);
        }
    }

    public void setCORNER_WIDTH(int CORNER_WIDTH){
        cornerWidth = CORNER_WIDTH;
    }

    public void setMIDDLE_LINE_WIDTH(int MIDDLE_LINE_WIDTH){
        middleLineWidth = MIDDLE_LINE_WIDTH;
    }

    /**
     * A non-null bitmap replaces the viewfinder and ends the redraw loop; null restores the
     * viewfinder.
     */
    public void setPreviewBitmap(Bitmap previewBitmap) {
        this.previewBitmap = previewBitmap;
        this.invalidate();
    }
}
