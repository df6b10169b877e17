/*
 * Lists ChangeShiftAppEmployeeModel employees, one row each, with a letter avatar built from the
 * full name and a label holding only the first name.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel

import java.util.ArrayList

import kotlinx.android.synthetic.main.item_reject_employee.view.*

class RejectAdapter(val context: Context, val listItem: ArrayList<ChangeShiftAppEmployeeModel>) : RecyclerView.Adapter<RejectAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        // The list is non-null, so the row count is always its size.
        return listItem.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val item = listItem[position]
            // A null employeeName is treated as empty. The avatar starts from the name with the
            // default avatar color, then setAvatarCAndBFromId is applied with employeeID.
            holder.itemView.ivAvatar.setTextAvatar(item.employeeName?:"",ContextCompat.getColor(context,R.color.default_color_avatar)).setAvatarCAndBFromId(item.employeeID)
            // getFirstName receives the full name, and the label shows only what it returns.
            holder.itemView.tvUserName.text = MISACommon.getFirstName(item.employeeName?:"")

        } catch (ex : Exception){
            // A failed bind is reported through handleException, and the row keeps its previous
            // content.
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_reject_employee, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
