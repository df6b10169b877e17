/*
 * Binds plain strings as rows of item_search_propose for a MultiType list. onCreateViewHolder
 * inflates the row, and onBindViewHolder puts the string into tvHistory through Holder.bindData.
 * It then wires two clicks that both hand the same string back: a tap on the row goes to consumer,
 * and a tap on the clear icon goes to deleteConsumer. Both callbacks are nullable vars, so a click
 * does nothing until the owner sets them.
 */
package com.cyretro.amis.screen.propose.search.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView

import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.extensions.onClick

class HistorySearchDelegate(var consumer: ((String) -> Unit)? = null, var deleteConsumer: ((String) -> Unit)? = null) : ItemViewBinder<String, HistorySearchDelegate.Holder>() {
    override fun onBindViewHolder(holder: Holder, item: String) {
        try {
            //set content
            holder.bindData(item, holder.position)
            //set action for holder
            holder.itemView.onClick {
                consumer?.invoke(item)
            }
            //set action for remove item
            holder.itemView.findViewById<ImageView>(R.id.ivClearSearchHistoryProcess).onClick {
                deleteConsumer?.invoke(item)
            }
        } catch (ex: Exception) {
            // A failure here, such as a missing view id, is passed to MISACommon.handleException
            // and not rethrown, so the row can stay partly bound.
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        return Holder(inflater.inflate(R.layout.item_search_propose, parent, false))
    }

    class Holder(itemView: View) : BaseViewHolder<String>(itemView) {
        override fun bindData(entity: String, position: Int) {
            try {
                //set title
                itemView.findViewById<AppCompatTextView>(R.id.tvHistory).text = entity
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }


    }
}
