/*
 * A popover bubble holding a text, its arrow on one side.
 */
package com.tuya.smart.widget.common.popover

interface ITYCommonTextPopover {
    fun setArrowDirection(direction: Int)

    fun setContent(content: String?)
}
