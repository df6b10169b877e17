/*
 * Binds DocumentBinderObject rows for a MultiTypeAdapter, the way NoteFavoriteFragment registers
 * it. Each row shows the title and the last modifier, and a tap passes its item to the consumer.
 */
package com.cyretro.amis.screen.notes.search.binder.document

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon

/**
 * A search result row: the document's title and who changed it last; a tap hands it to [consumer].
 */
class DocumentContentBinder(
    val context: Context,
    val consumer: (DocumentBinderObject) -> Unit
) : ItemViewBinder<DocumentBinderObject, DocumentContentBinder.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: ViewHolder, item: DocumentBinderObject) {
        try {
            holder.itemView.findViewById<TextView>(R.id.tvDocumentTitle).text = item.title
            // A null modifier shows as empty text.
            holder.itemView.findViewById<TextView>(R.id.tvDocumentModifiedBy).text = item.modifiedBy ?: ""
            // The listener is set on every bind, so a recycled row hands over the item it shows
            // now, not the one it first held.
            holder.itemView.setOnClickListener { consumer(item) }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // Inflates with the context given to the constructor, not with the adapter's inflater.
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_result_document, parent, false))
    }
}
