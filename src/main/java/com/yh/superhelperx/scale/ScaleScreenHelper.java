/*
 * Turns sizes given in design pixels into screen pixels (value * screenWidth / designWidth, times
 * the factor) and applies that to views. Scaling a tree (scale, loadView, loadScale, scaleView,
 * scaleViewGroup, scaleViewTree: one action under the names callers use) scales each view's
 * positive layout width and height, its margins, its padding and a TextView's text size, and
 * returns the root; a view is scaled only once, so scaling a tree again (a recycled list row, a
 * decor view after new content) touches only views not scaled before. The set* methods give a view
 * sizes, margins or padding in design pixels.
 */
package com.yh.superhelperx.scale;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yh.superhelperx.R;

public class ScaleScreenHelper {
    public float ratio;

    public ScaleScreenHelper(int designWidth, float factor, int screenWidth) {
        ratio = screenWidth * factor / designWidth;
    }

    /**
     * A positive size never scales down to 0, so a one-pixel line stays visible.
     */
    public int getScaledSize(int size) {
        int scaled = Math.round(size * ratio);
        return size > 0 && scaled == 0 ? 1 : scaled;
    }

    public View scale(ViewGroup viewGroup) {
        return scaleView(viewGroup);
    }

    public View loadView(ViewGroup viewGroup) {
        return scaleView(viewGroup);
    }

    public View loadScale(ViewGroup viewGroup) {
        return scaleView(viewGroup);
    }

    public View scaleViewGroup(ViewGroup viewGroup) {
        return scaleView(viewGroup);
    }

    public View scaleViewTree(ViewGroup viewGroup) {
        return scaleView(viewGroup);
    }

    public View scaleView(View view) {
        if (view == null) {
            return null;
        }
        if (view.getTag(R.id.superhelperx_scaled) == null) {
            view.setTag(R.id.superhelperx_scaled, Boolean.TRUE);
            scaleOne(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scaleView(group.getChildAt(i));
            }
        }
        return view;
    }

    private void scaleOne(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            if (params.width > 0) {
                params.width = getScaledSize(params.width);
            }
            if (params.height > 0) {
                params.height = getScaledSize(params.height);
            }
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                margins.setMargins(getScaledSize(margins.leftMargin), getScaledSize(margins.topMargin),
                        getScaledSize(margins.rightMargin), getScaledSize(margins.bottomMargin));
            }
            view.setLayoutParams(params);
        }
        view.setPadding(getScaledSize(view.getPaddingLeft()), getScaledSize(view.getPaddingTop()),
                getScaledSize(view.getPaddingRight()), getScaledSize(view.getPaddingBottom()));
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * ratio);
        }
    }

    /**
     * Sets width and height in design pixels; -1 keeps that dimension as it is and other negative
     * values (WRAP_CONTENT) are set as given.
     */
    public void setWidthHeight(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (width != -1) {
            params.width = width > 0 ? getScaledSize(width) : width;
        }
        if (height != -1) {
            params.height = height > 0 ? getScaledSize(height) : height;
        }
        view.setLayoutParams(params);
    }

    public void scaleView(View view, int width, int height) {
        setWidthHeight(view, width, height);
    }

    public void setViewSize(View view, int width, int height) {
        setWidthHeight(view, width, height);
    }

    public void setSize(View view, int width, int height) {
        setWidthHeight(view, width, height);
    }

    /**
     * Needs a view whose layout params carry margins; others are left unchanged.
     */
    public void setMargin(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(getScaledSize(left), getScaledSize(top), getScaledSize(right), getScaledSize(bottom));
            view.setLayoutParams(params);
        }
    }

    public void setScaleViewScaleWithHeight(View view, int left, int top, int right, int bottom) {
        setMargin(view, left, top, right, bottom);
    }

    public void setPadding(View view, int left, int top, int right, int bottom) {
        view.setPadding(getScaledSize(left), getScaledSize(top), getScaledSize(right), getScaledSize(bottom));
    }

    public void setViewPadding(View view, int left, int top, int right, int bottom) {
        setPadding(view, left, top, right, bottom);
    }
}
