/*
 * Turns a list of option labels into full-width TYButton rows for the action sheet and reports
 * taps by index. Each row's height is the theme's T6 line height plus 32dp. Clicks go to
 * onItemClickListener, which can be set or replaced after the adapter is created.
 */
package com.tuya.smart.widget.common.action_sheet

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tuya.smart.TYThemeUtil
import com.tuya.smart.theme.TyTheme
import com.tuya.smart.uicommoncomponents.R
import com.tuya.smart.widget.TYButton

internal class OptionsAdapter(private val context: Context,  private val options: List<CharSequence>): RecyclerView.Adapter<OptionsAdapter.OptionViewHolder>() {

    var onItemClickListener: ((position: Int) -> Unit)? = null
    /**
     * T6.h is treated as dp, so a T6.h of 20 gives a 52dp row.
     */
    private val optionHeight =
        TYThemeUtil.dp2px(
            context,
            TyTheme.getDimen("T6.h") + 32f
        )

    override fun getItemCount() = options.size

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        holder.optionView.text = options[position]
        // The listener is looked up when the click happens, so a later assignment still takes
        // effect. The index passed is the position at bind time.
        holder.optionView.setOnClickListener { onItemClickListener?.invoke(position) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
        val option = LayoutInflater.from(context).inflate(R.layout.ty_common_actionsheet_option_button, parent, false) as TYButton
        // This fixed height replaces the inflated layout params, so every row is the same size.
        option.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, optionHeight)
        return OptionViewHolder(option)
    }

    class OptionViewHolder(val optionView: TYButton) : RecyclerView.ViewHolder(optionView)
}
