/*
 * A verification code input of separate cells.
 */
package com.tuya.smart.widget.common.verifycodeview

import android.widget.EditText

interface IVerifyCodeView {
    fun clearInputContent()

    /**
     * Nullable, unlike getInputContent, which always returns a String.
     */
    fun getEditText(): EditText?

    fun getEtNumber(): Int

    fun getInputContent(): String

    fun setEtNumber(etNumber: Int)

    /**
     * One listener carries both inputComplete and deleteContent.
     */
    fun setInputCompleteListener(inputCompleteListener: InputCompleteListener)

    fun setPwdMode(isPwdMode: Boolean)
}
