/*
 * A list row with a swipe menu behind it: the content lies over the menu, which sits at the right
 * edge. Swiping left by more than half the menu's width opens it (the content slides left by the
 * menu's width and uncovers the buttons), swiping right by as much closes it.
 */
package com.yh.superhelperx.view.swipe;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

@SuppressLint("ViewConstructor")
public class SwipeMenuLayout extends FrameLayout {
    public View contentView;
    public SwipeMenuView menuView;
    public boolean open;
    public float downX;

    public SwipeMenuLayout(View contentView, SwipeMenuView menuView) {
        super(contentView.getContext());
        this.contentView = contentView;
        this.menuView = menuView;
        menuView.setLayout(this);
        addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public boolean isOpen() {
        return open;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            float half = menuView.getWidth() / 2f;
            if (dx < -half) {
                setOpen(true);
            } else if (dx > half) {
                setOpen(false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Takes the touch when no child does, so the whole gesture reaches this layout.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    private void setOpen(boolean open) {
        this.open = open;
        contentView.setTranslationX(open ? -menuView.getWidth() : 0);
    }
}
