/*
 * Shows attendance types as rows that can be ticked on and off. Each row shows the type's name and
 * a check mark that follows the type's isSelected flag. Types also in listSelected are ticked when
 * they are bound. Every tap flips the tapped type's flag, redraws that row and passes the whole
 * list to consumer.
 */
package com.cyretro.amis.screen.main.dashboard.timesheetreport.attendacetype

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.common.CacheLanguage
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceType

class ListAttendanceTypeAdapter(
    val context: Context,
    var listData: ArrayList<AttendanceType>,
    var listSelected: ArrayList<AttendanceType>,
    val consumer: (listData: ArrayList<AttendanceType>) -> Unit
) : RecyclerView.Adapter<ListAttendanceTypeAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    override fun getItemCount(): Int = listData.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            holder.itemView?.apply {
                // This pass can only set the flag to true. A type stays ticked here for as long as
                // its ID is in listSelected, even after a tap has cleared its flag.
                listSelected.forEach { item ->
                    if (listData[position].attendanceTypeID == item.attendanceTypeID)
                        listData[position].isSelected = true
                }
                // Any cached language code containing "vi" picks the Vietnamese name. A null or
                // other cached code picks attendanceTypeName_EN.
                findViewById<TextView>(R.id.tvStatisticName).text =
                    if (CacheLanguage.getString(MISAConstant.CACHE_LANGUAGE)
                            ?.contains("vi") == true
                    )
                        listData[position].attendanceTypeName
                    else {
                        listData[position].attendanceTypeName_EN
                    }
                // A null isSelected counts as unticked, so the row's check mark is hidden.
                findViewById<AppCompatImageView>(R.id.ivStatisticCheck).visibility =
                    if (listData[position].isSelected == true) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }

                this.setOnClickListener {
                    // A null flag becomes true, true becomes false and false becomes true.
                    listData[position].isSelected = listData[position].isSelected != true
                    notifyItemChanged(position)
                    // The consumer gets the full list with every row's flag, not only the ticked
                    // rows.
                    consumer.invoke(listData)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context)
                .inflate(R.layout.item_statistic_structure, parent, false)
        return ViewHolder(view)
    }


}
