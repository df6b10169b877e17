/*
 * Shows a path of document pages as RecyclerView rows, each displaying the item's title. An arrow
 * follows every row except the last, and tapping a row passes that row's PageDocumentObject to the
 * consumer. Rows are inflated from item_note_folder_path, and any exception during binding is
 * passed to handleException instead of being thrown.
 */
package com.cyretro.amis.screen.notes.popup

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

class DocumentPathAdapter(
    val context: Context,
    var listData: ArrayList<PageDocumentObject>,
    val consumer: (item: PageDocumentObject) -> Unit
) :
        RecyclerView.Adapter<DocumentPathAdapter.ViewHolder>() {

    override fun getItemCount(): Int = listData.count()


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

            try {

                val mItem = listData[position]
                holder.itemView.run {
                    findViewById<TextView>(R.id.tvCategoryFolderName).text = mItem.title
                    if (listData.isNotEmpty()){
                        // The arrow is hidden only at the final position. With three items,
                        // positions 0 and 1 show it and position 2 hides it.
                        findViewById<ImageView>(R.id.ivNextPath).visibility = if (position == (listData.count() - 1)) View.GONE else View.VISIBLE
                    }

                    // The listener captures mItem at bind time. A recycled view reports the item
                    // it was most recently bound to, since each bind replaces the previous
                    // listener.
                    setOnClickListener {
                        consumer(mItem)
                    }
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(context).inflate(
                R.layout.item_note_folder_path,
                parent,
                false
        )
        return ViewHolder(inflater)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
