/*
 * Declares Retrofit calls whose address is passed per call: an absolute URL replaces the base URL,
 * and a relative one resolves against it. Headers and parameters arrive as maps, and each reply is
 * one untyped Single.
 */
package com.drabevan.module.commonsdk.net

import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.QueryMap

@JvmSuppressWildcards
interface DynamicApi {
    /** GET，参数作为 Query String */
    @GET
    fun getWithQuery(
        @retrofit2.http.Url url: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap params: Map<String, Any>
    ): Single<Any>

    /** POST，参数作为 JSON Body */
    @POST
    fun postWithBody(
        @retrofit2.http.Url url: String,
        @HeaderMap headers: Map<String, String>,
        @Body params: Map<String, Any>
    ): Single<Any>
}
