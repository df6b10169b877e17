/*
 * Shows a list of TimeAttendanceHistory check times, one per row formatted as HH:mm. The adapter
 * builds on BaseListAdapter, whose mData holds the items. The last row hides its separator line.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.managertimeattendance

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cyretro.amis.R
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.timesheet.TimeAttendanceHistory

import com.cyretro.amis.base.adapters.BaseListAdapter

class TimeAttendanceHistoryAdapter(context: Context) : BaseListAdapter<TimeAttendanceHistory, TimeAttendanceHistoryAdapter.ViewHolder>(context) {
    override fun getFilter(): Filter {
        TODO("Not yet implemented")
    }


    /**
     * The separator is hidden only on the final position. With 3 items, positions 0 and 1 show the
     * line and position 2 hides it. A null checkTime is passed to convertDateTime as "".
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val data = mData[position]
            holder.itemView.run {
                findViewById<FrameLayout>(R.id.line).visibility =
                    if (position == mData.size - 1) View.GONE else View.VISIBLE
                findViewById<TextView>(R.id.tvHistory).text =
                    DateTimeUtil.convertDateTime(data.checkTime ?: "", "HH:mm")
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.ic_update_time_attendance,
                parent,
                false
            )
        )
    }

    /**
     * The holder keeps no view references, and onBindViewHolder looks up each view through
     * itemView.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
