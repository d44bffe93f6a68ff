/*
 * A base search bar that inflates a layout chosen by the subclass into itself while it is being
 * built. It then applies the hint and max-count attributes and sends the keyboard's search action
 * to a listener. Subclasses supply the layout id and the edit text, and their hooks are called
 * from this class's init block. That block runs before the subclass's own property initializers,
 * so the hooks must not depend on subclass fields being set.
 */
package com.tuya.smart.widget.common.searchview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import androidx.core.content.res.getStringOrThrow
import com.tuya.smart.uicommoncomponents.R
import com.tuya.smart.widget.common.clearedittext.TYCommonClearEditText
import com.tuya.smart.widget.common.searchview.api.ITYCommonSearchWidget
import com.tuya.smart.widget.common.searchview.api.OnSearchListener

/**
 * @描述: 通用搜索 - 基类
 */
abstract class BaseTYCommonSearchWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ITYCommonSearchWidget {

    init {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        // 加载布局
        LayoutInflater.from(context).inflate(
            getCustomLayoutId(), this
        )
        onCustomLayoutInflated()
        // 子类逻辑
        onInit(attrs)
        // 读取默认值
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TYCommonSearchView)
            // A missing inputHint attribute makes getStringOrThrow throw, and runCatching turns
            // that into an empty hint.
            runCatching {
                typedArray.getStringOrThrow(R.styleable.TYCommonSearchView_ty_common_sv_inputHint)
            }.getOrDefault("").apply {
                setSearchInputHint(this)
            }
            // When the maxCount attribute is absent, 0 is passed on.
            setSearchInputMaxCount(
                typedArray.getInt(R.styleable.TYCommonSearchView_ty_common_sv_inputMaxCount, 0)
            )
            typedArray.recycle()
        }
        // 监听搜索
        getSearchEditText()?.apply {
            imeOptions = EditorInfo.IME_ACTION_SEARCH
        }
        // Returning true consumes the search action, while any other action is left to the default
        // handling.
        getSearchEditText()?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchListener?.onSearch(getInputText())
                true
            } else {
                false
            }
        }
    }

    /**
     * This initializer runs after the init block above, so a listener set during onInit is reset
     * to null.
     */
    private var searchListener: OnSearchListener? = null
    override fun setOnSearchListener(listener: OnSearchListener?) {
        searchListener = listener
    }

    override fun setSearchInputHint(hint: String?) {
        getSearchEditText()?.setEditHint(hint)
    }

    override fun setSearchInputMaxCount(count: Int) {
        getSearchEditText()?.setMaxInputCount(count)
    }

    abstract fun onInit(attrs: AttributeSet?)
    abstract fun onCustomLayoutInflated()
    abstract fun getCustomLayoutId(): Int
    abstract fun getSearchEditText(): TYCommonClearEditText?
}
