/*
 * Starts a toast of one of the common styles.
 */
package com.tuya.smart.widget.common.toast.api

import com.tuya.smart.widget.toast.api.ITYToastBuilder

interface ITYCommonToastBuilder {
    fun style(style: TYCommonToastStyleEnum): ITYToastBuilder
}
