/*
 * Returns the font path for the app font or the app bold font theme type from the theme's font
 * settings. Any other type, or a null configured path, gives an empty string.
 */
package com.tuya.smart.theme.config.core

import com.tuya.smart.theme.config.bean.ThemeBean
import com.tuya.smart.theme.config.type.ThemeType

/**
 * 获取对应主题类型的字体路径
 */
object FontTransformer {

    /**
     * 获取对应主题类型的字体路径
     * @param type ThemeType
     * @param themeBean ThemeBean
     * @return String
     */
    fun getFont(type: ThemeType, themeBean: ThemeBean): String {
        var font = ""
        when (type) {
            ThemeType.APP_FONT -> themeBean.font.appFont?.let {
                font = it
            }
            ThemeType.APP_BOLD_FONT -> themeBean.font.appBoldFont?.let {
                font = it
            }
            else -> {
            }
        }
        return font
    }
}
