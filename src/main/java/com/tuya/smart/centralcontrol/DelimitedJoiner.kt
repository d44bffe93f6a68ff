/*
 * Joins the pieces added to it with the delimiter between them.
 */
package com.tuya.smart.centralcontrol

class DelimitedJoiner(private val delimiter: CharSequence) {
    private val builder = StringBuilder()
    private var empty = true

    fun add(piece: CharSequence): DelimitedJoiner {
        if (!empty) builder.append(delimiter)
        builder.append(piece)
        empty = false
        return this
    }

    override fun toString(): String = builder.toString()
}
