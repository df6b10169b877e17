/*
 * Binds organization unit rows that show the unit name, and passes the tapped item to consumer.
 * Unlike the job position rows, a tap changes no state and triggers no redraw.
 */
package com.cyretro.amis.screen.process.addprocess.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.extensions.onClick

/**
 * consumer is called with the organization whose row was tapped.
 */
class ProcessOrganizationDelegate(val consumer: (OrganizationEntity) -> Unit) : ItemViewBinder<OrganizationEntity, ProcessOrganizationDelegate.Holder>() {

    override fun onBindViewHolder(holder: Holder, item: OrganizationEntity) {
        try {

            with(holder.itemView) {

                findViewById<AppCompatTextView>(R.id.tvOption).text = item.organizationUnitName
                // The click listener is replaced on each bind, so a recycled row reports the item
                // it now displays rather than an earlier one.
                this.onClick(object :(View)->Unit{
                    override fun invoke(view: View) {
                        consumer.invoke(item)

                    }
                })


            }
        } catch (e: Exception) {
            // Binding errors go to the common handler instead of crashing the list.
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        // Uses the item_select_process layout, whose tvOption view holds the unit name.
        val view = inflater.inflate(R.layout.item_select_process, parent, false)
        return Holder(view)
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
