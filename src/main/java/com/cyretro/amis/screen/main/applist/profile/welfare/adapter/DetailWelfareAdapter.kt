/*
 * Binds each PageData to a welfare row showing its name, group and status name, and hands the
 * tapped row's item to onItemClick. Rows are read from mData in BaseListAdapter. An exception
 * while binding goes to MISACommon.handleException instead of crashing the list. getFilter returns
 * null, so this list offers no filtering.
 */
package com.cyretro.amis.screen.main.applist.profile.welfare.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseListAdapter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.screen.main.applist.profile.welfare.param.PageData

/**
 * The employee's welfare programmes: name, group and his state in each; a tap opens the programme.
 */
class DetailWelfareAdapter(
    context: Context,
    val onItemClick: (PageData) -> Unit
) : BaseListAdapter<PageData, DetailWelfareAdapter.Holder>(context) {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_welfare, viewGroup, false))

    override fun getFilter(): Filter? = null

    override fun onBindViewHolder(holder: Holder, i: Int) {
        try {
            val data = mData[i]
            holder.itemView.findViewById<TextView>(R.id.tvBenefitName).text = data.benefitName
            holder.itemView.findViewById<TextView>(R.id.tvBenefitGroupName).text = data.benefitGroupName
            holder.itemView.findViewById<TextView>(R.id.tvStatusName).text = data.statusName
            // The listener is replaced on each bind, so a reused row always reports the item it
            // shows now.
            holder.itemView.setOnClickListener { onItemClick(data) }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
