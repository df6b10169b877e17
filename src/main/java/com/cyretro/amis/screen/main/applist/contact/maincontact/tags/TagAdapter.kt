/*
 * Binds a list of TagEntity, held by reference, to item_contact_tag rows. A caller that changes
 * that list has to notify the adapter itself.
 */
package com.cyretro.amis.screen.main.applist.contact.maincontact.tags

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.tag.TagEntity

/**
 * The user's contact tags: name and number of people; a tap hands the tag to [onClickListener].
 */
class TagAdapter(
    private val listTag: ArrayList<TagEntity>,
    private val onClickListener: (TagEntity) -> Unit
) : RecyclerView.Adapter<TagAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int = listTag.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_contact_tag, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val tag = listTag[position]
        // tagName wins and name is only the fallback when tagName is null. An empty tagName is
        // shown as empty.
        holder.itemView.findViewById<TextView>(R.id.tvTagName).text = tag.tagName ?: tag.name
        // A null count is shown as "0".
        holder.itemView.findViewById<TextView>(R.id.tvTagCount).text = (tag.count ?: 0).toString()
        // The listener captures the tag at bind time, so a recycled row hands over the tag it
        // shows now.
        holder.itemView.setOnClickListener { onClickListener(tag) }
    }
}
