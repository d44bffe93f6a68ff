/*
 * A wrapper around a vertical tab strip.
 */
package com.tuya.smart.widget.common.tab

import com.tuya.smart.widget.TYTabsVertical

interface ITYCommonTabsVertical {
    fun getTabsVertical(): TYTabsVertical?
}
