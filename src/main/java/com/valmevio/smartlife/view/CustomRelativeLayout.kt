/*
 * Draws this RelativeLayout's background from XML attributes as a GradientDrawable or resource,
 * with separate looks for normal and focused states, an optional scale-up on focus, and focus
 * callbacks. The constructor reads the attributes. Every layout pass, every setter and every focus
 * change then rebuilds the background through updateBackground. Layout can also force the corners
 * to half the height and measurement can force equal sides. Key dispatch can swallow chosen D-pad
 * directions, and getCachedView memoizes findViewById lookups.
 */
package com.valmevio.smartlife.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.core.view.ViewCompat
import com.valmevio.smartlife.R
import com.yh.superhelperx.scale.ScaleScreenHelperFactory

@SuppressLint("CustomViewStyleable")
class CustomRelativeLayout : RelativeLayout {
    @JvmField
    var backgroundColor: Int = 0

    @JvmField
    var cornerRadius: Int = 0

    /**
     * The four per-corner radii are used only when cornerRadius is 0 or less; a positive
     * cornerRadius overrides them all.
     */
    @JvmField
    var topLeftRadius: Int = 0

    @JvmField
    var bottomLeftRadius: Int = 0

    @JvmField
    var topRightRadius: Int = 0

    @JvmField
    var bottomRightRadius: Int = 0

    @JvmField
    var strokeWidth: Int = 0

    @JvmField
    var strokeColor: Int = 0

    /**
     * When true, onLayout replaces cornerRadius on every pass with a value derived from half the
     * height.
     */
    @JvmField
    var isRadiusHalfHeight: Boolean = false

    /**
     * When true, onMeasure measures both sides exactly at the larger of the previous width and
     * height, once the view already has a nonzero size.
     */
    @JvmField
    var isWidthHeightEqual: Boolean = false

    /**
     * Gates the focused look, the scale animation and listener notification, and makes the view
     * focusable during construction.
     */
    @JvmField
    var isFocusEffectEnabled: Boolean = false

    @JvmField
    var isPressable: Boolean = false

    /**
     * The constructor overwrites this initial true with the attribute value, whose default there
     * is false.
     */
    @JvmField
    var isAutoFocus: Boolean = true

    @JvmField
    var focusBackgroundColor: Int = 0

    @JvmField
    var backgroundResId: Int = 0

    @JvmField
    var focusBackgroundResId: Int = 0

    /**
     * The scale animation runs only when this is above 1.0 and animationDuration is above 0, so
     * the default 0 disables it.
     */
    @JvmField
    var focusScale: Float = 0f

    @JvmField
    var animationDuration: Int = 0

    @JvmField
    var pivotX: Float = 0f

    @JvmField
    var pivotY: Float = 0f

    /**
     * When positive, this overrides the four focused per-corner radii, as cornerRadius does in the
     * normal state.
     */
    @JvmField
    var focusCornerRadius: Int = 0

    @JvmField
    var focusTopLeftRadius: Int = 0

    @JvmField
    var focusBottomLeftRadius: Int = 0

    @JvmField
    var focusTopRightRadius: Int = 0

    @JvmField
    var focusBottomRightRadius: Int = 0

    @JvmField
    var focusedStrokeWidth: Int = 0

    @JvmField
    var focusedStrokeColor: Int = 0

    /**
     * Each intercept flag makes dispatchKeyEvent consume that D-pad direction before children or
     * focus search see it.
     */
    @JvmField
    var interceptLeftKey: Boolean = false

    @JvmField
    var interceptRightKey: Boolean = false

    @JvmField
    var interceptUpKey: Boolean = false

    @JvmField
    var interceptDownKey: Boolean = false

    /**
     * Created lazily by getCachedView and keyed by view id; a null lookup result is stored but
     * looked up again on the next call.
     */
    @JvmField
    var viewCache: HashMap<Int, View?>? = null

    /**
     * Replaced with a fresh instance at the start of every updateBackground call; it is read only
     * after that assignment.
     */
    private lateinit var backgroundDrawable: GradientDrawable

    /**
     * Invoked in registration order by onFocusChanged, and only while isFocusEffectEnabled is
     * true.
     */
    @JvmField
    var focusListeners: ArrayList<((Boolean) -> Unit?)> = java.util.ArrayList()

