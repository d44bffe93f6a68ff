/*
 * Passed as the listener to openOrCloseSound. It starts voice talk on the activity's player, sets
 * CURRENT_VIDEO_INTERCOM to true, and swaps the intercom icons. The fullScreen flag of the
 * originating IntercomPermissionResultAction decides whether the full-screen or the normal
 * controls change.
 */
package com.valmevio.smartlife.camera.activity

import android.view.View
import android.widget.ImageView
import com.valmevio.smartlife.R
import com.valmevio.smartlife.view.CustomTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.yh.superhelperx.scale.ScaleScreenHelperFactory

internal class IntercomGrantedAction(
    resultAction: IntercomPermissionResultAction
) : () -> Unit {
    private val action = resultAction
    override fun invoke() {
        val player = action.activity.mEZPlayer
        // With no player, nothing happens: no talk, no flag and no icon change.
        if (player == null) {
            return
        }
        player.startVoiceTalk()
        // Voice talk has already started before this check, so a finishing activity still talks,
        // but its flag and views are left as they were.
        if (!action.activity.isFinishing) {
            action.activity.CURRENT_VIDEO_INTERCOM = true
            if (action.fullScreen) {
                // ScaleScreenHelperFactory setWidthHeight is applied to img_full_intercom_open with 334 by 334
                // before Glide loads icon_67 into it.
                ScaleScreenHelperFactory.getInstance()
                    .setWidthHeight(action.activity.findViewById<ImageView>(R.id.img_full_intercom_open), 334, 334)
                // Skipping both the memory and disk caches makes Glide load the icon fresh on
                // every call.
                Glide.with(action.activity.context)
                        .load(R.mipmap.icon_67)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(action.activity.findViewById<ImageView>(R.id.img_full_intercom_open))
            } else {
                // In normal mode, the talkback background becomes visible and img_talkback_micro
                // receives icon_19.
                action.activity.findViewById<CustomTextView>(R.id.tv_talkback_bg).visibility = View.VISIBLE
                Glide.with(action.activity.context)
                        .load(R.mipmap.icon_19)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(action.activity.findViewById<ImageView>(R.id.img_talkback_micro))
            }
        }
    }

}
