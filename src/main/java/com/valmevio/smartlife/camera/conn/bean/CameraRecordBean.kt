package com.valmevio.smartlife.camera.conn.bean

import com.videogo.openapi.bean.EZDeviceRecordFile

/**
 * 萤石的是EZDeviceRecordFile
 * 录制文件的录像
 */
data class CameraRecordBean(
    var tuyaRecordBean: TuyaPlayBackBean.Item? = null,
    var jovisionRecordBean: GetZwRecordListBean.Data.Item? = null,
    var ezvizRecordBean: EZDeviceRecordFile? = null
)
