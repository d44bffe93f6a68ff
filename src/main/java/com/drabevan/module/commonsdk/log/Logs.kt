/*
 * Process-wide logging facade that forwards every call to one installed LogStrategy. Until install
 * runs, the safe calls make every method a silent no-op. After install, each call goes to the
 * current strategy, and a later install replaces it. The @JvmStatic methods let Java callers write
 * Logs.debug(...) without going through INSTANCE.
 */
package com.drabevan.module.commonsdk.log

import android.app.Application

object Logs {
    /**
     * This stays null until install, and every forwarding method checks it first.
     */
    private var logStrategy: LogStrategy? = null

    /**
     * This stores the strategy before calling init, so a log call made from inside init is already
     * forwarded.
     */
    fun install(logStrategy: com.drabevan.module.commonsdk.log.LogStrategy, application: Application) {
        Logs.logStrategy = logStrategy
        logStrategy?.init(application)
    }
    @JvmStatic
    fun verbose(tag: String, vararg content: Any) {
        logStrategy?.verbose(tag,*content)
    }

    @JvmStatic
    fun debug(tag: String, vararg content: Any) {
        logStrategy?.debug(tag, *content)
    }

    @JvmStatic
    fun warn(tag: String, vararg content: Any) {
        logStrategy?.warn(tag,*content)
    }

    @JvmStatic
    fun error(tag: String, vararg content: Any) {
        logStrategy?.error(tag, *content)
    }

    @JvmStatic
    fun wtf(tag: String, vararg content: Any) {
        logStrategy?.wtf(tag, *content)
    }

    @JvmStatic
    fun info(tag: String, vararg content: Any) {
        logStrategy?.info(tag, *content)
    }
    /**
     * Untagged calls leave the tag to the strategy, for example the fixed default in
     * SystemLogStrategy.
     */
    @JvmStatic
    fun verbose(vararg content: Any) {
        logStrategy?.verbose(*content)
    }

    @JvmStatic
    fun debug(vararg content: Any) {
        logStrategy?.debug(*content)
    }

    @JvmStatic
    fun warn(vararg content: Any) {
        logStrategy?.warn(*content)
    }

    @JvmStatic
    fun error(vararg content: Any) {
        logStrategy?.error(*content)
    }

    @JvmStatic
    fun wtf(vararg content: Any) {
        logStrategy?.wtf(*content)
    }

    @JvmStatic
    fun info(vararg content: Any) {
        logStrategy?.info(*content)
    }

    /**
     * These structured helpers pass null through unchanged, and what happens then is up to the
     * strategy.
     */
    @JvmStatic
    fun logObject(content: Any?) {
        logStrategy?.logObject(content)
    }

    @JvmStatic
    fun xml(text: String?) {
        logStrategy?.xml(text)
    }

    @JvmStatic
    fun logObject(tag: String, content: Any?) {
        logStrategy?.logObject(tag,content)
    }

    @JvmStatic
    fun json(text: String?) {
        logStrategy?.json(text)
    }

    @JvmStatic
    fun xml(tag: String, text: String?) {
        logStrategy?.xml(tag, text)
    }

    @JvmStatic
    fun json(tag: String, text: String?) {
        logStrategy?.json(tag,text)
    }

    /**
     * The priority is sent as given, with no range check at this level.
     */
    @JvmStatic
    fun log(priority: Int, tag: String, vararg content: Any) {
        logStrategy?.log(priority, tag, *content)
    }
}
