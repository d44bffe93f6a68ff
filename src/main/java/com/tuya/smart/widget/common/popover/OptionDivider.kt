/*
 * Paints a thin horizontal line under each row of a RecyclerView, using the list's theme colour
 * and a line-height dimension. Lines start at the left edge of the first drawn row's tv_option
 * view and run to the list's padded right edge.
 */
package com.tuya.smart.widget.common.popover

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView

import com.tuya.smart.uicommoncomponents.R

class OptionDivider(context: Context) : RecyclerView.ItemDecoration() {

    private val dividerHeight: Int
    private val drawable: ColorDrawable

    init {
        drawable = ColorDrawable(ContextCompat.getColor(context, R.color.ty_theme_color_b2_n7))
        dividerHeight = context.resources.getDimensionPixelSize(R.dimen.ty_common_line_dip)
    }

    /**
     * A child with no adapter position, or the last item, gets no line; the return below skips
     * only that child and drawing continues with the rest.
     */
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter ?: return
        var dividerLeft = -1
        parent.children.forEach { child ->
            val childAdapterPosition = parent.getChildAdapterPosition(child)
            if (childAdapterPosition == -1 || childAdapterPosition == adapter.itemCount - 1) {
                return@forEach
            }
            // Computed once per draw from the first child that passes the check, then reused for
            // every row.
            if (dividerLeft == -1) {
                dividerLeft = child.findViewById<View>(R.id.tv_option).left
            }
            // The line sits just under the row, e.g. a row with bottom 120 and dividerHeight 1
            // gets a strip from 120 to 121.
            val top = child.bottom
            val right = parent.width - parent.paddingEnd
            val bottom = top + dividerHeight
            drawable.bounds = Rect(dividerLeft, top, right, bottom)
            drawable.draw(c)
        }
    }
}
