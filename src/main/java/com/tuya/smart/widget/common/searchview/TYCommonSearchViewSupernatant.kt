/*
 * Builds a search bar made of a container, a search icon and a clearable text field, styled from
 * XML attributes with built-in fallbacks. onInit reads the attributes into svBg, svHeight and
 * mSearchDrawable and fills missing drawables with defaults. It then applies them through the same
 * public setters callers use and wires the listeners. The child views are found in
 * onCustomLayoutInflated, and every later call is null-safe, so if those views are missing the
 * styling and listeners are skipped. Text changes pass through one internal watcher that forwards
 * to whichever external watcher was registered last.
 */
package com.tuya.smart.widget.common.searchview

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.LinearLayout

import com.tuya.smart.theme.dynamic.resource.TyThemeViewHelper
import com.tuya.smart.uicommoncomponents.R
import com.tuya.smart.widget.TYImageView
import com.tuya.smart.widget.common.clearedittext.TYCommonClearEditText

class TYCommonSearchViewSupernatant @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTYCommonSearchWidget(
    context, attrs, defStyleAttr
), ITYCommonSearchViewSupernatant {
    private var cet: TYCommonClearEditText? = null
    private var llSearch: LinearLayout? = null
    private var imgSearch: TYImageView? = null
    /**
     * Receives the current input text when the search icon is tapped; it is null until
     * setSearchClickListener is called, so earlier taps do nothing.
     */
    private var mSearchListener: SearchClickCallBack? = null
    private var mEditTextWatcher: TextWatcher? = null

    private var svBg: Drawable? = null
    private var svHeight = 0
    private var mSearchDrawable: Drawable? = null

    override fun getCustomLayoutId(): Int {
        return R.layout.ty_common_searchview_supernatant
    }

    override fun onCustomLayoutInflated() {
        llSearch = findViewById(R.id.ll_search)
        imgSearch = findViewById(R.id.ty_img_search)
        cet = findViewById(R.id.ty_common_cet_supernatant)
    }

    override fun onInit(attrs: AttributeSet?) {
        context?.let {
            val typedArray = it.obtainStyledAttributes(
                attrs, R.styleable.TYCommonSearchView
            )
            svBg = TyThemeViewHelper.getDrawable(
                typedArray,
                R.styleable.TYCommonSearchView_ty_common_sv_background
            )
            // Falls back to the dp_48 dimension resource when the attribute is absent, so the bar
            // always gets an explicit height.
            svHeight = TyThemeViewHelper.getDimensionPixelSize(
                typedArray,
                R.styleable.TYCommonSearchView_ty_common_sv_height,
                it.resources.getDimensionPixelSize(R.dimen.dp_48)
            )
            mSearchDrawable = TyThemeViewHelper.getDrawable(
                typedArray,
                R.styleable.TYCommonSearchView_ty_common_sv_searchIcon
            )
            // The array is recycled before the fallback drawables are loaded, because those come
            // from resources and no longer need it.
            typedArray.recycle()

            if (svBg == null) {
                svBg = it.resources.getDrawable(R.drawable.ty_common_searchview_bg_b2)
            }

            if (mSearchDrawable == null) {
                mSearchDrawable = it.resources.getDrawable(R.drawable.ty_common_ic_search)
            }
        }

        initUI()
        initListener()
    }

    private fun initListener() {
        imgSearch?.setOnClickListener { mSearchListener?.onClickCallBack(getInputText()) }
        // The proxy is registered only once, but it reads mEditTextWatcher at every callback, so a
        // watcher set later still receives events.
        cet?.addEditTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                mEditTextWatcher?.beforeTextChanged(s, start, count, after)
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                mEditTextWatcher?.onTextChanged(s, start, before, count)
            }

            override fun afterTextChanged(s: Editable?) {
                mEditTextWatcher?.afterTextChanged(s)
            }
        })
    }

    override fun setSearchViewBackground(bg: Drawable?) {
        // A null drawable is ignored and the current background is kept.
        bg?.let {
            svBg = it
            llSearch?.background = svBg
        }
    }

    override fun setSearchHeight(svHeight: Int) {
        // Only changes existing layout params, so when the container has none yet the height is
        // dropped.
        llSearch?.layoutParams?.height = svHeight
    }

    override fun setSearchIcon(searchIcon: Drawable?) {
        searchIcon?.let { imgSearch?.setImageDrawable(it) }

    }

    override fun setSearchClickListener(searchListener: SearchClickCallBack) {
        mSearchListener = searchListener
    }

    override fun addEditTextChangedListener(textWatcher: TextWatcher) {
        // This replaces rather than adds: only the last watcher passed here gets callbacks.
        mEditTextWatcher = textWatcher
    }

    override fun getSearchEditText(): TYCommonClearEditText? {
        return cet
    }

    override fun getInputText(): String {
        // Returns an empty string when the field or its content is missing, so callers never get
        // null.
        return cet?.editTextContent ?: ""
    }

    override fun getCommonClearEditText(): TYCommonClearEditText? {
        return cet
    }

    private fun initUI() {
        setSearchViewBackground(svBg)
        setSearchHeight(svHeight)
        setSearchIcon(mSearchDrawable)
    }

}
