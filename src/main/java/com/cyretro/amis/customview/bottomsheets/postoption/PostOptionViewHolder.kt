/*
 * Binds one PostOption to an icon-and-text row for a MultiTypeAdapter list. Each bind loads the
 * icon resource through Glide, sets the label and installs a click listener that passes the bound
 * option to selectItemConsumer.
 */
package com.cyretro.amis.customview.bottomsheets.postoption

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon

class PostOptionViewHolder(private val context: Context, private val selectItemConsumer: ((PostOption) -> Unit)? = null) : ItemViewBinder<PostOption, PostOptionViewHolder.Holder>() {
    override fun onBindViewHolder(holder: Holder, item: PostOption) {
        try {
            holder.itemView.apply {
                // Glide loads the drawable resource ID held in Icon into the row's image view.
                Glide.with(context).load(item.Icon).into(holder.itemView.findViewById<AppCompatImageView>(R.id.ivIcon))
                holder.itemView.findViewById<AppCompatTextView>(R.id.tvText).text = item.Text
                // The listener is set again on every bind, so a recycled row always reports the
                // option it currently shows.
                holder.itemView.setOnClickListener { selectItemConsumer?.invoke(item) }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        // The row is not attached to the parent here because RecyclerView adds it to the list
        // itself.
        return Holder(inflater.inflate(R.layout.icon_with_text_item, parent, false))
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
