/*
 * Checks that a SwipeMenuLayout, which wraps a content view and a SwipeMenuView of buttons, passes
 * button clicks on only once the row is swiped open. The layout is measured and placed at 480 ×
 * 100. A tap before the swipe is expected to be ignored, and the same tap after it is reported
 * with the button's index.
 */
package com.yh.superhelperx.view.swipe;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.yh.superhelperx.app.AppApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class SwipeMenuLayoutTest {

    @Test
    public void menuButtonsAnswerOnlyOnceSwipedOpen() {
        SwipeMenu menu = new SwipeMenu(AppApplication.INSTANCE);
        for (String title : new String[]{"Delete", "Top"}) {
            SwipeMenuItem item = new SwipeMenuItem();
            // Two buttons of 100 px make a menu 200 px wide, the distance the content moves when
            // the row is open.
            item.width = 100;
            item.title = title;
            menu.getMenuItems().add(item);
        }
        // The second constructor argument is null, and the click listener is set separately below.
        SwipeMenuView menuView = new SwipeMenuView(menu, null);
        List<Integer> clicked = new ArrayList<>();
        menuView.setOnSwipeItemClickListener((view, swipeMenu, index) -> clicked.add(index));
        TextView content = new TextView(AppApplication.INSTANCE);
        SwipeMenuLayout layout = new SwipeMenuLayout(content, menuView);
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 100);

        // This click happens while the row is closed and is expected not to reach the listener.
        menuView.getChildAt(1).performClick();
        // A leftward drag of 150 px, from x 400 to 250, leaves the content at -200, the full menu
        // width, rather than -150.
        swipe(layout, 400, 250);
        menuView.getChildAt(1).performClick();

        assertEquals(List.of(1), clicked);
        assertEquals(-200f, content.getTranslationX(), 0f);
    }

    /**
     * Sends a DOWN and, 50 ms later, an UP, both at y 50, with no MOVE between them, so the layout
     * judges the swipe from these two events alone.
     */
    private static void swipe(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, toX, 50, 0));
    }
}
