/*
 * Wraps a TYTabs strip inflated from a layout and sets up its indicator from two integer XML
 * attributes. Click listeners and a ViewPager are passed straight through to the strip.
 * Construction inflates the layout, looks up the tab view, reads the attributes and applies them,
 * in that order.
 */
package com.tuya.smart.widget.common.tab

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import androidx.viewpager.widget.ViewPager

import com.tuya.smart.uicommoncomponents.R
import com.tuya.smart.widget.TYTabs
import com.tuya.smart.widget.TYTabsConfig

class TYCommonTabs @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), ITYCommonTabs {
    private var tabsView: TYTabs? = null

    /**
     * Holds the raw attribute value: 0, the default, means fixed and any other value means auto,
     * as initUI shows.
     */
    private var tabIndicatorLineScrollMode = 0
    private var tabIndicatorMode = 0

    init {
        init(context, attrs)
    }

    private fun init(context: Context?, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.ty_common_tabs, this)
        tabsView = findViewById(R.id.ty_tabs)
        // With a null context the attributes are not read, and both modes stay at 0.
        context?.obtainStyledAttributes(attrs, R.styleable.TYCommonTabs)?.run {
            tabIndicatorLineScrollMode = getInt(R.styleable.TYCommonTabs_ty_common_tabs_lineScrollType, 0)
            tabIndicatorMode = getInt(R.styleable.TYCommonTabs_ty_common_tabs_indicatorMode, 0)
            recycle()
        }
        initUI()
    }

    private fun initUI() {
        tabsView?.setIndicatorMode(tabIndicatorMode)
        // For example, an attribute value of 1 or 2 selects auto scrolling, while 0 or an absent
        // attribute selects fixed.
        tabsView?.setIndicatorLineScrollMode(
                if (tabIndicatorLineScrollMode != 0) {
                        TYTabsConfig.LineScrollType.auto
                } else {
                        TYTabsConfig.LineScrollType.fixed
                }
        )
    }

    override fun getTabs(): TYTabs? {
        return tabsView
    }

    fun setOnItemTabClickListener(onItemTabClickListener: TYTabs.OnItemTabClickListener) {
        tabsView?.setOnItemTabClickListener(onItemTabClickListener)
    }

    fun setViewPager(viewPager: ViewPager) {
        tabsView?.setViewPager(viewPager)
    }

}
