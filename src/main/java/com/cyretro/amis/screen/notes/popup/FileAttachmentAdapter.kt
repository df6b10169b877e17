/*
 * Lists file attachments as RecyclerView rows inflated from item_file_attachment, each showing the
 * attachment's fileName. Tapping a row hands its FileAttachment to the consumer. Any exception
 * raised while binding is caught and passed to handleException, so a bad item leaves its row
 * unfilled instead of crashing the list.
 */
package com.cyretro.amis.screen.notes.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.insertpost.FileAttachment

class FileAttachmentAdapter(
    val context: Context,
    var mListData: ArrayList<FileAttachment>,
    val consumer: (item: FileAttachment) -> Unit
) :
        RecyclerView.Adapter<FileAttachmentAdapter.ViewHolder>() {

    override fun getItemCount(): Int = mListData.count()


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        try {

            val mItem = mListData[position]

            holder.itemView.run {
               findViewById<TextView>(R.id.tvFolderName).text = mItem.fileName
                // A fresh listener is attached on each bind, replacing the one left from the
                // view's previous item.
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
                R.layout.item_file_attachment,
                parent,
                false
        )
        return ViewHolder(inflater)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
