/*
 * Feeds a list of popover options into a RecyclerView, inflating one row per option with an icon
 * and a text label. The caller sets the list with setOptions and the click listener with
 * setItemClickListener. Each bound row passes its position and name to that listener when tapped.
 * One flag shared by all rows decides whether icons show, and changing it rebinds every row.
 */
package com.tuya.smart.widget.common.popover

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tuya.smart.uicommoncomponents.R
import com.tuya.smart.widget.TYImageView
import com.tuya.smart.widget.common.popover.option.TYCommonPopoverOption

internal class TYCommonPopoverAdapter : RecyclerView.Adapter<TYCommonPopoverAdapter.TYCommonPopoverViewHolder>() {

    private var mOptions: List<TYCommonPopoverOption> = emptyList()
    private var mCommonPopoverListener: ITYCommonPopoverItemListener? = null
    /**
     * Read on every bind, so it applies to all rows at once; icons show by default.
     */
    var isShowCpIcon = true

    override fun getItemCount(): Int {
        return mOptions.size
    }

    /**
     * icon是否展示
     */
    fun setIconVisible(isShow: Boolean) {
        isShowCpIcon = isShow
        // With no rows there is nothing to rebind, so the flag is only stored and takes effect
        // once options are set.
        if (mOptions.isEmpty()) {
            return
        }
        notifyDataSetChanged()
    }

    fun setItemClickListener(listener: ITYCommonPopoverItemListener?) {
        mCommonPopoverListener = listener
    }

    fun setOptions(options: List<TYCommonPopoverOption>) {
        // The given list is kept as is, and every row is rebound.
        mOptions = options
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: TYCommonPopoverViewHolder, position: Int) {
        val option = mOptions[position]
        val icon = option.icon
        val drawable: Drawable? = icon?.drawable
        if (drawable != null) {
            holder.mIvIcon.setImageDrawable(drawable)
        } else {
            holder.mIvIcon.setImageDrawable(null)
        }
        holder.mIvIcon.visibility =if (isShowCpIcon) View.VISIBLE else View.GONE
        holder.mTvOption.text = option.name
        // The position is captured at bind time, and a missing name is passed on as an empty
        // string.
        holder.itemView.setOnClickListener {
            mCommonPopoverListener?.onItemClick(position, option.name ?: "")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TYCommonPopoverViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.ty_common_popover_item_layout, parent, false)
        return TYCommonPopoverViewHolder(view)
    }

    inner class TYCommonPopoverViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mIvIcon: TYImageView = itemView.findViewById(R.id.iv_icon)
        val mTvOption: TextView = itemView.findViewById(R.id.tv_option)
    }
}
