/*
 * Checks RadioLineView, which lays out item views left to right, starts a new line when the next
 * item would pass the available width, and keeps one LineEntity selected. Tags supplies the view
 * for each entity and how selection is drawn. The test adds three entities, measures them within
 * 300 px, then clicks the third to see selection move off the second and the listener receive the
 * click.
 */
package com.yh.superhelperx.view.line;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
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
public class RadioLineViewTest {
    /**
     * A minimal subclass: every item is a fixed 120 × 40 view, and selection maps to
     * View.setSelected so the state can be read back from the children.
     */
    static class Tags extends RadioLineView<LineEntity> {
        Tags(Context context) {
            super(context, null);
        }

        @Override
        public View createItemView(LineEntity entity) {
            TextView item = new TextView(getContext());
            // MarginLayoutParams with a fixed size give known measurements and zero margins.
            item.setLayoutParams(new ViewGroup.MarginLayoutParams(120, 40));
            return item;
        }

        @Override
        public void showSelected(View v) {
            v.setSelected(true);
        }

        @Override
        public void showUnselected(View v) {
            v.setSelected(false);
        }
    }

    @Test
    public void itemsWrapIntoLinesAndATapSelectsThatItemAlone() {
        Tags tags = new Tags(AppApplication.INSTANCE);
        LineEntity first = new LineEntity(), second = new LineEntity(), third = new LineEntity();
        // This entity is selected in advance, and its view is expected to show as selected once it
        // is added.
        second.selected = true;
        tags.addItems(first, second, third);
        List<LineEntity> clicked = new ArrayList<>();
        tags.setOnItemClickListener((v, entity) -> {
            clicked.add(entity);
            // The listener's function type returns a value, so the lambda returns null.
            return null;
        });

        // Two 120-wide items fit in 300; the third starts a second line.
        tags.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The width is that of the widest line, 120 + 120 = 240, not the 300 limit, because
        // AT_MOST lets the view wrap its content.
        assertEquals(240, tags.getMeasuredWidth());
        // Two lines of 40 px each give 2 × 40 = 80.
        assertEquals(80, tags.getMeasuredHeight());

        assertTrue(tags.getChildAt(1).isSelected());
        tags.getChildAt(2).performClick();
        // Clicking the third item clears selected on every other entity, including the second one
        // selected in advance.
        assertEquals(List.of(false, false, true), List.of(first.selected, second.selected, third.selected));
        assertEquals(List.of(false, false, true), List.of(tags.getChildAt(0).isSelected(),
                tags.getChildAt(1).isSelected(), tags.getChildAt(2).isSelected()));
        assertSame(third, clicked.get(0));
    }
}
