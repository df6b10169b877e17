/*
 * Fills the rows of the reject dialog's horizontal employee list. Each row inflates
 * item_reject_employee and shows an avatar built from the employee's name and ID, with the first
 * name as its label. The adapter does no filtering of its own, so the caller passes a list that is
 * already de-duplicated.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved.popupanddialog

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
import com.cyretro.amis.data.entities.registerlateinearlyout.LateInEarlyOut

import java.util.ArrayList

class RejectAdapter(
    val context: Context,
    val listItem: ArrayList<LateInEarlyOut>
) :
    RecyclerView.Adapter<com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.dialog.RejectAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    override fun getItemCount(): Int {
        return listItem.size
    }

    override fun onBindViewHolder(
        holder: com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.dialog.RejectAdapter.ViewHolder,
        position: Int
    ) {
        // Any exception while binding goes to handleException instead of propagating out of
        // onBindViewHolder.
        try {
            val item = listItem[position]
            // A null employeeName becomes an empty string for both the avatar text and the
            // first-name label. The avatar is then passed through setAvatarCAndBFromId with
            // employeeID.
            holder.itemView.findViewById<AvatarView>(R.id.ivAvatar).setTextAvatar(
                item.employeeName ?: "",
                ContextCompat.getColor(context, R.color.default_color_avatar)
            )
                .setAvatarCAndBFromId(item.employeeID)
            holder.itemView.findViewById<TextView>(R.id.tvUserName).text =
                MISACommon.getFirstName(item.employeeName ?: "")
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.dialog.RejectAdapter.ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_reject_employee, parent, false)
        return com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.dialog.RejectAdapter.ViewHolder(
            view
        )
    }

}
