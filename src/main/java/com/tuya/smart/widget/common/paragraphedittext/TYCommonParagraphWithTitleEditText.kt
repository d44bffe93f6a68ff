/*
 * Builds a compound view: a title text above a paragraph edit box, configured from XML attributes
 * and later from setters. The constructor inflates the layout, finds both children, reads the
 * styled attributes into the m-prefixed fields and then initUI pushes those fields into the
 * children. Each interface setter first stores its value in the matching field and then forwards
 * it to the child, so the fields always hold the last value applied. Writing a public field
 * directly only changes the field and does not update either child.
 */
package com.tuya.smart.widget.common.paragraphedittext

import android.content.Context
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.tuya.smart.theme.dynamic.resource.TyThemeViewHelper
import com.tuya.smart.uicommoncomponents.R
import com.tuya.smart.widget.TYTextView

class TYCommonParagraphWithTitleEditText @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), ITYCommonParagraphWithTitleEditText {

    /**
     * Nullable because findViewById may not find the id in the inflated layout; every later use
     * goes through ?. and silently does nothing then.
     */
    var tvTitle: TYTextView? = null
    var pet: TYCommonParagraphEditText? = null
    var mTitle: String? = null
    var mTitleTextColor: Int = 0
    var mEditTextWatcher: TextWatcher? = null
    var mEditTextFocusChangeListener: OnFocusChangeListener? = null
    var mEdittextColor: Int = 0
    var mTextboxSpacing: Float = 0F
    var mTextboxWidth: Float = 0F
    /**
     * Defaults match the fallbacks passed to ta.getInt below, so they hold both when the attribute
     * is missing and when no Context was given.
     */
    var mTextboxMaxNum: Int = 3
    var mTextboxMaxTextNum: Int = 4

    init {
        // Kotlin runs property initializers and init blocks in declaration order, so the defaults
        // above are set before init reads attributes and cannot overwrite them.
        init(context, attrs, defStyleAttr)
    }

    private fun init(context: Context?, attrs: AttributeSet?, defStyleAttr: Int){
        LayoutInflater.from(context).inflate(R.layout.ty_common_paragraph_edittext_layout, this)
        tvTitle = findViewById(R.id.tv_title)
        pet = findViewById(R.id.pet)
        // With a null Context no attributes are read and initUI is skipped, so the children keep
        // their own defaults while the fields keep the values declared above.
        if (context != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.TYCommonParagraphWithTitleEditText, defStyleAttr, 0)
            mTextboxSpacing = TyThemeViewHelper.getDimension(ta, R.styleable.TYCommonParagraphWithTitleEditText_ty_common_pwtet_textboxSpacing, context.resources.getDimension(R.dimen.ty_theme_dimen_p4))
            // Width 0 is the fallback when the attribute is missing and is passed to the edit box
            // unchanged.
            mTextboxWidth = TyThemeViewHelper.getDimension(ta, R.styleable.TYCommonParagraphWithTitleEditText_ty_common_pwtet_textboxWidth, 0F)
            mTextboxMaxNum = ta.getInt(R.styleable.TYCommonParagraphWithTitleEditText_ty_common_pwtet_textboxMaxNum, 3)
            mTextboxMaxTextNum = ta.getInt(R.styleable.TYCommonParagraphWithTitleEditText_ty_common_pwtet_textboxMaxTextNum, 4)
            mEdittextColor = TyThemeViewHelper.getColor(ta, R.styleable.TYCommonParagraphWithTitleEditText_ty_common_pwtet_edittextColor, context.resources.getColor(R.color.ty_theme_color_b6_n1))
            mTitleTextColor = TyThemeViewHelper.getColor(ta, R.styleable.TYCommonParagraphWithTitleEditText_ty_common_pwtet_titleTextColor, context.resources.getColor(R.color.ty_theme_color_b6_n1))
            // Null when the attribute is absent; initUI then passes null to setText.
            mTitle = ta.getString(R.styleable.TYCommonParagraphWithTitleEditText_ty_common_pwtet_title)
            // Must come after the last read from ta, since a recycled TypedArray cannot be read
            // again.
            ta.recycle()
            initUI()
        }
    }

    /**
     * Runs only once, from init, after every field has its attribute value.
     */
    private fun initUI(){
        tvTitle?.setText(mTitle)
        tvTitle?.setTextColor(mTitleTextColor)
        pet?.setPetTextboxSpacing(mTextboxSpacing)
        pet?.setPetTextboxWidth(mTextboxWidth)
        pet?.setPetTextboxMaxNum(mTextboxMaxNum)
        pet?.setPetTextboxMaxTextNum(mTextboxMaxTextNum)
        pet?.setPetTextColor(mEdittextColor)
    }


    /**
     * The watcher is kept in a field as well as forwarded, but this view hands it only to the edit
     * box.
     */
    override fun addEditTextChangedListener(textWatcher: TextWatcher) {
        mEditTextWatcher = textWatcher
        pet?.addEditTextChangedListener(mEditTextWatcher)
    }

    override fun setEditTextFocusChangeListener(listener: OnFocusChangeListener) {
        mEditTextFocusChangeListener = listener
        pet?.setEditTextFocusChangeListener(mEditTextFocusChangeListener)
    }

    override fun setPetTextColor(textColor: Int) {
        mEdittextColor = textColor
        pet?.setPetTextColor(mEdittextColor)
    }

    override fun setPetTextboxMaxNum(textboxMaxNum: Int) {
        mTextboxMaxNum = textboxMaxNum
        pet?.setPetTextboxMaxNum(mTextboxMaxNum)
    }

    override fun setPetTextboxMaxTextNum(textboxMaxTextNum: Int) {
        mTextboxMaxTextNum = textboxMaxTextNum
        pet?.setPetTextboxMaxTextNum(mTextboxMaxTextNum)
    }

    override fun setPetTextboxSpacing(textboxSpacing: Float) {
        mTextboxSpacing = textboxSpacing
        pet?.setPetTextboxSpacing(mTextboxSpacing)
    }

    override fun setPetTextboxWidth(textboxWidth: Float) {
        mTextboxWidth = textboxWidth
        pet?.setPetTextboxWidth(mTextboxWidth)
    }

    override fun setTitleText(title: String) {
        mTitle = title
        tvTitle?.setText(mTitle)
    }

    override fun setTitleTextColor(textColor: Int) {
        mTitleTextColor = textColor
        tvTitle?.setTextColor(mTitleTextColor)
    }
}
