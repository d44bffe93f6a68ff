/*
 * The ECG strip view for a stored recording: the same sweep as DrawThreadPC80B, fed from the
 * samples QueryEcgWave decoded (QueryEcgWave.DRAWDATA), so the recording plays back at its own
 * pace. Start readies it for a new playback from the first sample; Stop ends it.
 */
package com.health.topway.utils.ecg;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

public class HealthDrawThreadPC80B extends DrawThreadPC80B {
    public HealthDrawThreadPC80B(Context context) {
        super(context);
    }

    public HealthDrawThreadPC80B(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected List<Wave> source() {
        return QueryEcgWave.DRAWDATA;
    }

    public void Start() {
        synchronized (this) {
            cursor = 0;
            sweepCount = 0;
            sweepAt = 0;
            drawn = 0;
        }
        running = true;
    }
}
