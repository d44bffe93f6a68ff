/*
 * Definition click handler: it gives switchVideoDefinition a callback that receives a stream type
 * and may apply it through setDefinition.
 */
package com.valmevio.smartlife.camera.activity

import android.widget.TextView
import com.valmevio.smartlife.R

/**
 * 清晰度切换。
 *
 * 调用 switchVideoDefinition，回调中：若选中 0 且当前文字是"高清"、或选中 1 且当前文字是"超清"，
 * 则调用 setDefinition 切换码流。
 */
class DefinitionAction(private val handler: InitClickHandler) : (TextView) -> Unit {
    override fun invoke(view: TextView) {
        // setDefinition runs only inside this callback and never directly on the click.
        handler.activity.switchVideoDefinition(fun(streamType: Int) {
            // Stream types other than 0 and 1 match no branch, so nothing is applied.
            when (streamType) {
                0 -> {
                    // Each branch compares the tv_video_definition text with a fixed label. For
                    // example, if 0 is reported while the label differs, nothing is applied.
                    if (handler.activity.findViewById<TextView>(R.id.tv_video_definition).text == "\u9ad8\u6e05") {
                        handler.activity.setDefinition(streamType)
                    }
                }
                1 -> {
                    if (handler.activity.findViewById<TextView>(R.id.tv_video_definition).text == "\u8d85\u6e05") {
                        handler.activity.setDefinition(streamType)
                    }
                }
            }
        })
    }
}
