/*
 * A RecyclerView decoration that paints the given drawable on top of the laid-out rows, across the
 * list's width inside its horizontal padding.
 */
package com.cyretro.amis.screen.main.applist.newfeed.createpost.choosemoreunitfragment

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the divider under each row of a list but the last.
 */
class FirstItemDivider(private val divider: Drawable) : RecyclerView.ItemDecoration() {

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        // childCount - 1 skips the last attached child, which is the last row laid out, not the
        // list's last item; with zero or one child the range is empty.
        for (i in 0 until parent.childCount - 1) {
            val child = parent.getChildAt(i)
            val top = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin
            // coerceAtLeast(1) keeps a drawable with no intrinsic height, such as a plain color
            // reporting -1, at one pixel tall.
            divider.setBounds(left, top, right, top + divider.intrinsicHeight.coerceAtLeast(1))
            divider.draw(canvas)
        }
    }
}
