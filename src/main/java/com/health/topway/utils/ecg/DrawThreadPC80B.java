/*
 * ECG strip view of the PC80B recorder, also the Runnable that feeds it: run, on its own thread,
 * takes the samples that have arrived in the source list (BleUtils.waves, filled by the live
 * recording) at the recorder's 150 samples a second into a sweep as wide as the view, and redraws
 * it, until Stop. cleanWaveData empties the source and the sweep for a new recording.
 */
package com.health.topway.utils.ecg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.health.topway.utils.BleUtils;

import java.util.List;

public class DrawThreadPC80B extends View implements Runnable {
    /** Samples a second, and the frame period of the sweep. */
    public static final int SAMPLE_RATE = 150;
    public static final long FRAME_MILLIS = 40;
    /** A sample's baseline and the counts a millivolt (12-bit samples). */
    public static final int BASELINE = 2048;
    public static final float COUNTS_PER_MV = 400f;
    /** Horizontal pixels a sample. */
    public static final float STEP = 2f;

    protected volatile boolean running = true;
    /** Index in the source of the next sample to draw. */
    protected int cursor;
    /** The sweep: samples in screen order, next written at sweepAt. */
    protected final int[] sweep = new int[2048];
    protected int sweepCount;
    protected int sweepAt;
    /** Samples drawn since the last clean. */
    protected int drawn;

    private final Paint grid = new Paint();
    private final Paint trace = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DrawThreadPC80B(Context context) {
        this(context, null);
    }

    public DrawThreadPC80B(Context context, AttributeSet attrs) {
        super(context, attrs);
        grid.setColor(Color.rgb(0x5A, 0x1E, 0x1E));
        trace.setColor(Color.rgb(0x3C, 0xE6, 0x5A));
        trace.setStrokeWidth(2f);
        setBackgroundColor(Color.BLACK);
    }

    /** Where the samples come from. */
    protected List<Wave> source() {
        return BleUtils.waves;
    }

    @Override
    public void run() {
        int perFrame = Math.max(1, (int) (SAMPLE_RATE * FRAME_MILLIS / 1000));
        while (running) {
            if (take(perFrame) > 0) {
                postInvalidate();
            }
            try {
                Thread.sleep(FRAME_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Moves up to count arrived samples into the sweep; how many it moved. */
    protected int take(int count) {
        List<Wave> waves = source();
        int moved = 0;
        synchronized (this) {
            synchronized (waves) {
                if (cursor > waves.size()) {
                    cursor = 0;
                }
                int capacity = Math.max(1, Math.min(sweep.length, (int) (getWidth() / STEP)));
                while (moved < count && cursor < waves.size()) {
                    Wave wave = waves.get(cursor++);
                    if (sweepAt >= capacity) {
                        sweepAt = 0;
                    }
                    sweep[sweepAt++] = wave.data;
                    sweepCount = Math.max(sweepCount, sweepAt);
                    moved++;
                }
            }
            drawn += moved;
        }
        return moved;
    }

    /** Samples drawn since the last clean. */
    public synchronized int getDrawnCount() {
        return drawn;
    }

    public void Stop() {
        running = false;
    }

    public void cleanWaveData() {
        List<Wave> waves = source();
        synchronized (this) {
            synchronized (waves) {
                waves.clear();
            }
            cursor = 0;
            sweepCount = 0;
            sweepAt = 0;
            drawn = 0;
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float square = Math.max(10f, height / 8f);
        for (float x = 0; x < width; x += square) {
            canvas.drawLine(x, 0, x, height, grid);
        }
        for (float y = 0; y < height; y += square) {
            canvas.drawLine(0, y, width, y, grid);
        }
        float scale = square * 2 / COUNTS_PER_MV;
        float middle = height / 2f;
        synchronized (this) {
            for (int i = 1; i < sweepCount; i++) {
                if (i == sweepAt) {
                    continue; // the gap between the newest sample and the oldest
                }
                canvas.drawLine((i - 1) * STEP, middle - (sweep[i - 1] - BASELINE) * scale,
                        i * STEP, middle - (sweep[i] - BASELINE) * scale, trace);
            }
        }
    }
}
