/*
 * Draws a decision wheel from a WheelConfig and animates it to a chosen sector. A caller builds a
 * WheelConfig with its chained setters and passes it to setConfig, which redraws, then calls
 * rotateTo with a 1-based index. The animation drives the view's own rotation property and, when
 * it ends, reports the index and that sector's text to the RotateListener. Nothing draws or turns
 * until a config is set. The companion's rotateBitmaps prepares a wheel's images before they go
 * into the config.
 */
package com.evravio.callshow.ydlsdq.turntable.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import unnamed.RotateListener

/**
 * A wheel of sectors, each with its colour, text and image, under a pointer at the top. It turns
 * by rotating itself: sector i (from 0, clockwise from the top) is under the pointer when the
 * rotation is 360 - (i + 0.5) * 360 / sectorCount.
 */
class WheelSurfView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /**
     * Chained setters each return the same instance and build() returns it unchanged; onDraw reads
     * the fields on every pass, so later changes show at the next redraw.
     */
    class WheelConfig {
        var colors: Array<Int> = arrayOf()
        var texts: Array<String> = arrayOf()
        var images: List<Bitmap?> = listOf()
        /**
         * Extra full turns before stopping; each one also adds a second to the animation.
         */
        var round = 1
        /**
         * Sets the sector angle; colours, texts and images are matched to sectors by index, with
         * white, empty text or no image where one is missing.
         */
        var sectorCount = 6
        /**
         * Milliseconds added on top of the round seconds.
         */
        var duration = 100
        var centerColor = Color.WHITE
        /**
         * Pixel radius of the centre disc drawn over the sector tips.
         */
        var radius = 0

        fun setColors(colors: Array<Int>) = apply { this.colors = colors }
        fun setTexts(texts: Array<String>) = apply { this.texts = texts }
        fun setImages(images: List<Bitmap?>) = apply { this.images = images }
        fun setRound(round: Int) = apply { this.round = round }
        fun setSectorCount(sectorCount: Int) = apply { this.sectorCount = sectorCount }
        fun setDuration(duration: Int) = apply { this.duration = duration }
        fun setCenterColor(centerColor: Int) = apply { this.centerColor = centerColor }
        fun setRadius(radius: Int) = apply { this.radius = radius }
        fun build() = this
    }

    var config: WheelConfig? = null
        private set
    private var rotateListener: RotateListener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#1C1D21"); textAlign = Paint.Align.CENTER }

    fun setConfig(config: WheelConfig?) {
        this.config = config
        invalidate()
    }

    fun setRotateListener(listener: RotateListener) {
        rotateListener = listener
    }

    /** Turns config.round full turns and on to sector index (from 1), then tells the listener. */
    fun rotateTo(index: Int) {
        // Without a config nothing turns and the listener hears nothing.
        val config = config ?: return
        val sector = 360f / config.sectorCount
        // E.g. 6 sectors and index 2: sector is 60, target is 360 - 1.5 * 60 = 270.
        val target = 360f - (index - 1 + 0.5f) * sector
        val start = rotation % 360f
        // One more turn is added when the target lies behind the start, so the wheel moves forward
        // to it; e.g. round 1, start 300, target 270 gives end 360 + 270 + 360 = 990.
        val end = 360f * config.round + target + if (target < start) 360f else 0f
        ValueAnimator.ofFloat(start, end).apply {
            // E.g. round 1 and duration 100 run for 1100 ms, slowing toward the end.
            duration = config.round * 1000L + config.duration
            interpolator = DecelerateInterpolator()
            // Turns the whole view about its pivot, which by default is its centre.
            addUpdateListener { rotation = it.animatedValue as Float }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    rotateListener?.onAnimationStart(animation as ValueAnimator)
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Folds the angle under 360 so the next rotateTo starts small; 990 becomes
                    // 270, the same pose.
                    rotation = end % 360f
                    rotateListener?.onRotateEnd(index)
                    // The index counts from 1, so its text is texts[index - 1]; an index with no
                    // text gives an empty string.
                    rotateListener?.onDecision(index, config.texts.getOrElse(index - 1) { "" })
                    rotateListener?.onAnimationEnd(null)
                }
            })
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        val config = config ?: return
        // The wheel fills the largest square centred in the view.
        val size = minOf(width, height).toFloat()
        val cx = width / 2f
        val cy = height / 2f
        val oval = RectF(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2)
        val sector = 360f / config.sectorCount
        textPaint.textSize = size / 16
        for (i in 0 until config.sectorCount) {
            // Colours repeat when there are fewer than sectors: with 3 colours, sector 4 takes
            // colours[1]; with none, maxOf keeps the modulo off zero and white is used.
            paint.color = config.colors.getOrElse(i % maxOf(config.colors.size, 1)) { Color.WHITE }
            // Canvas arcs count clockwise from three o'clock, so -90 starts sector 0 at the top.
            canvas.drawArc(oval, -90f + i * sector, sector, true, paint)
            canvas.save()
            // Rotating the canvas to the sector's middle lets the text be drawn upright above the
            // centre and land centred in its sector.
            canvas.rotate(i * sector + sector / 2, cx, cy)
            canvas.drawText(config.texts.getOrElse(i) { "" }, cx, cy - size * 0.32f, textPaint)
            canvas.restore()
            config.images.getOrNull(i)?.let { image ->
                val angle = Math.toRadians((i * sector + sector / 2 - 90).toDouble())
                val x = cx + (size * 0.22f * Math.cos(angle)).toFloat() - image.width / 2f
                val y = cy + (size * 0.22f * Math.sin(angle)).toFloat() - image.height / 2f
                canvas.drawBitmap(image, x, y, null)
            }
        }
        paint.color = config.centerColor
        // Drawn last so it covers the sectors' meeting point.
        canvas.drawCircle(cx, cy, config.radius.toFloat(), paint)
    }

    companion object {
        /** Turns image i to face out of sector i of a wheel with one sector per image. */
        @JvmStatic
        fun rotateBitmaps(bitmaps: List<Bitmap?>): MutableList<Bitmap?> = bitmaps.mapIndexed { i, bitmap ->
            bitmap?.let {
                // The angle is the middle of sector i on a wheel with one sector per image, e.g.
                // with 6 images image 1 turns 60 + 30 = 90 degrees; it lines up only when
                // sectorCount equals the list size.
                val matrix = Matrix().apply { postRotate(i * 360f / bitmaps.size + 180f / bitmaps.size) }
                // Null images stay null; filter true smooths the turned pixels, and the new bitmap
                // grows to the turned image's bounds.
                Bitmap.createBitmap(it, 0, 0, it.width, it.height, matrix, true)
            }
        }.toMutableList()
    }
}
