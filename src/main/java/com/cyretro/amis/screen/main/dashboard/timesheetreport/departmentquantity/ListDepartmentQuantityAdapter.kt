/*
 * Shows a list of integers as rows and marks one as selected with a check icon. The adapter keeps
 * the selection itself: tapping a row updates quantitySelected, redraws every row so only matching
 * values show the check, and then passes the tapped value to consumer.
 */
package com.cyretro.amis.screen.main.dashboard.timesheetreport.departmentquantity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon

class ListDepartmentQuantityAdapter(
    val context: Context,
    var listData: ArrayList<Int>,
    var quantitySelected: Int,
    val consumer: (quantity: Int) -> Unit,
) : RecyclerView.Adapter<ListDepartmentQuantityAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            holder.itemView.apply {
                // Matching is by value, not position, so if listData held duplicates every copy
                // equal to quantitySelected would show the check; with no match, none shows.
                if (listData[position] != quantitySelected) {
                    findViewById<AppCompatImageView>(R.id.ivStatisticCheck).visibility=View.GONE
                } else {
                    findViewById<AppCompatImageView>(R.id.ivStatisticCheck).visibility=View.VISIBLE
                }
                findViewById<TextView>(R.id.tvStatisticName).text = listData[position].toString()
                setOnClickListener {
                    quantitySelected = listData[position]
                    // A full rebind is needed because the previously checked row is not tracked
                    // and must lose its check.
                    notifyDataSetChanged()
                    consumer.invoke(listData[position])
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView =
            LayoutInflater.from(context)
                .inflate(R.layout.item_department_quantity, parent, false)
        return ViewHolder(itemView)
    }

}
