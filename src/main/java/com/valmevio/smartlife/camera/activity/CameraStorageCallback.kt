/*
 * Turns a storage query result into a two-value callback. A 1000 code with a disk entry reports
 * true, and a 1000 code without one reports false. Any other outcome goes to UtilToast.show, and the
 * callback is not called.
 */
package com.valmevio.smartlife.camera.activity

import com.valmevio.smartlife.camera.conn.bean.GetZwStorageBean
import com.yh.superhelperx.http.AsyCallBack
import com.yh.superhelperx.util.UtilToast

/**
 * 摄像头存储状态查询回调。
 *
 * 接口 code 为 1000 时，把结果交给 [callback]：
 * - `(true, data)`：data 中有 disk 字段
 * - `(false, data)`：data 为空或没有 disk 字段
 *
 * 其它 code 时提示接口返回的 message；请求失败时提示"数据请求失败，请重试"。
 */
class CameraStorageCallback(
    private val callback: (Boolean, GetZwStorageBean.Data?) -> Unit
) : AsyCallBack<GetZwStorageBean>() {

    override fun onSuccess(tag: String?, type: Int, bean: GetZwStorageBean?) {
        // A null bean also takes the else branch, so UtilToast.show then receives a null message.
        if (bean != null && bean.code == 1000) {
            // 如果data中没有disk字段，则说明该设备没有插入存储设备
            if (bean.data?.disk == null) {
                callback(false, bean.data)
            } else {
                // An empty disk list still counts as present here, and StorageCheckAction handles
                // that case itself.
                callback(true, bean.data)
            }
        }
        else {
            UtilToast.show(bean?.message)
        }
    }

    override fun onFail(toast: String?, type: Int) {
        UtilToast.show("数据请求失败，请重试")
    }
}
