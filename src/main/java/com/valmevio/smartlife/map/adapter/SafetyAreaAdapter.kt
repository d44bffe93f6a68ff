/*
 * Binds each SafetyAreaBean into an rv_safety_area row showing its name, radius and an on/off
 * switch, and passes every switch toggle to one callback set by the caller, along with the row
 * position. Taps on the row container and the delete view are registered as child clicks. They
 * therefore arrive through the base adapter's child-click listener, not through this callback.
 */
package com.valmevio.smartlife.map.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.widget.TextView
import com.valmevio.smartlife.R
import com.suke.widget.SwitchButton
import com.valmevio.smartlife.map.conn.bean.SafetyAreaBean
import com.valmevio.smartlife.map.widget.FocusTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yh.superhelperx.scale.ScaleScreenHelperFactory

class SafetyAreaAdapter : BaseQuickAdapter<SafetyAreaBean, BaseViewHolder>(
    R.layout.rv_safety_area
) {

    private val TAG: String = javaClass.simpleName

    init {
        addChildClickViewIds(R.id.rl_item_area, R.id.tv_area_del)
    }

    /**
     * Receives the row position and the new checked state. While it is null, toggles are silently
     * dropped.
     */
    private var onChangeListener: ((Int, Boolean) -> Unit)? = null

    fun setOnStatusChangeListener(onChangeListener: (Int, Boolean) -> Unit) {
        this.onChangeListener = onChangeListener
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: SafetyAreaBean) {
        val itemView = holder.itemView
        ScaleScreenHelperFactory.getInstance().loadView(itemView as ViewGroup)
        itemView.findViewById<FocusTextView>(R.id.tv_area_title).text = item.areaName
        itemView.findViewById<TextView>(R.id.tv_area_distance).text =
            "${item.radius.toString()}米-安全区域范围"

        val switchButton = itemView.findViewById<SwitchButton>(R.id.sb_area_open)
        // Only the exact string "1" counts as enabled. Any other value leaves the switch off.
        switchButton.setChecked(item.isEnable=="1")
        itemView.findViewById<SwitchButton>(R.id.sb_area_open).setOnCheckedChangeListener {
                switchButton, b -> onChangeListener?.invoke(holder.layoutPosition, b)
        }
    }
}
