/*
 * Rebuilds the playback list from the given records and touches views directly, so it belongs on
 * the UI thread. When records exist, it converts them in reverse order on a worker thread, refills
 * adapterDataList and posts back a first page of at most 20 items. When there are none, it shows
 * the empty layout, disables load-more and can show a message. Both branches re-enable
 * pull-to-refresh and store the raw records in videoListBean.
 */
package com.valmevio.smartlife.camera.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valmevio.smartlife.R
import com.valmevio.smartlife.camera.conn.bean.CameraRecordBean
import com.valmevio.smartlife.camera.conn.bean.TuyaPlayBackBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.yh.superhelperx.http.Http
import com.yh.superhelperx.util.UtilToast
import kotlin.concurrent.thread

/**
 * 填充回看数据的任务
 */
class NotifyPlayBackDataRunnable(private val activity: CameraPlayBackActivity,
                                 private val records: List<TuyaPlayBackBean.Item>,
                                 private val title: String,
                                 private val showEmptyToast: Boolean
): Runnable {

    override fun run() {
        Http.getInstance().dismissLoading()
        // 结束刷新
        activity.findViewById<SmartRefreshLayout>(R.id.sr_refresh).finishRefresh(100)
        // The count shows every record, not just the first page that is displayed.
        activity.findViewById<TextView>(R.id.tv_video_num).text = records.size.toString()
        // The list is cleared right away but refilled later on the worker thread, so it stays
        // empty for a short while even when records exist.
        activity.adapterDataList.clear()
        if (records.isNotEmpty()) {
            // Only the CameraRecordBean conversion runs off the UI thread, and the view updates
            // are posted back.
            thread {
                val datas = mutableListOf<CameraRecordBean>()
                // Reversing puts the last element of records at position 0.
                for (bean in records.reversed()) {
                    datas.add(CameraRecordBean(bean))
                }
                activity.adapterDataList.addAll(datas)
                activity.runOnUiThread {
                    // 隐藏空布局
                    activity.findViewById<LinearLayout>(R.id.ll_playback_empty).visibility = View.GONE
                    // 显示标题布局
                    activity.playBackVideoAdapter.headerLayout?.findViewById<LinearLayout>(R.id.ll_playback_title)
                        ?.visibility = View.VISIBLE
                    activity.playBackVideoAdapter.headerLayout?.
                    findViewById<TextView>(R.id.tv_video_progress_title)?.text = title

                    // With 45 records, positions 0 to 19 are shown, and the other 25 wait in
                    // adapterDataList for load-more.
                    activity.findViewById<RecyclerView>(R.id.rv_camera_play_back).scrollToPosition(0)
                    // 填充数据第一次填充数据，只加载20条，其它的数据等待上拉加载更多的时候进行加载
                    activity.playBackVideoAdapter.setList(if (datas.size > 20) datas.subList(0, 20) else datas)
                }
                // 开启上拉加载
                activity.findViewById<SmartRefreshLayout>(R.id.sr_refresh).setEnableLoadMore(true)
            }
        } else {
            // 隐藏标题布局
            activity.playBackVideoAdapter.headerLayout?.findViewById<LinearLayout>(R.id.ll_playback_title)
                ?.visibility = View.INVISIBLE
            // An empty list replaces any earlier page, so stale items do not remain visible.
            activity.playBackVideoAdapter.setList(mutableListOf())
            // 显示空布局
            activity.findViewById<LinearLayout>(R.id.ll_playback_empty).visibility = View.VISIBLE
            // 关闭上拉加载
            activity.findViewById<SmartRefreshLayout>(R.id.sr_refresh).setEnableLoadMore(false)
            // showEmptyToast lets the caller suppress the no-data message, which embeds title.
            if (showEmptyToast) {
                UtilToast.show("暂无${title}回看数据")
            }
        }
        // 开启下拉刷新
        activity.findViewById<SmartRefreshLayout>(R.id.sr_refresh).setEnableRefresh(true)
        // videoListBean keeps the records in their original order, not the reversed order shown in
        // the list.
        activity.videoListBean = records
    }
}
