/*
 * Writes straight to android.util.Log. Every level method joins its content items with newlines
 * and sends the result to log, the one place that checks isDebugAble and prints. Untagged calls
 * use the fixed logTag. init and the structured helpers do nothing, so no setup is needed before
 * use.
 */
package com.drabevan.module.commonsdk.log

import android.app.Application
import android.util.Log

class SystemLogStrategy(val isDebugAble:Boolean) : LogStrategy {
    /**
     * This default tag applies to every untagged call.
     */
    private val logTag = "【ACME】"
    override fun verbose(tag: String, vararg content: Any) {
        // The items are joined before log is called: ("a", 1) becomes "a\nand1"; log's own join
        // then sees a single element and leaves it as is.
        log(Log.VERBOSE, tag, content.joinToString("\n"))
    }

    override fun info(vararg content: Any) {
        log(Log.INFO, logTag, content.joinToString("\n"))
    }

    override fun debug(tag: String, vararg content: Any) {
        log(Log.DEBUG, tag, content.joinToString("\n"))
    }

    override fun debug(vararg content: Any) {
        log(Log.DEBUG, logTag, content.joinToString("\n"))
    }

    override fun warn(vararg content: Any) {
        log(Log.WARN, logTag, content.joinToString("\n"))
    }

    override fun verbose(vararg content: Any) {
        log(Log.VERBOSE, logTag, content.joinToString("\n"))
    }

    override fun error(vararg content: Any) {
        log(Log.ERROR, logTag, content.joinToString("\n"))
    }

    override fun error(tag: String, vararg content: Any) {
        log(Log.ERROR, tag, content.joinToString("\n"))
    }

    override fun wtf(vararg content: Any) {
        log(Log.ASSERT, logTag, content.joinToString("\n"))
    }

    override fun wtf(tag: String, vararg content: Any) {
        log(Log.ASSERT, tag, content.joinToString("\n"))
    }

    override fun warn(tag: String, vararg content: Any) {
        log(Log.WARN, tag, content.joinToString("\n"))
    }

    override fun info(tag: String, vararg content: Any) {
        log(Log.INFO, tag, content.joinToString("\n"))
    }

    /**
     * All level methods end here, and output happens only when isDebugAble is true. Log.println
     * sends the priority and tag to logcat without changing them.
     */
    override fun log(priority: Int, tag: String, vararg content: Any) {
        if (isDebugAble) {
            Log.println(priority, tag, content.joinToString("\n"))
        }
    }

    /**
     * Nothing needs preparing here, because android.util.Log is usable without setup.
     */
    override fun init(application: Application) {

    }

    override fun logObject(content: Any?) {
    }

    override fun json(text: String?) {
    }

    override fun logObject(tag: String, content: Any?) {
    }

    override fun xml(tag: String, text: String?) {
    }

    override fun xml(text: String?) {
    }

    override fun json(tag: String, text: String?) {
    }

}
