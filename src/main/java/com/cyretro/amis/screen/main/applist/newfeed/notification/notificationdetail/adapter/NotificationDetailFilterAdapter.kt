/*
 * Renders filter options as rows with a check mark and a name, and turns taps into a choice.
 * Tapping the row already marked sends null to consumer. Tapping another row clears isSelected on
 * every item in mData, marks the tapped one and sends it. The adapter does not redraw itself after
 * a tap, so the new mark shows only when the rows are bound again.
 */
package com.cyretro.amis.screen.main.applist.newfeed.notification.notificationdetail.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseListAdapter
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.ObjectPopup

class NotificationDetailFilterAdapter(context: Context, private val consumer: ((ObjectPopup?) -> Unit)? = null) : BaseListAdapter<ObjectPopup, NotificationDetailFilterAdapter.ItemVH>(context) {
    override fun getFilter(): Filter {
        TODO("Not yet implemented")
    }

    override fun onBindViewHolder(holder: ItemVH, position: Int) {
        try {
            // The click listener captures this item, and each rebind replaces the listener, so a
            // row always acts on the entry it currently shows.
            val item = mData[position]
            holder.bindData(item, position)
            holder.itemView.setOnClickListener {
                // isSelected is nullable, and null counts as not selected.
                if (item.isSelected == true){
                    consumer?.invoke(null)
                }else{
                    mData.forEach {
                        it.isSelected = false
                    }
                    item.isSelected = true
                    consumer?.invoke(item)
                }
            }
        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemVH {
        return ItemVH(LayoutInflater.from(context).inflate(R.layout.item_filter_notification_detail, parent, false))
    }

    class ItemVH(itemView: View): BaseViewHolder<ObjectPopup>(itemView){
        override fun bindData(entity: ObjectPopup, position: Int) {
            // INVISIBLE rather than GONE keeps the icon's space for unmarked rows, and a null
            // display shows as empty text.
            itemView.let { view ->
                view.findViewById<AppCompatImageView>(R.id.ivSelected).visibility = if (entity.isSelected == true) View.VISIBLE else View.INVISIBLE
                view.findViewById<TextView>(R.id.tvName).text = entity.display ?: ""
            }
        }
    }
}
