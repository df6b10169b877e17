package com.cyretro.amis.customview.recycleviews

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Lets the pull-to-refresh start only while the list is scrolled to its top.
 */
class RecyclerViewSwipeToRefresh(private val refreshLayout: SwipeRefreshLayout) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        refreshLayout.isEnabled = !recyclerView.canScrollVertically(-1)
    }
}
