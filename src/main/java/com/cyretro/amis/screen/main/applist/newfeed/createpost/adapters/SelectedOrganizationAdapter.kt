/*
 * Shows the chosen organization units as rows, each with a label and an image. Each bind reads
 * from mList, so assigning a new list changes what later binds show. Tapping a row's image passes
 * that row's OrganizationEntity to the clicked callback.
 */
package com.cyretro.amis.screen.main.applist.newfeed.createpost.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.cyretro.amis.R
import com.cyretro.amis.data.entities.contact.OrganizationEntity

class SelectedOrganizationAdapter(var mList: List<OrganizationEntity>, var clicked: (OrganizationEntity) -> Unit, var remove: ((OrganizationEntity) -> Unit)? = null) : RecyclerView.Adapter<SelectedOrganizationAdapter.ViewHolder>() {
    var listDataOriginal: ArrayList<OrganizationEntity>? = null
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv: TextView = itemView.findViewById(R.id.tvSelected)
        val imageView: ImageView = itemView.findViewById<AppCompatImageView>(R.id.imageView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflated with attachToRoot false because the RecyclerView attaches the row view itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_selected_organization, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Labels the row with the parent units' name when it is set, and otherwise with the unit's
        // own name.
        holder.tv.text =
            if (mList[position].organizationUnitParentsName == null) mList[position].organizationUnitName else mList[position].organizationUnitParentsName.toString()

        // The listener keeps the position from bind time and reads mList again only when tapped.
        holder.imageView.setOnClickListener {
            clicked(mList[position])
        }

    }



}
