// Stand-in for Tuya's vertical tab strip (closed UI kit, not served): one tab per page title of the ViewPager it follows; a tap selects the page and tells the listener.
package com.tuya.smart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class TYTabsVertical extends LinearLayout {
    public interface OnItemTabClickListener {
        void onItemTabClick(int position);
    }

    private OnItemTabClickListener listener;
    private ViewPager pager;

    public TYTabsVertical(Context context) {
        this(context, null);
    }

    public TYTabsVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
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
            addView(tab, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
