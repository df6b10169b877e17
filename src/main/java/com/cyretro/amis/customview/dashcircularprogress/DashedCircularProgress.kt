/*
 * Draws one dashed oval stroke in progressColor, filling the view minus half the stroke width on
 * each side; setting progressColor triggers a redraw, and onDraw reads the colour again every time
 * it runs.
 */
package com.cyretro.amis.customview.dashcircularprogress

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** A dashed ring around the face camera; its colour tells the face check's state. */
class DashedCircularProgress @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // The stroke is 6 dp converted to pixels, for example 18 px at density 3. The dash pattern
        // below is 12 px drawn and 8 px gap, and it is not scaled by density.
        strokeWidth = 6f * resources.displayMetrics.density
        pathEffect = DashPathEffect(floatArrayOf(12f, 8f), 0f)
    }
    private val bounds = RectF()

    var progressColor: Int = Color.parseColor("#1E88E5")
        set(value) {
            field = value
            invalidate()
        }

    /** Back to the ring's starting look. */
    fun reset() {
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Half of a stroke lies outside its path, so insetting by half keeps the ring from being
        // clipped at the view edges. With an 18 px stroke, the oval runs from 9 to width minus 9.
        val inset = paint.strokeWidth / 2
        bounds.set(inset, inset, width - inset, height - inset)
        paint.color = progressColor
        canvas.drawOval(bounds, paint)
    }
}
