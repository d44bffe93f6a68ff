/*
 * A wrapper around a horizontal tab strip.
 */
package com.tuya.smart.widget.common.tab

import com.tuya.smart.widget.TYTabs

interface ITYCommonTabs {
    fun getTabs(): TYTabs?
}
