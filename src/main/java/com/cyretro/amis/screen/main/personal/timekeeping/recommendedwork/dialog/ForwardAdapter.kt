/*
 * Binds each RecommendedWorkEntity to an item_reject_employee row, the layout the reject adapters
 * also use. Each row shows an avatar built from employeeName and employeeID, with the first name
 * taken from employeeName. Unlike the reject adapters, it declares its own ViewHolder and inflates
 * with the parent's context rather than the context it was given.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.dialog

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
import com.cyretro.amis.data.entities.recommededwork.RecommendedWorkEntity
import java.util.ArrayList

/** One chip per employee whose mission allowance is forwarded. */
class ForwardAdapter(
    val context: Context,
    val listItem: ArrayList<RecommendedWorkEntity>
) :

    RecyclerView.Adapter<ForwardAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return listItem.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        /**
         * An exception while binding is handed to MISACommon.handleException, so one bad entry
         * does not stop the list from drawing.
         */
        try {
            val item = listItem[position]
            // A null employeeName becomes an empty string here and in the first-name call below.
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

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Uses parent.context, so the stored context is used only for the avatar colour.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_reject_employee, parent, false)
        return ViewHolder(view)
    }
}
