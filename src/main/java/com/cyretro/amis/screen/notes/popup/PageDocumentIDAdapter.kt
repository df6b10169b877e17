/*
 * Shows page document objects in a RecyclerView, one item_note_all row per entry.
 * onCreateViewHolder inflates a row, onBindViewHolder fills in the title and picks an icon from
 * childCount, and tapping a row passes the bound item to the constructor's consumer callback. The
 * adapter reads mListData directly, so code that replaces or edits that list must notify the
 * adapter itself.
 */
package com.cyretro.amis.screen.notes.popup

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.notesmodule.PageDocumentObject

class PageDocumentIDAdapter constructor(val context: Context, var mListData: ArrayList<PageDocumentObject>, val consumer: (PageDocumentObject) ->
Unit) :
    RecyclerView.Adapter<PageDocumentIDAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int {
        return mListData.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val item = mListData[position]
            val itemView = holder.itemView
            itemView.findViewById<TextView>(R.id.tvFolderName).text = item.title
            itemView.findViewById<ImageView>(R.id.ivImagePreview).apply {
                // A childCount of 0 gets the detail icon, and any other value gets the folder
                // icon, so a count of 3 shows a folder.
                when (item.childCount) {
                    0 -> {
                        //chi tiet
                        setImageResource(R.drawable.ic_note_detail)
                    }
                    else -> {
                        //folder
                        setImageResource(R.drawable.ic_note_folder)
                    }
                }
            }
            // The listener is set again on every bind and replaces the old one, so a recycled row
            // reports the item at its new position.
            itemView.setOnClickListener {
                consumer(item)
            }
        } catch (e: Exception) {
            // A failure while binding is handed to the common handler instead of crashing, so the
            // row may be left partly filled.
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
            ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_note_all, parent, false)
        return ViewHolder(view)
    }
}
