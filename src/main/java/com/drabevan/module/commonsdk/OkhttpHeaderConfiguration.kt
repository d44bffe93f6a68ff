/*
 * Hook that receives the application Context and an OkHttp Request.Builder to modify in place.
 */
package com.drabevan.module.commonsdk

import android.content.Context
import okhttp3.Request

public interface OkhttpHeaderConfiguration {
    /**
     * Customizes the request builder.
     */
    fun configure(applicationContext: Context, builder: Request.Builder)
}
