/*
 * Shares one Gson instance, created under a lock on first use.
 */
package com.valmevio.smartlife.camera.conn

import com.google.gson.Gson
import kotlin.LazyThreadSafetyMode

object GsonHelper {

    val instance: Gson by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { Gson() }
}
