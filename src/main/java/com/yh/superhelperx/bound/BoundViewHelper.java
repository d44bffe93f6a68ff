/*
 * The step where the base activities bind a screen's fields to the views of its freshly set
 * layout. No class in the tree declares fields for the library to bind (screens look their views
 * up themselves), so there is nothing to do.
 */
package com.yh.superhelperx.bound;

import android.app.Activity;
import android.view.View;

public class BoundViewHelper {

    public static void bind(Activity activity, View containerView) {
    }
}
