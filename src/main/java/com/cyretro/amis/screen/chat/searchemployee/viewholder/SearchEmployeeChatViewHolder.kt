package com.cyretro.amis.screen.chat.searchemployee.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.screen.chat.entity.EmployeeEntity

/**
 * A colleague found by the new-chat search: name and job title; a tap hands the colleague to
 * [consumer].
 */
class SearchEmployeeChatViewHolder : ItemViewBinder<EmployeeEntity, SearchEmployeeChatViewHolder.Holder>() {

    var consumer: ((EmployeeEntity) -> Unit)? = null

    override fun onBindViewHolder(holder: Holder, item: EmployeeEntity) {
        try {
            holder.itemView.findViewById<TextView>(R.id.tvEmployeeName).text = item.FullName
            holder.itemView.findViewById<TextView>(R.id.tvJobPosition).text =
                listOfNotNull(item.JobPositionName, item.OrganizationUnitName).joinToString(" - ")
            holder.itemView.onClick {
                consumer?.invoke(item)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        return Holder(inflater.inflate(R.layout.item_search_employee_chat, parent, false))
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
