/*
 * Scrolls a list so that the chosen row ends up centred. It does this with a LinearSmoothScroller
 * whose fit distance is the gap between the row's centre and the list's centre, and the layout
 * manager starts that scroller.
 */
package com.cyretro.amis.base

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * LinearLayoutManager mà smoothScrollToPosition cuộn phần tử đích vào giữa danh sách
 */
class CenterLayoutManager(context: Context) : LinearLayoutManager(context) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val smoothScroller = object : LinearSmoothScroller(recyclerView.context) {
            override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
                // Example: a box of 0..1000 and a row at 1200..1400 give 500 - 1300 = -800.
                // snapPreference is ignored.
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2)
            }
        }
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }
}
