/*
 * Shows overtime records as employee rows in a RecyclerView, each with a text avatar and the
 * employee's first name. Rows inflate item_reject_employee and find their child views by ID on
 * every bind, because the holder keeps no references.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.overtime.OverTime

class ForwardAdapter(val context: Context, val listItem:ArrayList<OverTime>):RecyclerView.Adapter<ForwardAdapter.ViewHolder>() {
    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int {
        /**
         * There is one row per entry in the list the adapter was given.
         */
        return listItem.count()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try{
            val time=listItem[position]
            // A null name becomes an empty string. The avatar colour resource is resolved with the
            // adapter's context, and avatar colours are then set from the employee ID.
            holder.itemView.findViewById<AvatarView>(R.id.ivAvatar).setTextAvatar(time.employeeName?:"",ContextCompat.getColor(context, R.color.default_color_avatar)).setAvatarCAndBFromId(time.employeeID)

            holder.itemView.findViewById<TextView>(R.id.tvUserName).text=MISACommon.getFirstName(time.employeeName?:"")
        }

        catch (e:Exception){
            // A failure here is passed to the common handler, so the row may be left partly
            // updated.
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing false for attachToRoot lets RecyclerView attach the row itself while the parent
        // still supplies its layout params.
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_reject_employee, parent, false)
        return ViewHolder(view)
    }


}
