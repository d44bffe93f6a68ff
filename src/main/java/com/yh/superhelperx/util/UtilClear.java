/*
 * Releases an activity's view tree when it is destroyed: detaches every drawable's callback (which
 * holds the view, and through it the activity) and empties each ViewGroup, adapter views excepted.
 */
package com.yh.superhelperx.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

public class UtilClear {

    public static void clear(Activity activity) {
        try {
            clear(activity.findViewById(android.R.id.content));
        } catch (Exception e) {
        }
    }

    private static void clear(View view) {
        if (view == null) {
            return;
        }
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                clear(group.getChildAt(i));
            }
            group.removeAllViews();
        }
    }
}
