/*
 * Renders a String item as a tappable show-more row that calls showMoreNote when tapped. The
 * item's string is never read.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.note.binderAndAdapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R

class ShowMoreBinder(
    val showMoreNote: () -> Unit
) : ItemViewBinder<String, ShowMoreBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        with(holder.itemView) {
            // The listener goes on the whole row, so a tap anywhere triggers loading.
            setOnClickListener {
                showMoreNote()
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // The view is inflated without attaching, since RecyclerView adds it to the parent itself.
        val view = inflater.inflate(R.layout.item_show_more_note, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
