/*
 * RecyclerView adapter that lists responsibility persons, one row each with avatar, full name and
 * email. Tapping a row hands that person to clickConsumer. The adapter reads the list it was given
 * by index, so it shows whatever that list holds at bind time.
 */
package com.cyretro.amis.screen.main.personal.roombooking.room.locationdetail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.roombooking.ResponsibilityPerson
import com.cyretro.amis.screen.chat.common.MISACommon
import kotlinx.android.synthetic.main.item_responsibility_person.view.*

class ResponsibilityPersonAdapter(private val listResponsibilityPerson: ArrayList<ResponsibilityPerson>, val clickConsumer: (ResponsibilityPerson) -> Unit) : RecyclerView.Adapter<ResponsibilityPersonAdapter.ViewHolder>(){
    override fun getItemCount(): Int {
        return listResponsibilityPerson.size
    }

    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_responsibility_person, parent, false)
        return ViewHolder(itemView)
    }

    // Every field and the click listener are set again on each bind, so a recycled row shows and
    // reports the person at its current position.
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val param = listResponsibilityPerson[position]
        // The avatar first gets text drawn from the full name on the default avatar colour, then
        // an image looked up by userID.
        holder.itemView.findViewById<AvatarView>(R.id.ivAvatar)
            .setTextAvatar(
                param.fullName,
                ContextCompat.getColor(holder.itemView.context, R.color.default_color_avatar)
            )
            .setAvatarFromId(param.userID)
        holder.itemView.tvFullName.text = param.fullName
        // tvEmCode shows the email despite its name.
        holder.itemView.tvEmCode.text = param.email
        // When the name is null or empty, its view is removed from layout instead of showing an
        // empty line.
        holder.itemView.tvFullName.visibility = (if (param.fullName.isNullOrEmpty()) View.GONE else View.VISIBLE)
        holder.itemView.setOnClickListener {
            // The tapped view goes to MISACommon.disableView before the consumer runs.
            MISACommon.disableView(it)
            clickConsumer.invoke(param)
        }
    }

}
