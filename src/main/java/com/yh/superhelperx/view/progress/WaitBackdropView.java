/*
 * A waiting indicator: a spinning progress bar on a rounded, translucent dark backdrop, centred in
 * whatever holds it. Its sizes are already scaled, so it marks itself and its bar as scaled.
 */
package com.yh.superhelperx.view.progress;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.yh.superhelperx.R;
import com.yh.superhelperx.scale.ScaleScreenHelperFactory;

public class WaitBackdropView extends FrameLayout {

    public WaitBackdropView(Context context) {
        super(context);
        int size = ScaleScreenHelperFactory.getInstance().getScaledSize(180);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(params);
        GradientDrawable backdrop = new GradientDrawable();
        backdrop.setColor(0x99000000);
        backdrop.setCornerRadius(ScaleScreenHelperFactory.getInstance().getScaledSize(20));
        setBackground(backdrop);
        ProgressBar progressBar = new ProgressBar(context);
        int barSize = size / 2;
        addView(progressBar, new LayoutParams(barSize, barSize, Gravity.CENTER));
        setTag(R.id.superhelperx_scaled, Boolean.TRUE);
        progressBar.setTag(R.id.superhelperx_scaled, Boolean.TRUE);
    }
}
