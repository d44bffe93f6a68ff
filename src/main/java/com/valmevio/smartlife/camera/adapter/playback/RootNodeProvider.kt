package com.valmevio.smartlife.camera.adapter.playback

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valmevio.smartlife.R
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yh.superhelperx.scale.ScaleScreenHelperFactory

/**
 * Provider for view type 0 header rows. It casts each node to PlayBackTitle and shows its title
 * text.
 */
class RootNodeProvider : BaseNodeProvider() {
    override val itemViewType: Int = 0
    override val layoutId: Int = R.layout.camera_play_back_lv0

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        ScaleScreenHelperFactory.getInstance().loadView(helper.itemView as ViewGroup)

        // A node of any other class routed to view type 0 makes this cast throw
        // ClassCastException.
        val playTime = item as PlayBackTitle
        helper.itemView.findViewById<TextView>(R.id.tv_playback_title).text = playTime.title
    }

    /**
     * The empty override gives header child views no click behavior of their own.
     */
    override fun onChildClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        // 子视图点击不做处理
    }
}
