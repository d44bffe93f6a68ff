/*
 * Handles the server reply to a ZW storage query and passes the result to a lambda supplied by the
 * caller. Only code 1000 counts as success. The Boolean tells whether data.disk is present, and
 * data is passed in both cases.
 */
package com.valmevio.smartlife.camera.activity

import com.valmevio.smartlife.camera.conn.bean.GetZwStorageBean
import com.yh.superhelperx.http.AsyCallBack
import com.yh.superhelperx.http.Http
import com.yh.superhelperx.util.UtilToast

/**
 * 获取ZW摄像头存储空间回调
 */
class GetZwCameraStorageCallback(private val callback: (Boolean, GetZwStorageBean.Data?) -> Unit) : AsyCallBack<GetZwStorageBean>() {

    override fun onSuccess(toast: String?, type: Int, bean: GetZwStorageBean?) {
        if (bean?.code == 1000) {
            // If data is null, disk reads as null too, so the lambda gets false with null data.
            if (bean.data?.disk == null) callback.invoke(false, bean.data) else callback.invoke(true, bean.data)
        } else {
            // Other codes, or a null bean, only toast, and the lambda is never called.
            UtilToast.show(bean?.message)
        }
    }

    override fun onFail(toast: String?, type: Int) {
        // Lets Http run its shared failure handling before the toast.
        Http.getInstance().handleFailure()
        UtilToast.show("数据请求失败，请重试")
    }
}
