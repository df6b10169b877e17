/*
 * Shows the rows of list in order. While limit is zero or more it caps getItemCount without
 * trimming list. The class is open for subclassing.
 */
package com.cyretro.amis.screen.main.applist.group

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.searchgroup.Group

/**
 * Rows of groups (name and description); a tap gives the group's id. At most limit rows are shown
 * when a limit is set.
 */
open class GroupRowAdapter(
    private val list: ArrayList<Group>,
    private val onClick: (Int?) -> Unit
) : RecyclerView.Adapter<GroupRowAdapter.ViewHolder>() {
    /**
     * -1 means no cap; 0 shows no rows.
     */
    private var limit = -1

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Does not notify the adapter, so the caller has to refresh it for the new count to show.
     */
    fun setLimit(limit: Int) {
        this.limit = limit
    }

    /**
     * A limit of 3 with 5 groups shows 3; a limit of 3 with 2 groups shows 2.
     */
    override fun getItemCount(): Int = if (limit >= 0) minOf(limit, list.size) else list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_group_row, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val group = list[position]
        holder.itemView.findViewById<TextView>(R.id.tvGroupName).text = group.groupName
        holder.itemView.findViewById<TextView>(R.id.tvGroupDescription).text = group.description
        holder.itemView.setOnClickListener {
            MISACommon.disableView(it)
            // groupID may be null and is passed on as it is.
            onClick(group.groupID)
        }
    }
}
