/*
 * Turns a dimension name, optionally prefixed with a numeric multiplier, into a float size read
 * from a SizeBean. getDimen strips the multiplier with REGEX and resolves the rest to a DimenType
 * key; for text, it also resolves a second key naming a TextSizeInfoBean field. It then picks a
 * SizeBean sub-bean by the key's leading letters and reads the matching field by reflection.
 * Corner keys also consult the ThemeBean corner styles and swap in a padding value when the style
 * is straight. An unresolvable name, a null sub-bean or a failed field read yields 0.
 */
package com.tuya.smart.theme.config.core

import com.tuya.smart.theme.config.bean.CornerSizeBean
import com.tuya.smart.theme.config.bean.IconFontSize
import com.tuya.smart.theme.config.bean.ImageSizeBean
import com.tuya.smart.theme.config.bean.SizeBean
import com.tuya.smart.theme.config.bean.SpaceSizeBean
import com.tuya.smart.theme.config.bean.TextSizeBean
import com.tuya.smart.theme.config.bean.TextSizeInfoBean
import com.tuya.smart.theme.config.bean.ThemeBean
import com.tuya.smart.theme.config.type.CornerType
import com.tuya.smart.theme.config.type.DimenType
import com.tuya.smart.theme.config.type.TextDimenType
import java.lang.reflect.Field
import java.util.Locale
import java.util.regex.Pattern

object DimenTransformer {

    /**
     * Group 1 is an optional numeric multiplier such as 2 or 1.5, and group 3 is the key made of
     * word characters and dots; an unprefixed name like p1 leaves group 1 empty.
     */
    const val REGEX = "^(\\d*([.]\\d*)?)?([\\w.]+)\$"

