/*
 * Rows come only from setData. selectedID is fixed for the adapter's life, so a tap does not move
 * the tick; it only passes the row's PickList to onClickItem.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.recommededwork.PickList

/**
 * The kinds of money spent to pick from; the one whose id was chosen before shows a tick.
 */
class PickListAdapter(
    private val context: Context,
    private val selectedID: Int?,
    private val onClickItem: (PickList) -> Unit
) : RecyclerView.Adapter<PickListAdapter.Holder>() {
    private var items: List<PickList> = arrayListOf()

    fun setData(list: List<PickList>?) {
        // A null list clears the rows, and every call redraws the whole list.
        items = list ?: arrayListOf()
        notifyDataSetChanged()
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_group_reason, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        try {
            val item = items[position]
            holder.itemView.findViewById<TextView>(R.id.tv).text = item.pickListValue
            // A null selectedID ticks no row, not even one whose pickListID is null.
            holder.itemView.findViewById<ImageView>(R.id.icCheck).visibility =
                if (selectedID != null && selectedID == item.pickListID) View.VISIBLE else View.GONE
            holder.itemView.setOnClickListener { onClickItem(item) }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
