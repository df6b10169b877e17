/*
 * Shows ProcessEntity items from mData in rows inflated from item_list_process_v2, and sends each
 * tapped row's entity to the callback given to the constructor. Errors thrown while binding a row
 * are passed to MISACommon.handleException, so they do not reach RecyclerView.
 */
package com.cyretro.amis.screen.process.needprocess.search.searchby.executor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseListAdapter
import com.cyretro.amis.base.adapters.BaseListViewHolder
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.ProcessEntity
import com.cyretro.amis.extensions.onClick

class DetailSearchProcessExecutorAdapter : BaseListAdapter<ProcessEntity, DetailSearchProcessExecutorAdapter.ViewHolder>  {
    /**
     * Assigned once in the constructor and called with the entity of whichever row the user taps.
     */
    var onClickListener: ((ProcessEntity) -> Unit)
    constructor(context: Context, onClickListener: (ProcessEntity) -> Unit) : super(context) {
        this.onClickListener = onClickListener
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        try {
            val entity = mData[position]
            viewHolder.binData(entity, position)
            // The click handler is set again on every bind and captures this position's entity, so
            // a recycled row reports the item it now shows.
            viewHolder.itemView.onClick {
                onClickListener(entity)
            }
        } catch (ex: java.lang.Exception) {
            ex.let { MISACommon.handleException(it) }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so that the layout params resolve.
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_list_process_v2, viewGroup, false))
    }

    class ViewHolder(itemView: View) : BaseListViewHolder<ProcessEntity>(itemView) {
        override fun binData(entity: ProcessEntity, position: Int) {
        }

        override fun findViewByID(itemView: View) {

        }
    }

    override fun getFilter(): Filter {
        TODO()
    }
}