    /**
     * 获取规格转换后的数值
     * @param _name xxx_xxx或xxx.xxx，可带数字倍数前缀
     * @return Float 尺寸数值
     */
    @Suppress("UNCHECKED_CAST")
    fun getDimen(_name: String, themeBean: ThemeBean, sizeBean: SizeBean): Float {
        // Multiplier applied to the final value; it stays 1 when the name has no numeric prefix or
        // does not match REGEX.
        var sign = 1.0f
        var str = _name
        try {
            val matcher = Pattern.compile(REGEX).matcher(str)
            if (matcher.find()) {
                // For 1.5p1, group 3 gives p1 and group 1 gives 1.5, so whatever p1 resolves to is
                // multiplied by 1.5.
                str = matcher.group(3) ?: ""
                val signStr = matcher.group(1)
                if (!signStr.isNullOrEmpty()) {
                    sign = signStr.toFloatOrNull() ?: 0f
                }
            }
        } catch (_: Exception) {
        }
        // firstKey must end up as a DimenType constant name; secondKey only matters for text keys
        // and defaults to the lowercase name of TextDimenType.F.
        var firstKey = ""
        var secondKey = TextDimenType.F.name.lowercase(Locale.getDefault())
        try {
            // A name that is itself a DimenType constant after uppercasing is used whole;
            // otherwise the fallback below splits it.
            firstKey = DimenType.valueOf(str.uppercase(Locale.ROOT)).name
        } catch (e: IllegalArgumentException) {
            // A dot takes precedence over an underscore as separator; a name with neither, or one
            // that splits into anything but exactly two parts, gives 0.
            val keys: List<String> = if (str.contains(".")) {
                str.split(".")
            } else if (str.contains("_")) {
                str.split("_")
            } else {
                return 0.0f
            }
            if (keys.size != 2) {
                return 0.0f
            }
            try {
                // The first part must name a DimenType; the second is kept as written and is later
                // matched case-insensitively against TextSizeInfoBean fields.
                firstKey = DimenType.valueOf(keys[0].uppercase(Locale.ROOT)).name
                secondKey = keys[1]
            } catch (e: IllegalArgumentException) {
                return 0.0f
            }
        }
        var result = 0.0f
        // The prefixes are tested in this order because a key starting with IC also starts with I,
        // and it must reach the iconfont bean rather than the image bean.
        if (firstKey.startsWith("IC")) {
            val dimenBean1 = sizeBean.iconfont ?: return 0.0f
            // Finds the declared field whose name equals the key ignoring case and reads it; a
            // missing field, a non-Float value or a reflection error yields 0.
            result = kotlin.runCatching {
                var b: Field? = null
                val fields = IconFontSize::class.java.declaredFields
                for (field in fields) {
                    if (field.name.equals(firstKey, true)) {
                        b = field
                        break
                    }
                }
                if (b != null) {
                    b.isAccessible = true
                    b.get(dimenBean1) as Float
                } else {
                    0.0f
                }
            }.getOrDefault(0.0f)
        } else if (firstKey.startsWith("I")) {
            val dimenBean1 = sizeBean.image ?: return 0.0f
            result = kotlin.runCatching {
                var b: Field? = null
                val fields = ImageSizeBean::class.java.declaredFields
                for (field in fields) {
                    if (field.name.equals(firstKey, true)) {
                        b = field
                        break
                    }
                }
                if (b != null) {
                    b!!.isAccessible = true
                    b!!.get(dimenBean1) as Float
                } else {
                    0.0f
                }
            }.getOrDefault(0.0f)
        } else if (firstKey.startsWith("P")) {
            val dimenBean1 = sizeBean.padding ?: return 0.0f
            result = kotlin.runCatching {
                var b: Field? = null
                val fields = SpaceSizeBean::class.java.declaredFields
                for (field in fields) {
                    if (field.name.equals(firstKey, true)) {
                        b = field
                        break
                    }
                }
                if (b != null) {
                    b!!.isAccessible = true
                    b!!.get(dimenBean1) as Float
                } else {
                    0.0f
                }
            }.getOrDefault(0.0f)
        } else if (firstKey.startsWith("C")) {
            val dimenBean1 = sizeBean.circle ?: return 0.0f
            // Each corner group checks its own theme corner style: C1 the button style, C2 the
            // alert style, C3 the card style; any other C key returns 0.
            when {
                firstKey.startsWith("C1") ->
                    if (themeBean.corner.buttonCornerType == CornerType.STRAIGHT.name.lowercase(
                            Locale.ROOT
                        )
                    ) {
                        // A straight corner style replaces the corner radius with padding p1, or
                        // with 0 when padding is null.
                        result = sizeBean.padding?.p1 ?: 0.0f
                    } else {
                        result = kotlin.runCatching {
                            var b: Field? = null
                            val fields = CornerSizeBean::class.java.declaredFields
                            for (field in fields) {
                                if (field.name.equals(firstKey, true)) {
                                    b = field
                                    break
                                }
                            }
                            if (b != null) {
                                b!!.isAccessible = true
                                b!!.get(dimenBean1) as Float
                            } else {
                                0.0f
                            }
                        }.getOrDefault(0.0f)
                    }
                firstKey.startsWith("C2") ->
                    if (themeBean.corner.alertCornerType == CornerType.STRAIGHT.name.lowercase(
                            Locale.ROOT
                        )
                    ) {
                        result = sizeBean.padding?.p1 ?: 0.0f
                    } else {
                        result = kotlin.runCatching {
                            var b: Field? = null
                            val fields = CornerSizeBean::class.java.declaredFields
                            for (field in fields) {
                                if (field.name.equals(firstKey, true)) {
                                    b = field
                                    break
                                }
                            }
                            if (b != null) {
                                b!!.isAccessible = true
                                b!!.get(dimenBean1) as Float
                            } else {
                                0.0f
                            }
                        }.getOrDefault(0.0f)
                    }
                firstKey.startsWith("C3") ->
                    if (themeBean.corner.cardCornerType == CornerType.STRAIGHT.name.lowercase(
                            Locale.ROOT
                        )
                    ) {
                        result = sizeBean.padding?.p1 ?: 0.0f
                    } else {
                        result = kotlin.runCatching {
                            var b: Field? = null
                            val fields = CornerSizeBean::class.java.declaredFields
                            for (field in fields) {
                                if (field.name.equals(firstKey, true)) {
                                    b = field
                                    break
                                }
                            }
                            if (b != null) {
                                b!!.isAccessible = true
                                b!!.get(dimenBean1) as Float
                            } else {
                                0.0f
                            }
                        }.getOrDefault(0.0f)
                    }
                else -> return 0.0f
            }
        } else if (firstKey.startsWith("T")) {
            val dimenBean1 = sizeBean.text ?: return 0.0f
            // Text keys resolve in two steps: the key selects a TextSizeInfoBean field of the text
            // bean, then secondKey selects a Float inside it. A null or missing info bean returns
            // 0 at once.
            val fontBean = kotlin.runCatching {
                var b: Field? = null
                val fields = TextSizeBean::class.java.declaredFields
                for (field in fields) {
                    if (field.name.equals(firstKey, true)) {
                        b = field
                        break
                    }
                }
                if (b != null) {
                    b!!.isAccessible = true
                    b!!.get(dimenBean1) as TextSizeInfoBean?
                } else {
                    null
                }
            }.getOrNull() ?: return 0.0f

            result = kotlin.runCatching {
                var b: Field? = null
                val fields = TextSizeInfoBean::class.java.declaredFields
                for (field in fields) {
                    if (field.name.equals(secondKey, true)) {
                        b = field
                        break
                    }
                }
                if (b != null) {
                    b!!.isAccessible = true
                    b!!.get(fontBean) as Float
                } else {
                    0.0f
                }
            }.getOrDefault(0.0f)
        }
        // A key whose leading letters match no branch leaves result at 0. For a multiplier of 2
        // and a looked-up value of 8, the result is 16.
        return result * sign
    }

}
