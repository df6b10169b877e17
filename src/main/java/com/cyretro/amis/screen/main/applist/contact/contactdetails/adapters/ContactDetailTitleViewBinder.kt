/*
 * Binds an ItemTitleContactInfo to a section title row, showing its title text and toggling the
 * vTop view by the item's isFirst flag.
 */
package com.cyretro.amis.screen.main.applist.contact.contactdetails.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import kotlinx.android.synthetic.main.item_contact_detail_title.view.*

class ContactDetailTitleViewBinder : ItemViewBinder<ItemTitleContactInfo, ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: ItemTitleContactInfo) {
        holder.itemView.apply {
            tvTitle.text = item.title
            // vTop is hidden only for the item flagged isFirst; setting visibility both ways
            // resets recycled holders for later titles.
            vTop.visibility = if (item.isFirst) View.GONE else View.VISIBLE
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            inflater.inflate(
                R.layout.item_contact_detail_title,
                parent,
                false
            )
        )
    }
}
