/*
 * Shows a row of separate code cells on top of one hidden-cursor EditText that actually takes
 * keyboard input. Each character typed into the EditText is moved into the first empty cell, and
 * then the EditText is emptied again, so the code is held only in the cells. A Delete key press
 * clears the last filled cell instead. Focus and normal backgrounds, plus a blinking cursor image,
 * follow the next empty cell. Three parallel arrays indexed by cell position link each cell's
 * container, text view and cursor, and initUI rebuilds them whenever the cell count changes.
 */
package com.tuya.smart.widget.common.verifycodeview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.tuya.smart.theme.dynamic.resource.TyThemeViewHelper
import com.tuya.smart.uicommoncomponents.Density
import com.tuya.smart.uicommoncomponents.R
import com.tuya.smart.uicommoncomponents.UiCommonViewUtils
import com.tuya.smart.widget.TYImageView

/**
 * All setup runs in the init block, so the cell arrays and listeners already exist once the
 * constructor returns.
 */
class TYConmonVerifyCodeView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), IVerifyCodeView {

    //验证码数量
    var mEtNumber = 6
    //分割器
    private var mEtDividerDrawable: Drawable? = null
    //输入框宽
    private var mEtWidth: Int = 0
    //输入框高
    private var mEtHeight: Int = 0
    //输入字体大小
    private var mEtTextSize: Float = 0.toFloat()
    //输入字体颜色
    private var mEtTextColor: Int = 0
    //输入框当前获得焦点时背景
    private var mEtBackgroundDrawableFocus: Drawable? = null
    //输入框当前不是焦点时背景
    private var mEtBackgroundDrawableNormal: Drawable? = null
    //是否是密码模式
    var isEtPwdMode: Boolean = false
    //是否显示闪烁光标
    private var isCursorVisible: Boolean = false
    //密码输入半径
    private var mEtPwdRadius: Float = 0.toFloat()
    //输入完成监听
    private var inputCompleteListener: InputCompleteListener? = null

    /**
     * A single watcher instance is kept so that setEtNumber can remove exactly the listener that
     * setListener added, before initUI adds it again.
     */
    private val myTextWatcher = MyTextWatcher()

    /**
     * 闪烁的光标
     */
    private val mCursoViewAnimation: Animation =
        AnimationUtils.loadAnimation(context, R.anim.ty_common_alpha)

    /**
     * These three arrays stay parallel: index i in each refers to the same cell. initTextViews
     * replaces all three with arrays of length mEtNumber.
     */
    private lateinit var mPwdTextViews: Array<TYCommonPwdTextView?>
    private lateinit var mCursoViews: Array<TYImageView?>
    private lateinit var mItemTextViews: Array<ViewGroup?>

    private var containerEt: LinearLayout? = null
    /**
     * Its text is cleared after every change, so it never holds the code; read the cells through
     * getInputContent instead.
     */
    private var et: TYCommonCustomEditText? = null

    /**
     * The first value is a screen width in dp, checked against UiCommonViewUtils.getWidthDp. The
     * second replaces mEtWidth on screens at or below that width.
     */
    private val lowDpDeviceWidth = 320
    private val lowDpEdtWidth = 35

    init {
        init(context, attrs, defStyleAttr)
    }

