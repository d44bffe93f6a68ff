/*
 * Logs through the orhanobut Logger library. init registers a pretty-printing Android adapter
 * whose isLoggable returns isDebugAble, so that one flag gates all output. Untagged calls pass an
 * empty tag to their tagged versions. Tagged calls fold the tag into the message text through
 * buildMessage, because the Logger tag stays the global "LOGGER".
 */
package com.drabevan.module.commonsdk.log

import android.app.Application
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy

/**
 * isDebugAble is read on every log attempt through the adapter; when it is false, Logger drops
 * everything.
 */
class LoggerStrategy(val isDebugAble:Boolean) : LogStrategy {
    override fun verbose(tag: String, vararg content: Any) {
        Logger.v(this.buildMessage(tag,*content))
    }

    /**
     * The empty tag makes the message begin with a single space.
     */
    override fun info(vararg content: Any) {
        info("",*content)
    }

    override fun debug(tag: String, vararg content: Any) {
        Logger.d(this.buildMessage(tag,*content))
    }

    override fun debug(vararg content: Any) {
        debug("",*content)
    }

    override fun warn(vararg content: Any) {
        warn("",*content)
    }

    /**
     * init must run before logging works, since Logger prints nothing until an adapter is added;
     * each call registers one more adapter.
     */
    override fun init(application: Application) {
        val formatStrategy = PrettyFormatStrategy.newBuilder()
            .showThreadInfo(true) // (Optional) Whether to show thread info or not
            .methodCount(1) // (Optional) How many method lines to show
            .methodOffset(3) // (Optional) Hides internal method calls up to offset
            .tag("LOGGER") // (Optional) Global tag for every log
            .build()

        Logger.addLogAdapter(object : AndroidLogAdapter(formatStrategy) {
            override fun isLoggable(priority: Int, tag: String?): Boolean {
                return isDebugAble
            }
        })
    }

    override fun verbose(vararg content: Any) {
        verbose("", *content)
    }

    override fun error(tag: String, vararg content: Any) {
        Logger.e(this.buildMessage(tag,*content))
    }

    override fun warn(tag: String, vararg content: Any) {
        Logger.w(this.buildMessage(tag,*content))
    }

    override fun xml(text: String?) {
        Logger.xml(text)
    }

    /**
     * The tag is dropped here, so output goes through the untagged xml path with only the global
     * tag.
     */
    override fun xml(tag: String, text: String?) {
        this.xml(text)
    }

    override fun error(vararg content: Any) {
        error("", *content)
    }

    override fun info(tag: String, vararg content: Any) {
        Logger.i(this.buildMessage(tag,*content))
    }

    override fun json(text: String?) {
        Logger.json(text)
    }

    /**
     * The tag is dropped here as well, as in the tagged xml form.
     */
    override fun json(tag: String, text: String?) {
        this.json(text)
    }

    override fun log(priority: Int, tag: String, vararg content: Any) {

    }

    override fun logObject(content: Any?) {

    }

    override fun logObject(tag: String, content: Any?) {

    }

    override fun wtf(vararg content: Any) {

    }

    override fun wtf(tag: String, vararg content: Any) {

    }

    /**
     * 构建消息
     */
    private fun buildMessage(tag:String,  vararg content:Any?):String{
        // The tag, a space, then the items appended with no separator: a tag of "Net" with content
        // ("code=", 200) gives "Net code=200".
        val builder = StringBuilder()
        builder.append(tag)
        builder.append(" ")
        content?.forEach {
            builder.append(it)
        }
        return builder.toString()
    }
}
