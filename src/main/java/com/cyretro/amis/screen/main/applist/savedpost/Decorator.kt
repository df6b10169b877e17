/*
 * Leaves a fixed gap below each row and none on the other sides.
 */
package com.cyretro.amis.screen.main.applist.savedpost

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spaces the saved post rows apart.
 */
class Decorator(context: Context) : RecyclerView.ItemDecoration() {
    /**
     * Eight dp in pixels, truncated: a density of 2.75 gives 22.
     */
    private val space = (8 * context.resources.displayMetrics.density).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, space)
    }
}
