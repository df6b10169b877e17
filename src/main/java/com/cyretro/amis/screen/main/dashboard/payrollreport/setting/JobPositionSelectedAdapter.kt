/*
 * Shows selected job positions as removable rows. Each row displays the position name, and tapping
 * its close icon hands that item to mConsumer, which decides how the list changes.
 */
package com.cyretro.amis.screen.main.dashboard.payrollreport.setting

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.dashboard.payrollreport.JobPositionSelectedObject

import kotlinx.android.synthetic.main.item_report_attendance_type_selected.view.*

class JobPositionSelectedAdapter(
    val context: Context,
    var listData: ArrayList<JobPositionSelectedObject>,
    var mConsumer: (JobPositionSelectedObject) -> Unit
) : RecyclerView.Adapter<JobPositionSelectedAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount() = listData.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // An exception while binding goes to MISACommon.handleException instead of propagating out
        // of the RecyclerView.
        try {
            holder.itemView.apply {
                tvAttendanceSelectedName.text = listData[position].jobPositionName
                // The listener reads listData[position] when tapped, not when bound, so it passes
                // whatever item sits at that index at click time.
                ivAttendanceClose.setOnClickListener {
                    MISACommon.disableView(it)
                    // The adapter never removes the item itself; mConsumer must change listData
                    // and notify the adapter.
                    mConsumer(listData[position])
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.item_report_attendance_type_selected, parent, false)
        )
    }
}
