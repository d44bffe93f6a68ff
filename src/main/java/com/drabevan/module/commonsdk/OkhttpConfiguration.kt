/*
 * Hook that receives the application Context and an OkHttpClient.Builder to customise.
 */
package com.drabevan.module.commonsdk

import android.content.Context
import okhttp3.OkHttpClient

public interface OkhttpConfiguration {
    fun configure(applicationContext: Context, builder: OkHttpClient.Builder)
}
