/*
 * Told each time the code view places a character in a cell or clears one.
 */
package com.tuya.smart.widget.common.verifycodeview

interface InputCompleteListener {
    fun inputComplete()

    fun deleteContent()
}
