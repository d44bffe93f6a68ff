/*
 * A horizontal-style progress bar that fills its parent's width, with a height of 5 units scaled
 * by the app's screen-scaling helper, used to show page load progress.
 */
package com.yh.superhelperx.view.web;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.yh.superhelperx.scale.ScaleScreenHelperFactory;

public class AppProgressBar extends ProgressBar {

	public AppProgressBar(Context context) {
		super(context, null, android.R.attr.progressBarStyleHorizontal);
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScaleScreenHelperFactory.getInstance().getScaledSize(5)));
	}
}
