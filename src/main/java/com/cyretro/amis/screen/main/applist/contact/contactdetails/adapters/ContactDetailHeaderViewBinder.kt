/*
 * Binds a ContactDetailHeader to the item_contact_detail_header layout in a MultiType list,
 * filling the code and unit texts and hiding each one that is null or empty. Taps on the message,
 * call, add-contact and news-feed views report the matching ContactDetailHeaderEnum and the bound
 * item to the optional consumer.
 */
package com.cyretro.amis.screen.main.applist.contact.contactdetails.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import kotlinx.android.synthetic.main.item_contact_detail_header.view.*

@Suppress("DEPRECATION")
class ContactDetailHeaderViewBinder(
    val consumer: ((type: ContactDetailHeaderEnum, item: ContactDetailHeader) -> Unit)? = null
) : ItemViewBinder<ContactDetailHeader, ViewHolder>() {

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, item: ContactDetailHeader) {
        // Listeners are reassigned on every bind because holders are recycled, so each click
        // reports the item now bound rather than an earlier one.
        holder.itemView.apply {
            tvContactCode.text = item.employeeCode
            // The whole action row is hidden when isUserLogin is true, whatever the other fields
            // hold.
            lAction.visibility = if (item.isUserLogin) View.GONE else View.VISIBLE
            tvContactCode.visibility =
                if (MISACommon.isNullOrEmpty(item.employeeCode)) View.GONE else View.VISIBLE
            tvContactArea.text = item.organizationUnitName
            tvContactArea.visibility =
                if (MISACommon.isNullOrEmpty(item.organizationUnitName)) View.GONE else View.VISIBLE

            lnMess.setOnClickListener {
                // Each click first passes the view to MISACommon.disableView, then notifies the
                // consumer; with a null consumer only the first step runs.
                MISACommon.disableView(it)
                consumer?.invoke(ContactDetailHeaderEnum.MESSAGE, item)
            }

            lnCall.setOnClickListener {
                MISACommon.disableView(it)
                consumer?.invoke(ContactDetailHeaderEnum.CALL, item)
            }

            lnContact.setOnClickListener {
                MISACommon.disableView(it)
                consumer?.invoke(ContactDetailHeaderEnum.ADD_CONTACT, item)
            }

            // The news-feed link is shown only when isHasNewFeedApp is true, but its listener is
            // attached either way.
            tvViewNewFeed.visibility = if (item.isHasNewFeedApp) View.VISIBLE else View.GONE
            tvViewNewFeed.setOnClickListener {
                MISACommon.disableView(it)
                consumer?.invoke(ContactDetailHeaderEnum.VIEW_NEW_FEED, item)
            }
        }
    }

    // The view is inflated with attachToRoot false because the RecyclerView attaches it itself.
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            inflater.inflate(
                R.layout.item_contact_detail_header,
                parent,
                false
            )
        )
    }
}
