/*
 * Binds an editable form row. Each bind detaches the holder's previous watcher, fills the field
 * from the row, and attaches a new watcher tied to this row, so typing updates only the row now
 * shown.
 */
package com.cyretro.amis.screen.main.personal.uniform.detailuniform.holder

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.data.param.uniform.TypeBinderEntity

/**
 * A typed row (note, or quantity with numbers only); each change is written to the row and handed
 * on. The row is read-only unless the form and the row allow editing.
 */
class TypeBinder(val canEdit: Boolean?, val onChange: (TypeBinderEntity) -> Unit) :
    ItemViewBinder<TypeBinderEntity, TypeBinder.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The watcher now attached to this holder's field, kept so the next bind can remove it.
         */
        var watcher: TextWatcher? = null
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_uniform_form_row, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: TypeBinderEntity) {
        holder.itemView.findViewById<TextView>(R.id.tvRowTitle).text = item.title
        holder.itemView.findViewById<TextView>(R.id.tvRowContent).visibility = View.GONE
        val et = holder.itemView.findViewById<EditText>(R.id.etRowContent)
        // Removed before setText; otherwise a recycled holder would write the new text into the
        // row it showed before.
        holder.watcher?.let { et.removeTextChangedListener(it) }
        et.visibility = View.VISIBLE
        et.inputType = if (item.type == 1) InputType.TYPE_CLASS_TEXT else InputType.TYPE_CLASS_NUMBER
        // For a numeric row the "--" placeholder shows as an empty field, so a quantity of "--"
        // opens blank.
        et.setText(if (item.type != 1 && item.content == "--") "" else item.content)
        et.isEnabled = canEdit == true && item.isEnable != false
        // Added after setText, so binding itself calls no onChange. Each later edit stores the
        // text: typing 3 sets content to "3", and clearing the field sets an empty string.
        holder.watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                item.content = s?.toString()
                onChange(item)
            }
        }
        et.addTextChangedListener(holder.watcher)
    }
}
