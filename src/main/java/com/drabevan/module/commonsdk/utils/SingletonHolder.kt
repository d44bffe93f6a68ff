/*
 * Base of a companion object that makes one lazily created, thread-safe instance: the creator runs
 * on the first getInstance() and every later call returns that same instance.
 */
package com.drabevan.module.commonsdk.utils

open class SingletonHolder<out T>(creator: () -> T) {
    private val holder: Lazy<T> = lazy(creator)

    fun getInstance(): T = holder.value
}
