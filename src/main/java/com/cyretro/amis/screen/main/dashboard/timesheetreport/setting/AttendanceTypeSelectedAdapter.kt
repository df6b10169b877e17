/*
 * Shows the attendance types already picked in a settings list, one row per entry in
 * listAttendance, and reports a tap on a row's close icon to the caller through consumer. The row
 * passes both the item and its index. Removing the item and refreshing the list are left to the
 * caller, since listAttendance is a replaceable var and the adapter never notifies itself of
 * changes.
 */
package com.cyretro.amis.screen.main.dashboard.timesheetreport.setting

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.common.CacheLanguage
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceType
import kotlinx.android.synthetic.main.item_report_attendance_type_selected.view.*

class AttendanceTypeSelectedAdapter(
    val context: Context,
    var listAttendance: ArrayList<AttendanceType>,
    val consumer: (AttendanceType, position: Int) -> Unit
) :
    RecyclerView.Adapter<AttendanceTypeSelectedAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int = listAttendance.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            holder.itemView.apply {
                // The Vietnamese name is shown when the cached language code contains "vi". A
                // missing cached value counts as not Vietnamese, so the English name is used.
                tvAttendanceSelectedName.text =
                    if (CacheLanguage.getString(MISAConstant.CACHE_LANGUAGE)?.contains(
                            "vi"
                        ) == true
                    ) {
                        listAttendance[position].attendanceTypeName
                    } else {
                        listAttendance[position].attendanceTypeName_EN
                    }
                //event
                ivAttendanceClose.setOnClickListener {
                    MISACommon.disableView(it)
                    // The index passed is the one captured when this row was bound, not the
                    // holder's current adapter position.
                    consumer(listAttendance[position], position)//xóa khỏi danh sách được chọn
                }
            }
        } catch (ex: Exception) {
            // A failure here, such as an index past the end of the list, is passed to
            // handleException, and the row may be left partly bound.
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(
                R.layout.item_report_attendance_type_selected,
                parent,
                false
            )
        return ViewHolder(view)
    }
}
