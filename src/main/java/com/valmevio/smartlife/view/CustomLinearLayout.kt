/*
 * Draws a rounded, stroked background for a LinearLayout that switches between a normal and a
 * focused look, with optional scaling on focus and D-pad key interception. The two-argument
 * constructor reads every setting from XML attributes. The setters, onLayout and onFocusChanged
 * all lead to updateBackground, which builds a fresh GradientDrawable, or applies a resource
 * background, from the current fields and focus state. Focus styling, scaling and focus listeners
 * work only when the XML focusable attribute was true. Key events pass first through the
 * per-direction intercept flags, then an optional OnKeyEventListener, then normal dispatch.
 */
package com.valmevio.smartlife.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.KeyEvent
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import com.valmevio.smartlife.R
import com.yh.superhelperx.scale.ScaleScreenHelperFactory

open class CustomLinearLayout : LinearLayout {
    /**
     * Replaced by a new instance on every applyBackground call, so it only holds the drawable
     * built most recently.
     */
    private lateinit var backgroundDrawable: GradientDrawable
    // 各个角的圆角半径
    private var focusedCornerRadiusBottomLeft: Int = 0
    private var focusedCornerRadiusTopRight: Int = 0
    private var focusedCornerRadiusBottomRight: Int = 0

    /**
     * Focused stroke settings, used in place of strokeWidth and strokeColor only in the focused
     * branch of applyBackground.
     */
    private var focusedStrokeWidth: Int = 0
    private var focusedStrokeColor: Int = 0
    /**
     * Direction flags checked in dispatchKeyEvent; a true flag swallows that D-pad key entirely.
     */
    private var interceptLeftKey = false
    private var interceptRightKey = false
    private var interceptUpKey = false
    private var interceptDownKey = false
    /**
     * Called in registration order on every focus change, but only when focusable is true;
     * duplicate entries are kept and each one runs.
     */
    private val focusListeners = mutableListOf<(Boolean) -> Unit>()
    private var keyEventListener: OnKeyEventListener? = null
    private var backgroundColor = 0
    private var cornerRadius = 0
    private var cornerRadiusTopLeft: Int = 0
    private var cornerRadiusBottomLeft: Int = 0
    private var cornerRadiusTopRight: Int = 0
    private var cornerRadiusBottomRight: Int = 0
    private var strokeWidth = 0
    private var strokeColor = 0
    /**
     * When true, onLayout sets cornerRadius to half the height on every layout pass.
     */
    private var _isRadiusHalfHeight = false
    /**
     * When true, onMeasure forces a square of the larger side once the view already has a size.
     */
    private var _isWidthHeightEqual = false
    /**
     * Separate from View.isFocusable: it is read only from XML and decides whether applyBackground
     * and onFocusChanged use the focused styling at all.
     */
    private var focusable = false
    private var extraFlag = false
    private var enabled = true

    //聚焦时的填充颜色，默认0表示不使用
    private var focusedBackgroundColor: Int = 0
    /**
     * A nonzero resource id takes priority over the colour, corner and stroke fields of the same
     * state.
     */
    private var backgroundResId = 0
    private var focusedBackgroundResId = 0
    /**
     * The focus scale animation runs only when this is above 1 and animationDuration is positive.
     */
    private var focusScale = 0f
    private var animationDuration = 0

    /**
     * Plain integers, not dimensions; used only when all four are positive and the scale animation
     * is not configured.
     */
    private var focusedWidth = 0
    private var focusedHeight = 0
    private var unfocusedWidth = 0
    private var unfocusedHeight = 0
    //聚焦时的圆角（默认为0）
    private var focusedCornerRadius = 0
    private var focusedCornerRadiusTopLeft: Int = 0

    private val TAG = CustomLinearLayout::class.java.simpleName

