/*
 * Declares the Retrofit endpoints for resource writes and queries, gateway binding and the
 * Bluetooth register and login assure exchanges. Every call posts a request body and returns an
 * RxJava Single of ApiResponseWithJava holding a String, so callers get exactly one success or one
 * error per request.
 */
package com.drabevan.module.smart_connect.model.api

import com.drabevan.module.commonsdk.data.ApiResponseWithJava
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

@JvmSuppressWildcards
interface BleAccessApi {
    @POST("/app/v1.0/lumi/res/write")
    fun writeResource(@Body body: Map<String, Any>):Single<ApiResponseWithJava<String>>

    @POST("/app/v1.0/lumi/res/query/by/resourceId")
    fun queryResourceById(@Body body: Map<String, Any>): Single<ApiResponseWithJava<String>>

    @POST("/app/v1.0/lumi/dev/bluetooth/connect/bind/gateway")
    fun bindGateway(@Body did:  Map<String, Any>):Single<ApiResponseWithJava<String>>

    /**
     * The assure calls type their bodies as Any, so the Retrofit converter serializes whatever
     * object the caller passes, with no map structure enforced.
     */
    @POST("/app/v1.0/lumi/dev/bluetooth/reg/assure/publickey")
    fun regAssurePublicKey(@Body publicKey: Any):Single<ApiResponseWithJava<String>>

    @POST("/app/v1.0/lumi/dev/bluetooth/reg/assure/confirm/app")
    fun confirmRegApp(@Body challenge:Any):Single<ApiResponseWithJava<String>>

    @POST("/app/v1.0/lumi/dev/bluetooth/reg/assure/confirm/device")
    fun confirmRegDevice(@Body challenge:Any):Single<ApiResponseWithJava<String>>

    @POST("/app/v1.0/lumi/dev/bluetooth/login/assure/publickey")
    fun loginAssurePublicKey(@Body publicKey: Any) : Single<ApiResponseWithJava<String>>

    @POST("/app/v1.0/lumi/dev/bluetooth/login/assure/verify")
    fun verifyLoginAssure(@Body challenge: Any) : Single<ApiResponseWithJava<String>>

}
