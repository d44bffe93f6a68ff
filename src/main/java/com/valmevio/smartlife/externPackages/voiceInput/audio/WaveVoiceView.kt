/*
 * Draws a microphone level meter: one rounded bar at the horizontal centre and barCount bars on
 * each side, mirrored about it and all centred vertically. While running, a Handler loop reads the
 * level from AudioPlayer every refreshDelay ms, maps it into barHeight between minBarHeight and
 * the view height, and requests a redraw. onDraw then scales each bar by its own random factor, so
 * the bars jitter around that height. Attaching to a window starts the loop, and detaching stops
 * it and resets the bars to the minimum height.
 */
package com.valmevio.smartlife.externPackages.voiceInput.audio

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.valmevio.smartlife.R
import com.yh.superhelperx.scale.ScaleScreenHelperFactory
import java.util.Random
import kotlin.math.roundToInt

/**
 * Voice input level view: a center bar with mirrored bars on both sides whose
 * heights follow the current microphone level.
 */
open class WaveVoiceView : View {
    private val tag: String = this.javaClass.simpleName
    private val paint = Paint()

    private val leftRect = RectF()
    private val rightRect = RectF()
    private val centerRect = RectF()

    private val random = Random()
    private val handler = Handler()
    /**
     * Posted to handler to repeat updateBarHeight; the same instance is reused, so each run posts
     * exactly one follow-up.
     */
    private val micStatusRunnable = Runnable { updateBarHeight() }

    /**
     * Checked by each scheduled update; clearing it ends the loop at the next run, which then
     * removes all pending callbacks.
     */
    var running: Boolean = false
    /**
     * Current level height in pixels, kept between minBarHeight and the view height by
     * updateBarHeight; onDraw randomises bar heights only while this is above minBarHeight.
     */
    var barHeight: Float = 0f
    private var barColor = 0
    private var barRadius: Float = 0.toFloat()
    private var barWidth: Float = 0.toFloat()
    private var barCount = 0
    private var refreshDelay: Int = 0
    private var minBarHeight: Float = 0.toFloat()