    /**
     * Only this two-argument constructor exists; a null context or attrs throws at the !! casts.
     * No background is set here, so the first one appears on the first layout pass.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(context!!, attrs!!)
        // Lets children that grow, such as a nested instance scaled up on focus, draw past this
        // layout's bounds and padding instead of being cut off.
        clipChildren = false
        clipToPadding = false
        isChildrenDrawingOrderEnabled = true
    }

    /**
     * Reads attributes by position in R.styleable.CustomRelativeLayout, so each index must match
     * that array's order or a value lands in the wrong field.
     */
    private fun initAttributes(context: Context, attrs: AttributeSet) {
        // 获取自定义属性集合
        val a = context.obtainStyledAttributes(attrs, R.styleable.CustomRelativeLayout)

        // 读取背景相关属性
        backgroundColor = a.getColor(
            0,
            0
        )
        cornerRadius = a.getDimensionPixelSize(
            9,
            0
        )
        // Only cornerRadius, strokeWidth and focusedStrokeWidth pass through
        // ScaleScreenHelperFactory.getInstance().getScaledSize after reading; the per-corner and focused radii are used
        // as read.
        cornerRadius = ScaleScreenHelperFactory.getInstance().getScaledSize(cornerRadius)
        topLeftRadius = a.getDimensionPixelSize(
            7,
            0
        )
        bottomLeftRadius = a.getDimensionPixelSize(
            5,
            0
        )
        topRightRadius = a.getDimensionPixelSize(
            13,
            0
        )
        bottomRightRadius = a.getDimensionPixelSize(
            11,
            0
        )
        strokeWidth = a.getDimensionPixelSize(
            29,
            0
        )
        strokeWidth = ScaleScreenHelperFactory.getInstance().getScaledSize(strokeWidth)
        strokeColor = a.getColor(
            27,
            0
        )
        isRadiusHalfHeight = a.getBoolean(
            20,
            false
        )
        isWidthHeightEqual = a.getBoolean(
            21,
            false
        )
        isFocusEffectEnabled = a.getBoolean(
            22,
            false
        )
        isPressable = a.getBoolean(4, false)
        // The default here is false, so without the attribute the field's initial true is lost.
        isAutoFocus = a.getBoolean(15, false)
        focusScale = a.getFloat(23, 0f)
        animationDuration = a.getInteger(
            24,
            0
        )
        pivotX = a.getFloat(26, 0f)
        pivotY = a.getFloat(25, 0f)

        backgroundResId = a.getResourceId(
            3,
            0
        )
        focusBackgroundResId = a.getResourceId(
            2,
            0
        )
        focusBackgroundColor = a.getColor(
            1,
            0
        )
        focusCornerRadius = a.getDimensionPixelSize(
            10,
            0
        )
        focusTopLeftRadius = a.getDimensionPixelSize(
            8,
            0
        )
        focusBottomLeftRadius = a.getDimensionPixelSize(
            6,
            0
        )
        focusTopRightRadius = a.getDimensionPixelSize(
            14,
            0
        )
        focusBottomRightRadius = a.getDimensionPixelSize(
            12,
            0
        )
        focusedStrokeWidth = a.getDimensionPixelSize(
            30,
            0
        )
        focusedStrokeWidth = ScaleScreenHelperFactory.getInstance().getScaledSize(focusedStrokeWidth)
        focusedStrokeColor = a.getColor(
            28,
            0
        )
        interceptLeftKey = a.getBoolean(
            17,
            false
        )
        interceptRightKey = a.getBoolean(
            18,
            false
        )
        interceptUpKey = a.getBoolean(
            19,
            false
        )
        interceptDownKey = a.getBoolean(
            16,
            false
        )

        // Must follow the last read, because a recycled TypedArray can no longer be used.
        a.recycle()

        // 如果启用了焦点效果，使其可获得焦点
        if (isFocusEffectEnabled) {
            // Without focusability the layout cannot take focus by D-pad or touch, so
            // onFocusChanged would never show the focused look.
            isFocusable = true
            isFocusableInTouchMode = true
        }
    }

