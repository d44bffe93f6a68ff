/*
 * Maps a toast style to a ready toast builder: the style's drawable is loaded from the stored
 * application context and passed as the icon of a new TYToastManager builder.
 */
package com.tuya.smart.widget.common.toast

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.tuya.smart.widget.common.toast.api.ITYCommonToastBuilder
import com.tuya.smart.widget.common.toast.api.TYCommonToastStyleEnum
import com.tuya.smart.widget.toast.TYToastManager
import com.tuya.smart.widget.toast.api.ITYToastBuilder

class TYCommonToastManager private constructor(val context: Context):ITYCommonToastBuilder {

    companion object {
        @JvmStatic
        fun newBuilder(context: Context): ITYCommonToastBuilder = TYCommonToastManager(context.applicationContext)
    }

    override fun style(style: TYCommonToastStyleEnum): ITYToastBuilder {
        val drawable = ContextCompat.getDrawable(context, style.drawabelRes)
        // When the drawable cannot be loaded, icon is never called and the builder comes back
        // without one.
        val builder = TYToastManager.newBuilder(context).apply { drawable?.apply { icon(this) } }
        return builder
    }
}
