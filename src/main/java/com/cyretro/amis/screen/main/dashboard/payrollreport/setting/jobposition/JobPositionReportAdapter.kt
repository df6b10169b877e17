/*
 * Shows job positions as rows that can be checked, each with a name and a check icon. Tapping a
 * row flips the `isSelected` flag on that row's data object, which the fragment reads back when
 * the user saves. Data comes in through the base adapter's `mData`, which the fragment fills with
 * `setNewData` and `addAll`.
 */
package com.cyretro.amis.screen.main.dashboard.payrollreport.setting.jobposition

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseListAdapter
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.dashboard.payrollreport.JobPositionReportObject

/**
 * Selection state lives only on the `JobPositionReportObject` instances, so any caller that holds
 * the same objects sees every toggle.
 */
class JobPositionReportAdapter(context: Context) :
        BaseListAdapter<JobPositionReportObject, JobPositionReportAdapter.ViewHolder>(context) {
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val obj = mData[position]
            holder.itemView.findViewById<TextView>(R.id.tvStatisticName).text = obj.jobPositionName
            // The check icon is shown only for rows whose object is currently selected.
            holder.itemView.findViewById<AppCompatImageView>(R.id.ivStatisticCheck).visibility = if (obj.isSelected) View.VISIBLE else View.GONE
            holder.itemView.setOnClickListener {
                // This changes the shared object in place and then redraws every row, not just the
                // tapped one.
                obj.isSelected = !obj.isSelected
                notifyDataSetChanged()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_statistic_structure, viewGroup, false)
        return ViewHolder(itemView)
    }

    override fun getFilter(): Filter {
        TODO("Not yet implemented")
    }

    class ViewHolder(itemView: View) : BaseViewHolder<JobPositionReportObject>(itemView) {
        override fun bindData(entity: JobPositionReportObject, position: Int) {}

    }
}
