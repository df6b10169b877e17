/*
 * Binds an Option to a check-list row in a MultiType RecyclerView and forwards taps to an optional
 * consumer. Three flags fixed at construction control the row's look and behaviour. isClick
 * decides whether taps do anything and dims the icon when they don't. isTypeMulti switches to
 * checkbox icons and toggles the item on tap. isScreenSelect shows the content area and colours
 * the text by checked state. After a tap the whole adapter is refreshed, then the consumer gets
 * the item. That order lets the consumer see the item already toggled in multi mode.
 */
package com.cyretro.amis.screen.process.addprocess.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.addprocess.Option
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.visible

class ProcessItemOptionDelegate(
    val isClick: Boolean = true,
    val isTypeMulti: Boolean = false,
    val isScreenSelect: Boolean = false,
    var consumer: ((Option) -> Unit)? = null,
) : ItemViewBinder<Option, ProcessItemOptionDelegate.Holder>() {
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: Holder, item: Option) {
        try {
            holder.itemView.apply {
                findViewById<AppCompatTextView>(R.id.tvText).text = item.OptionInputName
                // This radio icon is the final one only in screen-select mode. The other branch
                // sets the icon again below.
                findViewById<AppCompatImageView>(R.id.ivImage).setImageResource(if (item.isChecked) R.drawable.ic_process_check_radio else R.drawable.ic_process_uncheck_radio)
                // Non-clickable rows keep their icon but draw it at 40% opacity.
                findViewById<AppCompatImageView>(R.id.ivImage).alpha = if (isClick) 1f else 0.4f
                // In screen-select mode the content area is always shown. Checked items get blue
                // text and unchecked items black text.
                if (isScreenSelect) {
                    findViewById<RelativeLayout>(R.id.rlContent).visible()
                    findViewById<AppCompatTextView>(R.id.tvText).setTextColor(
                        ContextCompat.getColor(
                            context,
                            if (item.isChecked) R.color.textBlueProcess else R.color.textBlack
                        )
                    )
                    findViewById<View>(R.id.line).gone()
                } else {
                    // The divider is hidden in both modes.
                    findViewById<View>(R.id.line).gone()
                    findViewById<AppCompatImageView>(R.id.ivImage).visible()

                    if (isTypeMulti) {
                        findViewById<AppCompatImageView>(R.id.ivImage).setImageResource(if (item.isChecked) R.drawable.ic_process_checkbox_radio else R.drawable.ic_process_uncheckbox_radio)
                    } else {
                        findViewById<AppCompatImageView>(R.id.ivImage).setImageResource(if (item.isChecked) R.drawable.ic_process_check_radio else R.drawable.ic_process_uncheck_radio)
                    }
                    // The content area shows only when checkBox is exactly true. Both false and
                    // null hide it.
                    findViewById<RelativeLayout>(R.id.rlContent).visibility = if (item.checkBox == true) View.VISIBLE else View.GONE
                }
                // The listener is set again on every bind, so it always acts on the item currently
                // in this row.
                onClick {
                    if (isClick) {
                        if (isTypeMulti) {
                            // Only multi mode toggles the item here. In single mode the item is
                            // left as it is, and the consumer decides its state.
                            item.isChecked = !item.isChecked
                        }
                        // This rebinds every row, not just this one, so the icons of other options
                        // also reflect the new state.
                        adapter.notifyDataSetChanged()
                        consumer?.invoke(item)
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure while binding is handed to the common handler rather than crashing. The
            // row may be left partly bound.
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        val itemView = inflater.inflate(
            R.layout.item_process_check_list,
            parent,
            false
        )
        return Holder(itemView)
    }
}
