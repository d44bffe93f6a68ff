/*
 * Sizes the pager to its tallest child when the parent gives an AT_MOST height. Each child is
 * measured with an unconstrained height, and the largest result is clamped between fixed fractions
 * of the screen height. Any other height mode passes the incoming specs through unchanged.
 */
package com.tuya.smart.widget.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tuya.smart.widget.utils.TabUtils;

public class ScrollWrapContentViewPager extends ScrollViewPager {

    public ScrollWrapContentViewPager(Context context) {
        super(context);
    }


    public ScrollWrapContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // Only a wrap-content style height limit is rewritten; EXACTLY and UNSPECIFIED keep the
        // original spec.
        if (mode == MeasureSpec.AT_MOST) {
            int maxHeight = 0;
            for (int i = 0, count = getChildCount(); i < count; i++) {
                View child = getChildAt(i);
                // An UNSPECIFIED height lets each child report its full natural height, not one
                // already capped by the parent limit.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int h = child.getMeasuredHeight();
                if (h > maxHeight) maxHeight = h;
            }
            // Clamp the tallest child's height to 33%..47.5% of the screen height
            int maxH = (int) (TabUtils.getScreenDispalyHeight(getContext()) * 0.475);
            int minH = (int) (TabUtils.getScreenDispalyHeight(getContext()) * 0.33);
            // Start at the cap, then lower it only when the tallest child fits. For example, with
            // a 2000 px screen, maxH is 950 and minH is 660: a 500 px child gives 660, an 800 px
            // child gives 800 and a 1200 px child gives 950.
            int height = maxH;
            if (maxHeight <= maxH) {
                if (maxHeight < minH) {
                    height = minH;
                } else {
                    height = maxHeight;
                }
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
