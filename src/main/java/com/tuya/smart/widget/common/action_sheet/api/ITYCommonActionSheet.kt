/*
 * The common bottom action sheet: its title (text or view), option texts or a custom adapter,
 * cancel text and listeners, shown and cancelled by its owner.
 */
package com.tuya.smart.widget.common.action_sheet.api

import android.view.View

import androidx.recyclerview.widget.RecyclerView

interface ITYCommonActionSheet {
    var title: CharSequence?
    var titleView: View?
    var options: List<CharSequence>
    var cancelButtonText: CharSequence?
    var onSelectListener: OnSelectListener?
    var onCancelListener: OnCancelListener?
    var customOptionsAdapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>?

    fun show()

    fun cancel()

    fun interface OnSelectListener {
        fun onSelect(actionSheet: ITYCommonActionSheet, position: Int, option: CharSequence)
    }

    fun interface OnCancelListener {
        fun onCancel(actionSheet: ITYCommonActionSheet)
    }
}
