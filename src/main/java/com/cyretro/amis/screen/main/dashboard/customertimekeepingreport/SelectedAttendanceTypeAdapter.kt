/*
 * Lists attendance type names in a RecyclerView, one row per entry of the given list. Each row
 * shows the English name when the cached language setting contains "en" and the default name
 * otherwise.
 */
package com.cyretro.amis.screen.main.dashboard.customertimekeepingreport

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.common.CacheLanguage
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceType
import kotlinx.android.synthetic.main.item_attendance_type.view.*

class SelectedAttendanceTypeAdapter(val listAttendance: ArrayList<AttendanceType>?) :
    RecyclerView.Adapter<SelectedAttendanceTypeAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        // A null list yields no rows.
        return listAttendance?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            holder.itemView.run {
                // A missing cached language falls to the default-name branch, and a null name
                // leaves the row's text empty.
                tv.text =
                    if (CacheLanguage.getString(MISAConstant.CACHE_LANGUAGE)
                            ?.contains("en") == true
                    )
                        listAttendance?.get(position)?.attendanceTypeName_EN
                    else
                        listAttendance?.get(position)?.attendanceTypeName
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_attendance_type, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v)
}