    /**
     * 根据当前的设置更新背景
     */
    private fun updateBackground() {
        // Picks one of three branches: effect on and focused, effect on and unfocused, or effect
        // off. In each branch a nonzero resource id wins and returns early, leaving the fresh
        // drawable unused; only the scale-back on losing focus runs before that check.
        backgroundDrawable = GradientDrawable();
        if (isFocusEffectEnabled) {
            if (isFocused) {
                // With a focused resource id set, the early return also skips the scale-up
                // animation.
                if (focusBackgroundResId != 0) {
                    setBackgroundResource(focusBackgroundResId)
                    return
                } else {
                    backgroundDrawable.setColor(focusBackgroundColor)
                    if (focusCornerRadius > 0) {
                        backgroundDrawable.cornerRadius = focusCornerRadius.toFloat()
                    } else {
                        // Radii go as x,y pairs in the order top-left, top-right, bottom-right,
                        // bottom-left; e.g. focusTopLeftRadius 8 with the others 0 gives
                        // [8,8,0,0,0,0,0,0], rounding one corner.
                        backgroundDrawable.cornerRadii = floatArrayOf(
                            focusTopLeftRadius.toFloat(), focusTopLeftRadius.toFloat(),
                            focusTopRightRadius.toFloat(), focusTopRightRadius.toFloat(),
                            focusBottomRightRadius.toFloat(), focusBottomRightRadius.toFloat(),
                            focusBottomLeftRadius.toFloat(), focusBottomLeftRadius.toFloat()
                        )
                    }
                    // A stroke width of 0 draws no border.
                    backgroundDrawable.setStroke(focusedStrokeWidth, focusedStrokeColor)

                    // 获得焦点时的放大动画
                    if (animationDuration > 0 && focusScale > 1.0) {
                        // E.g. focusScale 1.2 and animationDuration 200 grow the view to 120% over
                        // 200 ms. bringToFront at the start moves it to the top of its parent's
                        // children so it draws over its neighbours.
                        ViewCompat.animate(this)
                            .setDuration(animationDuration.toLong())
                            .scaleX(focusScale)
                            .scaleY(focusScale)
                            .withStartAction { bringToFront() }
                            .start()
                    }

                }
            } else {
                // 恢复原始大小的动画
                if (animationDuration > 0 && focusScale > 1.0) {
                    // Mirrors the focus animation under the same condition and returns the scale
                    // to 1.0 when focus leaves, whichever background follows.
                    ViewCompat.animate(this)
                        .setDuration(animationDuration.toLong())
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .start()
                }
                if (backgroundResId != 0) {
                    setBackgroundResource(backgroundResId)
                    return
                } else {
                    backgroundDrawable.setColor(backgroundColor)
                    if (cornerRadius > 0) {

                        backgroundDrawable.cornerRadius = cornerRadius.toFloat()
                    } else {
                        backgroundDrawable.cornerRadii = floatArrayOf(
                            topLeftRadius.toFloat(), topLeftRadius.toFloat(),
                            topRightRadius.toFloat(), topRightRadius.toFloat(),
                            bottomRightRadius.toFloat(), bottomRightRadius.toFloat(),
                            bottomLeftRadius.toFloat(), bottomLeftRadius.toFloat()
                        )
                    }

                    backgroundDrawable.setStroke(strokeWidth, strokeColor)
                }

            }

        } else {
            if (backgroundResId != 0) {
                setBackgroundResource(backgroundResId)
                return
            } else {
                // With the focus effect off no animation runs, whatever focusScale holds.
                backgroundDrawable.setColor(backgroundColor)
                if (cornerRadius > 0) {

                    backgroundDrawable.cornerRadius = cornerRadius.toFloat()
                } else {
                    backgroundDrawable.cornerRadii = floatArrayOf(
                        topLeftRadius.toFloat(), topLeftRadius.toFloat(),
                        topRightRadius.toFloat(), topRightRadius.toFloat(),
                        bottomRightRadius.toFloat(), bottomRightRadius.toFloat(),
                        bottomLeftRadius.toFloat(), bottomLeftRadius.toFloat()
                    )
                }

                backgroundDrawable.setStroke(strokeWidth, strokeColor)
            }
        }
        // Replaces whatever background was set before, including one from setBackgroundResource.
        setBackground(backgroundDrawable)
    }


    /**
     * Stores the color for updateBackground instead of handing it to View directly; it has no
     * visible effect while backgroundResId is nonzero.
     */
    override fun setBackgroundColor(color: Int) {
        backgroundColor = color
        refreshBackground()
    }

