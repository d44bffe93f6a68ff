/*
 * Hook for adjusting a Retrofit builder, given a context and the Gson in use.
 */
package com.drabevan.module.commonsdk

import android.content.Context
import com.google.gson.Gson
import retrofit2.Retrofit

/**
 * desc:retrofit配置
 */
interface RetrofitConfiguration {

    fun configure(context: Context, builder: Retrofit.Builder, gson: Gson)

}
