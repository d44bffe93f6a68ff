/*
 * A text input with a character counter and round corners.
 */
package com.tuya.smart.widget.common.edittextwithwordcount

import android.text.TextWatcher
import android.view.View

import com.tuya.smart.uicommoncomponents.api.ITYCommonRoundCorner

/**
 * Corner settings are inherited from ITYCommonRoundCorner; the rest configure the text input and
 * its counter.
 */
interface ITYCommonEditTextWithWordCount : ITYCommonRoundCorner {
    fun setEditTextHint(hint: String?)

    fun setEditTextCountNum(countNum: Int)

    fun setEditTextBgColor(bgColor: Int)

    fun setText(text: String)

    /**
     * Nullable, so callers must handle a null text, though setText takes only non-null strings.
     */
    fun getText(): String?

    fun addEditTextChangedListener(textWatcher: TextWatcher)

    fun setEditTextFocusChangeListener(listener: View.OnFocusChangeListener)
}
