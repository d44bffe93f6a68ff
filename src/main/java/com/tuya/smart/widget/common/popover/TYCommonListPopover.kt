/*
 * Shows a popover card with an arrow image above a RecyclerView of options, each option showing a
 * tinted icon and a label. The constructor inflates the layout, reads XML attributes for the icon,
 * tint, icon visibility, arrow direction and arrow margins, builds the tinted icon and then initUI
 * wires up the list and the shadow background. Options are kept in optionList and handed to the
 * adapter, and changing the icon rebuilds every option's icon from the new tinted drawable. String
 * options are wrapped with whatever tinted icon exists when they are set. Setters that reach the
 * adapter store their value first, so values set before the adapter exists are still applied in
 * initUI.
 */
package com.tuya.smart.widget.common.popover

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.annotation.IntDef
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tuya.smart.theme.dynamic.resource.TyThemeViewHelper
import com.tuya.smart.uicommoncomponents.R
import com.tuya.smart.uispecs.component.ShadowDrawable
import com.tuya.smart.widget.TYImageView
import com.tuya.smart.widget.common.popover.option.TYCommonPopoverOption
import com.tuya.smart.widget.common.popover.option.icon.TYCommonPopoverSimpleOptionIcon
import com.tuya.smart.widget.util.TintDrawableUtil

class TYCommonListPopover @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), ITYCommonListPopover {
    private var mRcv: RecyclerView? = null
    private var adapter: TYCommonPopoverAdapter? = null

    /**
     * The one list handed to the adapter; it is cleared and refilled in place, never swapped for a
     * new list.
     */
    private val optionList = mutableListOf<TYCommonPopoverOption>()

    private var iconDrawable: Drawable? = null
    /**
     * The drawable the options actually show: iconDrawable tinted with iconTintColor, or null when
     * there is no icon.
     */
    private var iconTintDrawable: Drawable? = null
    private var iconTintColor: Int = 0
    private var isShowCpIcon: Boolean = true
    private var mIvArrow: TYImageView? = null
    private var rootLayout: View? = null
    private var mCpArrowDirection = 0
    private var arrowLeftMargin = 0
    private var arrowRightMargin = 0
    /**
     * Still null while initUI runs during construction, so the adapter first gets null and the
     * real listener only arrives through setItemClickListener.
     */
    private var mCommonPopoverListener: ITYCommonPopoverItemListener? = null

    init {
        init(context, attrs, defStyleAttr)
    }

    private fun init(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) {
        LayoutInflater.from(context).inflate(R.layout.ty_common_list_popover_layout, this)
        rootLayout = findViewById(R.id.rootLayout)
        mIvArrow = findViewById(R.id.iv_arrow)
        mRcv = findViewById(R.id.rcv)
        // With a null Context the attributes are skipped: no default icon is loaded,
        // iconTintDrawable stays null and the arrow uses direction 0 with zero margins.
        context?.run {
            val ta =
                obtainStyledAttributes(attrs, R.styleable.TYCommonListPopover, defStyleAttr, 0)
            iconDrawable =
                TyThemeViewHelper.getDrawable(ta, R.styleable.TYCommonListPopover_ty_common_clp_icon)
            iconTintColor = ta.getColor(
                R.styleable.TYCommonListPopover_ty_common_clp_icon_tint,
                ContextCompat.getColor(context, R.color.ty_theme_color_b2_n1)
            )
            isShowCpIcon =
                ta.getBoolean(R.styleable.TYCommonListPopover_ty_common_clp_showIcon, true)
            mCpArrowDirection = ta.getInt(
                R.styleable.TYCommonListPopover_ty_common_clp_arrowDirection,
                ARROW_DIRECTION_LEFT
            )
            val defaultMarginSize = context.resources.getDimensionPixelSize(R.dimen.ty_theme_dimen_p3)
            arrowLeftMargin = ta.getDimensionPixelSize(
                R.styleable.TYCommonListPopover_ty_common_clp_arrowLeftMargin,
                defaultMarginSize
            )
            arrowRightMargin = ta.getDimensionPixelSize(
                R.styleable.TYCommonListPopover_ty_common_clp_arrowRightMargin,
                defaultMarginSize
            )
            ta.recycle()
            // Falls back to the built-in icon when the attribute was not given.
            if (iconDrawable == null) {
                iconDrawable =
                    ContextCompat.getDrawable(context, R.drawable.ty_common_ic_popover_room_ic3_n1)
            }
            // Computed before initUI so string options set later already get a tinted icon.
            updateIconTintDrawable()
        }
        initUI()
    }

