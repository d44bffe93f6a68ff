/*
 * Told the typed text when the search icon is tapped.
 */
package com.tuya.smart.widget.common.searchview

fun interface SearchClickCallBack {
    fun onClickCallBack(text: String)
}
