/*
 * Binds AdvisorOption rows for a MultiTypeAdapter: onCreateViewHolder inflates
 * icon_with_text_item, and onBindViewHolder fills the icon and label and forwards taps to
 * selectItemConsumer with the tapped option.
 */
package com.cyretro.amis.screen.process.addprocess.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import kotlinx.android.synthetic.main.icon_with_text_item.view.*

class AdvisorOptionViewHolder(
    private val context: Context,
    private val selectItemConsumer: ((AdvisorOption) -> Unit)? = null
) : ItemViewBinder<AdvisorOption, AdvisorOptionViewHolder.Holder>() {
    override fun onBindViewHolder(holder: Holder, item: AdvisorOption) {
        try {
            holder.itemView.apply {
                // Glide uses the row view's own context here, not the context passed to the
                // constructor.
                Glide.with(this.context)
                    .load(item.Icon)
                    .into(this.ivIcon)
                tvText.text = item.Text
                // The listener is replaced on every bind, so a recycled row always reports the
                // item it currently shows.
                this.setOnClickListener {
                    selectItemConsumer?.invoke(item)
                }
            }

        } catch (exception: Exception) {
            MISACommon.handleException(exception)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        return Holder(inflater.inflate(R.layout.icon_with_text_item, parent, false))
    }

    /**
     * Lưu trữ hoặc tham chiếu đến các subview
     */
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
