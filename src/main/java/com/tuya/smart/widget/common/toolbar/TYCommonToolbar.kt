/*
 * Builds a themed top bar from an inflated layout with a centred title, an underline, and left and
 * right rows of icon or text actions. XML attributes supply the starting title and background
 * colour. Each side keeps a list of ToolbarBean entries next to its row of views. Adds append to
 * both, while addBackAction rebuilds the left row from its list so the back icon comes first.
 * Setters return the toolbar for chaining.
 */
package com.tuya.smart.widget.common.toolbar

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible

import com.tuya.smart.theme.dynamic.resource.TyThemeViewHelper
import com.tuya.smart.uicommoncomponents.R
import com.tuya.smart.widget.TYImageView
import com.tuya.smart.widget.TYTextView
import com.tuya.smart.widget.common.toolbar.bean.TextType
import com.tuya.smart.widget.common.toolbar.bean.ToolbarActionType
import com.tuya.smart.widget.common.toolbar.bean.ToolbarBean

/**
 * Toolbar 控件
 * 提供左右两侧的 action（icon 或文本）、居中标题、背景色以及标题下划线
 */
class TYCommonToolbar : FrameLayout, ITYCommonToolbar {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Only this constructor runs init; the shorter ones pass null attrs and a 0 style attribute
     * through to it.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs, defStyleAttr)
    }

    //view
    private var mView: FrameLayout? = null
    private var mToolbar: Toolbar? = null

    //home
    private var mLlLeft: LinearLayout? = null
    private var mLlRight: LinearLayout? = null

    //title
    private var mTvToolbarTitle: TextView? = null

    //titleDownLine
    private var mVTitleDownLine: View? = null

    //静态参数
    private val DIRECTION_LEFT = 0
    private val DIRECTION_RIGHT = 1

    //*****************定制参数*****************
    //toolbar
    private var mToolbarBgColor = 0

    //标题
    private var mCenterTitle: String? = ""

    //action 的列表
    private var leftToolbarBeans = arrayListOf<ToolbarBean>()
    private var rightToolbarBeans = arrayListOf<ToolbarBean>()

    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // The lookups below must succeed before other methods run, since those methods act on
        // these fields only through safe calls.
        LayoutInflater.from(context).inflate(R.layout.ty_common_toolbar_view, this)
        mView = findViewById(R.id.main_content)
        mToolbar = findViewById(R.id.toolbar_top_view)
        mLlLeft = findViewById(R.id.ll_left)
        mLlRight = findViewById(R.id.ll_right)
        mTvToolbarTitle = findViewById(R.id.toolbar_title)
        mVTitleDownLine = findViewById(R.id.v_title_down_line)
        //data
        if (context != null) {
            // A missing background attribute falls back to theme colour b2; recycle releases the
            // TypedArray after both reads.
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TYCommonToolbar, defStyleAttr, 0)
            mCenterTitle = typedArray.getString(R.styleable.TYCommonToolbar_ty_common_toolbar_centerTitle)
            mToolbarBgColor = TyThemeViewHelper.getColor(typedArray, R.styleable.TYCommonToolbar_ty_common_toolbar_background, context.resources.getColor(R.color.ty_theme_color_b2))
            typedArray.recycle()
        }
        //toolbar 页面
        if (!mCenterTitle.isNullOrEmpty()) {
            mTvToolbarTitle?.text = mCenterTitle
        }
        // The colour goes onto the inner main_content view, not onto this FrameLayout.
        setToolbarBackgroundColor(mToolbarBgColor)
    }

    /**
     *   按方向添加 icon 或文本类型的 action view
     */
    fun addActionView(direction: Int, action: ToolbarBean) {
        // Builds and attaches only; a bean not also stored in a list is lost when addBackAction
        // rebuilds the left row.
        if (action.actionType == ToolbarActionType.Icon) {
            //icon 类型
            if (direction == DIRECTION_LEFT) {
                //左边
                var inflate = LayoutInflater.from(context).inflate(R.layout.ty_common_toolbar_icon, mLlLeft, false) as TYImageView
                action.resId?.apply { inflate.setImageResource(this) }
                inflate.setOnClickListener(action.clickListener)
                mLlLeft?.addView(inflate)
            } else if (direction == DIRECTION_RIGHT) {
                //右边
                var inflate = LayoutInflater.from(context).inflate(R.layout.ty_common_toolbar_icon, mLlRight, false) as TYImageView
                action.resId?.apply { inflate.setImageResource(this) }
                inflate.setOnClickListener(action.clickListener)
                var param = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                param.leftMargin = context.resources.getDimensionPixelSize(R.dimen.ty_theme_dimen_p3)
                inflate.setLayoutParams(param)
                mLlRight?.addView(inflate)
            }
        } else if (action.actionType == ToolbarActionType.Text) {
            //text 类型
            var inflate = LayoutInflater.from(context).inflate(R.layout.ty_common_toolbar_text, null) as TYTextView
            // Any other textType keeps the text layout's colour and typeface.
            if (action.textType == TextType.Normal) {
                inflate.setTextColor(context.resources.getColor(R.color.ty_theme_color_b2_n5))
                inflate.setTypeface(Typeface.DEFAULT)
            } else if (action.textType == TextType.Bold) {
                inflate.setTextColor(context.resources.getColor(R.color.ty_theme_color_m1))
                inflate.setTypeface(Typeface.DEFAULT_BOLD)
            }

            //2种设置方法 resid 和 文本
            if (!action?.text.isNullOrEmpty()) {
                inflate.text = action.text
            } else {
                action.resId?.apply { inflate.setText(this) }
            }

            inflate.setOnClickListener(action.clickListener)
            // Any other direction builds the text view but never attaches it.
            if (direction == DIRECTION_LEFT) {
                //左
                inflate.setPadding(0, 0, context.resources.getDimensionPixelSize(R.dimen.ty_theme_dimen_p1), 0)
                mLlLeft?.addView(inflate)
            } else if (direction == DIRECTION_RIGHT) {
                //右
                inflate.setPadding(context.resources.getDimensionPixelSize(R.dimen.ty_theme_dimen_p3), 0, 0, 0)
                mLlRight?.addView(inflate)
            }
        }
    }

    /**
     *      添加返回icon
     *      1. icon
     *      2. click listener
     * @param listener
     * @return
     */
    override fun addBackAction(listener: OnClickListener): TYCommonToolbar {
        // With left beans A and B, the list becomes back, A, B and all three views are recreated,
        // so views fetched earlier are detached; a second call adds another back icon.
        leftToolbarBeans?.add(
            0,
            ToolbarBean(ToolbarActionType.Icon, R.drawable.ty_common_ic_navbar_arrow_left_ic3_n1, listener)
        )
        //刷新
        mLlLeft?.removeAllViews()
        leftToolbarBeans.forEach {
            addActionView(DIRECTION_LEFT, it)
        }
        return this
    }

    /**
     * 添加
     * 1. 图片icon
     * 2. 文本
     * 3. 点击回调
     * @param action
     */
    override fun addLeftAction(action: ToolbarBean): TYCommonToolbar {
        // Appends without a rebuild, so the action lands after existing left items.
        leftToolbarBeans?.add(action)
        addActionView(DIRECTION_LEFT, action)
        return this
    }

    override fun addRightAction(action: ToolbarBean): TYCommonToolbar {
        // Right actions are never rebuilt, so their view order is simply call order.
        rightToolbarBeans?.add(action)
        addActionView(DIRECTION_RIGHT, action)
        return this
    }

    /**
     * 获取左边列表索引index的view
     */
    override fun getLeftAction(index: Int): View? {
        // The index counts views in list order; an index at or past childCount gives null, and a
        // negative one reaches getChildAt, which returns null out of range.
        if (mLlLeft != null && mLlLeft!!.childCount > index) {
            return mLlLeft!!.getChildAt(index)
        }
        return null
    }

    override fun getRightAction(index: Int): View? {
        if (mLlRight != null && mLlRight!!.childCount > index) {
            return mLlRight!!.getChildAt(index)
        }
        return null
    }

    /**
     * 获取toolbar
     */
    override fun getToolbar(): Toolbar? = mToolbar

    /**
     * 移除Toolbar 下划线
     */
    override fun hideTitleBarLine(): TYCommonToolbar {
        // isVisible false means GONE, so the line stops taking space.
        mVTitleDownLine?.isVisible = false
        return this
    }

    /**
     * 移除左边 action 列表
     */
    override fun removeAllLeftActions(): TYCommonToolbar {
        // Clearing the list too keeps a later addBackAction from restoring removed actions.
        leftToolbarBeans?.clear()
        mLlLeft?.removeAllViews()
        return this
    }

    /**
     * 移除右边 action 列表
     */
    override fun removeAllRightActions(): TYCommonToolbar {
        rightToolbarBeans?.clear()
        mLlRight?.removeAllViews()
        return this
    }

    /**
     * 设置标题
     */
    override fun setTitle(title: Int): TYCommonToolbar {
        // Here title is a string resource id.
        mTvToolbarTitle?.setText(title)
        return this
    }

    override fun setTitle(title: String): TYCommonToolbar {
        mTvToolbarTitle?.setText(title)
        return this
    }

    /**
     * 设置Toolbar 背景色
     */
    override fun setToolbarBackgroundColor(color: Int): TYCommonToolbar {
        mView?.setBackgroundColor(color)
        return this
    }


}
