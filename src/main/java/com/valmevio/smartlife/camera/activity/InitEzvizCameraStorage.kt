/*
 * Reads the camera's memory-card state through the blocking EZOpenSDK call and shows it on the
 * settings screen, moving every view change onto the UI thread. An instance runs as a plain
 * function. showDialog decides two things: whether a loading dialog appears first, and whether the
 * init dialog or the insert-card toast follows. isFormatting with partitionIndex makes a run act
 * as one poll of a format in progress. While the chosen partition reports status 3, each run posts
 * the next check through activity.initEzvizCameraStorage one second later. Polling stops when a
 * different status arrives or an exception is thrown.
 */
package com.valmevio.smartlife.camera.activity

import android.widget.TextView
import com.valmevio.smartlife.R
import com.valmevio.smartlife.utils.Utils
import com.videogo.openapi.EZOpenSDK
import com.videogo.openapi.bean.EZStorageStatus
import com.yh.superhelperx.http.Http
import com.yh.superhelperx.util.UtilToast

class InitEzvizCameraStorage(
   internal val activity: CameraSettingsActivity,
   private val showDialog: Boolean,
   private val isFormatting: Boolean,
   private val partitionIndex: Int
) : () -> Unit {
   override fun invoke() {
      val storageStatus: List<EZStorageStatus>?
      var storageStatus1: EZStorageStatus
      var index: Int
      var stateText: String = ""
      // Starts at 4, the same value used for an empty list, so when no partitions are returned the
      // insert-card branch below is reached.
      var status = 4
      try {
         if (showDialog) {
            activity.runOnUiThread { EzvizStorageRefreshRunnable.instance.run() }
         }

         storageStatus = EZOpenSDK.getInstance().getStorageStatus(activity.mDeviceSerial)
         // Stays -1 when there are no partitions, but status is then 4, so the init dialog never
         // receives it.
         index = -1

         if (!storageStatus.isNullOrEmpty()) {
            // Each entry overwrites status, index and stateText, so the views below show the last
            // partition. For entries with status 3 then 0, the final status is 0.
            for (i in storageStatus.indices) {
               storageStatus1 = storageStatus[i]
               status = storageStatus1.status
               index = storageStatus1.index
               stateText = Utils.getStorageStatusText(status)
               // Status 0 or a rate of 100 means formatting has ended
               if (isFormatting && (status == 0 || storageStatus1.formatRate == 100)) {
                  activity.runOnUiThread(EzvizStorageDelayRunnable(this@InitEzvizCameraStorage))
                  continue
               }
               // Only the partition being formatted drives the progress dialog and schedules the
               // next poll.
               if (isFormatting && status == 3 && partitionIndex == index) {
                  // Show the progress and poll the storage state again a second later
                  activity.runOnUiThread {
                     activity.showFormatSDDialog(storageStatus[i].formatRate)
                     activity.handler.postDelayed({ activity.initEzvizCameraStorage(isFormatting = true, partitionIndex = partitionIndex) }, 1000L)
                  }
               }
            }
         } else {
            stateText = Utils.getStorageStatusText(4)
         }
         // Views are left untouched once the activity is closing.
         if (!activity.isFinishing) {
            activity.runOnUiThread {
               Http.getInstance().dismissLoading()
               activity.findViewById<TextView>(R.id.tv_camera_storage_capacity).text = "存储介质"
               activity.findViewById<TextView>(R.id.tv_camera_storage_status).text = stateText
               var initText: String
               // Status 0 clears the init label; any other status repeats the state text.
               if (status != 0) {
                  initText = stateText
               } else {
                  initText = ""
               }
               activity.findViewById<TextView>(R.id.tv_camera_storage_init).text = initText
               if (showDialog) {
                  // Status 0 to 2 opens the init dialog for the last partition index. Status 3
                  // shows nothing here.
                  if (status < 3) {
                     activity.initCameraStorageDialog(ezvizPartitionIndex = index)
                  } else if (status == 4) {
                     UtilToast.show("请插入SD卡")
                  }
               }
            }
         }
      } catch (e: Exception) {
         e.printStackTrace()
         activity.runOnUiThread {
            Http.getInstance().dismissLoading()
            // The format dialog and failure toast appear only for formatting runs; a plain read
            // just loses its loading indicator.
            if (isFormatting) {
               activity.dismissFormatSDDialog()
               UtilToast.show("格式化失败，请重试")
            }
         }
      }
   }
}
