/*
 * A ring that fills clockwise from the top with a progress of 0 to 100 (a recording's download).
 * setProgress and loadProgress move to the new value over the given milliseconds; getProgress
 * gives the value last set, not the one on screen during the move.
 */
package com.valmevio.smartlife.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class CircularProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var progress = 0f
    private var shown = 0f
    private var animator: ValueAnimator? = null
    private val ring = RectF()
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.parseColor("#33FFFFFF")
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        color = Color.parseColor("#FF4E50B2")
    }

    fun getProgress(): Float = progress

    /** Moves to progress (clamped to 0..100) over duration ms. */
    fun setProgress(progress: Float, duration: Long) {
        this.progress = progress.coerceIn(0f, 100f)
        animator?.cancel()
        animator = ValueAnimator.ofFloat(shown, this.progress).apply {
            this.duration = duration
            addUpdateListener {
                shown = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    fun loadProgress(progress: Float, duration: Long) = setProgress(progress, duration)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val stroke = width.coerceAtMost(height) / 10f
        trackPaint.strokeWidth = stroke
        progressPaint.strokeWidth = stroke
        ring.set(stroke / 2, stroke / 2, width - stroke / 2, height - stroke / 2)
        canvas.drawArc(ring, 0f, 360f, false, trackPaint)
        canvas.drawArc(ring, -90f, 360f * shown / 100f, false, progressPaint)
    }
}
