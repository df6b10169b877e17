/*
 * Binds one found request per row. The search type given at construction decides which field gets
 * the search key highlighted: the ID type highlights the code, the title type highlights the
 * title, and any other type shows both plain. The process name and the status text are shown as
 * given, with the status text resolved through ProcessExecutionEnum. A tap hands the whole entity
 * to the listener.
 */
package com.cyretro.amis.screen.process.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.ProcessEntity
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.screen.process.data.enums.ProcessExecutionEnum
import com.cyretro.amis.screen.process.needprocess.search.ESearchProcess

/**
 * A request found by the search: its code and title (the searched one highlighted), its process
 * and its status.
 */
class ResultSearchProcessDelegate(val keySearch: String, val type: Int, val onClickItem: OnClickItem) :
    ItemViewBinder<ProcessEntity, ResultSearchProcessDelegate.ViewHolder>() {

    interface OnClickItem {
        fun onClickItem(entity: ProcessEntity)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_result_search_process, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ProcessEntity) {
        try {
            val context = holder.itemView.context
            val color = R.color.color_status_search_process_waiting_approve
            // On the highlight path a null code becomes empty text; on the plain path it is
            // assigned as it is.
            holder.tvCode.text = if (type == ESearchProcess.ID.type)
                MISACommon.spannableTextColor(context, keySearch, item.processExecutionCode ?: "", color) else item.processExecutionCode
            holder.tvTitle.text = if (type == ESearchProcess.TITLE.type)
                MISACommon.spannableTextColor(context, keySearch, item.processExecutionTitle ?: "", color) else item.processExecutionTitle
            holder.tvProcess.text = item.processName
            holder.tvStatus.text = ProcessExecutionEnum.getContent(item.status, context)
            // Set on each bind, so a recycled row reports the entity it now shows.
            holder.itemView.onClick { onClickItem.onClickItem(item) }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvCode: TextView = itemView.findViewById(R.id.tvCodeResult)
        val tvTitle: TextView = itemView.findViewById(R.id.tvTitleResult)
        /**
         * The process name goes into the layout's subtitle view.
         */
        val tvProcess: TextView = itemView.findViewById(R.id.tvSubTitleResult)
        val tvStatus: TextView = itemView.findViewById(R.id.tvStatusResult)
    }
}
