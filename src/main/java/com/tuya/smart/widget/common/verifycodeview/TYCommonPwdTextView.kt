/*
 * A code cell that can hide its character: drawPwd shows a filled dot of the given radius, in the
 * cell's text colour or black when the text is made transparent, in place of the text (which it
 * keeps); clearPwd takes the dot away.
 */
package com.tuya.smart.widget.common.verifycodeview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet

import com.tuya.smart.widget.TYTextView

class TYCommonPwdTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TYTextView(context, attrs) {

    private val pwdPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }

    /**
     * The dot's radius in px; 0 while no dot is shown.
     */
    var pwdRadius = 0F
        private set

    fun drawPwd(radius: Float) {
        pwdRadius = radius
        invalidate()
    }

    fun clearPwd() {
        pwdRadius = 0F
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (pwdRadius > 0) {
            val color = currentTextColor
            pwdPaint.color = if (Color.alpha(color) == 0) Color.BLACK else color
            canvas.drawCircle(width / 2F, height / 2F, pwdRadius, pwdPaint)
        }
    }
}
