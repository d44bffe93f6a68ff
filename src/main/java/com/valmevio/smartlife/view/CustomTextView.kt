/*
 * A TextView drawn on a rounded, optionally stroked background whose colour, corner radius and
 * stroke the code sets (calendar days, definition buttons, map markers). Each setter rebuilds the
 * background from all four values; until one is called the view keeps the background its layout
 * gives.
 */
package com.valmevio.smartlife.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

open class CustomTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var fillColor = 0
    private var cornerRadius = 0
    private var strokeWidth = 0
    private var strokeColor = 0

    override fun setBackgroundColor(color: Int) {
        fillColor = color
        applyBackground()
    }

    fun setCornerRadius(radius: Int) {
        cornerRadius = radius
        applyBackground()
    }

    fun setStrokeWidth(width: Int) {
        strokeWidth = width
        applyBackground()
    }

    fun setStrokeColor(color: Int) {
        strokeColor = color
        applyBackground()
    }

    private fun applyBackground() {
        background = GradientDrawable().apply {
            setColor(fillColor)
            cornerRadius = this@CustomTextView.cornerRadius.toFloat()
            setStroke(strokeWidth, strokeColor)
        }
    }
}
