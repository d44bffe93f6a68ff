// Stand-in for Tuya's horizontal tab strip (closed UI kit, not served): one tab per page title of the ViewPager it follows; a tap selects the page and tells the listener.
package com.tuya.smart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class TYTabs extends LinearLayout {
    public interface OnItemTabClickListener {
        void onItemTabClick(int position);
    }

    private OnItemTabClickListener listener;
    private ViewPager pager;
    private int indicatorMode;
    private TYTabsConfig.LineScrollType lineScrollType = TYTabsConfig.LineScrollType.fixed;

    public TYTabs(Context context) {
        this(context, null);
    }

    public TYTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setIndicatorMode(int mode) {
        indicatorMode = mode;
    }

    public int getIndicatorMode() {
        return indicatorMode;
    }

    public void setIndicatorLineScrollMode(TYTabsConfig.LineScrollType type) {
        lineScrollType = type;
    }

    public TYTabsConfig.LineScrollType getIndicatorLineScrollMode() {
        return lineScrollType;
    }

    public void setOnItemTabClickListener(OnItemTabClickListener listener) {
        this.listener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setOnClickListener(v -> {
                pager.setCurrentItem(position);
                if (listener != null) {
                    listener.onItemTabClick(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
