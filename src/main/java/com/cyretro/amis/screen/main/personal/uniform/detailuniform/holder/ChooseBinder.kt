/*
 * Binds a form row that shows its content as text; a tap asks onChoose to open the choice for that
 * row.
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
import com.cyretro.amis.data.param.uniform.ChooseBinderEntity

/** A row chosen from a list (the size): a tap opens the choice when the form and the row allow it. */
class ChooseBinder(val canEdit: Boolean?, val onChoose: (ChooseBinderEntity) -> Unit) :
    ItemViewBinder<ChooseBinderEntity, ChooseBinder.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_uniform_form_row, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: ChooseBinderEntity) {
        holder.itemView.findViewById<TextView>(R.id.tvRowTitle).text = item.title
        /**
         * The row layout holds both a text view and an edit field, and a chosen row shows only the
         * text.
         */
        holder.itemView.findViewById<TextView>(R.id.tvRowContent).apply { text = item.content; visibility = View.VISIBLE }
        holder.itemView.findViewById<EditText>(R.id.etRowContent).visibility = View.GONE
        holder.itemView.setOnClickListener {
            // Only a canEdit of true allows a tap, so null counts as no, while an isEnable of null
            // counts as enabled; otherwise the tap does nothing.
            if (canEdit == true && item.isEnable != false) onChoose(item)
        }
    }
}
