/*
 * Computes text colors for levels N1..N9 against a background, which is either a given color or
 * the color of a given background ThemeType, by asking ThemeConfig for the foreground color. Each
 * N*() call resolves the background first and stores the level's color in color. It then replaces
 * bgColor with that color blended over it, so chained calls stack layers and the results are read
 * from the public fields. The getN*() methods only look up a color and neither blend nor change
 * state.
 */
package com.tuya.smart.theme.core.color

import com.tuya.smart.theme.config.ThemeConfig
import com.tuya.smart.theme.config.type.ThemeType
import com.tuya.smart.theme.config.util.ColorUtil

/**
 * 文字颜色融合器
 * 1、背景色为 bgColor 色情况下指定文字层级的颜色获取，会将文本颜色与背景色融合。
 * 例如：
 * ColorTextBlender(bgColor).N9()
 * ColorTextBlender(bgColor, forceMRule).N8()
 *
 * 2、指定背景主题类型，获取文字颜色
 * 例如：
 * ColorTextBlender(bgTheme).N9()
 *
 * 3、参数说明 ThemeTypeN1~N9 16进制色值 Int类型
 */
class ColorTextBlender(@JvmField var bgColor: Int) : IColorTextBlender {
    /**
     * Holds the last looked-up text color, set by each N*() call; it stays 0 until one runs.
     */
    @JvmField var color: Int = 0
    @JvmField var forceMRule:Boolean = false
    @JvmField var backgroundThemeType: ThemeType? = null

    constructor(bgColor: Int, forceMRule:Boolean):this(bgColor){
        this.forceMRule = forceMRule
    }

    constructor(backgroundThemeType: ThemeType):this(0){
        this.backgroundThemeType = backgroundThemeType
    }

    /**
     * True only while no background color is known but a type is. preHandleParam then replaces
     * bgColor, so the check is false afterwards unless ThemeConfig returned 0.
     */
    private fun isFirstNForSpecifiedBackgroundType():Boolean{
        return bgColor == 0 && backgroundThemeType!=null
    }

    private fun preHandleParam(){
        if(isFirstNForSpecifiedBackgroundType()){
            // The !! holds because isFirstNForSpecifiedBackgroundType already checked for null.
            bgColor = ThemeConfig.getThemeColor(backgroundThemeType!!)
        }
    }

    override fun N1(): ColorTextBlender {
        preHandleParam()
        color = getN1()
        // bgColor becomes the text color blended over the old background, so the next N*() call
        // looks up its color against this result.
        bgColor = ColorUtil.blendARGB(color, bgColor)
        return this
    }

    override fun N2(): ColorTextBlender {
        preHandleParam()
        color = getN2()
        bgColor = ColorUtil.blendARGB(color, bgColor)
        return this
    }

    override fun N3(): ColorTextBlender {
        preHandleParam()
        color = getN3()
        bgColor = ColorUtil.blendARGB(color, bgColor)
        return this
    }

    override fun N4(): ColorTextBlender {
        preHandleParam()
        color = getN4()
        bgColor = ColorUtil.blendARGB(color, bgColor)
        return this
    }

    override fun N5(): ColorTextBlender {
        preHandleParam()
        color = getN5()
        bgColor = ColorUtil.blendARGB(color, bgColor)
        return this
    }

    override fun N6(): ColorTextBlender {
        preHandleParam()
        color = getN6()
        bgColor = ColorUtil.blendARGB(color, bgColor)
        return this
    }

    override fun N7(): ColorTextBlender {
        preHandleParam()
        color = getN7()
        bgColor = ColorUtil.blendARGB(color, bgColor)
        return this
    }

    override fun N8(): ColorTextBlender {
        preHandleParam()
        color = getN8()
        bgColor = ColorUtil.blendARGB(color, bgColor)
        return this
    }

    /**
     * Like the other N*() methods, this mutates bgColor and color and returns this, so calls can
     * be chained and the fields read afterwards.
     */
    override fun N9(): ColorTextBlender {
        preHandleParam()
        color = getN9()
        bgColor = ColorUtil.blendARGB(color, bgColor)
        return this
    }

    override fun getN1(): Int {
        // The type-based lookup applies only when getN1 runs before any N*() call on an instance
        // built from a ThemeType. Otherwise bgColor and forceMRule select the color.
        return if(isFirstNForSpecifiedBackgroundType())
            ThemeConfig.getThemeForegroundColor(ThemeType.N1, backgroundThemeType!!)
        else
            ThemeConfig.getThemeForegroundColor(ThemeType.N1, bgColor, forceMRule)
    }

    override fun getN2(): Int {
        return if(isFirstNForSpecifiedBackgroundType())
            ThemeConfig.getThemeForegroundColor(ThemeType.N2, backgroundThemeType!!)
        else
            ThemeConfig.getThemeForegroundColor(ThemeType.N2, bgColor, forceMRule)
    }

    override fun getN3(): Int {
        return if(isFirstNForSpecifiedBackgroundType())
            ThemeConfig.getThemeForegroundColor(ThemeType.N3, backgroundThemeType!!)
        else
            ThemeConfig.getThemeForegroundColor(ThemeType.N3, bgColor, forceMRule)
    }

    override fun getN4(): Int {
        return if(isFirstNForSpecifiedBackgroundType())
            ThemeConfig.getThemeForegroundColor(ThemeType.N4, backgroundThemeType!!)
        else
            ThemeConfig.getThemeForegroundColor(ThemeType.N4, bgColor, forceMRule)
    }

    override fun getN5(): Int {
        return if(isFirstNForSpecifiedBackgroundType())
            ThemeConfig.getThemeForegroundColor(ThemeType.N5, backgroundThemeType!!)
        else
            ThemeConfig.getThemeForegroundColor(ThemeType.N5, bgColor, forceMRule)
    }

    override fun getN6(): Int {
        return if(isFirstNForSpecifiedBackgroundType())
            ThemeConfig.getThemeForegroundColor(ThemeType.N6, backgroundThemeType!!)
        else
            ThemeConfig.getThemeForegroundColor(ThemeType.N6, bgColor, forceMRule)
    }

    override fun getN7(): Int {
        return if(isFirstNForSpecifiedBackgroundType())
            ThemeConfig.getThemeForegroundColor(ThemeType.N7, backgroundThemeType!!)
        else
            ThemeConfig.getThemeForegroundColor(ThemeType.N7, bgColor, forceMRule)
    }

    override fun getN8(): Int {
        return if(isFirstNForSpecifiedBackgroundType())
            ThemeConfig.getThemeForegroundColor(ThemeType.N8, backgroundThemeType!!)
        else
            ThemeConfig.getThemeForegroundColor(ThemeType.N8, bgColor, forceMRule)
    }

    /**
     * Uses the same selection between type-based and color-based lookup as getN1, for level N9.
     */
    override fun getN9(): Int {
        return if(isFirstNForSpecifiedBackgroundType())
            ThemeConfig.getThemeForegroundColor(ThemeType.N9, backgroundThemeType!!)
        else
            ThemeConfig.getThemeForegroundColor(ThemeType.N9, bgColor, forceMRule)
    }
}
