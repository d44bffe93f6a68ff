/*
 * Binds each room entry to an rv_camera_rooms row. Each row is scaled through the screen-scaling
 * helper, and only the first row passes 20 as the second value for ll_item. The last row hides its
 * divider. The title shows the room name, coloured color_FD7F13 for the room matching
 * currentRoomId and color_3 otherwise.
 */
package com.valmevio.smartlife.camera.adapter

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.valmevio.smartlife.R
import com.valmevio.smartlife.camera.conn.bean.RoomListBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yh.superhelperx.scale.ScaleScreenHelperFactory
import kotlinx.android.synthetic.main.rv_camera_rooms.view.*

class CameraRoomsAdapter :
    BaseQuickAdapter<RoomListBean.Data, BaseViewHolder>(R.layout.rv_camera_rooms) {
    // -1 highlights no room unless an item's id is -1. Assigning it affects only rows bound
    // afterwards.
    var currentRoomId: Int = -1

    override fun convert(holder: BaseViewHolder, item: RoomListBean.Data) {
        with(holder.itemView) {
            ScaleScreenHelperFactory.getInstance()
                .loadScale(this as ViewGroup)
            ScaleScreenHelperFactory.getInstance().setScaleViewScaleWithHeight(
                ll_item,
                0,
                if (holder.layoutPosition == 0) 20 else 0,
                0,
                0
            )

            // For example, with 5 items only the row at position 4 hides view_line.
            view_line.visibility =
                if (holder.layoutPosition == itemCount - 1) View.GONE else View.VISIBLE

            tv_room_title.text = item.name

            // An item with a null id is never highlighted, whatever currentRoomId holds.
            tv_room_title.setTextColor(
                ContextCompat.getColor(
                    context, if (item.id != null && currentRoomId == item.id
                    ) R.color.color_FD7F13 else R.color.color_3
                )
            )
        }
    }
}