    private fun initUI() {
        // Needs the arrow margins read above, because setArrowDirection writes them into the new
        // layout params.
        setArrowDirection(mCpArrowDirection)
        mRcv?.layoutManager = LinearLayoutManager(context)
        mRcv?.addItemDecoration(OptionDivider(context))
        adapter = TYCommonPopoverAdapter()
        mRcv?.adapter = adapter
        // Called after the adapter is created so the flag read from XML reaches it; before that
        // line the adapter?. call would do nothing.
        setIconVisible(isShowCpIcon)
        adapter?.setItemClickListener(mCommonPopoverListener)

        //设置阴影背景
        val bgColor = ContextCompat.getColor(context, R.color.ty_theme_color_b4)
        val radius = context.resources.getDimensionPixelSize(R.dimen.ty_theme_dimen_c3_2)
        val shadowColor = ContextCompat.getColor(context, R.color.ty_theme_color_b4_n7)
        val shadowRadius = context.resources.getDimensionPixelSize(R.dimen.dp_12)
        val shadowOffsetY = context.resources.getDimensionPixelSize(R.dimen.dp_6)
        ShadowDrawable.setShadowDrawable(
            this,
            bgColor,
            radius,
            shadowColor,
            shadowRadius,
            0,
            shadowOffsetY
        )
    }

    private fun updateIconTintDrawable() {
        iconTintDrawable =
            iconDrawable?.let { TintDrawableUtil.tintDrawable(it, iconTintColor) }
    }

    /**
     * Returns early with no options; otherwise every option, including ones given with their own
     * icons, is given a new simple icon wrapping the current tinted drawable, and the adapter is
     * refreshed.
     */
    private fun updateIconTintDrawableAndNotifyOptionsChange() {
        updateIconTintDrawable()
        if (optionList.isEmpty()) return
        optionList.forEach {
            it.icon =
                TYCommonPopoverSimpleOptionIcon(iconTintDrawable)
        }
        adapter?.setOptions(optionList)
    }

    /**
     * 设置箭头方向
     * @param direction
     */
    override fun setArrowDirection(direction: Int) {
        mCpArrowDirection = direction
        // New params are built from the arrow's current ones and both alignment rules are cleared
        // first, so switching direction never leaves an old alignment in place.
        val layoutParams = RelativeLayout.LayoutParams(mIvArrow?.layoutParams)
        layoutParams.removeRule(RelativeLayout.ALIGN_START)
        layoutParams.removeRule(RelativeLayout.ALIGN_END)
        when (direction) {
            ARROW_DIRECTION_LEFT -> layoutParams.addRule(RelativeLayout.ALIGN_START, R.id.rcv)
            // Aligning both start and end to the list makes the arrow view span the list's full
            // width.
            ARROW_DIRECTION_CENTER -> {
                layoutParams.addRule(RelativeLayout.ALIGN_START, R.id.rcv)
                layoutParams.addRule(RelativeLayout.ALIGN_END, R.id.rcv)
            }
            // Any other value adds no alignment rule, so the arrow takes the parent's default
            // position.
            ARROW_DIRECTION_RIGHT -> layoutParams.addRule(RelativeLayout.ALIGN_END, R.id.rcv)
        }
        // Margins are re-applied from the stored fields, so values from the margin setters survive
        // a later direction change.
        layoutParams.leftMargin = arrowLeftMargin
        layoutParams.rightMargin = arrowRightMargin
        mIvArrow?.layoutParams = layoutParams
    }

