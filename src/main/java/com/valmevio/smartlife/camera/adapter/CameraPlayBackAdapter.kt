/*
 * Node-tree adapter for the playback list that registers a root provider and a video provider as
 * full-span providers. Record data is appended to the video provider, which also supplies the size
 * that getSubDataSize reports. Video clicks are forwarded to whichever listener is current.
 */
package com.valmevio.smartlife.camera.adapter

import com.valmevio.smartlife.camera.adapter.playback.PlayBackTitle
import com.valmevio.smartlife.camera.adapter.playback.PlayBackVideo
import com.valmevio.smartlife.camera.adapter.playback.PlayBackVideoProvider
import com.valmevio.smartlife.camera.adapter.playback.RootNodeProvider
import com.valmevio.smartlife.camera.conn.bean.CameraRecordBean
import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode

class CameraPlayBackAdapter(cameraType: Int = 0) :
    BaseNodeAdapter() {
    private var playBackVideoProvider: PlayBackVideoProvider? = null
    private var onVideoClickListener: ((cameraDataBean: CameraRecordBean) -> Unit)? = null

    init {
        addFullSpanNodeProvider(RootNodeProvider())
        playBackVideoProvider =
            PlayBackVideoProvider(cameraType) { onVideoClickListener?.invoke(it) }
        addFullSpanNodeProvider(playBackVideoProvider!!)
    }

    fun setOnVideoClickListener(onVideoClickListener: ((cameraDataBean: CameraRecordBean) -> Unit)? = null) {
        this.onVideoClickListener = onVideoClickListener
    }

    fun addSubNodeData(dataList: MutableList<CameraRecordBean>) {
        playBackVideoProvider?.appendData(dataList)
    }

    /**
     * Falls back to 0 if the provider is null.
     */
    fun getSubDataSize(): Int = playBackVideoProvider?.getDataSize() ?: 0


    /**
     * PlayBackTitle nodes map to 0 and PlayBackVideo nodes to 1; any other node gets -1.
     */
    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        return when (data[position]) {
            is PlayBackTitle -> 0
            is PlayBackVideo -> 1
            else -> -1
        }
    }
}
