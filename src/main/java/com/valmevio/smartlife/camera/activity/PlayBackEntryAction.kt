/*
 * Opens the playback record screen from the camera details screen, passing region, tyHomeId and
 * devId as extras. For regions "021" and "037" it first asks the activity through
 * enterVideoPlayBack whether playback is possible, and opens the screen only on a true result.
 * Every other region opens it directly.
 */
package com.valmevio.smartlife.camera.activity

import android.content.Intent
import android.widget.LinearLayout
import com.yh.superhelperx.util.UtilToast

/**
 * 摄像头详情界面 - 查看录像记录
 */
class PlayBackEntryAction(private val activity: CameraDetailsActivity) : (LinearLayout) -> Unit {

    override fun invoke(view: LinearLayout) {
        when (activity.region) {
            "021", "037" -> {
                activity.enterVideoPlayBack {
                    if (it) {
                        val intent = Intent()
                        intent.putExtra("region", activity.region)
                        intent.putExtra("tyHomeId", activity.tyHomeId)
                        intent.putExtra("devId", activity.devId)
                        //查看录像记录
                        activity.startVerifyActivity(CameraPlayBackActivity::class.java, intent)
                    } else {
                        // A false answer is shown to the user as a missing SD card.
                        UtilToast.show("请插入SD卡")
                    }
                }
            }
            else -> {
                //查看录像记录
                val intent = Intent()
                intent.putExtra("region", activity.region)
                intent.putExtra("tyHomeId", activity.tyHomeId)
                intent.putExtra("devId", activity.devId)
                activity.startVerifyActivity(CameraPlayBackActivity::class.java, intent)
            }
        }
    }

}
