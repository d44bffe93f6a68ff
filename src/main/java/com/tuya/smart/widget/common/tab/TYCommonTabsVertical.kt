/*
 * Wraps a vertical tab strip inflated from a layout, exposing it and forwarding click listeners
 * and a ViewPager to it; unlike the horizontal version it reads no XML attributes.
 */
package com.tuya.smart.widget.common.tab

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import androidx.viewpager.widget.ViewPager

import com.tuya.smart.uicommoncomponents.R
import com.tuya.smart.widget.TYTabsVertical

class TYCommonTabsVertical @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), ITYCommonTabsVertical {
    private var tabsViewVertical: TYTabsVertical? = null

    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.ty_common_tabs_vertical, this)
        tabsViewVertical = findViewById(R.id.ty_tabs_vertical)
    }

    override fun getTabsVertical(): TYTabsVertical? {
        return tabsViewVertical
    }

    fun setOnItemTabClickListener(onItemTabClickListener: TYTabsVertical.OnItemTabClickListener) {
        tabsViewVertical?.setOnItemTabClickListener(onItemTabClickListener)
    }

    fun setViewPager(viewPager: ViewPager) {
        tabsViewVertical?.setViewPager(viewPager)
    }

    /**
     * Kotlin runs property initializers and init blocks in source order, so this block must stay
     * below the tabsViewVertical declaration. If it were above, the field's null initializer would
     * overwrite the inflated view.
     */
    init {
        init()
    }

}
