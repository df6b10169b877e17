/*
 * Shows selectable dictionary entries as rows with a text label and a radio icon. The icon
 * reflects each entry's `isSelect` at bind time. A tap only reports the tapped entry through
 * `consumer` and does not change any selection itself. The icon changes only when the row is bound
 * again.
 */
package com.cyretro.amis.screen.main.applist.profile.adapter.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.profile.DictionaryEntity
import com.cyretro.amis.extensions.onClick
import kotlinx.android.synthetic.main.item_select_list_profile.view.*

class ChooseFieldProfileViewHolder(
    var consumer: ((dic: DictionaryEntity) -> Unit)? = null
) : ItemViewBinder<DictionaryEntity, ChooseFieldProfileViewHolder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val v = inflater.inflate(R.layout.item_select_list_profile, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: DictionaryEntity) {
        try {
            holder.bindData(item)
            holder.itemView.apply {
                // Each bind replaces the row's click handler, so a recycled row reports its
                // current item and not the one it showed before.
                onClick {
                    // The qualifier ensures the binder's `consumer` is used inside the `apply`
                    // receiver. It is read at tap time, so it can be set or replaced after
                    // binding.
                    this@ChooseFieldProfileViewHolder.consumer?.invoke(item)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(item: DictionaryEntity) {
            try {
                itemView.apply {
                    tvText.text = item.dictionaryText
                    // A null `isSelect` counts as unselected, the same as false.
                    ivSelect.setImageResource(
                        if (item.isSelect == true) R.drawable.ic_radio_checked_blue else
                            R.drawable.ic_radio_check_none
                    )
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

}
