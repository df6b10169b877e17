package com.cyretro.amis.customview.image

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Image view that shows its image cropped to a circle (avatars).
 */
class CircleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val clipPath = Path()

    init {
        scaleType = ScaleType.CENTER_CROP
    }

    /**
     * Keeps a ring of the given width free around the image, so the border view behind it shows.
     */
    fun setBorderWidth(width: Int) {
        setPadding(width, width, width, width)
    }

    override fun onDraw(canvas: Canvas) {
        clipPath.reset()
        val contentWidth = width - paddingLeft - paddingRight
        val contentHeight = height - paddingTop - paddingBottom
        clipPath.addCircle(
            paddingLeft + contentWidth / 2f,
            paddingTop + contentHeight / 2f,
            minOf(contentWidth, contentHeight) / 2f,
            Path.Direction.CW
        )
        canvas.save()
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        canvas.restore()
    }
}
