/*
 * Leaf node wrapping one list of recordings; its child list is null, so it never expands further.
 */
package com.valmevio.smartlife.camera.adapter.playback

import com.valmevio.smartlife.camera.conn.bean.CameraRecordBean
import com.chad.library.adapter.base.entity.node.BaseNode

class PlayBackVideo(var videoData: List<CameraRecordBean>) : BaseNode() {

    override var childNode: MutableList<BaseNode>? = null
}
