/*
 * Ties RecyclerView and NestedScrollView scrolling to a SwipeRefreshLayout and plays layout
 * animations on a RecyclerView.
 */
package com.cyretro.amis.extensions

import android.view.animation.AnimationUtils

import androidx.annotation.AnimRes
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.cyretro.amis.customview.recycleviews.RecyclerViewSwipeToRefresh

fun RecyclerView.fixSwipeToRefresh(refreshLayout: SwipeRefreshLayout){
    addOnScrollListener(RecyclerViewSwipeToRefresh(refreshLayout))
}

/**
 * Same as fixSwipeToRefresh, under another name.
 */
fun RecyclerView.fixSwipeToRefreshInRecyclerView(refreshLayout: SwipeRefreshLayout) = fixSwipeToRefresh(refreshLayout)

fun RecyclerView.runAnimationLeftRight(@AnimRes anim:Int) {
    try {
        // A missing or invalid animation resource throws here; the catch prints it and the list
        // simply appears without animation.
        val controller = AnimationUtils.loadLayoutAnimation(context,anim)
        layoutAnimation = controller
        // The animation runs on the next layout pass, not immediately.
        scheduleLayoutAnimation()
    } catch (ex:Exception){
        ex.printStackTrace()
    }
}

/** Pull-to-refresh only while the scroll view is at its top, so scrolling up inside it does not refresh. */
fun fixSwipeToRefresh(scrollView: androidx.core.widget.NestedScrollView, refreshLayout: SwipeRefreshLayout) {
    // The listener sits on the view tree observer, so the check reruns on scroll changes it
    // reports and refresh is enabled only while scrollY is 0.
    scrollView.viewTreeObserver.addOnScrollChangedListener { refreshLayout.isEnabled = scrollView.scrollY == 0 }
}