    fun setCornerRadius(cornerRadius: Int) {
        // Taken as pixels with no scaling, unlike the Float overload below.
        this.cornerRadius = cornerRadius
        refreshBackground()
    }

    fun setCornerRadius(cornerRadius: Float) {
        // Treated as dp; e.g. 8f at density 2.0 gives 8*2+0.5 = 16.5, truncated to 16 px.
        this.cornerRadius = dpToPx(cornerRadius)
        refreshBackground()
    }

    fun setStrokeColor(strokeColor: Int) {
        this.strokeColor = strokeColor
        refreshBackground()
    }

    fun setStrokeWidth(strokeWidth: Int) {
        this.strokeWidth = strokeWidth
        refreshBackground()
    }

    fun setIsRadiusHalfHeight(isRadiusHalfHeight: Boolean) {
        // Each setter rebuilds the background at once rather than waiting for the next layout.
        this.isRadiusHalfHeight = isRadiusHalfHeight
        refreshBackground()
    }

    fun setIsWidthHeightEqual(isWidthHeightEqual: Boolean) {
        this.isWidthHeightEqual = isWidthHeightEqual
        refreshBackground()
    }

    private fun refreshBackground() {
        updateBackground()
    }

    /**
     * 重写onLayout，根据isRadiusHalfHeight更新背景的圆角半径
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Runs after the children are placed, so height is current. Either branch rebuilds the
        // background, which makes every layout pass allocate a new drawable.
        super.onLayout(changed, l, t, r, b)

        if (isRadiusHalfHeight()) {

            // Half the height goes through the Float overload, so it is multiplied by density;
            // e.g. height 90 at density 1.5 gives 45, then 45*1.5+0.5 = 68.
            setCornerRadius((height / 2).toFloat())
        } else {
            updateBackground()
        }
    }

    /**
     * 重写onMeasure，根据isWidthHeightEqual强制宽高相同
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width and height here come from the previous layout, so the first pass (both 0) uses the
        // incoming specs. Later passes with width 100 and height 60 measure at exactly 100 by 100.
        if (isWidthHeightEqual() && width > 0 && height > 0) {
            val size = width.coerceAtLeast(height)
            val equalSizeSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
            super.onMeasure(equalSizeSpec, equalSizeSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * 判断是否设置了半高圆角属性
     */
    private fun isRadiusHalfHeight(): Boolean = this.isRadiusHalfHeight

    /**
     * 判断是否设置了宽高相等属性
     */
    private fun isWidthHeightEqual(): Boolean = this.isWidthHeightEqual

    /**
     * 设置焦点改变监听器
     * @param listener 焦点改变时的回调函数，参数为是否有焦点
     */
    fun setOnFocusListener(listener: (Boolean) -> Unit) {
        // Duplicates are allowed, and removeFocusListener drops one matching entry, so removal
        // needs the same lambda instance that was added.
        focusListeners!!.add(listener)
    }

    /**
     * 移除焦点监听器
     */
    fun removeFocusListener(listener: (Boolean) -> Unit) {
        focusListeners!!.remove(listener)
    }

