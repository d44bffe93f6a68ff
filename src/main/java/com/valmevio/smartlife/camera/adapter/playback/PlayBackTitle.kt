/*
 * Expandable header node holding a title, whose constructor list is exposed directly as its child
 * nodes.
 */
package com.valmevio.smartlife.camera.adapter.playback

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

class PlayBackTitle(var title: String, childNode: ArrayList<BaseNode>) : BaseExpandNode() {

    override val childNode: MutableList<BaseNode>? = childNode

}
