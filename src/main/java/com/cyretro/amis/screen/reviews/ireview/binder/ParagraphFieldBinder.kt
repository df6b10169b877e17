/*
 * Binds a review form's free-text field. The work is done in bindParagraph so the companion bind
 * can reuse it for table cells. Each bind shows the caption and required mark, enables and dims
 * the editor from isEdit, and fills result_2 from the saved result once. It then shows that value
 * and installs a watcher that writes every edit back into result_2.
 */
package com.cyretro.amis.screen.reviews.ireview.binder

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.review.addreview.Column
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.visible

/**
 * A free-text field of a review form: caption, required mark and the text, which is kept in
 * result_2 (the value sent on save).
 */
class ParagraphFieldBinder : ItemViewBinder<Column, ParagraphFieldBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: Column) {
        try {
            bindParagraph(holder.itemView, item)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_review_paragraph_field, parent, false))
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    private fun bindParagraph(view: View, item: Column) {
        view.findViewById<TextView>(R.id.tvParagraph).text = item.caption
        if (item.isRequired == true) view.findViewById<TextView>(R.id.tvRequire).visible()
        else view.findViewById<TextView>(R.id.tvRequire).gone()
        val edt = view.findViewById<EditText>(R.id.edtParagraph)
        (edt.tag as? TextWatcher)?.let { edt.removeTextChangedListener(it) }
        edt.isEnabled = item.isEdit == true
        edt.alpha = if (item.isEdit == true) 1f else 0.5f
        // The stored value is read once from result by fieldName; edits then live in result_2.
        if (item.result_2 == null) {
            // A JSON null leaves result_2 null, so a later bind looks again. Any edit, even one
            // that clears the text, stores a string and ends that lookup.
            item.result?.get(item.fieldName)?.takeIf { !it.isJsonNull }?.let { item.result_2 = it.asString }
        }
        /**
         * Runs after the old watcher is removed, so showing the value does not write into the item
         * the recycled view held before.
         */
        edt.setText(item.result_2?.toString() ?: "")
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                item.result_2 = s?.toString() ?: ""
            }
        }
        /**
         * The tag holds the watcher so the next bind of this view can remove it before reloading
         * text.
         */
        edt.tag = watcher
        edt.addTextChangedListener(watcher)
    }

    /**
     * bind creates a new binder on each call; the binder keeps no state, so it only serves to
     * reach bindParagraph.
     */
    companion object {
        /** Binds a paragraph row the same way for fields inside a table. */
        fun bind(view: View, item: Column) = ParagraphFieldBinder().bindParagraph(view, item)
    }
}