    private fun init(
            context: Context, attrs: AttributeSet?,
            defStyleAttr: Int
    ) {
        LayoutInflater.from(context).inflate(R.layout.ty_common_verifycode_view, this)
        containerEt = findViewById<View>(R.id.ll_container_et) as LinearLayout
        et = findViewById<View>(R.id.et) as TYCommonCustomEditText

        // When attributes are absent, the defaults are 6 cells, 44dp by 44dp cells, an 8dp
        // password radius and a visible cursor.
        val typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.TYCommonVerifyCodeView,
                defStyleAttr,
                0
        )
        mEtNumber = typedArray.getInteger(R.styleable.TYCommonVerifyCodeView_ty_common_vcv_etNumber, 6)
        mEtWidth = TyThemeViewHelper.getDimensionPixelSize(
                typedArray,
                R.styleable.TYCommonVerifyCodeView_ty_common_vcv_etWidth,
                Density.dp2px(44f, context).toInt()
        )
        mEtHeight = TyThemeViewHelper.getDimensionPixelSize(
                typedArray,
                R.styleable.TYCommonVerifyCodeView_ty_common_vcv_etHeight,
                Density.dp2px(44f, context).toInt()
        )
        mEtDividerDrawable = TyThemeViewHelper.getDrawable(
                typedArray,
                R.styleable.TYCommonVerifyCodeView_ty_common_vcv_etDividerDrawable
        )
        mEtTextSize = TyThemeViewHelper.getDimensionPixelSize(
                typedArray,
                R.styleable.TYCommonVerifyCodeView_ty_common_vcv_etTextSize,
                context.getResources().getDimensionPixelSize(R.dimen.ty_theme_dimen_t11)
        ).toFloat()
        mEtTextColor = TyThemeViewHelper.getColor(
                typedArray,
                R.styleable.TYCommonVerifyCodeView_ty_common_vcv_etTextColor,
                context.getResources().getColor(R.color.ty_theme_color_b1_n1)
        )
        mEtBackgroundDrawableFocus = TyThemeViewHelper.getDrawable(
                typedArray,
                R.styleable.TYCommonVerifyCodeView_ty_common_vcv_etBgFocus
        )
        mEtBackgroundDrawableNormal = TyThemeViewHelper.getDrawable(
                typedArray,
                R.styleable.TYCommonVerifyCodeView_ty_common_vcv_etBgNormal
        )
        isEtPwdMode = typedArray.getBoolean(R.styleable.TYCommonVerifyCodeView_ty_common_vcv_etPwd, false)
        mEtPwdRadius = typedArray.getDimensionPixelSize(
                R.styleable.TYCommonVerifyCodeView_ty_common_vcv_etPwdRadius,
                Density.dp2px(8f, context).toInt()
        ).toFloat()
        isCursorVisible = typedArray.getBoolean(R.styleable.TYCommonVerifyCodeView_ty_common_vcv_cursorVisible, true)
        // The array is recycled before the fallbacks below are loaded, because the fallbacks come
        // from resources rather than from the attributes.
        typedArray.recycle()
        if (null == mEtDividerDrawable) {
            mEtDividerDrawable = context.getResources()
                .getDrawable(R.drawable.ty_common_shape_vcv_et_divider_verifying)
        }
        if (null == mEtBackgroundDrawableFocus) {
            mEtBackgroundDrawableFocus = context.getResources()
                .getDrawable(R.drawable.ty_common_shape_vcv_et_bg_focus)
        }
        if (null == mEtBackgroundDrawableNormal) {
            mEtBackgroundDrawableNormal = context.getResources()
                .getDrawable(R.drawable.ty_common_shape_vcv_et_bg_normal)
        }
        // This must come last, since initUI reads every field assigned above to build the cells.
        initUI()
    }

    /**
     * 初始化文字输入框组件
     */
    private fun initEtContainer(mTextViews: Array<ViewGroup?>) {
        for (mTextView in mTextViews) {
            containerEt?.addView(mTextView)
        }
    }

    private fun initTextViews(
            context: Context,
            etNumber: Int, etWidth: Int, etHeight: Int,
            etDividerDrawable: Drawable?, etTextSize: Float,
            etTextColor: Int
    ) {
        //隐藏输入框光标
        et?.setCursorVisible(false)
        //按输入框个数限制输入长度
        et?.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(etNumber)))
        if (null != etDividerDrawable) {
            // The bounds are set to the drawable's minimum size, which gives a fixed gap between
            // neighbouring cells in the container.
            etDividerDrawable.setBounds(
                    0, 0,
                    etDividerDrawable.getMinimumWidth(),
                    etDividerDrawable.getMinimumHeight()
            )
            //设置分割线
            containerEt?.setDividerDrawable(etDividerDrawable)
        }
        // New arrays are made on every call, so older cell views are no longer reachable through
        // them after setEtNumber.
        mItemTextViews = arrayOfNulls<ViewGroup>(etNumber)
        mPwdTextViews = arrayOfNulls<TYCommonPwdTextView>(etNumber)
        mCursoViews = arrayOfNulls<TYImageView>(etNumber)
        for (i in mItemTextViews.indices) {
            val vg = LayoutInflater.from(context).inflate(
                    R.layout.ty_common_item_code_view, null,
                    false
            ) as ViewGroup
            val mTv = vg.findViewById<TYCommonPwdTextView>(R.id.tv_pwd)
            val mIv = vg.findViewById<TYImageView>(R.id.iv_curso)
            mTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, etTextSize)
            mTv.setTextColor(etTextColor)
            // In password mode the characters become transparent but stay in the text view, so
            // getInputContent still returns them.
            if (isEtPwdMode) {
                mTv.setTextColor(Color.TRANSPARENT)
            }
            mTv.setLayoutParams(RelativeLayout.LayoutParams(etWidth, etHeight))
            // Only cell 0 starts with the focus background and, if enabled, the cursor, which
            // marks where the first character will go.
            if (i == 0) {
                mTv.setBackgroundDrawable(mEtBackgroundDrawableFocus)
                mIv.setVisibility(if (isCursorVisible) View.VISIBLE else View.GONE)
            } else {
                mTv.setBackgroundDrawable(mEtBackgroundDrawableNormal)
                mIv.setVisibility(android.view.View.GONE)
            }
            setCursoViewVisible(mIv)
            mTv.setGravity(Gravity.CENTER)
            // The cells cannot take focus, so key events keep reaching et and its key listener.
            mTv.setFocusable(false)
            mItemTextViews[i] = vg
            mPwdTextViews[i] = mTv
            mCursoViews[i] = mIv
        }
    }

    private fun initUI() {
        // 针对宽度不超过320dp的设备，需要进行调整
        if (UiCommonViewUtils.getWidthDp(getContext()) <= lowDpDeviceWidth) {
            mEtWidth = Density.dp2px(lowDpEdtWidth.toFloat(), getContext()).toInt()
        }
        initTextViews(
                getContext(), mEtNumber, mEtWidth,
                mEtHeight, mEtDividerDrawable,
                mEtTextSize, mEtTextColor
        )
        // Cells are built first, then added to the container, and only then are the listeners
        // attached.
        initEtContainer(mItemTextViews)
        setListener()
    }

    /**
     * 删除最后一位验证码
     */
    private fun onKeyDelete() {
        // Scans from the last cell back to the first and clears the first filled cell it finds. If
        // every cell is blank, nothing changes and deleteContent is not called.
        run {
            var i = mItemTextViews.size - 1
            while (i >= 0) {
                val mTv = mPwdTextViews[i]
                val mIv = mCursoViews[i]
                val str = mTv?.getText().toString()
                if (!TextUtils.isEmpty(str.trim { it <= ' ' })) {
                    // 当前输入框存在字符串
                    if (isEtPwdMode && null != mTv) {
                        mTv.clearPwd()
                    }
                    mTv?.setText("")
                    inputCompleteListener?.deleteContent()
                    mTv?.setBackgroundDrawable(mEtBackgroundDrawableFocus)
                    mIv?.setVisibility(if (isCursorVisible) View.VISIBLE else View.GONE)
                    setCursoViewVisible(mIv)
                    // Example with 6 cells holding "12": i is 1, so cell 1 is cleared and gets the
                    // focus look, and cell 2 goes back to normal. For the last cell there is no
                    // next cell to reset.
                    if (i < mEtNumber - 1) {
                        mPwdTextViews[i + 1]?.setBackgroundDrawable(mEtBackgroundDrawableNormal)
                        mCursoViews[i + 1]?.setVisibility(android.view.View.GONE)
                        setCursoViewVisible(mCursoViews[i + 1])
                    }
                    // This return leaves onKeyDelete itself, not only the run block, so at most
                    // one cell is cleared per key press.
                    return
                }
                i--
            }
        }
    }

    /**
     * 设置输入框文字
     */
    private fun setText(inputContent: String?) {
        // Scans forward for the first cell whose trimmed text is empty, so a cell holding only
        // blanks counts as empty.
        for (i in mItemTextViews.indices) {
            val mTv = mPwdTextViews[i]
            val mIv = mCursoViews[i]
            val str = mTv?.getText().toString()
            if (TextUtils.isEmpty(str.trim { it <= ' ' })) {
                // 当前输入框不存在字符串
                if (isEtPwdMode && null != mTv) {
                    mTv.drawPwd(mEtPwdRadius)
                }
                mTv?.setText(inputContent)
                // This is called after every placed character, not only when the last cell fills.
                inputCompleteListener?.inputComplete()
                mTv?.setBackgroundDrawable(mEtBackgroundDrawableNormal)
                mIv?.setVisibility(android.view.View.GONE)
                setCursoViewVisible(mIv)
                // When the last cell is filled, no cell keeps the focus background or the cursor.
                if (i < mEtNumber - 1) {
                    mPwdTextViews[i + 1]?.setBackgroundDrawable(mEtBackgroundDrawableFocus)
                    mCursoViews[i + 1]?.setVisibility(if (isCursorVisible) View.VISIBLE else View.GONE)
                    setCursoViewVisible(mCursoViews[i + 1])
                }
                return
            }
        }
    }

    /**
     * 设置闪烁光标
     */
    private fun setCursoViewVisible(mCursoView: TYImageView?) {
        // One Animation object is shared by all cursor images, and it runs only on the one made
        // visible.
        if (null != mCursoView) {
            if (mCursoView.getVisibility() == android.view.View.VISIBLE) {
                mCursoView.startAnimation(mCursoViewAnimation)
            } else {
                mCursoView.clearAnimation()
            }
        }
    }

    private fun setListener() {
        et?.addTextChangedListener(myTextWatcher)
        et?.setOnKeyListener(object: android.view.View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                // Only the ACTION_DOWN of Delete is consumed, by returning true, so the EditText
                // does not handle it itself. All other keys and the key-up return false.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    // 如果删除位数按键
                    if (event?.getAction() == KeyEvent.ACTION_DOWN) {
                        // 如果按键按下
                        onKeyDelete()
                        return true
                    }
                }
                return false
            }
        })
    }

    private inner class MyTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(editable: Editable) {
            val content = editable.toString()
            // Calling et.setText("") below calls this method again with empty text, and this check
            // ends that nested call.
            if (!TextUtils.isEmpty(content)) {
                // Example: pasting "1234" loops over the four characters captured before et is
                // cleared, filling the next four empty cells. Characters beyond the last free cell
                // are dropped, because setText then finds no empty cell.
                if (content.length > 1) {
                    // 如果接受的字符长度大于一
                    val inputChars = content.toCharArray()
                    for (inputChar in inputChars) {
                        setText(inputChar.toString())
                        et?.setText("")
                    }
                } else {
                    setText(content)
                    et?.setText("")
                }
            }
        }
    }

    /**
     * Puts every cell back to its starting state, with cell 0 focused, and empties their text.
     * inputCompleteListener is not called.
     */
    override fun clearInputContent() {
        for (i in mItemTextViews.indices) {
            if (i == 0) {
                mPwdTextViews[i]?.setBackgroundDrawable(mEtBackgroundDrawableFocus)
                mCursoViews[i]?.setVisibility(if (isCursorVisible) View.VISIBLE else View.GONE)
            } else {
                mPwdTextViews[i]?.setBackgroundDrawable(mEtBackgroundDrawableNormal)
                mCursoViews[i]?.setVisibility(android.view.View.GONE)
            }
            setCursoViewVisible(mCursoViews[i])
            if (isEtPwdMode) {
                mPwdTextViews[i]?.clearPwd()
            }
            mPwdTextViews[i]?.setText("")
        }
    }

    override fun getEditText(): EditText? {
        return et
    }

    override fun getEtNumber(): Int {
        return mEtNumber
    }

    /**
     * Trimmed cell texts are joined, so empty cells add nothing. With 3 of 6 cells filled, the
     * result has 3 characters.
     */
    override fun getInputContent(): String {
        val inputContent = StringBuffer()
        for (mPwdTextView in mPwdTextViews) {
            inputContent.append(mPwdTextView?.getText().toString().trim { it <= ' ' })
        }
        return inputContent.toString()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpecNew: Int = heightMeasureSpec
        // A wrap_content-style AT_MOST height is replaced by an exact 76dp. EXACTLY and
        // UNSPECIFIED specs pass through unchanged.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            heightMeasureSpecNew = MeasureSpec.makeMeasureSpec(
                    Density.dp2px(
                            76f,
                            getContext()
                    ).toInt(), MeasureSpec.EXACTLY
            )
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpecNew)
    }

    override fun setEtNumber(etNumber: Int) {
        this.mEtNumber = etNumber
        // The watcher is removed first because initUI adds it again, and old cells are removed so
        // the rebuilt ones replace them. Any entered code is lost.
        et!!.removeTextChangedListener(myTextWatcher)
        containerEt!!.removeAllViews()
        initUI()
    }

    override fun setInputCompleteListener(inputCompleteListener: InputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener
    }

    /**
     * Only the flag changes: cells already built keep their text colour, while later setText,
     * onKeyDelete, clearInputContent and initUI calls read the new value.
     */
    override fun setPwdMode(isPwdMode: Boolean) {
        this.isEtPwdMode = isPwdMode
    }
}
