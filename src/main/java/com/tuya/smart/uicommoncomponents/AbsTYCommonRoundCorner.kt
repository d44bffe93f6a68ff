/*
 * Reads the corner-radius attributes of the TYCommonComponents styleable from the AttributeSet a
 * view gets at construction. It resolves them to pixels and hands all four at once to the
 * subclass's setCornerRadii, which applies them to targetView.
 */
package com.tuya.smart.uicommoncomponents

import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.tuya.smart.uicommoncomponents.api.ITYCommonRoundCorner

abstract class AbsTYCommonRoundCorner(val targetView: View) : ITYCommonRoundCorner {

    fun parseAttrs(attrs: AttributeSet, defaultRadius: Float = 0F) {
        val typedArray = targetView.context.obtainStyledAttributes(attrs, R.styleable.TYCommonComponents)
        // The shared radius falls back to defaultRadius, and each corner falls back to the shared
        // radius. With ty_common_radius at 8px and only ty_common_top_left_radius at 0px, the
        // array becomes [0, 8, 8, 8].
        val defaultRadius2 = typedArray.getDimension(R.styleable.TYCommonComponents_ty_common_radius, defaultRadius)

        val topLeftRadius = typedArray.getDimension(R.styleable.TYCommonComponents_ty_common_top_left_radius, defaultRadius2)
        val topRightRadius = typedArray.getDimension(R.styleable.TYCommonComponents_ty_common_top_right_radius, defaultRadius2)
        val bottomRightRadius = typedArray.getDimension(R.styleable.TYCommonComponents_ty_common_bottom_right_radius, defaultRadius2)
        val bottomLeftRadius = typedArray.getDimension(R.styleable.TYCommonComponents_ty_common_bottom_left_radius, defaultRadius2)

        // Dimensions are already resolved to pixels
        setCornerRadii(floatArrayOf(
            topLeftRadius,
            topRightRadius,
            bottomRightRadius,
            bottomLeftRadius
        ), TypedValue.COMPLEX_UNIT_PX)

        // The TypedArray is released only after every value has been read, because it cannot be
        // read once recycled.
        typedArray.recycle()
    }
}
