package com.cyretro.amis.screen.main.applist.group.joinnedgroup

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R

/**
 * A thin divider line under every row of a vertical list but the last.
 */
class Decorator(context: Context) : RecyclerView.ItemDecoration() {
    private val height = context.resources.displayMetrics.density.coerceAtLeast(1f)
    private val paint = Paint().apply { color = ContextCompat.getColor(context, R.color.misc_divider) }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) < state.itemCount - 1) outRect.bottom = height.toInt()
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (parent.getChildAdapterPosition(child) >= state.itemCount - 1) continue
            c.drawRect(parent.paddingLeft.toFloat(), child.bottom.toFloat(), (parent.width - parent.paddingRight).toFloat(), child.bottom + height, paint)
        }
    }
}
