/*
 * Renders a search result header row: each HeaderBinderObject is bound to a view inflated from the
 * document-header layout, with its title written into one text view.
 */
package com.cyretro.amis.screen.notes.search.binder.folder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon

class HeaderDocumentBinder(
    val context: Context
) : ItemViewBinder<HeaderBinderObject, HeaderDocumentBinder.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: ViewHolder, item: HeaderBinderObject) {
        try {
            val view: View = holder.itemView
            // A null title leaves the view empty; any exception here is passed to
            // MISACommon.handleException rather than propagated.
            view.findViewById<TextView>(R.id.tvSearchDocumentTitle).text = item.title
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // Uses the binder's own context, not the given inflater; false lets RecyclerView attach
        // the view itself.
        return LayoutInflater.from(context).inflate(
            R.layout.item_search_result_document_header, parent, false
        ).run {
            HeaderDocumentBinder.ViewHolder(this@run)
        }
    }

}