    /**
     * Edits the arrow's existing params in place and stores the margin so a later
     * setArrowDirection keeps it.
     */
    override fun setArrowLeftMargin(margin: Int) {
        arrowLeftMargin = margin
        mIvArrow?.let {
            val layoutParams = it.layoutParams as RelativeLayout.LayoutParams
            layoutParams.leftMargin = margin
            it.layoutParams = layoutParams
        }
    }

    override fun setArrowRightMargin(margin: Int) {
        arrowRightMargin = margin
        mIvArrow?.let {
            val layoutParams = it.layoutParams as RelativeLayout.LayoutParams
            layoutParams.rightMargin = margin
            it.layoutParams = layoutParams
        }
    }

    override fun setIcon(icon: Drawable?) {
        iconDrawable = icon
        updateIconTintDrawableAndNotifyOptionsChange()
    }

    /**
     * The flag is stored even if the adapter is not built yet, so initUI can apply it.
     */
    override fun setIconVisible(isShow: Boolean) {
        isShowCpIcon = isShow
        adapter?.setIconVisible(isShowCpIcon)
    }

    override fun setItemClickListener(listener: ITYCommonPopoverItemListener?) {
        mCommonPopoverListener = listener
        adapter?.setItemClickListener(mCommonPopoverListener)
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        super.setLayoutParams(params)
        // With WRAP_CONTENT width the inner root and the list are also set to wrap, so the card
        // shrinks to its content instead of filling the width.
        if (params != null && params.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            rootLayout?.let {
                val layoutParams = it.layoutParams
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                it.layoutParams = layoutParams
            }
            mRcv?.let {
                val layoutParams = it.layoutParams
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                it.layoutParams = layoutParams
            }

            // The minimum width is read at this moment and split so the whole card still meets it,
            // e.g. minimumWidth 300 with own padding 10+10 and root padding 8+8 gives the list a
            // minimum of 264.
            val minWidth = minimumWidth
            if (minWidth > 0) {
                mRcv?.minimumWidth =
                    minWidth - paddingLeft - paddingRight - (rootLayout?.paddingLeft
                        ?: 0) - (rootLayout?.paddingRight ?: 0)
            }
        }
    }

    override fun setOptions(options: Array<TYCommonPopoverOption>) = setOptions(options.toList())

    /**
     * Copies the caller's entries into optionList, so later changes to the caller's list do not
     * reach the adapter.
     */
    override fun setOptions(options: List<TYCommonPopoverOption>) {
        optionList.clear()
        optionList.addAll(options)
        adapter?.setOptions(optionList)
    }

    /**
     * Replaces icon and tint together, then recomputes the tinted drawable and rebuilds all option
     * icons once.
     */
    override fun setIcon(icon: Drawable?, tint: Int) {
        iconDrawable = icon
        iconTintColor = tint
        updateIconTintDrawableAndNotifyOptionsChange()
    }

    /**
     * Each label gets a new icon wrapping the tinted drawable current at this call; a later
     * setIcon replaces them all.
     */
    override fun setOptions(options: Array<String>) {
        val iconOptions = options.map {
            TYCommonPopoverOption(TYCommonPopoverSimpleOptionIcon(iconTintDrawable), it)
        }
        setOptions(iconOptions)
    }

    /**
     * Lint restricts values to the three constants below only where this annotation is applied; it
     * is not kept at runtime.
     */
    @IntDef(ARROW_DIRECTION_LEFT, ARROW_DIRECTION_CENTER, ARROW_DIRECTION_RIGHT)
    @Retention(AnnotationRetention.SOURCE)
    annotation class ArrowDirection


    /**
     * The values read from the arrowDirection attribute and matched in setArrowDirection; LEFT is
     * the default when the attribute is missing.
     */
    companion object {
        /**
         * 箭头指向左边位置
         */
        const val ARROW_DIRECTION_LEFT = 0

        /**
         * 箭头指向列表中间
         */
        const val ARROW_DIRECTION_CENTER = 1

        /**
         * 箭头指向右边位置
         */
        const val ARROW_DIRECTION_RIGHT = 2


    }
}
