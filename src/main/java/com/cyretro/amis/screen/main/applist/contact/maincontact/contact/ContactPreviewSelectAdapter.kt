/*
 * Shows the chosen employees as avatar-only preview items from the item_contact_selected_preview
 * layout. onCreateViewHolder inflates that layout into a ContactVH. onBindViewHolder hands
 * mData[position] to the holder's binData, which fills the avatar.
 */
package com.cyretro.amis.screen.main.applist.contact.maincontact.contact

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import androidx.core.content.ContextCompat
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseListAdapter
import com.cyretro.amis.base.adapters.BaseListViewHolder
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.contact.EmployeeEntity

/**
 * Adapter for preview contact select
 */
class ContactPreviewSelectAdapter(
    ctx: Context
) : BaseListAdapter<EmployeeEntity, ContactPreviewSelectAdapter.ContactVH>(ctx) {
    override fun getFilter(): Filter {
        TODO("Not yet implemented")
    }

    class ContactVH(itemView: View) : BaseListViewHolder<EmployeeEntity>(itemView) {
        override fun binData(entity: EmployeeEntity, position: Int) {
            try {
                with(itemView) {
                    findViewById<AvatarView>(R.id.ivAvatar).apply {
                        // The avatar is made visible on every bind, then filled in order: fullName
                        // text on the default avatar color, then the avatar ID, then the URL when
                        // present.
                        visibility = View.VISIBLE
                        setTextAvatar(
                            entity.fullName,
                            ContextCompat.getColor(itemView.context, R.color.default_color_avatar)
                        ).setAvatarFromAvatarId(entity.avatarID)
                        entity.avatarUrl?.let {
                            setAvatarFromUrl(it)
                        }
                    }
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        override fun findViewByID(itemView: View) {

        }
    }

    override fun onBindViewHolder(holder: ContactVH, position: Int) {
        try {
            // An out-of-range position or a failure inside binding is passed to
            // MISACommon.handleException.
            holder.binData(mData[position], position)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ContactVH =
        ContactVH(
            LayoutInflater.from(context)
                .inflate(R.layout.item_contact_selected_preview, viewGroup, false)
        )

}
