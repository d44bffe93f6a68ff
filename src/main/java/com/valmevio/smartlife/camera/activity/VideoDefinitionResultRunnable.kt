/*
 * Updates the definition labels on the UI thread after SetVideoDefinitionAction finishes. On
 * success, the normal and full-screen labels both show the new level name and a confirmation goes
 * to UtilToast.show. On failure, only a failure message is passed.
 */
package com.valmevio.smartlife.camera.activity

import android.widget.TextView
import com.valmevio.smartlife.R
import com.valmevio.smartlife.view.CustomTextView
import com.yh.superhelperx.util.UtilToast

internal class VideoDefinitionResultRunnable(result: Boolean, definitionAction: SetVideoDefinitionAction) :
    Runnable {
    private val success: Boolean = result
    private val action: SetVideoDefinitionAction = definitionAction

    override fun run() {
        if (success) {
            // Only level 3 maps to 超清; level 2 and every other value, for example 1, show 高清.
            action.activity.findViewById<TextView>(R.id.tv_video_definition).text = when (action.videoDefinition) {
                3 -> {
                    "超清"
                }
                2 -> {
                    "高清"
                }
                else -> {
                    "高清"
                }
            }
            // The full-screen label copies the text of tv_video_definition, so the two labels
            // always match.
            action.activity.findViewById<CustomTextView>(R.id.tv_full_definition).text = action.activity.findViewById<TextView>(R.id.tv_video_definition).text.toString()
            UtilToast.show(
                "已切换至${action.activity.findViewById<TextView>(R.id.tv_video_definition).text}"
            )
        } else {
            UtilToast.show("切换清晰度失败")
        }
    }

}
