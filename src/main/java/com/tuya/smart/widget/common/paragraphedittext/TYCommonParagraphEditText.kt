/*
 * A paragraph input split into a row of text boxes: textboxMaxNum boxes of textboxMaxTextNum
 * characters each, textboxWidth wide (0: the row's width shared out) with textboxSpacing between.
 * Typing on when a box is full goes on in the next box, and Delete in an empty box goes back to
 * the one before; every box's text and focus changes reach the one outside watcher and listener.
 */
package com.tuya.smart.widget.common.paragraphedittext

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout

import com.tuya.smart.widget.TYEditText

/**
 * Boxes are TYEditText views in one horizontal row, indexed alike in boxes, in the layout and in
 * each BoxWatcher.
 */
class TYCommonParagraphEditText @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val boxes = mutableListOf<TYEditText>()
    private var textboxSpacing = 0F
    private var textboxWidth = 0F
    /**
     * Defaults are three boxes of four characters, twelve in all.
     */
    private var textboxMaxNum = 3
    private var textboxMaxTextNum = 4
    /**
     * Null until setPetTextColor runs; while it is null, new boxes keep TYEditText's own colour.
     */
    private var textColor: Int? = null
    /**
     * Only one of each is kept, so a second addEditTextChangedListener call replaces the first
     * watcher.
     */
    private var textWatcher: TextWatcher? = null
    private var focusChangeListener: OnFocusChangeListener? = null

    init {
        orientation = HORIZONTAL
        buildBoxes()
    }

    private fun buildBoxes() {
        // Texts are saved before the old boxes go, so a rebuild keeps what was typed: when the max
        // text length goes from 4 to 2, "abcd" comes back as "ab", and boxes past a smaller count
        // lose their text.
        val texts = boxes.map { it.text.toString() }
        removeAllViews()
        boxes.clear()
        for (i in 0 until textboxMaxNum) {
            val box = TYEditText(context)
            box.isSingleLine = true
            box.setMaxInputCount(textboxMaxTextNum)
            textColor?.let { box.setTextColor(it) }
            // The text is restored before BoxWatcher is attached, so restoring it neither reaches
            // the outside watcher nor moves focus.
            texts.getOrNull(i)?.let { box.setText(it.take(textboxMaxTextNum)) }
            box.addTextChangedListener(BoxWatcher(i))
            box.setOnFocusChangeListener { v, hasFocus -> focusChangeListener?.onFocusChange(v, hasFocus) }
            // Delete pressed in an empty box other than the first moves focus to the box before,
            // with the cursor at its end, and consumes the key; otherwise the box handles the key
            // itself.
            box.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN && box.text.isEmpty() && i > 0) {
                    boxes[i - 1].requestFocus()
                    boxes[i - 1].setSelection(boxes[i - 1].text.length)
                    true
                } else {
                    false
                }
            }
            // With width 0, each box has zero width and weight 1, so the boxes share the row: 300
            // px with spacing 12 gives (300 − 24) / 3 = 92 px per box.
            val params = if (textboxWidth > 0) LayoutParams(textboxWidth.toInt(), LayoutParams.WRAP_CONTENT)
            else LayoutParams(0, LayoutParams.WRAP_CONTENT, 1F)
            if (i > 0) params.marginStart = textboxSpacing.toInt()
            addView(box, params)
            boxes.add(box)
        }
    }

    private inner class BoxWatcher(private val index: Int) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            textWatcher?.beforeTextChanged(s, start, count, after)
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            textWatcher?.onTextChanged(s, start, before, count)
        }

        override fun afterTextChanged(s: Editable?) {
            // Only the focused box jumps ahead, so text set in another box moves no focus, and the
            // last box stays put.
            if (s != null && s.length >= textboxMaxTextNum && index < boxes.size - 1 && boxes[index].hasFocus()) {
                boxes[index + 1].requestFocus()
            }
            textWatcher?.afterTextChanged(s)
        }
    }

    /**
     * The boxes' texts, in order.
     */
    fun getTexts(): List<String> = boxes.map { it.text.toString() }

    fun setPetTextboxSpacing(spacing: Float) {
        textboxSpacing = spacing
        buildBoxes()
    }

    fun setPetTextboxWidth(width: Float) {
        textboxWidth = width
        buildBoxes()
    }

    fun setPetTextboxMaxNum(maxNum: Int) {
        textboxMaxNum = maxNum
        buildBoxes()
    }

    fun setPetTextboxMaxTextNum(maxTextNum: Int) {
        textboxMaxTextNum = maxTextNum
        buildBoxes()
    }

    /**
     * No rebuild here: the colour is applied in place and kept for later rebuilds.
     */
    fun setPetTextColor(color: Int) {
        textColor = color
        boxes.forEach { it.setTextColor(color) }
    }

    fun addEditTextChangedListener(watcher: TextWatcher?) {
        textWatcher = watcher
    }

    fun setEditTextFocusChangeListener(listener: View.OnFocusChangeListener?) {
        focusChangeListener = listener
    }
}
