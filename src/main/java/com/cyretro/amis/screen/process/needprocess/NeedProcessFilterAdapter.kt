/*
 * Shows a list of process filter choices, tints the selected one blue and hands the tapped choice
 * to a callback. Each row holds a selected flag and a filter type; binding reads both. A tap moves
 * the flag to that row before the callback runs.
 */
package com.cyretro.amis.screen.process.needprocess

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.screen.process.data.enums.ProcessFilterTypeEnum

/**
 * The default list offers ALL, JOINED_PROCESS and DRAFT_PROCESS, and mProcessStatus only sets
 * their first flags. For example, JOINED_PROCESS highlights the second row, while DEFAULT
 * highlights none.
 */
class NeedProcessFilterAdapter(
    var mProcessStatus: ProcessFilterTypeEnum,
    val onClickListener: (ProcessFilterTypeEnum) -> Unit,
    val list: MutableList<ProcessFilterObject> = mutableListOf(
        ProcessFilterObject(mProcessStatus == ProcessFilterTypeEnum.ALL, ProcessFilterTypeEnum.ALL),
        ProcessFilterObject(
            mProcessStatus == ProcessFilterTypeEnum.JOINED_PROCESS,
            ProcessFilterTypeEnum.JOINED_PROCESS
        ),
        ProcessFilterObject(
            mProcessStatus == ProcessFilterTypeEnum.DRAFT_PROCESS,
            ProcessFilterTypeEnum.DRAFT_PROCESS
        ),
    )
) : RecyclerView.Adapter<NeedProcessFilterAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemData = list[position]
        holder.itemView.findViewById<TextView>(R.id.tv).setTextColor(
            holder.itemView.context.getColor(
                if (itemData.isSelect) R.color.blue_light_v2
                else R.color.textColor
            )
        )
        holder.itemView.findViewById<TextView>(R.id.tv).text = when (itemData.processFilterEnum) {
            ProcessFilterTypeEnum.ALL -> holder.itemView.context.getString(R.string.all)
            ProcessFilterTypeEnum.NEED_TODO -> holder.itemView.context.getString(R.string.need_process)
            ProcessFilterTypeEnum.CREATED_PROCESS -> holder.itemView.context.getString(R.string.created_process)
            ProcessFilterTypeEnum.JOINED_PROCESS -> holder.itemView.context.getString(R.string.process_executed)
            ProcessFilterTypeEnum.DRAFT_PROCESS -> holder.itemView.context.getString(R.string.draft)
            // A row without a filter type shows empty text.
            null -> ""
            else -> ""
        }

        // set click
        holder.itemView.onClick {
            // Clears the flag on every row so that at most one row stays selected.
            list.map {
                it.isSelect = false
            }
            itemData.isSelect = true
            // A row without a filter type reports NEED_TODO.
            onClickListener(itemData.processFilterEnum ?: ProcessFilterTypeEnum.NEED_TODO)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_bottom_sheet, parent, false)
        )
    }
}
