/*
 * The buttons a swipe menu shows, in order, with the context their views are made in.
 */
package com.yh.superhelperx.view.swipe;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    public Context context;
    public List<SwipeMenuItem> menuItems = new ArrayList<>();

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }
}
