/*
 * Adapter for the applications tab tiles. One row layout serves both modes, its orientation
 * switched on each bind by isModeViewGrid: stacked in grid mode, side by side in list mode. Each
 * tile shows its icon, title and waiting count, and a tap passes the tile to listener.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.listtimekeeping

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.timekeepertype.ListTimeKeepingTypeObject
import kotlinx.android.synthetic.main.item_list_time_keeping.view.*

/**
 * The tiles of the applications tab, as a grid or a list: icon, title and the count of
 * applications waiting for approval (hidden at zero). A tap hands the tile to listener.
 */
class ListTimeKeepingAdapter(
    private val context: Context,
    private val listItem: ArrayList<ListTimeKeepingTypeObject>,
    private val isModeViewGrid: Boolean,
    private val listener: (ListTimeKeepingTypeObject) -> Unit
) : RecyclerView.Adapter<ListTimeKeepingAdapter.Holder>() {

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)

    // Returns the adapter's own list, not a copy, so a caller that changes it must notify the
    // adapter.
    fun getListItem(): ArrayList<ListTimeKeepingTypeObject> = listItem

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_list_time_keeping, parent, false)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = listItem[position]
        with(holder.itemView) {
            lnItem.orientation = if (isModeViewGrid) android.widget.LinearLayout.VERTICAL else android.widget.LinearLayout.HORIZONTAL
            item.icon?.let { ivIcon.setImageResource(it) }
            tvTitle.text = item.title
            // A null count is treated as zero: 3 shows "3", while 0 or null hides the badge.
            val count = item.countRequest ?: 0
            tvCount.text = count.toString()
            tvCount.visibility = if (count > 0) View.VISIBLE else View.GONE
            setOnClickListener { listener(item) }
        }
    }

    override fun getItemCount(): Int = listItem.size
}