    /**
     * Created lazily by getCachedView; maps a view id to its findViewById result.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Without attributes, the values come from initDefaults.
     */
    constructor(context: Context?) : super(context) {
        initDefaults()
    }

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Both attribute-taking constructors end here, and XML values are read through initAttributes;
     * context and attrs must be non-null.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttributes(attrs!!, context!!)
    }

    private fun initDefaults() {
        barColor = ContextCompat.getColor(context, R.color.color_white)
        barWidth = ScaleScreenHelperFactory.getInstance().getScaledSize(8).toFloat()
        minBarHeight = ScaleScreenHelperFactory.getInstance().getScaledSize(11).toFloat()
        barRadius = ScaleScreenHelperFactory.getInstance().getScaledSize(8).toFloat()
        barCount = 8
        refreshDelay = 100

        resetBarHeight()
    }

    private fun resetBarHeight() {
        barHeight = minBarHeight
    }


    /**
     * Maps the current microphone level to a bar height and schedules the next update while running.
     */
    @Synchronized
    private fun updateBarHeight() {
        if (running) {
            val audioPlayer = AudioPlayer.getInstance()
            // Maps the level linearly, so a reading of 50 gives 0 and 85 gives 1; values outside
            // that range are clamped just below.
            val dbNum = (audioPlayer.getCurrentDB() - 50) / 35

            var normalizedHeight = dbNum.toDouble()

            if (normalizedHeight < 0) {
                normalizedHeight = 0.0
            } else if (normalizedHeight > 1) {
                normalizedHeight = 1.0
            }

            // Only the span above the minimum is scaled and rounded. Example: minBarHeight 11,
            // view height 100 and normalised 1 give 11 + 89 = 100, while normalised 0 leaves the
            // minimum.
            barHeight = minBarHeight + (normalizedHeight * (height - minBarHeight)).roundToInt()

            postInvalidate()
            // Reschedules itself, so updates continue every refreshDelay ms until running is
            // false.
            handler.postDelayed(micStatusRunnable, refreshDelay.toLong())
        } else {
            // Clears every pending callback and message on this handler, which ends the loop.
            handler.removeCallbacksAndMessages(null)
        }
    }

    fun setColor(color: Int): WaveVoiceView {
        this.barColor = color
        return this
    }

    fun setBarWidth(barWidth: Float): WaveVoiceView {
        this.barWidth = barWidth
        return this
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stop()
    }


    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // Despite its name, this local holds half the width, the x centre of the view; this.height
        // is the real view height.
        val height = width / 2

        val centerY = this.height / 2

        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        paint.color = barColor

        var heightRandomValue = 1f

        // random scale only while the level is above the minimum
        if (barHeight > minBarHeight) {
            // With barCount 8, this gives (4 + 0..7) / 10, a factor from 0.4 to 1.1.
            heightRandomValue = (barCount / 2f + random.nextInt(barCount)) / 10f
        }

        // A bar never shrinks below minBarHeight, because the factor is set so that barHeight
        // times factor equals it. A bar that would exceed the view height falls back to plain
        // barHeight.
        if (barHeight * heightRandomValue < minBarHeight) {
            heightRandomValue = minBarHeight / barHeight
        } else if (barHeight * heightRandomValue > this.height) {
            heightRandomValue = 1f
        }

        val centerHeight = barHeight * heightRandomValue / 2

        centerRect.left = height.toFloat() - barWidth / 2
        centerRect.top = centerY - centerHeight
        centerRect.right = height.toFloat() + barWidth / 2
        centerRect.bottom = centerY + centerHeight

        canvas?.drawRoundRect(centerRect, barRadius, barRadius, paint)

        // gap between the side bars
        val startX = (height - barWidth / 2 - barWidth * barCount) / (barCount + 1)

        for (i in 0 until barCount) {
            // Bar i starts after i + 1 gaps and i bars, so bar 0 is nearest the left edge.
            val left = startX * (i + 1) + barWidth * i

            // the outer bars use at least 3 as base factor
            val base = if (i < 3) 3 else i

            heightRandomValue = 1f
            if (barHeight > minBarHeight) {
                heightRandomValue = (base + random.nextInt(i + 1)) / 10f
            }

            if (barHeight * heightRandomValue < minBarHeight) {
                heightRandomValue = minBarHeight / barHeight
            } else if (barHeight * heightRandomValue > this.height) {
                heightRandomValue = 1f
            }

            val leftHeight = barHeight * heightRandomValue / 2

            leftRect.left = left
            leftRect.top = centerY - leftHeight
            leftRect.right = left + barWidth
            leftRect.bottom = centerY + leftHeight


            heightRandomValue = 1f
            // The right bar draws its own random factor, so the two sides match in position but
            // not in height.
            if (barHeight > minBarHeight) {
                heightRandomValue = (base + random.nextInt(i + 1)) / 10f
            }

            if (barHeight * heightRandomValue < minBarHeight) {
                heightRandomValue = minBarHeight / barHeight
            } else if (barHeight * heightRandomValue > this.height) {
                heightRandomValue = 1f
            }

            val rightHeight = barHeight * heightRandomValue / 2

            // mirrored on the right side
            rightRect.left = this.width - left - barWidth
            rightRect.top = centerY - rightHeight
            rightRect.right = this.width - left
            rightRect.bottom = centerY + rightHeight

            canvas?.drawRoundRect(leftRect, barRadius, barRadius, paint)
            canvas?.drawRoundRect(rightRect, barRadius, barRadius, paint)

        }
    }





    private fun initAttributes(attrs: AttributeSet, context: Context) {
        // The numeric indices select entries of the WaveVoiceView styleable; each read falls back
        // to the given default when its attribute is absent.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.WaveVoiceView)

        barColor = typedArray.getColor(1, ContextCompat.getColor(context, R.color.color_white))
        barWidth = typedArray.getDimension(5, 8f)
        minBarHeight = typedArray.getDimension(2, 8f)
        barRadius = typedArray.getDimension(3, 8f)
        barCount = typedArray.getInt(4, 8)
        refreshDelay = typedArray.getInt(0, 100)

        typedArray.recycle()

        // Starts the bars at the minimum height read just above.
        resetBarHeight()
    }

    fun setBarRadius(barRadius: Float): WaveVoiceView {
        this.barRadius = barRadius
        return this
    }

    fun setBarCount(barCount: Int): WaveVoiceView {
        this.barCount = barCount
        return this
    }

    /**
     * Sets running before the first update, so updateBarHeight schedules the loop instead of
     * clearing it.
     */
    fun start(): WaveVoiceView {
        running = true
        updateBarHeight()
        return this
    }

    fun stop(): WaveVoiceView {
        running = false
        // Drops the bars to the minimum and redraws at once; the loop itself ends when its next
        // scheduled run sees running false.
        resetBarHeight()
        postInvalidate()
        return this
    }

    fun setRefreshDelay(refreshDelay: Int): WaveVoiceView {
        this.refreshDelay = refreshDelay
        return this
    }

    fun setMinBarHeight(minBarHeight: Float): WaveVoiceView {
        this.minBarHeight = minBarHeight
        return this
    }

    /**
     * An id that is not found is looked up again on every call, because a stored null counts as
     * missing.
     */
    fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }

        return view
    }

    fun clearCachedViews() {
        // Does nothing when no view has been cached yet.
        viewCache?.clear()
    }
}
