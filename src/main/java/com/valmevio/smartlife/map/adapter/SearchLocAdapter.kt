/*
 * Lists SearchAddressBean search results, each with a formatted distance and an address. One row
 * is marked as selected by comparing its layout position with selectedIndex.
 */
package com.valmevio.smartlife.map.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.valmevio.smartlife.R
import com.valmevio.smartlife.map.conn.bean.SearchAddressBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yh.superhelperx.scale.ScaleScreenHelperFactory
import java.math.BigDecimal

class SearchLocAdapter : BaseQuickAdapter<SearchAddressBean, BaseViewHolder>(
    R.layout.rv_search_loc
) {
    /**
     * Holds the position of the selected row, and -1 matches no row. Changing this value does not
     * redraw any rows; only rows bound later show the new icon.
     */
    var selectedIndex: Int = -1

    fun reset() {
        selectedIndex = -1
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: SearchAddressBean) {
        val itemView = holder.itemView
        ScaleScreenHelperFactory.getInstance().loadView(itemView as ViewGroup)
        itemView.findViewById<TextView>(R.id.tv_loc_name).text = item.name

        // distance must be non-null, or !! throws. Values under 100 get a fixed label. Values
        // under 1000 print as plain metres, so 850 becomes "850m". Larger values become kilometres
        // rounded half-up to one decimal, so 1234 becomes 1.234 and then "1.2km".
        val distanceValue = when{
            item.distance!! < 100 -> "100m内"
            item.distance!! < 1000 -> "${item.distance}m"
            else -> "${BigDecimal((item.distance!! / 1000f).toDouble()).setScale(1, BigDecimal.ROUND_HALF_UP).toString()}km"
        }

        itemView.findViewById<TextView>(R.id.tv_loc_address).text = distanceValue + " | " +item.address

        itemView.findViewById<ImageView>(R.id.img_loc_select).also {
            if (selectedIndex == holder.layoutPosition) {
                it.setImageResource(R.mipmap.icon_104)
            } else {
                it.setImageResource(R.mipmap.icon_103)
            }
        }
    }
}
