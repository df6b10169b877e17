/*
 * Binds plain String items in the MultiType list as heading rows, writing each string into the
 * tvTittle text view of the item_group_process_tittle layout.
 */
package com.cyretro.amis.screen.process.createdprocess.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import kotlinx.android.synthetic.main.item_group_process_tittle.view.*

class ItemTittleBinder : ItemViewBinder<String, ItemTittleBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        holder.tvTittle.text = item
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_group_process_tittle, parent, false))
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The text view is looked up once, when the holder is created, so each bind only sets its
         * text.
         */
        val tvTittle: TextView = itemView.tvTittle
    }

}
