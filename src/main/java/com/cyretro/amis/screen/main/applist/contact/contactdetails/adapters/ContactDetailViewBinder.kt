package com.cyretro.amis.screen.main.applist.contact.contactdetails.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import kotlinx.android.synthetic.main.item_contact_detail.view.*

/**
 * A contact row of the card (phone, e-mail ...) with its icon: a tap runs the row's action, the SMS
 * button (on the main mobile row only) texts the number; [consumer] gets the row and whether the
 * SMS button was tapped.
 */
class ContactDetailViewBinder(
    val consumer: (item: ItemContactInfo, isSms: Boolean) -> Unit
) : ItemViewBinder<ItemContactInfo, ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: ItemContactInfo) {
        holder.itemView.apply {
            tvTitle.text = item.title
            tvContent.text = item.content
            item.icon?.let { ivIcon.setImageResource(it) }
            ivIcon.visibility = if (item.icon == null) View.INVISIBLE else View.VISIBLE
            ivSms.visibility = if (item.isMobile) View.VISIBLE else View.GONE
            ln.setOnClickListener {
                MISACommon.disableView(it)
                consumer.invoke(item, false)
            }
            ivSms.setOnClickListener {
                MISACommon.disableView(it)
                consumer.invoke(item, true)
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_contact_detail, parent, false))
    }
}
