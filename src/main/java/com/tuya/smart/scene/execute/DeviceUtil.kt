/*
 * What the scene monitor looks up: the scene service whose execution listeners report devices,
 * groups and meshes, and the devices and groups of the home data held on the phone.
 */
package com.tuya.smart.scene.execute

import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.scene.api.ISceneService
import com.tuya.smart.sdk.bean.DeviceBean
import com.tuya.smart.sdk.bean.GroupBean

object DeviceUtil {
    fun getSceneService(): ISceneService = TuyaHomeSdk.getSceneServiceInstance()

    fun getDevice(devId: String): DeviceBean? = TuyaHomeSdk.getDataInstance().getDeviceBean(devId)

    fun getGroupDevice(groupId: Long): GroupBean? = TuyaHomeSdk.getDataInstance().getGroupBean(groupId)
}