    /**
     * Loads no attributes, so every field keeps its default and the view always takes the
     * non-focusable background branch.
     */
    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        // Both context and attrs must be non-null here; the !! throws otherwise.
        loadAttributes(context!!, attrs!!)
        initClipping()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * 读取XML中设置的属性
     */
    private fun loadAttributes(context: Context, attrs: AttributeSet) {
        // Values are read by their index within the CustomLinearLayout styleable, so these indices
        // must match the declared attribute order; any attribute not set falls back to 0 or false.
        val a: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomLinearLayout)
        backgroundColor = a.getColor(0, 0)
        cornerRadius =
            a.getDimensionPixelSize(9, 0)
        cornerRadiusTopLeft =
            a.getDimensionPixelSize(7, 0)
        cornerRadiusBottomLeft =
            a.getDimensionPixelSize(5, 0)
        cornerRadiusTopRight =
            a.getDimensionPixelSize(13, 0)
        cornerRadiusBottomRight =
            a.getDimensionPixelSize(11, 0)
        strokeWidth = a.getDimensionPixelSize(31, 0)
        strokeColor = a.getColor(29, 0)
        _isRadiusHalfHeight = a.getBoolean(20, false)
        _isWidthHeightEqual = a.getBoolean(21, false)
        //聚焦相关
        focusable = a.getBoolean(24, false)

        extraFlag = a.getBoolean(4, false)
        enabled = a.getBoolean(15, false)

        focusScale = a.getFloat(25, 0f)
        animationDuration = a.getInteger(26, 0)

        focusedWidth = a.getInteger(28, 0)
        focusedHeight = a.getInteger(27, 0)
        unfocusedWidth = a.getInteger(23, 0)
        unfocusedHeight = a.getInteger(22, 0)

        backgroundResId = a.getResourceId(3, 0)
        focusedBackgroundResId = a.getResourceId(2, 0)

        focusedBackgroundColor = a.getColor(1, 0)
        focusedCornerRadius =
            a.getDimensionPixelSize(10, 0)
        focusedCornerRadiusTopLeft =
            a.getDimensionPixelSize(8, 0)
        focusedCornerRadiusBottomLeft =
            a.getDimensionPixelSize(6, 0)
        focusedCornerRadiusTopRight =
            a.getDimensionPixelSize(14, 0)
        focusedCornerRadiusBottomRight =
            a.getDimensionPixelSize(12, 0)
        focusedStrokeWidth =
            a.getDimensionPixelSize(32, 0)
        focusedStrokeColor =
            a.getColor(30, 0)

