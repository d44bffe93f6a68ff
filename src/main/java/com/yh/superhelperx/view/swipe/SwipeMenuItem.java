/*
 * One button of a swipe menu: its width in pixels, background, icon, and title with its size and
 * colour. A null icon or an empty title leaves that part out.
 */
package com.yh.superhelperx.view.swipe;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
    public int width;
    public Drawable background;
    public Drawable icon;
    public String title;
    public int titleSize = 16;
    public int titleColor = Color.WHITE;

    public int getWidth() {
        return width;
    }

    public Drawable getBackground() {
        return background;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }
}
