/*
 * Binds one recording per grid cell, showing its start time as HH:mm and its length. Which nested
 * record is read depends on cameraType, which the provider sets before handing over the list. If
 * the matching field is null, the cell's two texts are left as they were. Odd positions show the
 * divider and drop the left margin, while even positions hide the divider and keep a 21-unit left
 * margin.
 */
package com.valmevio.smartlife.camera.adapter.playback

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.valmevio.smartlife.R
import com.valmevio.smartlife.camera.conn.bean.CameraRecordBean
import com.valmevio.smartlife.utils.ConventionalUtils
import com.valmevio.smartlife.utils.SRUtils
import com.valmevio.smartlife.view.CustomTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yh.superhelperx.scale.ScaleScreenHelperFactory
import java.text.SimpleDateFormat
import java.util.Date

class PlayBackVideoAdapter : BaseQuickAdapter<CameraRecordBean, BaseViewHolder>(R.layout.rv_playback_video) {

    //品牌设备，0：tuya, 1:jovision, 2:ezviz
    var cameraType = 0

    @SuppressLint("SimpleDateFormat")
    override fun convert(holder: BaseViewHolder, item: CameraRecordBean) {
        // Applies screen scaling to the item view on every bind.
        ScaleScreenHelperFactory.getInstance().loadView(holder.itemView as ViewGroup)
        // In the two-column grid, odd layoutPosition values are right-hand cells. For example,
        // position 3 shows the divider and gets no left margin. Both branches set visibility and
        // margin explicitly, so a reused holder never keeps the other column's state.
        if (holder.layoutPosition % 2 == 1) {
            holder.itemView.findViewById<LinearLayout>(R.id.ll_line).visibility = View.VISIBLE
            ScaleScreenHelperFactory.getInstance().setMargin(holder.itemView.findViewById<LinearLayout>(R.id.ll_item), 0, 0, 0, 0)
        } else {
            holder.itemView.findViewById<LinearLayout>(R.id.ll_line).visibility = View.GONE
            ScaleScreenHelperFactory.getInstance().setMargin(holder.itemView.findViewById<LinearLayout>(R.id.ll_item), 21, 0, 0, 0)
        }

        if (cameraType == 0) {
            item.tuyaRecordBean?.let {
                // The stored times are in seconds, and multiplying by 1000L gives milliseconds as
                // a Long. The formatter uses the device's default time zone.
                holder.itemView.findViewById<TextView>(R.id.tv_video_start_time)
                    .text = SimpleDateFormat("HH:mm").format(Date(it.startTime * 1000L))
                // Duration is end minus start in seconds, scaled to milliseconds: 90 s becomes
                // 90000 ms.
                holder.itemView.findViewById<CustomTextView>(R.id.tv_video_duration).text =
                    SRUtils.getDurationTime((it.endTime - it.startTime) * 1000L)
            }
        } else if (cameraType == 1) {
            item.jovisionRecordBean?.let {
                // These times are yyyyMMddHHmmss strings, so they are parsed with that pattern
                // before being formatted as HH:mm.
                holder.itemView.findViewById<TextView>(R.id.tv_video_start_time)
                    .text =
                    SimpleDateFormat("HH:mm").format(ConventionalUtils.parseDate(it.startTime, "yyyyMMddHHmmss"))
                // Both ends are converted to seconds and their difference is scaled to
                // milliseconds. A clock part of 083000 to 083500 gives 300 s, which becomes 300000
                // ms.
                val endTime = ConventionalUtils.parseToSeconds(it.endTime, "yyyyMMddHHmmss")
                val startTime = ConventionalUtils.parseToSeconds(it.startTime, "yyyyMMddHHmmss")
                holder.itemView.findViewById<CustomTextView>(R.id.tv_video_duration).text =
                    SRUtils.getDurationTime((endTime - startTime) * 1000L)
            }
        } else if (cameraType == 2) {
            item.ezvizRecordBean?.let {
                // Here startTime.time yields a Date, and its .time is already in milliseconds, so
                // the stop-minus-start difference needs no scaling.
                holder.itemView.findViewById<TextView>(R.id.tv_video_start_time)
                    .text = ConventionalUtils.formatDate(it.startTime.time, "HH:mm")
                holder.itemView.findViewById<CustomTextView>(R.id.tv_video_duration).text =
                    SRUtils.getDurationTime(it.stopTime.time.time - it.startTime.time.time)
            }
        }
    }
}