        // 按键拦截属性
        interceptLeftKey = a.getBoolean(17, false)
        interceptRightKey = a.getBoolean(18, false)
        interceptUpKey = a.getBoolean(19, false)
        interceptDownKey = a.getBoolean(16, false)
        // Recycled only after every value has been copied into fields.
        a.recycle()
        // 设置固有属性
        if (focusable){
            // Makes the view reachable by D-pad and by touch, so onFocusChanged fires and the
            // focused styling can apply.
            isFocusable = true
            isFocusableInTouchMode = true
        }
    }

    /**
     * 设置裁剪与绘制顺序
     */
    private fun initClipping() {
        // 允许子 View 绘制到边界之外
        clipChildren = false

        // 允许在内边距区域绘制
        clipToPadding = false

        // 设置绘制顺序，确保缩放效果正确
        isChildrenDrawingOrderEnabled = true
    }


    /**
     * 带参数的监听器
     */
    fun setOnFocusListener(listener: (Boolean) -> Unit) {
        // Listeners are matched by reference, so the same lambda instance must be kept to remove
        // it later.
        focusListeners.add(listener)
    }

    /**
     * 移除焦点监听器
     */
    fun removeFocusListener(listener: (Boolean) -> Unit) {
        // Removes only the first matching entry when the same lambda was added more than once.
        focusListeners.remove(listener)
    }

    /**
     * 根据焦点状态更新背景
     */

    @SuppressLint("ObsoleteSdkInt")
    private fun updateBackground() {
        // Rebuilds the background from scratch on every call; applyBackground reads the current
        // focus state and fields and assigns the result to the view.
        val drawable = StateListDrawable().apply {
            applyBackground()
        }
    }

    private fun applyBackground() {
        // A new drawable each time, so settings from an earlier state never carry into the next
        // one.
        backgroundDrawable = GradientDrawable()
        if (focusable) {
            if (isFocused) {
                // 判断是否有聚焦背景图
                if (focusedBackgroundResId != 0) {
                    // Returning here skips both the drawable and the scale step below, so a
                    // focused resource background is never scaled.
                    setBackgroundResource(focusedBackgroundResId)
                    return
                }
                // 聚焦时
                backgroundDrawable.setColor(if (focusedBackgroundColor != 0) focusedBackgroundColor else backgroundColor)
                if (focusedCornerRadius > 0) {
                    // A positive uniform radius overrides all four per-corner values; for example,
                    // focusedCornerRadius 12 ignores a focusedCornerRadiusTopLeft of 30.
                    backgroundDrawable.cornerRadius = focusedCornerRadius.toFloat()
                } else if (focusedCornerRadiusTopLeft == 0 && focusedCornerRadiusTopRight == 0 &&
                    focusedCornerRadiusBottomRight == 0 && focusedCornerRadiusBottomLeft == 0) {
                    // No focused corner is set, so the normal corners apply.
                    applyNormalCorners(backgroundDrawable)
                } else {
                    // GradientDrawable takes x/y pairs clockwise from top-left: top-left,
                    // top-right, bottom-right, bottom-left. A corner left at 0 is square.
                    backgroundDrawable.cornerRadii = floatArrayOf(
                        focusedCornerRadiusTopLeft.toFloat(), focusedCornerRadiusTopLeft.toFloat(),
                        focusedCornerRadiusTopRight.toFloat(), focusedCornerRadiusTopRight.toFloat(),
                        focusedCornerRadiusBottomRight.toFloat(), focusedCornerRadiusBottomRight.toFloat(),
                        focusedCornerRadiusBottomLeft.toFloat(), focusedCornerRadiusBottomLeft.toFloat()
                    )
                }
                backgroundDrawable.setStroke(
                    if (focusedStrokeWidth != 0) focusedStrokeWidth else strokeWidth,
                    if (focusedStrokeColor != 0) focusedStrokeColor else strokeColor
                )

                // For example, focusScale 1.1 with animationDuration 200 scales to 110% over 200
                // ms; bringToFront at the start moves this view to the end of its parent's child
                // order so the enlarged view draws above its siblings.
                if (animationDuration > 0 && focusScale > 1f) {
                    ViewCompat.animate(this)
                        .setDuration(animationDuration.toLong())
                        .scaleX(focusScale)
                        .scaleY(focusScale)
                        .withStartAction { this.bringToFront() }
                        .start()
                } else if (focusedWidth > 0 && focusedHeight > 0 && unfocusedWidth > 0 && unfocusedHeight > 0) {
                    // The focused width and height are handed to the helper only when the scale
                    // animation is not configured.
                    ScaleScreenHelperFactory.getInstance().setWidthHeight(this, focusedWidth, focusedHeight)
                }
            } else {
                // 非聚焦时
                // 从焦点状态切换回非焦点状态时，重置为原始状态
                if (animationDuration > 0 && focusScale > 1f) {
                    // Scales back to 1 under the same condition as the scale-up, so both
                    // directions share one duration; it runs even if the view is already at 1.
                    ViewCompat.animate(this)
                        .setDuration(animationDuration.toLong())
                        .scaleX(1f)
                        .scaleY(1f)
                        .start()
                } else if (focusedWidth > 0 && focusedHeight > 0 && unfocusedWidth > 0 && unfocusedHeight > 0) {
                    // Passes the unfocused size to the same helper call used in the focused
                    // branch.
                    ScaleScreenHelperFactory.getInstance().setWidthHeight(this, unfocusedWidth, unfocusedHeight)
                }
                // 判断是否有背景图
                if (backgroundResId != 0) {
                    setBackgroundResource(backgroundResId)
                    return
                }
                backgroundDrawable.setColor(backgroundColor)
                applyNormalCorners(backgroundDrawable)
                backgroundDrawable.setStroke(strokeWidth, strokeColor)
            }
        } else {
            // 不可聚焦时
            // 判断是否有背景图
            if (backgroundResId != 0) {
                setBackgroundResource(backgroundResId)
                return
            }
            // Non-focusable views use only the normal fill, corners and stroke, with no animation
            // or resizing.
            backgroundDrawable.setColor(backgroundColor)
            applyNormalCorners(backgroundDrawable)
            backgroundDrawable.setStroke(strokeWidth, strokeColor)

        }
        // Reached only when no resource background was applied.
        background = backgroundDrawable
    }


    /**
     * The unfocused corners: a positive uniform radius, else the four per-corner radii (x/y pairs
     * clockwise from top-left).
     */
    private fun applyNormalCorners(drawable: GradientDrawable) {
        if (cornerRadius > 0) {
            drawable.cornerRadius = cornerRadius.toFloat()
        } else {
            drawable.cornerRadii = floatArrayOf(
                cornerRadiusTopLeft.toFloat(), cornerRadiusTopLeft.toFloat(),
                cornerRadiusTopRight.toFloat(), cornerRadiusTopRight.toFloat(),
                cornerRadiusBottomRight.toFloat(), cornerRadiusBottomRight.toFloat(),
                cornerRadiusBottomLeft.toFloat(), cornerRadiusBottomLeft.toFloat()
            )
        }
    }

    /**
     * 将给定的填充色和描边色应用到 drawable 并设为背景
     */
    private fun applyColorDrawable(drawable: GradientDrawable, color: Int, strokeColor: Int) {
        // Uses the unfocused corner fields and strokeWidth; strokeColor here is the parameter,
        // which shadows the field.
        drawable.setColor(color)
        applyNormalCorners(drawable)
        drawable.setStroke(strokeWidth, strokeColor)
        background = drawable
    }

    /**
     * Replaces all four flags at once, so any direction not named resets to false; for example,
     * setInterceptKeys(left = true) clears a previously set up flag.
     */
    fun setInterceptKeys(
        left: Boolean = false,
        up: Boolean = false,
        right: Boolean = false,
        down: Boolean = false
    ) {
        interceptLeftKey = left
        interceptUpKey = up
        interceptRightKey = right
        interceptDownKey = down
    }

    // 设置按键事件监听器
    fun setOnKeyEventListener(listener: OnKeyEventListener) {
        // Only one listener is kept; a new call replaces the old one.
        keyEventListener = listener
    }

    // 在 dispatchKeyEvent 中添加拦截逻辑
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // 根据配置决定是否拦截特定按键
        var handled = false
        // The key code is compared regardless of action, so both ACTION_DOWN and ACTION_UP of an
        // intercepted direction are consumed and never reach children or focus navigation.
        if ((interceptUpKey && event?.keyCode == KeyEvent.KEYCODE_DPAD_UP)||
            (interceptDownKey && event?.keyCode == KeyEvent.KEYCODE_DPAD_DOWN)||
            (interceptLeftKey && event?.keyCode == KeyEvent.KEYCODE_DPAD_LEFT)||
            (interceptRightKey && event?.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            return true
        } else {
            // 优先通知外部监听器
            handled = keyEventListener?.dispatchKeyEvent(event) ?: false
        }

        // A listener that returns true also stops normal dispatch; otherwise LinearLayout
        // dispatches as usual.
        return if (handled) true else super.dispatchKeyEvent(event)
    }


    private fun spToPx(sp: Float): Int {
        val scale = context.resources.displayMetrics.scaledDensity
        // Adding 0.5 before truncating rounds positive values to the nearest pixel; for example,
        // 7sp at scaledDensity 1.5 gives 10.5 + 0.5 = 11.
        return (sp * scale + 0.5f).toInt()
    }

    private fun dpToPx(dp: Float): Int {
        // Uses the same rounding with density; for example, 10dp at density 2 gives 20.5, which
        // truncates to 20.
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    fun getCornerRadius(): Int {
        return cornerRadius
    }

    fun setCornerRadius(cornerRadius: Int) {
        this.cornerRadius = cornerRadius
        // Changes only the unfocused and non-focusable radius, because focused corners come from
        // focusedCornerRadius. When _isRadiusHalfHeight is true, the next layout overwrites this
        // value.
        updateBackground()
    }

    fun getBackgroundColor(): Int {
        return backgroundColor
    }

    /**
     * 设置背景颜色
     * @param color 背景颜色
     */
    override fun setBackgroundColor(color: Int) {
        // Stored instead of passed to super, so the colour reaches the view only through the
        // rebuilt GradientDrawable and has no effect while backgroundResId is set.
        this.backgroundColor = color
        updateBackground()
    }

    fun getStrokeColor(): Int {
        return strokeColor
    }

    fun setStrokeColor(strokeColor: Int) {
        // Like the other setters, this rebuilds the background at once for the current focus
        // state.
        this.strokeColor = strokeColor
        updateBackground()
    }

    fun getStrokeWidth(): Int {
        return strokeWidth
    }

    fun setStrokeWidth(strokeWidth: Int) {
        this.strokeWidth = strokeWidth
        updateBackground()
    }

    private fun isRadiusHalfHeight(): Boolean {
        return _isRadiusHalfHeight
    }

    fun setIsRadiusHalfHeight(isRadiusHalfHeight: Boolean) {
        this._isRadiusHalfHeight = isRadiusHalfHeight
        // The half-height radius itself is computed in onLayout, so it appears on the next layout
        // pass.
        updateBackground()
    }

    private fun isWidthHeightEqual(): Boolean {
        return _isWidthHeightEqual
    }

    fun setIsWidthHeightEqual(isWidthHeightEqual: Boolean) {
        this._isWidthHeightEqual = isWidthHeightEqual
        // The square sizing applies at the next measure pass; this call only rebuilds the
        // background.
        updateBackground()
    }


    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (isRadiusHalfHeight()) {
            // For example, height 80 gives radius 40, a pill shape; the positive radius then takes
            // the uniform-corner path in applyBackground.
            setCornerRadius(height / 2)
        } else {
            // Runs on every layout, so after each layout the background matches the current focus
            // state.
            updateBackground()
        }
    }

    /**
     * 重写 onMeasure
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthMeasureSpec = widthMeasureSpec
        var heightMeasureSpec = heightMeasureSpec
        // width and height are the sizes from the previous layout, so the first measure is left
        // unchanged and the square appears only on a later pass.
        if (isWidthHeightEqual() && width > 0 && height > 0) {
            // The larger side wins: a 200 x 120 view is measured as 200 x 200 with EXACTLY specs.
            val finalSpec = width.coerceAtLeast(height)
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(finalSpec, MeasureSpec.EXACTLY)
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(finalSpec, MeasureSpec.EXACTLY)
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }


    /**
     * Returning true consumes the event and skips the layout's own dispatch.
     */
    interface OnKeyEventListener {
        fun dispatchKeyEvent(event: KeyEvent?): Boolean
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        // When the XML focusable attribute was false, focus changes neither restyle the view nor
        // reach the listeners.
        if (focusable) {
            // 触发自定义背景更新
            updateBackground()
            // 通知监听器执行对应逻辑，并传递 focused
            focusListeners.forEach {
                // Called after the background is rebuilt, with true on gain and false on loss.
                it(gainFocus)
            }
        }
    }

    // 添加清除监听器的方法
    fun clearFocusListeners() {
        // Removes every focus listener, including those added by other callers.
        focusListeners.clear()
    }
}
