/*
 * The ViewPager the tab pagers build on.
 */
package com.tuya.smart.widget.pager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Adds nothing to ViewPager; both constructors only forward, and layout inflation from XML uses
 * the one that takes an AttributeSet.
 */
public class ScrollViewPager extends ViewPager {

    public ScrollViewPager(Context context) {
        super(context);
    }

    public ScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
