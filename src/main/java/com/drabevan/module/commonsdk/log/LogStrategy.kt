/*
 * Logging contract behind the Logs facade. Each level comes in a tagged form and an untagged form,
 * and the implementation picks the tag for the untagged one. There are also structured helpers for
 * objects, XML and JSON, plus a raw priority entry point. An implementation is installed once and
 * then receives every forwarded call.
 */
package com.drabevan.module.commonsdk.log

import android.app.Application

interface LogStrategy {

    /**
     * This runs once from Logs.install, before any log call reaches the strategy.
     */
    fun init(application: Application)

    fun verbose(tag: String, vararg content: Any)

    fun debug(tag: String, vararg content: Any)

    fun warn(tag: String, vararg content: Any)

    fun error(tag: String, vararg content: Any)

    fun wtf(tag: String, vararg content: Any)

    fun info(tag: String, vararg content: Any)

    fun verbose(vararg content: Any)

    fun debug(vararg content: Any)

    fun warn(vararg content: Any)

    fun error(vararg content: Any)

    fun wtf(vararg content: Any)

    fun info(vararg content: Any)

    fun logObject(content: Any?)

    fun xml(text: String?)

    fun json(text: String?)

    fun logObject(tag: String, content: Any?)

    fun xml(tag: String, text: String?)

    fun json(tag: String, text: String?)

    /**
     * The priority is an android.util.Log level constant such as Log.DEBUG.
     */
    fun log(priority: Int, tag: String, vararg content: Any)
}
