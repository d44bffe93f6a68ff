/*
 * Checks that ScaleScreenHelper multiplies a view tree's pixel sizes by the ratio of screen width
 * to design width. init sets the design width, then loadView and scale apply the factor to layout
 * sizes, margins, padding and pixel text size, and MATCH_PARENT is left as it is. The factory's
 * setting is global, so it is reset after each test.
 */
package com.yh.superhelperx.scale;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yh.superhelperx.app.AppApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class ScaleScreenHelperTest {

    @After
    public void backToTheDesignWidth() {
        // Resets the shared factory to a design width of 750 and a factor of 1, so later tests
        // don't inherit the halved design width set below.
        ScaleScreenHelperFactory.init(750, 1f);
    }

    @Test
    public void scalesATreeFromTheDesignWidthOnlyOnce() {
        Context context = AppApplication.INSTANCE;
        // A design half as wide as the screen doubles every size.
        ScaleScreenHelperFactory.init(Resources.getSystem().getDisplayMetrics().widthPixels / 2, 1f);
        ScaleScreenHelper helper = ScaleScreenHelperFactory.getInstance();
        LinearLayout root = new LinearLayout(context);
        TextView text = new TextView(context);
        text.setPadding(5, 0, 0, 0);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(1, 2, 3, 4);
        root.addView(text, params);

        // loadView runs before scale. The expected values show each size doubled once, not
        // quadrupled: width 100 becomes 200 and bottom margin 4 becomes 8.
        helper.loadView(root);
        helper.scale(root);

        assertEquals(200, params.width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.height);
        assertEquals(2, params.leftMargin);
        assertEquals(8, params.bottomMargin);
        assertEquals(10, text.getPaddingLeft());
        // Text set as 10 px becomes 20 px, and the delta allows for float rounding.
        assertEquals(20f, text.getTextSize(), 0.01f);

        // Sizes given in design pixels; -1 keeps that dimension.
        helper.setWidthHeight(text, -1, 30);
        // The width stays at the 200 that scale produced, and the height is 30 × 2 = 60.
        assertEquals(200, text.getLayoutParams().width);
        assertEquals(60, text.getLayoutParams().height);
    }
}
