/*
 * Binds each locally picked FileModel to an item_local_attachment row for a MultiType adapter. The
 * owner supplies two callbacks: one gets the item itself when the row is tapped, and one gets the
 * row's current adapter position when the remove icon is tapped. Removing the file from the list
 * is left to that owner.
 */
package com.cyretro.amis.screen.main.applist.newfeed.createpost.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.file.FileModel

/**
 * A file picked on this device, not uploaded yet: its name opens it, the cross removes it (by adapter position).
 */
class LocalAttachmentViewBinder(
    private val onClickItem: (FileModel) -> Unit,
    private val onRemoveItem: (Int) -> Unit
) : ItemViewBinder<FileModel, LocalAttachmentViewBinder.Holder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder =
        Holder(inflater.inflate(R.layout.item_local_attachment, parent, false))

    override fun onBindViewHolder(holder: Holder, item: FileModel) {
        // The label falls back from fileName to the file's own name and then to an empty string,
        // so a model with neither still binds.
        holder.tvFileName.text = item.fileName ?: item.file?.name ?: ""
        holder.itemView.setOnClickListener { onClickItem(item) }
        // bindingAdapterPosition is read at click time, not at bind time, so the index stays right
        // after earlier rows are removed; during a removal it can be RecyclerView.NO_POSITION
        // (-1), which the callback receives as is.
        holder.ivRemove.setOnClickListener { onRemoveItem(holder.bindingAdapterPosition) }
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvFileName: TextView = itemView.findViewById(R.id.tvFileName)
        val ivRemove: ImageView = itemView.findViewById(R.id.ivRemove)
    }
}
