/*
 * The ListView whose rows carry swipe menus (SwipeMenuLayout); a SwipeMenuView keeps the list it
 * belongs to.
 */
package com.yh.superhelperx.view.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
