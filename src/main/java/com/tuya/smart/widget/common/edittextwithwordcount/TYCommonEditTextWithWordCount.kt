/*
 * A text input with a live character counter: it inflates a layout that holds an edit text, a
 * typed-count label and a limit label, then reads the limit, hint and background color from XML
 * attributes. init runs first and calls initUI, which applies those values and registers this view
 * as the edit text's TextWatcher and focus listener. Text and focus events pass through this view
 * to at most one outside listener of each kind. Text colors are derived from the background color
 * through ColorTextBlender, and corner radii go to a shared round-corner delegate.
 */
package com.tuya.smart.widget.common.edittextwithwordcount

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.tuya.smart.theme.core.color.ColorTextBlender
import com.tuya.smart.theme.dynamic.resource.TyThemeViewHelper
import com.tuya.smart.uicommoncomponents.R
import com.tuya.smart.uicommoncomponents.TYCommonRoundCornerDelegate
import com.tuya.smart.widget.TYEditText
import com.tuya.smart.widget.TYTextView

class TYCommonEditTextWithWordCount : LinearLayout, TextWatcher, ITYCommonEditTextWithWordCount, View.OnFocusChangeListener {
    /**
     * Created on first use; init has it parse the corner attributes before initUI sets its
     * background color.
     */
    private val roundCornerDelegate by lazy {
        TYCommonRoundCornerDelegate(this)
    }

    @JvmField
    var tvNum: TYTextView? = null

    @JvmField
    var tvCountNum: TYTextView? = null

    @JvmField
    var et: TYEditText? = null

    /**
     * Stays 0 when the wordCount attribute is absent; it is passed on as the edit text's input
     * limit.
     */
    @JvmField
    var wordCountNum = 0

    @JvmField
    var etHint: String? = null

    @JvmField
    var mEtBgColor: Int = 0

    /**
     * Holds a single watcher, so each call to addEditTextChangedListener replaces the previous
     * one.
     */
    @JvmField
    var mEditTextWatcher: TextWatcher? = null

    @JvmField
    var mEditTextFocusChangeListener: OnFocusChangeListener? = null

    constructor(context: Context?) : this(context, null)

    constructor (context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs, defStyleAttr)
    }

    private fun init(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) {
        LayoutInflater.from(context)
                .inflate(R.layout.ty_common_edittext_with_wordcount, this)
        et = findViewById(R.id.et)
        tvNum = findViewById(R.id.tv_num)
        tvCountNum = findViewById(R.id.tv_countnum)
        // With a null context no attributes are read and initUI never runs, so the counter stays
        // unset and no listeners are attached.
        if (null != context) {
            val typedArray = context.obtainStyledAttributes(
                    attrs, R.styleable.TYCommonEditTextWithWordCount, defStyleAttr, 0)
            wordCountNum = typedArray.getInt(R.styleable.TYCommonEditTextWithWordCount_ty_common_etwwc_wordCount, 0)
            etHint = typedArray.getString(R.styleable.TYCommonEditTextWithWordCount_ty_common_etwwc_hint)
            mEtBgColor = TyThemeViewHelper.getColor(
                    typedArray,
                    R.styleable.TYCommonEditTextWithWordCount_ty_common_etwwc_backgroundColor,
                    context.resources.getColor(R.color.ty_theme_color_b3)
            )
            // Skipped when the view is built from code without attributes, leaving the delegate at
            // its defaults.
            attrs?.let { roundCornerDelegate.parseAttrs(it) }
            typedArray.recycle()
            initUI()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initUI() {
        // The counter starts at "0" because afterTextChanged only runs once the text changes.
        tvNum?.text = "0"
        setEditTextCountNum(wordCountNum)
        setEditTextHint(etHint)
        // Registering this view is what lets the counter update and lets events reach the outside
        // listeners.
        et?.addTextChangedListener(this)
        et?.onFocusChangeListener = this
        // Keep scrolling gestures inside the edit text instead of the parent
        et?.setOnTouchListener { v, _ ->
            v.parent?.requestDisallowInterceptTouchEvent(true)
            false
        }
        setEditTextBgColor(mEtBgColor)
    }

    override fun setEditTextHint(hint: String?) {
        etHint = hint
        et?.hint = etHint
    }

    override fun setEditTextCountNum(countNum: Int) {
        wordCountNum = countNum
        tvCountNum?.text = wordCountNum.toString()
        et?.setMaxInputCount(wordCountNum)
    }

    override fun setEditTextBgColor(bgColor: Int) {
        mEtBgColor = bgColor
        roundCornerDelegate.backgroundColor = mEtBgColor
        // The blender derives shades from the background: n4 is used for hints and the empty
        // counter, and n1 for entered text.
        et?.setHintTextColor(ColorTextBlender(mEtBgColor).n4)
        et?.setTextColor(ColorTextBlender(mEtBgColor).n1)
        // The counter normally holds a digit string such as "0", which is not empty, so the n1
        // branch applies. The n4 branch is taken only when the counter has no text.
        if (tvNum?.text.isNullOrEmpty()) {
            tvNum?.setTextColor(ColorTextBlender(mEtBgColor).n4)
        } else {
            tvNum?.setTextColor(ColorTextBlender(mEtBgColor).n1)
        }
    }

    override fun setText(text: String) {
        et?.setText(text)
    }

    override fun getText(): String? {
        return et?.text.toString()
    }

    override fun addEditTextChangedListener(textWatcher: TextWatcher) {
        mEditTextWatcher = textWatcher
    }

    override fun setEditTextFocusChangeListener(listener: OnFocusChangeListener) {
        mEditTextFocusChangeListener = listener
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        mEditTextWatcher?.beforeTextChanged(s, start, count, after)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        mEditTextWatcher?.onTextChanged(s, start, before, count)
    }

    /**
     * Counts the characters in the current text. For example, "abc" sets the counter to "3" in the
     * background's blended n1 shade, and empty text sets "0" in n4. The outside watcher is notified only
     * after the counter is updated.
     */
    override fun afterTextChanged(s: Editable?) {
        val editStart = (s ?: "").toString()
        tvNum?.text = editStart.length.toString()
        if (editStart.isEmpty()) {
            tvNum?.setTextColor(ColorTextBlender(mEtBgColor).n4)
        } else {
            tvNum?.setTextColor(ColorTextBlender(mEtBgColor).n1)
        }
        mEditTextWatcher?.afterTextChanged(s)
    }

    /**
     * Forwards focus changes from the edit text, since this view occupies its only focus-listener
     * slot.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        mEditTextFocusChangeListener?.onFocusChange(v, hasFocus)
    }

    /**
     * The corner-radius overloads pass straight through to the delegate.
     */
    override fun setCornerRadius(radius: Float) {
        roundCornerDelegate.setCornerRadius(radius)
    }

    override fun setCornerRadius(radius: Float, unit: Int) {
        roundCornerDelegate.setCornerRadius(radius, unit)
    }

    override fun setCornerRadii(radii: FloatArray) {
        roundCornerDelegate.setCornerRadii(radii)
    }

    override fun setCornerRadii(radii: FloatArray, unit: Int) {
        roundCornerDelegate.setCornerRadii(radii, unit)
    }

}
