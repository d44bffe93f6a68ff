/*
 * Keeps a view's background a GradientDrawable whose fill color and four corner radii follow the
 * values set here. Radii arrive in any TypedValue unit, are converted to pixels once and stored in
 * _cornerRadiiPx. Every radius or color change then rebuilds the drawable through
 * updateBackground. Setting backgroundColor goes through backgroundColors, so both paths end in
 * the same redraw.
 */
package com.tuya.smart.uicommoncomponents

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.TypedValue
import android.util.TypedValue.COMPLEX_UNIT_DIP
import android.view.View
import androidx.annotation.ColorInt

class TYCommonRoundCornerDelegate(view: View) : AbsTYCommonRoundCorner(view) {

    @ColorInt
    var backgroundColor: Int = Color.TRANSPARENT
        set(value) {
            field = value
            backgroundColors = ColorStateList.valueOf(value)
        }

    var backgroundColors: ColorStateList = ColorStateList.valueOf(Color.TRANSPARENT)
        set(value) {
            field = value
            updateBackground()
        }

    private var _cornerRadiiPx = FloatArray(4)

    private fun updateBackground() {
        // An existing GradientDrawable background is reused, so its other settings are kept; any
        // other background is replaced.
        val bg =
            if (targetView.background is GradientDrawable) targetView.background.mutate() as GradientDrawable else GradientDrawable()
        // A ColorStateList fill needs API 21, so older versions get only the default color and
        // lose the state-dependent colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bg.setColor(backgroundColors)
        } else {
            bg.setColor(backgroundColors.defaultColor)
        }
        val drawableRadii = FloatArray(8)
        // GradientDrawable wants an x and a y radius for each corner, so each stored corner fills
        // two slots. Indexes 2 and 3 both take _cornerRadiiPx[1], the top-right radius.
        drawableRadii.forEachIndexed { index, _ ->
            drawableRadii[index] = _cornerRadiiPx[index / 2]
        }
        bg.cornerRadii = drawableRadii
        targetView.background = bg
    }

    override fun setCornerRadii(radii: FloatArray) {
        // Radii given without a unit are taken as dp.
        setCornerRadii(radii, COMPLEX_UNIT_DIP)
    }

    override fun setCornerRadius(radius: Float) {
        setCornerRadius(radius, COMPLEX_UNIT_DIP)
    }

    override fun setCornerRadii(radii: FloatArray, unit: Int) {
        // Missing entries become 0. Radii [8, 4] in dp give an 8dp top-left and a 4dp top-right,
        // converted to pixels, with both bottom corners square. Entries past the fourth are
        // ignored.
        _cornerRadiiPx.forEachIndexed { index, _ ->
            if (index < radii.size) {
                _cornerRadiiPx[index] = TypedValue.applyDimension(unit, radii[index], targetView.resources.displayMetrics)
            } else {
                _cornerRadiiPx[index] = 0F
            }
        }
        updateBackground()
    }

    override fun setCornerRadius(radius: Float, unit: Int) {
        setCornerRadii(floatArrayOf(radius, radius, radius, radius), unit)
    }
}
