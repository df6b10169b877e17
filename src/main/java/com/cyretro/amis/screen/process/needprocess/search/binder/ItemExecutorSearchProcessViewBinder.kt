/*
 * Binds each found performer to a row of item_search_process_result, highlighting keySearch in the
 * name and passing taps to onClickConsumer.
 */
package com.cyretro.amis.screen.process.needprocess.search.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.ProcessEntity

/**
 * A performer found by the search, with the searched text highlighted in the name; tapping it
 * lists that person's requests.
 */
class ItemExecutorSearchProcessViewBinder(val keySearch: String, var onClickConsumer: (ProcessEntity) -> Unit) :
    ItemViewBinder<ProcessEntity, ItemExecutorSearchProcessViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_search_process_result, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ProcessEntity) {
        try {
            // A missing name is bound as empty text; the highlight uses the
            // color_status_search_process_waiting_approve colour.
            holder.tvName.text = MISACommon.spannableTextColor(
                holder.itemView.context, keySearch, item.fullName ?: "", R.color.color_status_search_process_waiting_approve
            )
            // The second line is not used for performers and is hidden on every bind.
            holder.tvSub.visibility = View.GONE
            // The listener reads onClickConsumer at tap time, so a consumer set after binding is
            // the one called. MISACommon.disableView is applied to the row before the consumer
            // runs.
            holder.itemView.setOnClickListener {
                MISACommon.disableView(it)
                onClickConsumer.invoke(item)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tvTitleResult)
        val tvSub: TextView = itemView.findViewById(R.id.tvSubTitleResult)
    }
}
