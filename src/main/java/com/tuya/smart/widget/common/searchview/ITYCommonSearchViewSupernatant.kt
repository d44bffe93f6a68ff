/*
 * The floating search bar: a search icon and a clearable text field on a styled container.
 */
package com.tuya.smart.widget.common.searchview

import android.graphics.drawable.Drawable
import android.text.TextWatcher

import com.tuya.smart.widget.common.clearedittext.TYCommonClearEditText
import com.tuya.smart.widget.common.searchview.api.ITYCommonSearchWidget

interface ITYCommonSearchViewSupernatant : ITYCommonSearchWidget {
    fun setSearchViewBackground(bg: Drawable?)

    fun setSearchHeight(svHeight: Int)

    fun setSearchIcon(searchIcon: Drawable?)

    fun setSearchClickListener(searchListener: SearchClickCallBack)

    fun addEditTextChangedListener(textWatcher: TextWatcher)

    fun getCommonClearEditText(): TYCommonClearEditText?
}
