/*
 * Binds a title and content into the form row layout, showing the text view and hiding the edit
 * field. It sets no tap handler, so the row cannot be changed from here.
 */
package com.cyretro.amis.screen.main.personal.uniform.detailuniform.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.data.param.uniform.UniformBinder

/** A read-only row of the uniform form. */
class ConstBinder : ItemViewBinder<UniformBinder, ConstBinder.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_uniform_form_row, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: UniformBinder) {
        holder.itemView.findViewById<TextView>(R.id.tvRowTitle).text = item.title
        /**
         * Visibility is set on every bind because the same layout also serves the typed and chosen
         * rows, and each of those shows a different view.
         */
        holder.itemView.findViewById<TextView>(R.id.tvRowContent).apply { text = item.content; visibility = View.VISIBLE }
        holder.itemView.findViewById<EditText>(R.id.etRowContent).visibility = View.GONE
    }
}
