/*
 * Shows a list of FieldValue choices, each with a check icon, and toggles the item's isChecked
 * flag on tap. In CHOOSE_ONE mode the toggled item is passed to consumer for the caller to act on.
 * In any other mode the check icon is made visible and the row is redrawn in place, so several
 * values can be checked at once. Callers set typeChoose and items directly, and neither assignment
 * notifies the adapter.
 */
package com.cyretro.amis.screen.main.personal.roombooking.add.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.roombooking.FieldValue
import com.cyretro.amis.screen.main.personal.roombooking.add.formchoosevalue.ChooseFormType

class FieldValueAdapter(var consumer: ((FieldValue) -> Unit)? = null) : RecyclerView.Adapter<FieldValueAdapter.ViewHolder>() {
    /**
     * This is read on every bind, so a change only affects rows bound afterwards.
     */
    var typeChoose = ChooseFormType.CHOOSE_ONE
    var items: ArrayList<FieldValue> = arrayListOf()
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.apply {
            try {
                val item = items[position]
                itemView.findViewById<TextView>(R.id.tvContent).text = item.value ?: ""
                // When typeChoose is CHOOSE_ONE, a tap flips isChecked and hands the item to consumer. This
                // adapter does not redraw the row here.
                if (typeChoose == ChooseFormType.CHOOSE_ONE) {
                    itemView.setOnClickListener {
                        item.isChecked = !item.isChecked
                        consumer?.invoke(item)
                    }
                } else {
                    itemView.findViewById<AppCompatImageView>(R.id.ivCheck).visibility = View.VISIBLE
                    itemView.setOnClickListener {
                        item.isChecked = !item.isChecked
                        // Rebinding this row runs the icon choice below again and redraws the
                        // check mark. It uses the position captured when the row was bound.
                        notifyItemChanged(position)
                    }
                }
                // This is compared with true, so only a checked item shows ic_checked and every
                // other state shows ic_uncheck.
                if (item.isChecked == true) {
                    itemView.findViewById<AppCompatImageView>(R.id.ivCheck).setImageResource(R.drawable.ic_checked)
                } else {
                    itemView.findViewById<AppCompatImageView>(R.id.ivCheck).setImageResource(R.drawable.ic_uncheck)
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_field_value, parent, false)
        )
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
