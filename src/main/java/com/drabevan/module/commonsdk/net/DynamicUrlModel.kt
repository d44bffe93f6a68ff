package com.drabevan.module.commonsdk.net

import com.drabevan.module.commonsdk.repository.BaseModel
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * Repository / Model 层：封装动态 URL 的 GET / POST，数据返回 Single<Any>，在 Schedulers.single() 上订阅。
 */
class DynamicUrlModel : BaseModel() {

    /**
     * GET 请求：参数拼在 Query String。
     */
    fun fetchGet(
        url: String,
        headers: Map<String, String>,
        params: Map<String, Any>
    ): Single<Any> = api(DynamicApi::class.java)
        .getWithQuery(url, headers, params)
        .subscribeOn(Schedulers.single())

    /**
     * POST 请求：参数作为 JSON Body。
     */
    fun fetchPost(
        url: String,
        headers: Map<String, String>,
        params: Map<String, Any>
    ): Single<Any> = api(DynamicApi::class.java)
        .postWithBody(url, headers, params)
        .subscribeOn(Schedulers.single())
}
