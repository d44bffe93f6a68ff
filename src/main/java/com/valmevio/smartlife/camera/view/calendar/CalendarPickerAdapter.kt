/*
 * Renders a grid of calendar day cells and tracks one selected position. convert styles each cell
 * as today, placeholder or plain day, and as selected or not. A click on a non-placeholder cell
 * stores its position, rebinds the previously selected cell through notifyItemChanged and restyles
 * the clicked cell directly. lastSelectIndex is written only in setSelectView, so it holds
 * whichever position was last drawn as selected.
 */
package com.valmevio.smartlife.camera.view.calendar

import android.graphics.Color
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.valmevio.smartlife.R
import com.valmevio.smartlife.utils.singleClick
import com.valmevio.smartlife.view.CustomTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yh.superhelperx.scale.ScaleScreenHelperFactory

class CalendarPickerAdapter :
    BaseQuickAdapter<CalendarBean, BaseViewHolder>(R.layout.rv_calendar_picker) {
    /**
     * Adapter position of the selected cell, starting at the first cell; convert compares it with
     * each holder's layoutPosition.
     */
    var selectIndex = 0
    private var lastSelectIndex = 0

    private fun setSelectView(tvDay: CustomTextView) {
        tvDay.setCornerRadius(ScaleScreenHelperFactory.getInstance().getScaledSize(25))
        tvDay.setBackgroundColor(
            ContextCompat.getColor(
                tvDay.context,
                R.color.color_FD7F13
            )
        )
        tvDay.setTextColor(
            ContextCompat.getColor(
                tvDay.context,
                R.color.color_white
            )
        )
        // On a click, selectIndex already holds the new position. For example, after 3 is selected
        // and 7 is clicked, cell 3 is rebound and this sets lastSelectIndex to 7, ready for the
        // next click.
        lastSelectIndex = selectIndex
    }

    override fun convert(holder: BaseViewHolder, item: CalendarBean) {
        ScaleScreenHelperFactory.getInstance().loadView(holder.itemView as ViewGroup)
        val tvDay = holder.itemView.findViewById<CustomTextView>(R.id.tv_calendar_day)
        // An unselected "today" cell keeps an orange outline and orange text, so it stays marked
        // even when another day is selected.
        if (item.isToday) {
            if (selectIndex == holder.layoutPosition) {
                setSelectView(tvDay)
            } else {
                tvDay.setBackgroundColor(Color.TRANSPARENT)
                tvDay.setCornerRadius(ScaleScreenHelperFactory.getInstance().getScaledSize(25))
                tvDay.setStrokeWidth(ScaleScreenHelperFactory.getInstance().getScaledSize(2))
                tvDay.setStrokeColor(
                    ContextCompat.getColor(
                        tvDay.context,
                        R.color.color_FD7F13
                    )
                )
                tvDay.setTextColor(
                    ContextCompat.getColor(
                        tvDay.context,
                        R.color.color_FD7F13
                    )
                )
            }
        } else if (item.isPlaceholder) {
            // Placeholders are never drawn as selected, even if selectIndex points at them.
            tvDay.setBackgroundColor(Color.TRANSPARENT)
            // Cells are recycled, so an outline left over from a previous "today" binding must be
            // cleared.
            tvDay.setStrokeWidth(0)
            tvDay.setTextColor(
                ContextCompat.getColor(
                    tvDay.context,
                    R.color.color_80_3
                )
            )
        } else {
            if (selectIndex == holder.layoutPosition) {
                setSelectView(tvDay)
            } else {
                tvDay.setBackgroundColor(Color.TRANSPARENT)
                tvDay.setStrokeWidth(0)
                tvDay.setTextColor(
                    ContextCompat.getColor(
                        tvDay.context,
                        R.color.color_3
                    )
                )
            }
        }
        tvDay.text = item.dayNum
        tvDay.singleClick {
            // Placeholders and the cell that is already selected ignore clicks.
            if (!item.isPlaceholder && selectIndex != holder.layoutPosition) {
                selectIndex = holder.layoutPosition
                if (lastSelectIndex > -1) {
                    // A negative value is skipped so it never reaches notifyItemChanged.
                    notifyItemChanged(lastSelectIndex)
                }
                // The clicked cell is restyled in place rather than through a rebind.
                setSelectView(tvDay)
            }
        }
    }
}
