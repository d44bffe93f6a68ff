/*
 * Told which popover option was tapped: its position and name.
 */
package com.tuya.smart.widget.common.popover

fun interface ITYCommonPopoverItemListener {
    fun onItemClick(position: Int, name: String)
}
