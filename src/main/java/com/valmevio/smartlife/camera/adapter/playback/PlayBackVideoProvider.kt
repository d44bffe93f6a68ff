package com.valmevio.smartlife.camera.adapter.playback

import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valmevio.smartlife.R
import com.valmevio.smartlife.camera.conn.bean.CameraRecordBean
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yh.superhelperx.scale.ScaleScreenHelperFactory

/**
 * Provider for view type 1 rows. Each PlayBackVideo row gets a nested two-column grid backed by a
 * new PlayBackVideoAdapter. Only the adapter from the most recent bind is kept, and getDataSize
 * and appendData both act on it. Before any bind they return 0 or do nothing. Tapping a cell
 * passes its record to the optional callback.
 */
class PlayBackVideoProvider(var cameraType: Int, private val onVideoClickListener: ((CameraRecordBean) -> Unit)? = null) : BaseNodeProvider() {

    override val itemViewType: Int = 1
    override val layoutId: Int = R.layout.camera_play_back_lv1
    private var adapter: PlayBackVideoAdapter? = null

    /**
     * Returns 0 until convert has created an adapter; otherwise returns the count of the
     * last-bound adapter's list.
     */
    public fun getDataSize(): Int {
        val playBackVideoAdapter = adapter
        return if (playBackVideoAdapter == null) 0 else {
            if (playBackVideoAdapter.data.isNotEmpty()) playBackVideoAdapter.data.size else 0
        }
    }


    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        ScaleScreenHelperFactory.getInstance().loadView(helper.itemView as ViewGroup)

        val playBackVideo = item as PlayBackVideo
        val recyclerView = helper.itemView.findViewById<RecyclerView>(R.id.rv_playback_video)
        recyclerView.layoutManager = GridLayoutManager(helper.itemView.context, 2)


        // A new adapter is built on each bind and replaces the stored field. With several video
        // rows, only the last bound row is reachable through this provider.
        adapter = PlayBackVideoAdapter()
        adapter?.cameraType = cameraType
        helper.itemView.findViewById<RecyclerView>(R.id.rv_playback_video).adapter = adapter
        // cameraType is copied to the adapter before setList, so cells are bound with the
        // provider's current brand.
        adapter?.setList(playBackVideo.videoData)

        adapter?.setOnItemClickListener { clickedAdapter, _, position ->
            if (onVideoClickListener != null) {
                val recordBean = clickedAdapter.data[position] as CameraRecordBean
                onVideoClickListener.invoke(recordBean)
            }
        }
    }

    /**
     * 追加数据到当前列表
     */
    public fun appendData(dataList: List<CameraRecordBean>) {
        val playBackVideoAdapter = adapter
        // Adds to the last-bound adapter's list; if convert has not run yet, this does nothing.
        playBackVideoAdapter?.addData(dataList)
    }

}
