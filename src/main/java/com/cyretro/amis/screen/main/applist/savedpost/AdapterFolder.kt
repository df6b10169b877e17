/*
 * Binds each ArchiveFolder to a row showing its name. The list is held by reference and counted on
 * each call, so a caller that changes it must notify the adapter.
 */
package com.cyretro.amis.screen.main.applist.savedpost

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.savedpost.ArchiveFolder

/**
 * The user's saved post folders by name; a tap hands the row's position to consumer.
 */
class AdapterFolder(private val list: ArrayList<ArchiveFolder>, private val consumer: (Int) -> Unit) :
    RecyclerView.Adapter<AdapterFolder.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_saved_post_folder, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tvFolderName).text = list[position].archiveFolderName
        /**
         * adapterPosition is read at tap time, not the bound position, so the index stays right
         * after inserts or moves; it is -1 while the row is being removed.
         */
        holder.itemView.setOnClickListener { consumer(holder.adapterPosition) }
    }

    override fun getItemCount(): Int = list.size
}
