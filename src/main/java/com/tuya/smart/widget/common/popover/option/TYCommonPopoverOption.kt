/*
 * One popover option: its icon (replaceable) and name.
 */
package com.tuya.smart.widget.common.popover.option

import com.tuya.smart.widget.common.popover.option.icon.ITYCommonPopoverOptionIcon

class TYCommonPopoverOption(var icon: ITYCommonPopoverOptionIcon?, val name: String?)
