/*
 * Wraps Tuya biz-bundle services for one camera device, using the held activity to open purchase
 * and upgrade screens. switchHome queries a home asynchronously, makes it the family service's
 * current family, then calls buyCloudStorage, which reads that current home id back.
 * destroyCloudService releases the cloud purchase service, and upgradeFirmware opens the OTA flow
 * only for devices that report upgrade support. Services are looked up by interface name on every
 * call; no state is kept besides the activity.
 */
package com.valmevio.smartlife.camera.tuya

import android.app.Activity

import com.tuya.smart.api.MicroContext
import com.tuya.smart.api.service.MicroServiceManager
import com.tuya.smart.camera.cloud.purchase.AbsCameraCloudPurchaseService
import com.tuya.smart.camera.cloud.purchase.AbsCloudCallback
import com.tuya.smart.commonbiz.bizbundle.family.api.AbsBizBundleFamilyService
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.home.sdk.bean.HomeBean
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback
import com.tuya.smart.panel.ota.service.AbsOtaCallerService
import com.tuya.smart.sdk.bean.DeviceBean
import com.yh.superhelperx.util.UtilLog
import com.yh.superhelperx.util.UtilToast

class TuyaCameraManager(
    var activity: Activity
) {
    /**
     * Taken from the runtime class, so a subclass would report its own name.
     */
    private val tag: String = javaClass.simpleName

    private fun getFamilyService():AbsBizBundleFamilyService?{
        // The nullable cast lets a null lookup result pass through as null.
        return MicroServiceManager.getInstance()
            .findServiceByInterface(AbsBizBundleFamilyService::class.java.name) as AbsBizBundleFamilyService?
    }

    /**
     * 购买云存储
     */
    private fun buyCloudStorage(devId: String) {

        // The device must already be in the SDK's cached data under devId, otherwise the else
        // branch runs.
        val deviceBean:DeviceBean? = TuyaHomeSdk.getDataInstance().getDeviceBean(devId)
        if(deviceBean != null){
            val service = getFamilyService()
            val currentHomeId = service!!.getCurrentHomeId()
            UtilLog.log(tag,"currentHomeId = $currentHomeId")
            // A home id of zero or below counts as no current home, so no purchase starts.
            if (currentHomeId > 0) {
                // If no purchase service is registered, the safe call skips the purchase without
                // any message.
                val cloudPurchaseService = MicroServiceManager.getInstance()
                    .findServiceByInterface(AbsCameraCloudPurchaseService::class.java.name) as AbsCameraCloudPurchaseService?
                cloudPurchaseService?.buyCloudStorage(activity, deviceBean, currentHomeId.toString(),object: AbsCloudCallback(){
                    override fun onError(errorCode: String, errorMessage: String) {
                        // The base handling runs before the error details are passed to UtilLog.c.
                        super.onError(errorCode, errorMessage)
                        UtilLog.log(tag,"errorCode = $errorCode, errorMessage = $errorMessage")
                    }
                })
            }else{
                UtilToast.show("获取家庭信息失败")
            }
        }else{
            UtilToast.show("获取设备信息失败")
        }
    }

    /**
     * 切换家庭
     */
    fun switchHome(homeId:Long, devId:String) {
        UtilLog.log(tag,"homeId = $homeId, devId = $devId")
        // The query is asynchronous, so switchHome returns before either callback runs.
        TuyaHomeSdk.getHomeManagerInstance().queryHomeInfo(homeId,object: ITuyaHomeResultCallback{
            override fun onError(errorCode: String?, errorMsg: String?) {
                UtilLog.log(tag,"errorCode = $errorCode, errorMsg = $errorMsg")
            }

            override fun onSuccess(bean: HomeBean?) {
                val service = getFamilyService()
                // Without a family service the success result is dropped and no purchase starts.
                if(service != null){
                    UtilLog.log(tag,"homeId = ${bean?.homeId!!}, name = ${bean?.name}")
                    // The family must be shifted before buyCloudStorage, because that method reads
                    // the current home id from the same service.
                    service.shiftCurrentFamily(bean!!.homeId, bean.name)
                    buyCloudStorage(devId)
                }
            }
        })
    }

    /**
     * 释放services
     */
    fun destroyCloudService() {
        // Any exception from the lookup or from destroy is printed here, not passed to the caller.
        try{
            val service = MicroServiceManager.getInstance()
                .findServiceByInterface(AbsCameraCloudPurchaseService::class.java.name) as AbsCameraCloudPurchaseService?
            if (null != service) {
                service.destroy()
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * 固件升级
     */
    fun upgradeFirmware(devId: String){
        // An empty devId returns at once with no message.
        if(devId.isNotEmpty()){
            // Unlike the other lookups, this goes through MicroContext's service manager; if no
            // OTA service is found, nothing happens.
            var purchaseCloud = MicroContext.getServiceManager()
                .findServiceByInterface(AbsOtaCallerService::class.java.name) as AbsOtaCallerService?
            if (purchaseCloud != null) {
                if(purchaseCloud.isSupportUpgrade(devId)){
                    purchaseCloud.goFirmwareUpgrade(activity, devId)
                }else{
                    UtilToast.show("设备不支持固件升级")
                }
            }
        }
    }
}
