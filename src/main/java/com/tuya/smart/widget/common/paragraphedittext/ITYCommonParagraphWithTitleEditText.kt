/*
 * A titled paragraph input: a title over a row of text boxes.
 */
package com.tuya.smart.widget.common.paragraphedittext

import android.text.TextWatcher
import android.view.View

/**
 * The setPet* methods share their names and parameter types with TYCommonParagraphEditText's
 * setters; there the box count, text length, spacing and width setters each rebuild all boxes.
 */
interface ITYCommonParagraphWithTitleEditText {
    fun addEditTextChangedListener(textWatcher: TextWatcher)

    fun setEditTextFocusChangeListener(listener: View.OnFocusChangeListener)

    fun setPetTextColor(textColor: Int)

    fun setPetTextboxMaxNum(textboxMaxNum: Int)

    fun setPetTextboxMaxTextNum(textboxMaxTextNum: Int)

    fun setPetTextboxSpacing(textboxSpacing: Float)

    fun setPetTextboxWidth(textboxWidth: Float)

    /**
     * Sets only the title; the boxes are set through the setPet* methods.
     */
    fun setTitleText(title: String)

    fun setTitleTextColor(textColor: Int)
}
