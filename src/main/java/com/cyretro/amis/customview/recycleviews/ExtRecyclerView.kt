/*
 * Frame view that wraps a RecyclerView and calls the load-more listener when a downward scroll
 * reaches the last row. Set the adapter, listener and page size with the chained setters, then
 * call build; setItemList and addItems also run build when no adapter is attached yet. A single
 * flag gates loading: it drops when the listener fires and comes back only when a page of at least
 * pageSize items arrives.
 */
package com.cyretro.amis.customview.recycleviews

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A list view with paging: it wraps a RecyclerView (rvRecyclerView), takes its items through
 * setItemList/addItems and calls the load-more listener when the last row shows and the last page
 * was full (pageSize items).
 */
class ExtRecyclerView<T, VH : RecyclerView.ViewHolder> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    val rvRecyclerView: RecyclerView = RecyclerView(context)
    private var adapter: ExtRecyclerViewAdapter<T, VH>? = null
    private var loadMoreListener: (() -> Unit)? = null
    private var pageSize = 20
    private var canLoadMore = true

    init {
        addView(rvRecyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    val itemCount: Int
        get() = adapter?.itemCount ?: 0

    fun setLoadMoreListener(listener: (() -> Unit)?): ExtRecyclerView<T, VH> {
        loadMoreListener = listener
        return this
    }

    fun setAdapter(adapter: ExtRecyclerViewAdapter<T, VH>): ExtRecyclerView<T, VH> {
        this.adapter = adapter
        return this
    }

    fun setPageSize(pageSize: Int): ExtRecyclerView<T, VH> {
        this.pageSize = pageSize
        return this
    }

    fun build(): ExtRecyclerView<T, VH> {
        if (rvRecyclerView.layoutManager == null) {
            rvRecyclerView.layoutManager = LinearLayoutManager(context)
        }
        rvRecyclerView.adapter = adapter
        // Removes every scroll listener, including any added from outside, so calling build again
        // does not stack duplicate load-more listeners.
        rvRecyclerView.clearOnScrollListeners()
        rvRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                // Only downward scrolls count, and with 20 items the trigger is the last visible
                // position reaching 19; canLoadMore stays false until the next page arrives, so
                // one scroll fires at most once.
                if (dy > 0 && canLoadMore && manager.findLastVisibleItemPosition() >= itemCount - 1) {
                    canLoadMore = false
                    loadMoreListener?.invoke()
                }
            }
        })
        return this
    }

    fun setItemList(list: List<T>) {
        if (rvRecyclerView.adapter == null) build()
        adapter?.setItemList(list)
        // With pageSize 20, a page of 20 items allows another load, while a page of 12 stops
        // loading until a later call passes a full page.
        canLoadMore = list.size >= pageSize
    }

    fun addItems(list: List<T>) {
        if (rvRecyclerView.adapter == null) build()
        adapter?.addItems(list)
        canLoadMore = list.size >= pageSize
    }
}
