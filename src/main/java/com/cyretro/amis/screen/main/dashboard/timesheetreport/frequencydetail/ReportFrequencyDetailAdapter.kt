/*
 * Renders each FrequencyDetailObject as one row of an employee list layout, showing an avatar, a
 * name and a position and unit line. Binding happens in onBindViewHolder, which looks up views on
 * the inflated row. Any error while binding goes to MISACommon.handleException, so one bad item
 * does not stop the list.
 */
package com.cyretro.amis.screen.main.dashboard.timesheetreport.frequencydetail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseListAdapter
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportFrequencyObject
import com.cyretro.amis.data.entities.dashboard.timesheetreport.frequencydetail.FrequencyDetailObject

class ReportFrequencyDetailAdapter(context: Context) :
    BaseListAdapter<FrequencyDetailObject, ReportFrequencyDetailAdapter.ViewHolder>(context) {
    override fun getFilter(): Filter {
        TODO("Not yet implemented")
    }

    /**
     * The avatar text and the name label both use fullName when MISACommon.isMisa() is true and
     * employeeName otherwise, so the two always match within a row.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            with(holder) {
                val item = mData[position]
                itemView.apply {
                    // The avatar is first given its text and the default avatar color, then
                    // setAvatarCAndBFromId is chained on the result using employeeID.
                    findViewById<AvatarView>(R.id.ivAvatarDayOffReport).setTextAvatar(
                        if (MISACommon.isMisa()) {
                            item.fullName
                        } else {
                            item.employeeName
                        }, ContextCompat.getColor(context, R.color.default_color_avatar)
                    ).setAvatarCAndBFromId(item.employeeID)
                    findViewById<TextView>(R.id.tvDayOffStaffName).text =
                        if (MISACommon.isMisa()) {
                            item.fullName
                        } else {
                            item.employeeName
                        }
                    // Joins the two fields with a spaced hyphen, so Developer and Sales give
                    // Developer - Sales.
                    findViewById<TextView>(R.id.tvPositionNameAndUnit).text =
                        "${item.jobPositionName} - ${item.organizationUnitName}"
                    // The row layout has a total text that this list has no value for, so it is
                    // hidden on every bind.
                    findViewById<TextView>(R.id.tvSumDayOff).visibility = View.GONE
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_employee_day_off, parent, false)
        )
    }

    class ViewHolder(itemView: View) : BaseViewHolder<ReportFrequencyObject>(itemView) {
        override fun bindData(entity: ReportFrequencyObject, position: Int) {

        }

    }
}