    /**
     * 清除所有焦点监听器
     */
    fun clearFocusListeners() {
        focusListeners!!.clear()
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        // super runs first so isFocused already reflects the new state when updateBackground reads
        // it.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        if (isFocusEffectEnabled) {
            updateBackground()

            // 通知所有焦点监听器
            focusListeners!!.forEach { it?.invoke(gainFocus) }
        }
    }

    /**
     * 拦截按键事件
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Both the down and up events of an intercepted key return true, so the key never reaches
        // children or the default focus search. A null event makes every keyCode comparison false
        // and falls through to super.
        if (interceptUpKey && event?.keyCode == KeyEvent.KEYCODE_DPAD_UP ||
            interceptDownKey && event?.keyCode == KeyEvent.KEYCODE_DPAD_DOWN ||
            interceptLeftKey && event?.keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
            interceptRightKey && event?.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
        ) {
            return true // 拦截事件
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * 将dp转换为像素
     */
    private fun dpToPx(dp: Float): Int {
        val density = context.resources.displayMetrics.density
        // Adding 0.5 before truncation rounds positive values to the nearest pixel.
        return (dp * density + 0.5f).toInt()
    }

    /**
     * 将sp转换为像素
     */
    private fun spToPx(sp: Float): Int {
        val scaledDensity = this.context.resources.displayMetrics.scaledDensity
        // Uses the same rounding as dpToPx, but scaledDensity also follows the user's font-size
        // setting.
        return (sp * scaledDensity + 0.5f).toInt()
    }

    /**
     * 设置渐变背景
     * @param gradientDrawable 渐变背景Drawable
     * @param backgroundColor 背景颜色
     * @param strokeColor 描边颜色
     */
    private fun applyGradientBackground(
        gradientDrawable: GradientDrawable,
        backgroundColor: Int,
        strokeColor: Int
    ) {
        // Applies the same corner rule as the unfocused branch of updateBackground, but with
        // caller-given colors, and passes strokeWidth through ScaleScreenHelperFactory.getInstance().getScaledSize at
        // call time.
        gradientDrawable.setColor(backgroundColor)

        // 应用圆角方案
        if (cornerRadius > 0) {
            // 使用统一圆角
            gradientDrawable.cornerRadius = cornerRadius.toFloat()
        } else {
            // 使用按角定制半径
            gradientDrawable.cornerRadii = floatArrayOf(
                topLeftRadius.toFloat(), topLeftRadius.toFloat(),        // 左上
                topRightRadius.toFloat(), topRightRadius.toFloat(),      // 右上
                bottomRightRadius.toFloat(), bottomRightRadius.toFloat(), // 右下
                bottomLeftRadius.toFloat(), bottomLeftRadius.toFloat()   // 左下
            )
        }

        // 设置边框
        gradientDrawable.setStroke(ScaleScreenHelperFactory.getInstance().getScaledSize(strokeWidth), strokeColor)

        // 应用到背景
        background = gradientDrawable
    }

    /**
     * 获取缓存的view
     * @param viewId view的id
     * @return 返回缓存的view
     */
    fun getCachedView(viewId: Int): View? {
        // The map is created on first use, and each id is looked up once. A cached view stays in
        // the map even if it is later removed from the layout, until clearViewCache runs.
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        var view = viewCache!!.get(viewId)
        if (view == null) {
            view = findViewById<View?>(viewId)
            viewCache!!.put(viewId, view)
        }
        return view
    }

    /**
     * 清理缓存的view
     */
    fun clearViewCache() {
        // Empties the map but keeps the instance, so later lookups refill it.
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    /**
     * 获取背景颜色
     * @return 返回背景颜色
     */
    fun getBackgroundColor() = this@CustomRelativeLayout.backgroundColor

    /**
     * 获取圆角
     * @return 返回圆角
     */
    fun getCornerRadius() = this@CustomRelativeLayout.cornerRadius

    /**
     * 获取描边颜色
     * @return 返回描边颜色
     */
    fun getStrokeColor() = this@CustomRelativeLayout.strokeColor

    /**
     * 获取描边宽度
     * @return 返回描边宽度
     */
    fun getStrokeWidth() = this@CustomRelativeLayout.strokeWidth

    /**
     * 设置是否拦截四个方向键
     */
    fun setInterceptKeys(
        interceptLeftKey: Boolean = false,
        interceptUpKey: Boolean = false,
        interceptRightKey: Boolean = false,
        interceptDownKey: Boolean = false
    ) {
        // All four flags are overwritten, and an omitted argument becomes false; e.g.
        // setInterceptKeys(interceptUpKey = true) also turns off the other three.
        this@CustomRelativeLayout.interceptLeftKey = interceptLeftKey
        this@CustomRelativeLayout.interceptUpKey = interceptUpKey
        this@CustomRelativeLayout.interceptRightKey = interceptRightKey
        this@CustomRelativeLayout.interceptDownKey = interceptDownKey
    }

    /**
     * These single setters change only their own direction and leave the other three as they were.
     */
    fun setInterceptUpKey(interceptUpKey: Boolean) {
        this.interceptUpKey = interceptUpKey
    }

    fun setInterceptDownKey(interceptDownKey: Boolean) {
        this.interceptDownKey = interceptDownKey
    }

    fun setInterceptLeftKey(interceptLeftKey: Boolean) {
        this.interceptLeftKey = interceptLeftKey
    }

    fun setInterceptRightKey(interceptRightKey: Boolean) {
        this.interceptRightKey = interceptRightKey
    }
}
