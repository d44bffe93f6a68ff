/*
 * Hook that receives the application Context and a GsonBuilder to adjust in place.
 */
package com.drabevan.module.commonsdk

import android.content.Context
import com.google.gson.GsonBuilder

public interface GsonConfiguration {
    /**
     * Customizes the Gson builder.
     */
    fun configure(applicationContext: Context, builder: GsonBuilder)
}
