/*
 * Base adapter that owns the item list and inflates the subclass's single row layout for every
 * view type. For each row it looks up the item by position and passes it to the subclass for
 * binding. setItemList replaces the list and redraws every row, while addItems appends items and
 * notifies only the new range.
 */
package com.cyretro.amis.customview.recycleviews

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Adapter of an ExtRecyclerView: holds the items, inflates getLayoutContentId() for each row and
 * hands creating and binding to the subclass.
 */
abstract class ExtRecyclerViewAdapter<T, VH : RecyclerView.ViewHolder>(
    val context: Context,
    its: ArrayList<T>? = null
) : RecyclerView.Adapter<VH>() {

    protected val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    var items: ArrayList<T> = its ?: ArrayList()

    abstract fun getLayoutContentId(): Int

    abstract fun onCreateContentViewHolder(view: View, viewType: Int): VH

    abstract fun onBindContentViewHolder(holder: VH, data: T?, position: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return onCreateContentViewHolder(layoutInflater.inflate(getLayoutContentId(), parent, false), viewType)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        onBindContentViewHolder(holder, getItem(position), position)
    }

    override fun getItemCount(): Int = items.size

    /**
     * A position out of range gives null instead of throwing, so onBindContentViewHolder must
     * accept a null item.
     */
    fun getItem(position: Int): T? = items.getOrNull(position)

    fun setItemList(list: List<T>) {
        // Copies the list, so later changes to the caller's list do not reach the adapter.
        items = ArrayList(list)
        notifyDataSetChanged()
    }

    fun addItems(list: List<T>) {
        val start = items.size
        items.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }
}
