/*
 * A popover listing options, each with an icon and a name, under an arrow.
 */
package com.tuya.smart.widget.common.popover

import android.graphics.drawable.Drawable

import com.tuya.smart.widget.common.popover.option.TYCommonPopoverOption

interface ITYCommonListPopover {
    fun setArrowDirection(direction: Int)

    fun setArrowLeftMargin(margin: Int)

    fun setArrowRightMargin(margin: Int)

    fun setIcon(icon: Drawable?)

    fun setIcon(icon: Drawable?, tint: Int)

    fun setIconVisible(isShow: Boolean)

    fun setItemClickListener(listener: ITYCommonPopoverItemListener?)

    fun setOptions(options: Array<TYCommonPopoverOption>)

    fun setOptions(options: List<TYCommonPopoverOption>)

    fun setOptions(options: Array<String>)
}
