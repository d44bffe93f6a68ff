/*
 * Builds a CustomRelativeLayout from attributes alone and places it beside a button. The
 * attributes turn the focus effect on, with scale 1.2, a 100 ms animation and a white background.
 * The test checks that focus scales the layout up to 1.2 and that moving focus to the button
 * returns it to 1.
 */
package com.valmevio.smartlife.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valmevio.smartlife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The focus effect of the app's relative layout, as a D-pad user moves focus onto it and away. */
@RunWith(RobolectricTestRunner.class)
public class CustomRelativeLayoutTest {

    @Test
    public void aViewWithABackgroundPictureShrinksBackWhenFocusLeaves() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.crl22FocusEffect, "true")
                .addAttribute(R.attr.crl23FocusScale, "1.2")
                .addAttribute(R.attr.crl24AnimationDuration, "100")
                .addAttribute(R.attr.crl03Background, "@android:color/white")
                .build();
        CustomRelativeLayout card = new CustomRelativeLayout(activity, attrs);
        Button other = new Button(activity);
        LinearLayout root = new LinearLayout(activity);
        // A fixed 100 by 100 size gives the layout real bounds before it takes focus.
        root.addView(card, 100, 100);
        root.addView(other);
        activity.setContentView(root);

        card.requestFocus();
        // Idling the main looper for 500 ms of fake time lets the 100 ms scale animation finish
        // before the scale is read. Without it, the scale would still be 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1.2f, card.getScaleX(), 0.001f);
        other.requestFocus();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1f, card.getScaleX(), 0.001f);
    }
}
