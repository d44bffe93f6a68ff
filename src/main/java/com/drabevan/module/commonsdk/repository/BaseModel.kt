/*
 * Base of the repositories: api(service) gives a Retrofit implementation of an endpoint interface,
 * built on the SDK's shared Retrofit instance.
 */
package com.drabevan.module.commonsdk.repository

import com.drabevan.module.commonsdk.net.RetrofitHelper

open class BaseModel {

    fun <T> api(service: Class<T>): T {
        return RetrofitHelper.getInstance().getRetrofit().create(service)
    }
}
