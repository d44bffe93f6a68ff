/*
 * Takes the SD-card check result and runs the recorded-days query for one date. With no card it
 * hides the video list and shows a toast. With a card but no connection it posts
 * CameraConnectFailedTask. Otherwise it shows loading and asks the camera which days of the month
 * have recordings. It then either loads that day's clips through getPlayBackVideo or reports the
 * date as empty through notifyPlayBackData.
 */
package com.valmevio.smartlife.camera.activity

import android.view.View
import android.widget.LinearLayout
import com.valmevio.smartlife.R
import com.valmevio.smartlife.camera.conn.GsonHelper
import com.valmevio.smartlife.camera.conn.bean.TuyaPlayBackDaysBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack
import com.yh.superhelperx.http.Http
import com.yh.superhelperx.util.UtilLog
import com.yh.superhelperx.util.UtilToast

class QueryPlayBackDataLambda(private val activity: CameraPlayBackActivity, private val year: Int, private val month: String, private val day: String) : (Boolean) -> Unit {

    override fun invoke(hasSdCard: Boolean) {
        if (!hasSdCard) {
            activity.runOnUiThread {
                var llVideoList = activity.findViewById<LinearLayout>(R.id.ll_video_list)
                llVideoList.setVisibility(View.GONE)
                UtilToast.show("请插入SD卡")
            }
            return
        }
        // mCameraP2P must already be set; the !! throws if it is null.
        val isConnecting = activity.mCameraP2P!!.isConnecting
        if (isConnecting) {
            activity.runOnUiThread {
                var llVideoList = activity.findViewById<LinearLayout>(R.id.ll_video_list)
                llVideoList.setVisibility(View.VISIBLE)
                Http.getInstance().showLoading()
            }
            // month is parsed with toInt, so "03" becomes 3; a non-numeric month throws before the
            // query is sent.
            activity.mCameraP2P?.queryRecordDaysByMonth(year, month.toInt(), object : OperationDelegateCallBack {
                override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                    UtilLog.log(activity.TAG, "data = $data")
                    val playBackDaysBean = GsonHelper.instance.fromJson(data, TuyaPlayBackDaysBean::class.java)
                    // A null bean, null or empty day list, or a list without day counts as no
                    // recordings. contains compares strings, so "05" and "5" do not match.
                    if (playBackDaysBean == null || playBackDaysBean.DataDays == null || playBackDaysBean.DataDays.isEmpty() || !playBackDaysBean.DataDays.contains(day)) {
                        // The key joins the unparsed strings with dashes, keeping month and day
                        // exactly as passed in.
                        activity.notifyPlayBackData("$year-$month-$day")
                    } else {
                        activity.getPlayBackVideo(year, month, day)
                    }
                }

                override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                    UtilLog.log(activity.TAG, "onFailure errCode = $errCode")
                    // Skipping work on a finishing activity avoids a toast and refresh reset for a
                    // screen that is closing.
                    if (activity.isFinishing) {
                        return
                    }
                    activity.runOnUiThread {
                        Http.getInstance().dismissLoading()
                        UtilToast.show("查询信息失败，请重试")
                        // finishRefresh stops the pull-to-refresh indicator so the user can pull
                        // again to retry.
                        activity.findViewById<SmartRefreshLayout>(R.id.sr_refresh).finishRefresh()
                    }
                }

            })
        } else {
            activity.runOnUiThread(CameraConnectFailedTask.cameraConnectFailedTask)
        }
    }
}
