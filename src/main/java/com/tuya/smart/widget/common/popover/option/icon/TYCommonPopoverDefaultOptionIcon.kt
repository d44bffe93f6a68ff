package com.tuya.smart.widget.common.popover.option.icon

import android.content.Context
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.tuya.smart.uicommoncomponents.R

/**
 * @描述: 通用气泡 - 默认的选项icon
 */
open class TYCommonPopoverDefaultOptionIcon @JvmOverloads constructor(
    context: Context,
    @ColorInt tintColor: Int = ContextCompat.getColor(context, R.color.ty_theme_color_b2_n1)
) : TYCommonPopoverSimpleOptionIcon(
    context = context,
    drawableResId = R.drawable.ty_common_ic_popover_room_ic3_n1,
    tintColor = tintColor
)
