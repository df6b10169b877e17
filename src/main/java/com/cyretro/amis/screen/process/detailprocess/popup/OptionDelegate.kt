/*
 * Adapter for the detail option popup. Each row shows an action's label from its string resource
 * and an icon chosen per action, and a tap hands the action to consumer. Rows come from mData held
 * by BaseListAdapter and are inflated from item_popup_normal.
 */
package com.cyretro.amis.screen.process.detailprocess.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseListAdapter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.visible

class OptionDelegate(val consumer: (EActionPopup) -> Unit, context: Context) :
    BaseListAdapter<EActionPopup, OptionDelegate.Holder>(context) {
    override fun getFilter(): Filter {
        TODO("Not yet implemented")
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        try {
            val item = mData[position]
            // Visibility is set on every bind so a recycled row never keeps an earlier state; here
            // the icon shows and the check mark stays hidden.
            holder.itemView.findViewById<AppCompatImageView>(R.id.imvIcon).visible()
            holder.itemView.findViewById<AppCompatImageView>(R.id.ivCheck).gone()
            holder.itemView.findViewById<TextView>(R.id.tvContentTabDetail).text =
                holder.itemView.context.getString(item.value)
            // Each of the six actions maps to its own drawable; RECALL takes the undo icon while
            // UNDO takes the reassigned icon.
            when (item) {
                EActionPopup.CANCEL -> holder.itemView.findViewById<AppCompatImageView>(R.id.imvIcon)
                    .setImageResource(R.drawable.ic_process_cancel)
                EActionPopup.DELETE -> holder.itemView.findViewById<AppCompatImageView>(R.id.imvIcon)
                    .setImageResource(R.drawable.ic_delete_process_detail)
                EActionPopup.RECALL -> holder.itemView.findViewById<AppCompatImageView>(R.id.imvIcon)
                    .setImageResource(R.drawable.ic_undo_process)
                EActionPopup.UNDO -> holder.itemView.findViewById<AppCompatImageView>(R.id.imvIcon)
                    .setImageResource(R.drawable.ic_process_reassigned)
                EActionPopup.CLONE -> holder.itemView.findViewById<AppCompatImageView>(R.id.imvIcon)
                    .setImageResource(R.drawable.ic_clone_process)
                EActionPopup.ADVISORY -> holder.itemView.findViewById<AppCompatImageView>(R.id.imvIcon)
                    .setImageResource(R.drawable.ic_insert_advisor)
            }
            // The listener is replaced on each bind so a recycled row reports the item now at this
            // position, not the one it showed before.
            holder.itemView.onClick {
                consumer.invoke(item)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Inflates with attachToRoot false so RecyclerView can add the row itself.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewtype: Int): Holder {
        return Holder(
            LayoutInflater.from(context)
                .inflate(R.layout.item_popup_normal, viewGroup, false)
        )
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
