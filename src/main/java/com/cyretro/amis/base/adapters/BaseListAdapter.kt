/*
 * Keeps an adapter's rows in one list, mData, and redraws the whole list after each change made
 * through its members. Subclasses supply the view holders and the filter.
 */
package com.cyretro.amis.base.adapters

import android.content.Context
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView

/**
 * Adapter có danh sách dữ liệu mData (đọc/ghi cả qua data, getData/setData, setNewData, addAll, clear)
 */
abstract class BaseListAdapter<T, VH : RecyclerView.ViewHolder>(val context: Context) :
    RecyclerView.Adapter<VH>(), Filterable {

    var mData: ArrayList<T> = arrayListOf()

    var data: ArrayList<T>
        @JvmName("readData") get() = mData
        @JvmName("writeData") set(value) {
            // Keeps the caller's list itself rather than a copy, so later edits to that list show
            // up on the next redraw.
            mData = value
            notifyDataSetChanged()
        }

    fun getData(): ArrayList<T> = mData

    fun getItem(position: Int): T = mData[position]

    fun setData(list: List<T>?) {
        // Copies the given list, so the caller's later edits do not reach the adapter. A null list
        // gives an empty one.
        mData = ArrayList(list ?: arrayListOf())
        notifyDataSetChanged()
    }

    fun setNewData(list: List<T>?) {
        setData(list)
    }

    fun addAll(list: List<T>?) {
        list?.let { mData.addAll(it) }
        notifyDataSetChanged()
    }

    fun clear() {
        mData.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = mData.size
}
