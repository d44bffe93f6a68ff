/*
 * Builds request bodies for the BLE access server and returns each call as an RxJava Single. Each
 * method fills a fastjson JSONObject, calls one BleAccessApi endpoint through BaseModel.api, and
 * subscribes on the io scheduler. According to the Chinese comments, the methods cover these
 * steps: requesting an access public key, uploading or submitting the device public key,
 * confirming the device, querying login security info, and binding a sub-device to a gateway.
 * getGatewayAccessInfo chains three steps. It writes a request to the gateway, reads back five
 * resource values, and packs them into a byte array with SubDeviceJoinUtil. Callers choose the
 * observing thread themselves.
 */
package com.drabevan.module.smart_connect.model.repository

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.drabevan.module.commonsdk.data.ApiResponseWithJava
import com.drabevan.module.commonsdk.json.toList
import com.drabevan.module.commonsdk.repository.BaseModel
import com.drabevan.module.smart_connect.model.api.BleAccessApi
import io.reactivex.Single

class BleAccessDepository : BaseModel() {
    /**
     * 申请接入公钥
     */
    fun requestBleAccess(mac: String, deviceId: String, modelId: String,
                         oobEnable: Int, passcodeLen: Int, caSupport: Int, ioCapacity: Int): Single<ApiResponseWithJava<String>> {
        val params = JSONObject()
            params["deviceId"] = deviceId
            params["modelId"] = modelId
            params["oobEnable"] = oobEnable
            params["passcodeLen"] = passcodeLen
            params["caSupport"] = caSupport
            params["ioCapacity"] = ioCapacity
            // Colons are stripped from the MAC, so "AA:BB:CC" becomes "AABBCC". Empty values and
            // values without a colon are sent unchanged.
            params["mac"] = if (!TextUtils.isEmpty(mac) && mac.contains(":")) mac.replace(":", "") else mac
        return api(BleAccessApi::class.java)
            .regAssurePublicKey(params)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
    }
    /**
     * 上传设备公钥
     */
    fun uploadDevicePublicKey(deviceId: String, devicePublicKey: String): Single<ApiResponseWithJava<String>> {
        return api(BleAccessApi::class.java)
            .confirmRegApp(JSONObject().apply {
                this["deviceId"] = deviceId
                this["devicePublicKey"] = devicePublicKey
            })
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
    }

    /**
     * Writes any JSON data against a subject id; getGatewayAccessInfo uses it to ask the gateway
     * for its network parameters.
     */
    fun resWrite(did: String, data: JSONObject): Single<ApiResponseWithJava<String>> {
        return api(BleAccessApi::class.java)
            .writeResource(JSONObject().apply {
                this["subjectId"] = did
                this["data"] = data
            })
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
    }

    /**
     * 提交设备签名的comfirm
     */
    fun verifyDeviceConfirm(deviceId: String, deviceConfirm: String, deviceRand: String,
                            securityCode: String, positionId: String): Single<ApiResponseWithJava<String>> {
        return api(BleAccessApi::class.java)
            .confirmRegDevice(JSONObject().apply {
                this["positionId"] = positionId
                this["deviceId"] = deviceId
                this["deviceConfirm"] = deviceConfirm
                this["deviceRand"] = deviceRand
                this["securityCode"] = securityCode
            })
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
    }

    /**
     * 获取登录安全信息请求
     */
    fun queryDeviceAccess(deviceId: String): Single<ApiResponseWithJava<String>> {
        return api(BleAccessApi::class.java)
            .loginAssurePublicKey(JSONObject().apply {
                this["deviceId"] = deviceId
            })
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
    }

    /**
     * 提交设备公钥
     */
    fun submitDevicePublicKey(deviceId: String, devicePublicKey: String): Single<ApiResponseWithJava<String>> {
        return api(BleAccessApi::class.java)
            .verifyLoginAssure(JSONObject().apply {
                this["deviceId"] = deviceId
                this["devicePublicKey"] = devicePublicKey
            })
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
    }

    /**
     * 获取网关入网参数
     */
    fun getGatewayAccessInfo(gatewayDid: String, info: JSONObject): Single<ByteArray>{
        val params = JSONObject()
        // Joins installcode and mac with an underscore, so installcode "ABC" and mac "0011" give
        // "ABC_0011". A missing key appears as the text "null" through the string template.
        params["zigbee_get_net_parameter"] = "${info["installcode"]}_${info["mac"]}"
        return resWrite(gatewayDid, params)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .flatMap { sendSubjectOptions(gatewayDid, mutableListOf("8.0.2157", "8.0.2193", "8.0.2024", "8.0.2194", "8.0.2195")) }
            .map {
                val result = JSONObject()
                // The response data is parsed as a list of objects, each carrying a resourceId and
                // a value, and folded into one object keyed by resource id. Null data leaves the
                // object empty.
                it.data?.toList(JSONObject::class.java)?.forEach {v ->
                    result[v.getString("resourceId")] = v.getString("value")
                }
                return@map result
            }.map{
                // A resource missing from the response comes out of getString as null and is
                // passed on to encodeJoinParams unchanged.
                val panId = it.getString("8.0.2157")
                val expanId = it.getString("8.0.2193")
                val channel = it.getString("8.0.2024")
                val nwkKey = it.getString("8.0.2194")
                val coorMac = it.getString("8.0.2195")
                return@map SubDeviceJoinUtil.encodeJoinParams(panId, expanId, channel, nwkKey, coorMac)
            }
    }

    /**
     * 子设备绑定到网关
     */
    fun bindSubDevice(did: String, gatewayDid: String, info: JSONObject): Single<ApiResponseWithJava<String>>{
        // Writes did and pid straight into the caller's info object, overwriting any existing
        // keys; the caller sees these changes after the call.
        info["did"] = did
        info["pid"] = gatewayDid
        return api(BleAccessApi::class.java)
            .bindGateway(info)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
    }

    /**
     * Wraps one subject in a one-element list, giving a body of the form
     * {"data":[{"subjectId":did,"options":dataList}]}.
     */
    fun sendSubjectOptions(did: String, dataList: List<String>): Single<ApiResponseWithJava<String>> {
        return api(BleAccessApi::class.java)
            .queryResourceById(JSONObject().apply {
                this["data"] = mutableListOf(JSONObject().apply {
                    this["subjectId"] = did
                    this["options"] = dataList
                })
            })
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
    }

}
