/*
 * Draws a thin themed line under every item of the action sheet option list except the last.
 * getItemOffsets reserves 0.5dp below each such item, and onDraw paints the ColorDrawable into
 * that reserved strip. The line is inset on both sides by the parent's padding plus a theme
 * margin. Both methods leave out views with no adapter position and the final item, so the space
 * and the line stay in step.
 */
package com.tuya.smart.widget.common.action_sheet

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.tuya.smart.TYThemeUtil
import com.tuya.smart.theme.TyTheme
import com.tuya.smart.theme.config.type.DimenType
import com.tuya.smart.uicommoncomponents.R

internal class OptionDivider(context: Context): RecyclerView.ItemDecoration() {

    private val drawable = ColorDrawable(ContextCompat.getColor(context, R.color.ty_theme_color_b4_n7))
    /**
     * These are pixel sizes computed once; dividerMargin treats the theme's P4 dimension as dp.
     */
    private val dividerHeight = TYThemeUtil.dp2px(context, 0.5f)
    private val dividerMargin = TYThemeUtil.dp2px(context, TyTheme.getDimen(DimenType.P4).toFloat())

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter ?: return
        val position = parent.getChildAdapterPosition(view)
        // Views being removed or not yet bound have no adapter position and get no offset.
        if (position == RecyclerView.NO_POSITION) return
        outRect.bottom = if (position == adapter.itemCount - 1) 0 else dividerHeight
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter ?: return
        parent.children.forEach {
            val position = parent.getChildAdapterPosition(it)
            if (position == RecyclerView.NO_POSITION || position == adapter.itemCount - 1) return@forEach
            // The line's top sits on the child's bottom edge, and its height equals the offset
            // reserved in getItemOffsets, so it fills exactly that gap.
            drawable.bounds = Rect(
                parent.paddingStart + dividerMargin,
                it.bottom,
                it.width - parent.paddingEnd - dividerMargin,
                it.bottom + dividerHeight
            )
            drawable.draw(c)
        }
    }
}
