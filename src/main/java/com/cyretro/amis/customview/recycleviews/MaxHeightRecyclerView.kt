/*
 * RecyclerView whose measured height is capped by the maxHeight attribute, which is read once at
 * inflation. The parent's height spec is rewritten before the normal measure runs.
 */
package com.cyretro.amis.customview.recycleviews

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R

/**
 * RecyclerView không cao quá maxHeight (thuộc tính app:maxHeight trong layout; 0 là không giới hạn)
 */
class MaxHeightRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    private var maxHeight = 0

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView)
        maxHeight = typedArray.getDimensionPixelSize(R.styleable.MaxHeightRecyclerView_maxHeight, 0)
        typedArray.recycle()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        val mode = MeasureSpec.getMode(heightSpec)
        val size = MeasureSpec.getSize(heightSpec)
        // An EXACTLY spec passes through unchanged. An AT_MOST spec takes the smaller limit, so
        // 800 offered with maxHeight 500 becomes at most 500. An UNSPECIFIED spec becomes at most
        // maxHeight.
        super.onMeasure(
            widthSpec,
            if (maxHeight <= 0 || mode == MeasureSpec.EXACTLY) heightSpec
            else if (mode == MeasureSpec.AT_MOST) MeasureSpec.makeMeasureSpec(minOf(size, maxHeight), MeasureSpec.AT_MOST)
            else MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        )
    }
}
