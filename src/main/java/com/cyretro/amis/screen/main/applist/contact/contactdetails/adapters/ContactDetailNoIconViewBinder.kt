/*
 * Binds an ItemPersonalAndEmergencyInfo to a title and content row, sending a tap on the row to
 * onClickConsumer with the item and a long press to longClickConsumer with the shown content text.
 */
package com.cyretro.amis.screen.main.applist.contact.contactdetails.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import kotlinx.android.synthetic.main.item_contact_detail_no_icon.view.*

class ContactDetailNoIconViewBinder(
    var onClickConsumer: (item: ItemPersonalAndEmergencyInfo) -> Unit,
    var longClickConsumer: (copyItem: String) -> Unit
) : ItemViewBinder<ItemPersonalAndEmergencyInfo, ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: ItemPersonalAndEmergencyInfo) {
        holder.itemView.apply {
            tvTitle.text = item.title
            tvContent.text = item.content
            // set on item long click listener
            ln.setOnLongClickListener {
                // Reads the text back from tvContent, so it matches item.content as set just
                // above, converted to a String.
                longClickConsumer.invoke(tvContent.text.toString())
                // Returning true consumes the long press so the click listener below does not also
                // fire.
                return@setOnLongClickListener true
            }
            // set on item click listener
            ln.setOnClickListener {
                // The view goes to MISACommon.disableView before the item is handed on.
                MISACommon.disableView(it)
                onClickConsumer.invoke(item)
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            inflater.inflate(R.layout.item_contact_detail_no_icon, parent, false)
        )
    }
}
