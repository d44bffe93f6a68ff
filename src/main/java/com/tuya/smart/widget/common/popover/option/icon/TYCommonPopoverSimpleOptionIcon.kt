/*
 * Wraps one optional Drawable as a popover option icon. Every secondary constructor ends in the
 * primary one: a resource id is resolved through ContextCompat, and a tint colour, when given, is
 * applied with TintDrawableUtil before the drawable is stored. getDrawable returns the stored
 * drawable as it is.
 */
package com.tuya.smart.widget.common.popover.option.icon

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.tuya.smart.widget.util.TintDrawableUtil

/**
 * @描述: 通用气泡 - 选项 icon
 */
open class TYCommonPopoverSimpleOptionIcon(
    private val drawable: Drawable?
) : ITYCommonPopoverOptionIcon {

    constructor(
        drawable: Drawable?,
        @ColorInt tintColor: Int
    ) : this(drawable?.run {
        // A null drawable skips tinting, so the icon just holds null.
        TintDrawableUtil.tintDrawable(
            this,
            tintColor
        )
    })

    constructor(
        context: Context,
        @DrawableRes drawableResId: Int,
    ) : this(ContextCompat.getDrawable(context, drawableResId))

    constructor(
        context: Context,
        @DrawableRes drawableResId: Int,
        @ColorInt tintColor: Int
    ) : this(
        drawable = ContextCompat.getDrawable(context, drawableResId),
        tintColor = tintColor
    )

    override fun getDrawable(): Drawable? {
        return drawable
    }
}
