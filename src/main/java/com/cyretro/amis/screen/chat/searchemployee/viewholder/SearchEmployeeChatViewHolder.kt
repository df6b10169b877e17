/*
 * An ItemViewBinder for EmployeeEntity rows: onCreateViewHolder inflates one row layout into
 * Holder, and onBindViewHolder fills its three views and sets the tap handler.
 */
package com.cyretro.amis.screen.chat.searchemployee.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.screen.chat.entity.EmployeeEntity
import com.drakeet.multitype.ItemViewBinder

/**
 * One employee found to chat with: avatar, name and job; a tap hands the employee to [consumer].
 */
class SearchEmployeeChatViewHolder : ItemViewBinder<EmployeeEntity, SearchEmployeeChatViewHolder.Holder>() {
    /**
     * While this is null, taps on rows do nothing.
     */
    var consumer: ((EmployeeEntity) -> Unit)? = null

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        return Holder(inflater.inflate(R.layout.item_search_employee_chat, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, item: EmployeeEntity) {
        try {
            // The avatar link is built from the chat user id and the avatar token, not from
            // AvatarUrl.
            holder.ivAvatar.setAvatarFromUrl(MISACommon.getLinkAvatarChat(item.StringeeUserID, item.AvatarToken))
            // A null name or job shows as empty text, which also clears a recycled row's old
            // value.
            holder.tvName.text = item.FullName ?: ""
            holder.tvJob.text = item.JobPositionName ?: ""
            // A new listener is set on each bind and captures this item, so a recycled view
            // reports the employee it now shows.
            holder.itemView.setOnClickListener { consumer?.invoke(item) }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val ivAvatar: AvatarView = view.findViewById(R.id.ivAvatar)
        val tvName: TextView = view.findViewById(R.id.tvName)
        val tvJob: TextView = view.findViewById(R.id.tvJob)
    }
}
